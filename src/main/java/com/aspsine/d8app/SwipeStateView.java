package com.aspsine.d8app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A header or footer that tells the swipe state in words: pull, release, loading, done.
 */
abstract class SwipeStateView extends TextView implements SwipeTrigger {

    private final int side;
    private final String[] words;

    /**
     * @param side  1 for a header, which is pulled down; -1 for a footer, pulled up (y negative)
     * @param words the texts for pull, release, loading and done
     */
    SwipeStateView(Context context, AttributeSet attrs, int side, String... words) {
        super(context, attrs);
        this.side = side;
        this.words = words;
        onReset();
    }

    @Override
    public void onPrepare() {
        show(words[0]);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete && !automatic) {
            show(side * y >= getMeasuredHeight() ? words[1] : words[0]);
        }
    }

    @Override
    public void onRelease() {
        showLoading();
    }

    @Override
    public void onComplete() {
        show(words[3]);
    }

    @Override
    public void onReset() {
        show(words[0]);
    }

    void showLoading() {
        show(words[2]);
    }

    private void show(String text) {
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }
}
