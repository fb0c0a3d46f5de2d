package com.aspsine.d8app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Refresh header that tells the refresh state in words.
 */
public class RefreshHeaderView extends TextView implements SwipeTrigger, SwipeRefreshTrigger {

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onReset();
    }

    @Override
    public void onPrepare() {
        show("下拉刷新");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete && !automatic) {
            show(y >= getMeasuredHeight() ? "释放刷新" : "下拉刷新");
        }
    }

    @Override
    public void onRelease() {
        show("正在刷新");
    }

    @Override
    public void onRefresh() {
        show("正在刷新");
    }

    @Override
    public void onComplete() {
        show("刷新完成");
    }

    @Override
    public void onReset() {
        show("下拉刷新");
    }

    private void show(String text) {
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }
}
