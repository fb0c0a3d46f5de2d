/*
 * Collects email, password, confirmation and code and sends them as one RegisterUser, with a
 * progress dialog until the call answers. A success code makes it store msg as the login token,
 * set the flag that MainActivity.refreshUser checks, and open MainActivity. Any other answer with
 * a body shows its msg in a toast.
 */
package com.aspsine.d8app.mango;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.d8app.mango.model.httppostdata.RegisterUser;
import com.aspsine.d8app.mango.model.httppostdata.Res;
import com.aspsine.d8app.mango.util.NetWorkUtil;
import com.aspsine.d8app.mango.util.ShareStatus;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Register screen. The server checks the fields; on success it answers with a token, which is
 * stored as a login's is before MainActivity opens.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText r_email;
    private EditText r_password;
    private EditText r_confirmation;
    private EditText r_code;
    private Button registerBtn;
    private Toolbar toolbar;
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initializeElement();
        // The activity is its own click listener; onClick dispatches by view id.
        registerBtn.setOnClickListener(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private void initializeElement() {
        r_email = (EditText) findViewById(R.id.r_email_input);
        r_password = (EditText) findViewById(R.id.r_pwd_input);
        r_confirmation = (EditText) findViewById(R.id.r_pwd_confirm_input);
        r_code = (EditText) findViewById(R.id.r_code_input);
        registerBtn = (Button) findViewById(R.id.btn_register);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set on the toolbar before onCreate makes the toolbar the action bar and
        // enables title display.
        toolbar.setTitle(Constants.TEXT_STATUS.TOOLBAR_REGISTER);
    }

    public void registerAction() {
        // Kept in a field so the callback and onDestroy can dismiss it.
        dialog = new MaterialDialog.Builder(this)
                .content("请等待")
                .progress(true, 0)
                .show();
        // Field values are sent exactly as typed, without trimming.
        RegisterUser user = new RegisterUser(r_email.getText().toString(), r_password.getText().toString(),
                r_confirmation.getText().toString(), r_code.getText().toString());
        NetWorkUtil.getsService().register(user).enqueue(new Callback<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                dialog.dismiss();
                Res res = response.body();
                // Comparing from the constant side treats a null code as failure.
                if (res != null && Constants.NETWORD_SUCCESS_STATUS.equals(res.getCode())) {
                    // As after a login: the token arrives in msg.
                    ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_LOGIN, res.getMsg(), RegisterActivity.this);
                    // needRefreshTop makes MainActivity fetch the user's name and head on its next
                    // resume.
                    ShareStatus.injectToShare(Constants.REFRESH_TAG, Constants.needRefreshTop, RegisterActivity.this);
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                } else if (res != null) {
                    Toast.makeText(RegisterActivity.this, res.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Res> call, Throwable t) {
                // A network failure only closes the dialog, with no message shown.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                registerAction();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // Dismissing here keeps the dialog from outliving the window it was shown in.
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions open here and close in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
