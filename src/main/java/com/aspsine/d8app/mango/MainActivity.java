/*
 * Hosts the container fragment under the toolbar, starting with the navigation pager and swapping
 * in the hot list from the menu. On create it asks the server for the latest version number and
 * starts a download when that number is newer than the installed one and VersionUpdate allows it.
 * On each resume it calls refreshUser, which acts only while a token exists and the refresh flag
 * is set. After fetching the user it stores the name and head, reloads the top-up page if it is
 * shown, then clears the flag.
 */
package com.aspsine.d8app.mango;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.aspsine.d8app.mango.fragment.HotRank;
import com.aspsine.d8app.mango.fragment.NavGoogleFragment;
import com.aspsine.d8app.mango.googlefragments.TopFragment;
import com.aspsine.d8app.mango.model.httppostdata.UserInfo;
import com.aspsine.d8app.mango.model.httppostdata.Version;
import com.aspsine.d8app.mango.util.NetWorkUtil;
import com.aspsine.d8app.mango.util.ShareStatus;
import com.aspsine.d8app.mango.util.VersionUpdate;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: the video pager in the container, the hot list from the menu, and the update check.
 */
public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After recreation the fragment manager restores the container fragment itself, so the
        // pager is added only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NavGoogleFragment.newInstance())
                    .commit();
        }
        // Runs on every create, including recreations.
        checkVersion();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Back pops the hot list and shows the pager again.
            case R.id.action_hot:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, HotRank.newInstance())
                        .addToBackStack(null)
                        .commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Downloads the newer version when the server has one and the download manager is enabled.
     */
    private void checkVersion() {
        NetWorkUtil.getsService().getVersion().enqueue(new Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                // Retrofit gives a null body for non-2xx responses; nothing is done then.
                Version version = response.body();
                if (version == null) {
                    return;
                }
                try {
                    // The server's version number is compared with the installed versionCode.
                    int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    VersionUpdate update = new VersionUpdate(MainActivity.this);
                    if (version.getVersion() > current && update.canDownloadState()) {
                        long id = update.startDownload(version.getUrl(), getString(R.string.app_name), "正在下载新版本");
                        update.listener(id);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * After a login (LoginActivity stores needRefreshTop) it stores the user's name and head and
     * reloads the top-up page, which reads them.
     */
    private void refreshUser() {
        String token = ShareStatus.getToekn(this);
        // needRefreshTop.equals tolerates a missing stored flag, which counts as no refresh.
        if (token == null || !Constants.needRefreshTop.equals(ShareStatus.getIfRefreshTop(this))) {
            return;
        }
        NetWorkUtil.getsService().fetchUserInfo(token).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                UserInfo info = response.body();
                if (info == null) {
                    return;
                }
                ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_NAME, info.getName(), MainActivity.this);
                ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_HEAD, info.getHead_href(), MainActivity.this);
                TopFragment top = findTopFragment();
                if (top != null) {
                    top.reFetch();
                }
                // The flag is cleared only after a body arrives, so a failed fetch is tried again
                // on the next resume.
                ShareStatus.injectToShare(Constants.REFRESH_TAG, Constants.noRefreshTop, MainActivity.this);
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The pager's top-up page while the pager is shown; otherwise null, and the page loads anew
     * when the pager comes back.
     */
    private TopFragment findTopFragment() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof NavGoogleFragment) {
            // Pages are child fragments of the pager fragment. A page without a view is skipped,
            // and instanceof also passes over null entries in the list.
            for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                if (page instanceof TopFragment && page.getView() != null) {
                    return (TopFragment) page;
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Checked on each resume, so the flag set by the register screen before it opens this
        // activity is seen.
        refreshUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
