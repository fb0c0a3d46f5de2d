/*
 * Lays out the target between an optional header and footer, and moves them all by one signed
 * offset: positive for refresh, negative for load more. track turns vertical drags into that
 * offset, while release, setRefreshing and setLoadingMore animate it to a side's trigger offset or
 * back to zero. mStatus, mOffset and mAnimator are shared by these paths. Every offset change goes
 * through moveTo, which tells the side's SwipeTrigger and repositions the children. Every
 * animation that ends without being replaced goes through onSettled, which calls the listeners or
 * resets to DEFAULT.
 */
package com.aspsine.d8app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps a scrolling target (@id/swipe_target): pulling it down past its top shows the header
 * (@id/swipe_refresh_header) and refreshes, pulling it up past its end shows the footer
 * (@id/swipe_load_more_footer) and loads more. Header and footer are optional and get the
 * {@link SwipeTrigger} calls when they implement it.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Styles choose placement in layoutChildren: CLASSIC moves header, target and footer together;
     * ABOVE keeps the target still and draws header and footer over it; BLEW pins header and
     * footer and draws the target over them; SCALE pins them and stretches their height to the
     * offset.
     */
    private static final int CLASSIC = 0, ABOVE = 1, BLEW = 2, SCALE = 3;

    /** States of a side; mStatus is state * side, side being 1 for refresh and -1 for load more. */
    private static final int DEFAULT = 0, SWIPING = 1, RELEASE = 2, LOADING = 3, COMPLETE = 4,
            RETURNING = 5;

    // Index 0 holds the refresh side, index 1 the load-more side.
    private final boolean[] mEnabled = new boolean[2];
    /**
     * Per-side pixel distances read from attributes. A trigger offset of 0 falls back to the
     * header or footer height in triggerOffset, and a final offset of 0 leaves the pull uncapped.
     */
    private final int[] mTriggerOffset = new int[2];
    private final int[] mFinalOffset = new int[2];
    /**
     * Per-side animation durations and the complete delay, in milliseconds; animateOffset clamps
     * negative values to 0.
     */
    private final int[] mSwipingToDefault = new int[2];
    private final int[] mReleaseToLoading = new int[2];
    private final int[] mCompleteDelay = new int[2];
    private final int[] mCompleteToDefault = new int[2];
    private final int[] mDefaultToLoading = new int[2];
    /**
     * Share of finger movement that is added to the pull: with 0.5, a 60 px drag adds 30 px of
     * offset.
     */
    private final float mDragRatio;
    private final int mStyle;
    private final int mTouchSlop;

    private View mHeader, mTarget, mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ValueAnimator mAnimator;
    /**
     * Signed state, for example -3 is LOADING on the load-more side; 0 is DEFAULT for both sides.
     */
    private int mStatus = DEFAULT;
    /**
     * Current pixel offset; positive shows the header, negative the footer, and only moveTo
     * assigns it.
     */
    private int mOffset;
    /**
     * mPulled is the unsigned pull distance of the current swipe; mDownY and mLastY are y
     * positions of the tracked pointer.
     */
    private float mPulled, mDownY, mLastY;
    /**
     * Id of the pointer whose y is followed; it changes on each down and when the tracked pointer
     * is lifted.
     */
    private int mPointerId;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes default to both sides enabled, CLASSIC style, a 0.5 drag ratio, offsets of 0
        // and durations of 200, 300 or 500 ms.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeToLoadLayout, defStyleAttr, 0);
        mEnabled[0] = a.getBoolean(R.styleable.SwipeToLoadLayout_refresh_enabled, true);
        mEnabled[1] = a.getBoolean(R.styleable.SwipeToLoadLayout_load_more_enabled, true);
        mStyle = a.getInt(R.styleable.SwipeToLoadLayout_swipe_style, CLASSIC);
        mDragRatio = a.getFloat(R.styleable.SwipeToLoadLayout_drag_ratio, 0.5f);
        mTriggerOffset[0] = a.getDimensionPixelOffset(R.styleable.SwipeToLoadLayout_refresh_trigger_offset, 0);
        mTriggerOffset[1] = a.getDimensionPixelOffset(R.styleable.SwipeToLoadLayout_load_more_trigger_offset, 0);
        mFinalOffset[0] = a.getDimensionPixelOffset(R.styleable.SwipeToLoadLayout_refresh_final_drag_offset, 0);
        mFinalOffset[1] = a.getDimensionPixelOffset(R.styleable.SwipeToLoadLayout_load_more_final_drag_offset, 0);
        mSwipingToDefault[0] = a.getInt(R.styleable.SwipeToLoadLayout_swiping_to_refresh_to_default_scrolling_duration, 200);
        mSwipingToDefault[1] = a.getInt(R.styleable.SwipeToLoadLayout_swiping_to_load_more_to_default_scrolling_duration, 200);
        mReleaseToLoading[0] = a.getInt(R.styleable.SwipeToLoadLayout_release_to_refreshing_scrolling_duration, 200);
        mReleaseToLoading[1] = a.getInt(R.styleable.SwipeToLoadLayout_release_to_loading_more_scrolling_duration, 200);
        mCompleteDelay[0] = a.getInt(R.styleable.SwipeToLoadLayout_refresh_complete_delay_duration, 300);
        mCompleteDelay[1] = a.getInt(R.styleable.SwipeToLoadLayout_load_more_complete_delay_duration, 300);
        mCompleteToDefault[0] = a.getInt(R.styleable.SwipeToLoadLayout_refresh_complete_to_default_scrolling_duration, 300);
        mCompleteToDefault[1] = a.getInt(R.styleable.SwipeToLoadLayout_load_more_complete_to_default_scrolling_duration, 300);
        mDefaultToLoading[0] = a.getInt(R.styleable.SwipeToLoadLayout_default_to_refreshing_scrolling_duration, 500);
        mDefaultToLoading[1] = a.getInt(R.styleable.SwipeToLoadLayout_default_to_loading_more_scrolling_duration, 500);
        a.recycle();
        // Minimum finger travel before a drag in DEFAULT becomes a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        // True in the refresh side's LOADING state, which is set as soon as the offset starts
        // moving toward the trigger offset, before onRefresh is called.
        return mStatus == LOADING;
    }

    /**
     * Starting works only from DEFAULT or from this side's COMPLETE or RETURNING; stopping works
     * only from this side's LOADING.
     */
    public void setRefreshing(boolean refreshing) {
        setLoading(1, refreshing);
    }

    public boolean isLoadingMore() {
        // Load-more counterpart of isRefreshing, matching the negated LOADING state.
        return mStatus == -LOADING;
    }

    public void setLoadingMore(boolean loadingMore) {
        setLoading(-1, loadingMore);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are recognized only by id; any other child is neither measured nor laid out by
        // this layout.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.swipe_refresh_header) {
                mHeader = child;
            } else if (child.getId() == R.id.swipe_target) {
                mTarget = child;
            } else if (child.getId() == R.id.swipe_load_more_footer) {
                mFooter = child;
            }
        }
        // bringToFront moves a child to the end of the drawing order, so BLEW draws the target
        // over header and footer, and ABOVE draws them over the target.
        if (mStyle == BLEW && mTarget != null) {
            mTarget.bringToFront();
        } else if (mStyle == ABOVE) {
            if (mHeader != null) mHeader.bringToFront();
            if (mFooter != null) mFooter.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTarget != null) {
            // The target exactly fills the area inside the padding, clamped at 0 when the padding
            // is larger than the view.
            int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Header and footer take their own sizes; their measured heights serve as the default
        // trigger offsets.
        if (mHeader != null) measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        if (mFooter != null) measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft(), top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        // Only one of down and up is nonzero: with mOffset -30, down is 0 and up is 30.
        int down = Math.max(mOffset, 0), up = Math.max(-mOffset, 0);
        if (mHeader != null) {
            int height = mHeader.getMeasuredHeight();
            // For CLASSIC with header height 100 and mOffset 40, the header spans top - 60 to top
            // + 40, ending where the target now starts.
            int headerTop = mStyle == BLEW || mStyle == SCALE ? top : top + down - height;
            int headerBottom = mStyle == SCALE ? top + down : headerTop + height;
            mHeader.layout(left, headerTop, left + mHeader.getMeasuredWidth(), headerBottom);
        }
        if (mTarget != null) {
            // ABOVE leaves the target at rest; every other style shifts it by the signed offset.
            int targetTop = top + (mStyle == ABOVE ? 0 : mOffset);
            mTarget.layout(left, targetTop, left + mTarget.getMeasuredWidth(),
                    targetTop + mTarget.getMeasuredHeight());
        }
        if (mFooter != null) {
            int height = mFooter.getMeasuredHeight();
            // Mirror of the header: in CLASSIC with footer height 80 and up 30, the footer spans
            // bottom - 30 to bottom + 50.
            int footerBottom = mStyle == BLEW || mStyle == SCALE ? bottom : bottom - up + height;
            int footerTop = mStyle == SCALE ? bottom - up : footerBottom - height;
            mFooter.layout(left, footerTop, left + mFooter.getMeasuredWidth(), footerBottom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a swipe starts takes the rest of the gesture away from the target.
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Always true, so the layout keeps receiving a gesture it was given, including when no
        // child took the down event.
        return true;
    }

    /** Follows the finger for both touch methods; returns whether a side is being swiped. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // On a down, the new pointer becomes the tracked one. Lifting an untracked pointer
                // is ignored, and lifting the tracked one hands over to the other of indices 0 and
                // 1.
                int index = ev.getActionIndex();
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    if (ev.getPointerId(index) != mPointerId) break;
                    index = index == 0 ? 1 : 0;
                }
                mPointerId = ev.getPointerId(index);
                // Both y values restart from the new pointer, so the offset does not jump when the
                // tracked pointer changes.
                mDownY = mLastY = ev.getY(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mPointerId);
                // Moves are skipped when the tracked pointer is no longer in the event.
                if (index < 0) break;
                float y = ev.getY(index);
                if (mStatus == DEFAULT) {
                    float dy = y - mDownY;
                    // A side starts only after the finger passes the touch slop and canSwipe
                    // allows it, with refresh checked first: with slop 8, a dy of 12 picks refresh
                    // and -12 picks load more.
                    int side = dy > mTouchSlop && canSwipe(1) ? 1 : dy < -mTouchSlop && canSwipe(-1) ? -1 : 0;
                    if (side == 0) break;
                    mStatus = side * SWIPING;
                    mPulled = 0;
                    // mLastY is set past the slop so that distance is not counted: with mDownY
                    // 100, slop 8 and y 112, only 4 px times the drag ratio is added in this same
                    // event.
                    mLastY = mDownY + side * mTouchSlop;
                    // Stops ancestors from intercepting the rest of the gesture.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    SwipeTrigger trigger = trigger(side);
                    if (trigger != null) trigger.onPrepare();
                }
                // Also runs in the event that started the swipe, since mStatus has just become
                // SWIPING.
                if (isSwiping()) {
                    int side = Integer.signum(mStatus);
                    int max = mFinalOffset[index(side)];
                    // Moving back toward the start lowers the pull, but never below 0; a positive
                    // final offset caps it.
                    mPulled = Math.max(0, mPulled + side * (y - mLastY) * mDragRatio);
                    if (max > 0) mPulled = Math.min(mPulled, max);
                    mLastY = y;
                    // The state flips between SWIPING and RELEASE as the pull crosses the trigger
                    // offset, so release decides from the last move.
                    mStatus = side * (mPulled >= triggerOffset(side) ? RELEASE : SWIPING);
                    moveTo(side * (int) mPulled, false);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping()) {
                    release();
                    // The up or cancel that ends a swipe is consumed here.
                    return true;
                }
                break;
        }
        return isSwiping();
    }

    private boolean canSwipe(int side) {
        // canScrollVertically(-side) asks whether the target can still scroll toward the pulled
        // side: for refresh, up past its top; for load more, down past its end. A trigger offset
        // of 0 disables the side.
        return mEnabled[index(side)] && mTarget != null && triggerOffset(side) > 0
                && !mTarget.canScrollVertically(-side);
    }

    private boolean isSwiping() {
        int state = Math.abs(mStatus);
        return state == SWIPING || state == RELEASE;
    }

    private void release() {
        int side = Integer.signum(mStatus);
        // Past the trigger offset the side loads. Otherwise the offset returns to 0 as RETURNING,
        // which onSettled treats like COMPLETE and resets to DEFAULT.
        if (Math.abs(mStatus) == RELEASE) {
            SwipeTrigger trigger = trigger(side);
            if (trigger != null) trigger.onRelease();
            load(side, mReleaseToLoading[index(side)]);
        } else {
            mStatus = side * RETURNING;
            animateOffset(0, mSwipingToDefault[index(side)], 0);
        }
    }

    private void setLoading(int side, boolean loading) {
        int i = index(side);
        SwipeTrigger trigger = trigger(side);
        // Starting is allowed from DEFAULT or from this side's COMPLETE or RETURNING: for side -1
        // and mStatus -4, mStatus * side is 4. While the other side is active the product is
        // negative and nothing happens.
        if (loading && mEnabled[i] && (mStatus == DEFAULT || mStatus * side >= COMPLETE)) {
            if (trigger != null) trigger.onPrepare();
            load(side, mDefaultToLoading[i]);
        } else if (!loading && mStatus == side * LOADING) {
            mStatus = side * COMPLETE;
            if (trigger != null) trigger.onComplete();
            // The state stays COMPLETE through the delay and the return, so triggers receive
            // isComplete true in onMove.
            animateOffset(0, mCompleteToDefault[i], mCompleteDelay[i]);
        }
    }

    private void load(int side, int duration) {
        mStatus = side * LOADING;
        // The listeners run only when this animation ends, in onSettled.
        animateOffset(side * triggerOffset(side), duration, 0);
    }

    private void animateOffset(int to, int duration, int delay) {
        if (mAnimator != null) {
            // Listeners are removed before cancel because cancel ends the animation, and its end
            // listener would otherwise run onSettled for the replaced move.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // Each animation starts from the current offset, so an interrupted move continues from
        // where it stopped.
        ValueAnimator animator = ValueAnimator.ofInt(mOffset, to);
        animator.setDuration(Math.max(0, duration));
        animator.setStartDelay(Math.max(0, delay));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Animated moves pass automatic true, and SwipeStateView then leaves its text
                // unchanged.
                moveTo((Integer) animation.getAnimatedValue(), true);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                onSettled();
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /** Called when an offset animation ends: starts the load or returns to the default state. */
    private void onSettled() {
        // LOADING here means the offset reached the trigger offset; the header or footer trigger
        // runs before the app listener. COMPLETE and RETURNING both end in DEFAULT.
        int side = Integer.signum(mStatus), state = Math.abs(mStatus);
        if (state == LOADING && side > 0) {
            if (mHeader instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) mHeader).onRefresh();
            if (mRefreshListener != null) mRefreshListener.onRefresh();
        } else if (state == LOADING) {
            if (mFooter instanceof SwipeLoadMoreTrigger) ((SwipeLoadMoreTrigger) mFooter).onLoadMore();
            if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
        } else if (state >= COMPLETE) {
            mStatus = DEFAULT;
            SwipeTrigger trigger = trigger(side);
            if (trigger != null) trigger.onReset();
        }
    }

    private void moveTo(int offset, boolean automatic) {
        mOffset = offset;
        SwipeTrigger trigger = trigger(Integer.signum(mStatus));
        // isComplete is true only in COMPLETE; in DEFAULT the side is 0 and no trigger is told.
        if (trigger != null) trigger.onMove(offset, Math.abs(mStatus) == COMPLETE, automatic);
        // Children are repositioned directly from the new offset, without a measure pass.
        layoutChildren();
        invalidate();
    }

    private int triggerOffset(int side) {
        View view = side > 0 ? mHeader : mFooter;
        int offset = mTriggerOffset[index(side)];
        // A configured offset of 0 and a header measuring 120 px give 120; with no header the
        // result is 0, and canSwipe refuses the side.
        return offset > 0 ? offset : view != null ? view.getMeasuredHeight() : 0;
    }

    private SwipeTrigger trigger(int side) {
        View view = side > 0 ? mHeader : side < 0 ? mFooter : null;
        return view instanceof SwipeTrigger ? (SwipeTrigger) view : null;
    }

    private static int index(int side) {
        // Side 1 maps to index 0; -1 and 0 both map to 1.
        return side > 0 ? 0 : 1;
    }
}
