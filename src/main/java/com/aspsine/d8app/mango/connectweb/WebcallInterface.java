/*
 * Bridges a WebView page to the app: each @JavascriptInterface method can be called from the
 * page's JavaScript once an instance is registered on the WebView. The page can read the stored
 * user name and avatar from ShareStatus, open LoginActivity, show toasts, and record a chosen
 * package through Export.ultimateActive, whose return value goes back to JavaScript as a string.
 * All calls use the one Context given at construction.
 */
package com.aspsine.d8app.mango.connectweb;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.aspsine.d8app.mango.LoginActivity;
import com.aspsine.d8app.mango.util.Export;
import com.aspsine.d8app.mango.util.ShareStatus;

public class WebcallInterface {
    /**
     * Used for toasts, ShareStatus reads and starting LoginActivity; since no
     * FLAG_ACTIVITY_NEW_TASK is added, this needs to be an Activity context.
     */
    private Context context;

    public WebcallInterface(Context context) {
        this.context = context;
    }

    /**
     * Toasts the package the page passed, then returns what Export.ultimateActive gives for it;
     * the Export callback is empty, so only the direct return value reaches the page.
     */
    @JavascriptInterface
    public String recordPayMoney(String money) {
        Toast.makeText(context, "核对套餐信息为"+money+"套餐", Toast.LENGTH_SHORT).show();
        Export export = new Export(new Export.CallBack() {
            @Override
            public void takeRes(Object res) {

            }
        },context);
        return export.ultimateActive(money);
    }

    @JavascriptInterface
    public String getUserName(){
       return ShareStatus.getUserName(context);
    }

    /**
     * Opens the login screen over the page; nothing is returned to JavaScript.
     */
    @JavascriptInterface
    public void toLogin(){
        context.startActivity(new Intent(context,LoginActivity.class));
    }


    @JavascriptInterface
    public String getUserHead(){
        return ShareStatus.getUserHead(context);
    }

    /**
     * Long toast telling the user payment details are loading and the screen may go blank.
     */
    @JavascriptInterface
    public void payToast(){
        Toast.makeText(context, "付款信息加载中，可能出现白屏现象，请耐心等待", Toast.LENGTH_LONG).show();
    }
}
