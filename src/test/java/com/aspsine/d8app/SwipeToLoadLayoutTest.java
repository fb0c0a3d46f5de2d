/*
 * Drives SwipeToLoadLayout under Robolectric with real touch events. build puts a header, target
 * and footer of 100 pixels each into a 480 by 800 frame, and drag sends one down, move and up
 * gesture and then runs the looper. The tests read the refresh and load counts, the target's top
 * and the header's texts. JUnit makes a new instance per test, so these fields start empty each
 * time.
 */
package com.aspsine.d8app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeToLoadLayoutTest {

    private final List<String> headerTexts = new ArrayList<>();
    private int refreshes, loads;
    private SwipeToLoadLayout layout;
    private View target;
    private LoadMoreFooterView footer;

    /**
     * refreshEnabled becomes the refresh_enabled attribute, so false turns pull-to-refresh off at
     * construction.
     */
    private void build(String refreshEnabled) {
        Context context = RuntimeEnvironment.getApplication();
        layout = new SwipeToLoadLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.refresh_enabled, refreshEnabled).build());
        // Records every text set on the header, so a test can check the order of its states.
        add(new RefreshHeaderView(context) {
            @Override
            public void setText(CharSequence text, BufferType type) {
                super.setText(text, type);
                headerTexts.add(text.toString());
            }
        }, R.id.swipe_refresh_header);
        add(target = new View(context), R.id.swipe_target);
        add(footer = new LoadMoreFooterView(context), R.id.swipe_load_more_footer);
        // Called by hand since nothing is inflated; it must follow the three add calls so the
        // children are in place.
        layout.onFinishInflate();
        layout.setOnRefreshListener(() -> refreshes++);
        layout.setOnLoadMoreListener(() -> loads++);
        layout.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        // Drops texts set while building, so each test sees only what its own gesture caused.
        headerTexts.clear();
    }

    private void add(View child, int id) {
        child.setId(id);
        // 100 pixels is the offset the target rests at while refreshing (100) or loading more
        // (-100).
        layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
    }

    private void drag(float fromY, float toY) {
        // The move jumps straight from fromY to toY, so a drag from 10 to 500 pulls 490 pixels in
        // one step.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    private static void idle() {
        // Two seconds let the layout's scroll animations finish before positions are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullPastTriggerRefreshesUntilSetRefreshingFalse() {
        build("true");
        // 490 pixels passes the trigger, so one refresh fires and the target holds at the header's
        // height.
        drag(10, 500);
        assertTrue(layout.isRefreshing());
        assertEquals(1, refreshes);
        assertEquals(100, target.getTop());
        layout.setRefreshing(false);
        assertFalse(layout.isRefreshing());
        idle();
        assertEquals(Arrays.asList("释放刷新", "正在刷新", "刷新完成", "下拉刷新"), headerTexts);
        assertEquals(0, target.getTop());
    }

    @Test
    public void shortPullReturnsWithoutRefresh() {
        build("true");
        // 90 pixels stays short of the trigger: nothing fires, no text changes and the target
        // returns.
        drag(10, 100);
        assertFalse(layout.isRefreshing());
        assertEquals(0, refreshes);
        assertEquals(0, target.getTop());
        assertTrue(headerTexts.isEmpty());
    }

    @Test
    public void pullUpAtTheEndLoadsMore() {
        build("true");
        // Pulling up 490 pixels on a target that cannot scroll loads more and lifts it by the
        // footer's height.
        drag(500, 10);
        assertTrue(layout.isLoadingMore());
        assertEquals(1, loads);
        assertEquals(-100, target.getTop());
        layout.setLoadingMore(false);
        idle();
        assertFalse(layout.isLoadingMore());
        assertEquals("上拉加载", footer.getText().toString());
        assertEquals(0, target.getTop());
    }

    @Test
    public void disabledRefreshIgnoresThePull() {
        build("false");
        drag(10, 500);
        assertFalse(layout.isRefreshing());
        assertEquals(0, refreshes);
        assertEquals(0, target.getTop());
        assertTrue(headerTexts.isEmpty());
    }
}
