/*
 * Login screen. A button click runs loginAction, which shows an indeterminate progress dialog and
 * picks the e-mail or user-name login request by looking for "@" in the name. It then sends the
 * request asynchronously through Retrofit. On success it stores the returned msg and a refresh
 * flag in shared preferences and opens MainActivity. On failure it shows a toast. The dialog field
 * is shared by loginAction, both callbacks and onDestroy, which each dismiss it.
 */
package com.aspsine.d8app.mango;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.d8app.mango.model.httppostdata.NameUser;
import com.aspsine.d8app.mango.model.httppostdata.Res;
import com.aspsine.d8app.mango.model.httppostdata.User;
import com.aspsine.d8app.mango.util.NetWorkUtil;
import com.aspsine.d8app.mango.util.ShareStatus;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private ScrollView baseView;
    private LinearLayout lLayout;
    private EditText u_name;
    private EditText u_password;
    private EditText uR_password;
    private Button loginBtn;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeElement();
        initializeEvents();
        // Runs after initializeElement because the toolbar reference is found there; called
        // earlier, it would be null.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private void initializeEvents() {
        loginBtn.setOnClickListener(this);
    }

    private void initializeElement() {
        u_name = (EditText) findViewById(R.id.u_name_input);
        u_password = (EditText) findViewById(R.id.u_pwd_input);
        loginBtn = (Button) findViewById(R.id.btn_login);
        baseView = (ScrollView) findViewById(R.id.login_base_view);
        lLayout = (LinearLayout) findViewById(R.id.parent);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("登陆");

    }


    public void directToregister(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * Replaced on each login attempt and kept as a field so the async callbacks and onDestroy can
     * dismiss it.
     */
    private MaterialDialog dialog;

    public void loginAction() {
        dialog = new MaterialDialog.Builder(this)
                .content("请等待")
                .progress(true, 0)
                .show();
        String name = u_name.getText().toString();
        String pwd = u_password.getText().toString();
        Call<Res> net;
        // An "@" after the first character means the user typed an e-mail address
        if (name.indexOf("@") > 0) {
            User user = new User(name, pwd);
            net = NetWorkUtil.getsService().submitLogin(user);
        } else {
            NameUser nameUser = new NameUser(name, pwd);
            net = NetWorkUtil.getsService().submitLoginByName(nameUser);
        }
        // enqueue returns at once, and Retrofit on Android delivers onResponse or onFailure on the
        // main thread, so the toasts and the dialog are touched there.
        net.enqueue(new Callback<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // Success depends on the code string in the body, not only on the HTTP status; an
                // error status has no body and is refused too.
                if (response.body() != null && Constants.NETWORD_SUCCESS_STATUS.equals(response.body().getCode())) {
                    Toast.makeText(LoginActivity.this, "欢迎" + u_name.getText() + "回来", Toast.LENGTH_LONG).show();
                    // The msg field of the body is saved under E_LOGIN.
                    ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_LOGIN, response.body().getMsg(),
                            LoginActivity.this);
                    Log.d("token", "onResponse: -----> token received");
                    dialog.dismiss();
                    // Stores "0" (needRefreshTop) under REFRESH_TAG.
                    ShareStatus.injectToShare(Constants.REFRESH_TAG, Constants.needRefreshTop, LoginActivity.this);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // LoginActivity is not finished here, so it stays in the back stack under
                    // MainActivity.
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Res> call, Throwable t) {
                // Reached on transport errors such as no connection, unlike a server refusal,
                // which arrives in onResponse.
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the login button is registered with this listener, so any other id falls through
        // and does nothing.
        int id = view.getId();
        switch (id) {
            case R.id.btn_login:
                loginAction();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow, enabled in onCreate, behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog stays null if login was never tapped. Dismissing it here keeps a shown dialog
        // from outliving its window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time this screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
