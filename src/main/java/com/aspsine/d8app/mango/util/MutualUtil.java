/*
 * Shows a short Snackbar with the given text, found from the supplied view.
 */
package com.aspsine.d8app.mango.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class MutualUtil {
    public static void showSnackbar(View view,String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }
}
