package com.aspsine.d8app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Load-more footer that tells the loading state in words.
 */
public class LoadMoreFooterView extends TextView implements SwipeTrigger, SwipeLoadMoreTrigger {

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onReset();
    }

    @Override
    public void onPrepare() {
        show("上拉加载");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // The footer is pulled upwards, so y is negative.
        if (!isComplete && !automatic) {
            show(-y >= getMeasuredHeight() ? "释放加载" : "上拉加载");
        }
    }

    @Override
    public void onRelease() {
        show("正在加载");
    }

    @Override
    public void onLoadMore() {
        show("正在加载");
    }

    @Override
    public void onComplete() {
        show("加载完成");
    }

    @Override
    public void onReset() {
        show("上拉加载");
    }

    private void show(String text) {
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }
}
