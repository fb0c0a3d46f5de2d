/*
 * Refresh header text view. It passes side 1 and its four state texts to SwipeStateView, and shows
 * the loading text when the layout calls onRefresh after the offset settles.
 */
package com.aspsine.d8app;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Refresh header that tells the refresh state in words.
 */
public class RefreshHeaderView extends SwipeStateView implements SwipeRefreshTrigger {

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 1, "下拉刷新", "释放刷新", "正在刷新", "刷新完成");
    }

    @Override
    public void onRefresh() {
        showLoading();
    }
}
