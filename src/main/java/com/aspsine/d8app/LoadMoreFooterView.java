/*
 * Load-more footer text view. It passes side -1 and its four state texts to SwipeStateView, and
 * shows the loading text when the layout calls onLoadMore after the offset settles.
 */
package com.aspsine.d8app;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Load-more footer that tells the loading state in words.
 */
public class LoadMoreFooterView extends SwipeStateView implements SwipeLoadMoreTrigger {

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs, -1, "上拉加载", "释放加载", "正在加载", "加载完成");
    }

    @Override
    public void onLoadMore() {
        showLoading();
    }
}
