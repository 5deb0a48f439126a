/* Stand-in for the unserved SmartRefreshLayout 1.x: a FrameLayout whose content is pulled down to refresh and,
 * when enabled, pulled up at its end to load more, revealing the default header or footer behind it. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final int mTouchSlop;
    private final int mExtent;
    private View mHeader;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private int mDragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mExtent = (int) (60 * getResources().getDisplayMetrics().density);
        // With no header creator set, this stub adds no header at all, whereas SmartRefreshLayout
        // falls back to a built-in header of its own.
        if (sHeaderCreator != null) {
            mHeader = (View) sHeaderCreator.createRefreshHeader(context, this);
            mHeader.setVisibility(INVISIBLE);
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mExtent, Gravity.TOP));
        }
        // Likewise, with no footer creator set, no footer is added here, while SmartRefreshLayout
        // supplies a default footer.
        if (sFooterCreator != null) {
            mFooter = (View) sFooterCreator.createRefreshFooter(context, this);
            mFooter.setVisibility(INVISIBLE);
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mExtent, Gravity.BOTTOM));
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public boolean autoRefresh() {
        if (mRefreshing || mLoading) return false;
        startRefresh();
        return true;
    }

    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            animateContent(0);
        }
    }

    public void finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            animateContent(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!trackDrag(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !mRefreshing && !mLoading;
        }
        float offset = (ev.getY() - mDownY) / 2;
        offset = mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(offset);
                break;
            case MotionEvent.ACTION_UP:
                mDragDirection = 0;
                if (offset >= mExtent) {
                    startRefresh();
                } else if (-offset >= mExtent) {
                    startLoadMore();
                } else {
                    animateContent(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                animateContent(0);
                break;
        }
        return true;
    }

    private boolean trackDrag(MotionEvent ev) {
        if (mRefreshing || mLoading) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragDirection == 0) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && !canScroll(this, -1)) {
                mDragDirection = 1;
            } else if (dy < -mTouchSlop && mEnableLoadMore && !canScroll(this, 1)) {
                mDragDirection = -1;
            }
        }
        return mDragDirection != 0;
    }

    private boolean canScroll(View view, int direction) {
        if (view != this && view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup && !(view instanceof ScrollingView) && !(view instanceof AbsListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != mHeader && child != mFooter && child.getVisibility() == VISIBLE
                        && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startRefresh() {
        mRefreshing = true;
        animateContent(mExtent);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        animateContent(-mExtent);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void moveContent(float offset) {
        showIndicators(offset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) child.setTranslationY(offset);
        }
    }

    private void animateContent(float offset) {
        if (offset != 0) showIndicators(offset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                child.animate().translationY(offset).setDuration(200).withEndAction(() -> showIndicators(offset));
            }
        }
    }

    private void showIndicators(float offset) {
        if (mHeader != null) mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        if (mFooter != null) mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }
}
