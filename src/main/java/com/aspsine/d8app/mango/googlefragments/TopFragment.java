/*
 * Shows a remote web page in an smtt WebView with pull-to-refresh. onViewCreated configures the
 * WebView, asks the server for the current page address and loads it, falling back to the built-in
 * default on failure. URL holds whichever address is current. onRefresh reloads URL, and
 * onPageFinished ends the spinner. shouldOverrideUrlLoading keeps same-host http links in place
 * and hands the rest to other apps, and resume, pause and destroy are forwarded to the WebView.
 */
package com.aspsine.d8app.mango.googlefragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.d8app.OnRefreshListener;
import com.aspsine.d8app.SwipeToLoadLayout;
import com.aspsine.d8app.mango.R;
import com.aspsine.d8app.mango.connectweb.WebcallInterface;
import com.aspsine.d8app.mango.model.NewUrl;
import com.aspsine.d8app.mango.util.NetWorkUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopFragment extends Fragment implements OnRefreshListener {
    /**
     * Default page, replaced by the first address from the server. It is both the reload target
     * and the host that links must match to stay in the WebView.
     */
    private String URL = "http://video.example/";
    private WebView wb;
    private SwipeToLoadLayout swipeToLoadLayout;

    public TopFragment() {
    }

    public static TopFragment newInstance() {
        return new TopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_money, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        wb = (WebView) view.findViewById(R.id.swipe_target);
        WebSettings ws = wb.getSettings();

        // JavaScript is enabled along with storage, cache, file and geolocation access; script
        // support is also what lets the page reach the android bridge added below.
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setJavaScriptEnabled(true);
        // Appends the fixed suffix androidcom-v2-android to the default agent string.
        String agent = ws.getUserAgentString() + "androidcom" + "-v" + 2 + "-android";
        ws.setUserAgentString(agent);

        // Looks up the current address under the key mangguo. An empty or missing list loads
        // nothing here, leaving the page blank until a refresh loads URL.
        NetWorkUtil.getsService().getNewUrl("mangguo").enqueue(new Callback<NewUrl>() {
            @Override
            public void onResponse(Call<NewUrl> call, Response<NewUrl> response) {
                // A late reply after the fragment has left must not touch the WebView, which
                // onDestroy may have destroyed, or use a missing context.
                if (!isAdded()) {
                    return;
                }
                if (response.body() != null && response.body().getData().size() != 0) {
                    URL = response.body().getData().get(0).getAddress();
                    wb.loadUrl(URL);
                }
            }

            @Override
            public void onFailure(Call<NewUrl> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // On failure the default URL is still loaded and a long toast is shown.
                wb.loadUrl(URL);
                Toast.makeText(getContext(), "网络异常,请联系管理员", Toast.LENGTH_LONG).show();

            }
        });

        // Exposes a WebcallInterface to page scripts under the name android.
        wb.addJavascriptInterface(new WebcallInterface(getContext()), "android");
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page ends the spinner, including the one started in
                // onActivityCreated.
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("rerere", "shouldOverrideUrlLoading: " + url);
                boolean ret = false;
                // Non-http schemes and pages of other hosts are handed to other apps, so that only
                // the top-up site's pages reach the "android" bridge
                if (!url.startsWith("http:") && !url.startsWith("https:")
                        || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(URL).getHost())) {
                    ret = true;
                    // A link that no installed app can open throws; the exception is swallowed and
                    // the link stays blocked in the WebView.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return ret;
            }
        });
    }

    private class MywebChromeClient extends WebChromeClient {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted so the spinner starts after layout; it runs on every activity creation for this
        // fragment.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public void reFetch() {
        // Public entry that sets the layout refreshing again; it does not call loadUrl itself.
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wb != null) {
            // Forwards the fragment's resume to the WebView, limited by the version check to API
            // 11 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                wb.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wb != null) {
            // Forwards the pause to the WebView under the same version limit as onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                wb.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wb != null) {
            // Releases the WebView, which must not be used afterwards.
            wb.destroy();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the current URL, which stays the default until a server reply replaces it.
        wb.loadUrl(URL);
    }
}
