// Stand-in for XRefreshView 3.6.x: a vertical container around its content; startRefresh() and startLoadMore() call the listener.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {

        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public boolean mPullRefreshing;
    public boolean mPullLoading;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private XRefreshViewListener xRefreshViewListener;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        xRefreshViewListener = listener;
    }

    /**
     * A refresh starts only through this call, since this stub has no pull gesture, header or
     * footer, unlike XRefreshView.
     */
    public void startRefresh() {
        if (!pullRefreshEnable) {
            return;
        }
        mPullRefreshing = true;
        if (xRefreshViewListener != null) {
            xRefreshViewListener.onRefresh();
            xRefreshViewListener.onRefresh(true);
        }
    }

    public void stopRefresh(boolean success) {
        mPullRefreshing = false;
    }

    public void startLoadMore() {
        if (!pullLoadEnable) {
            return;
        }
        mPullLoading = true;
        if (xRefreshViewListener != null) {
            xRefreshViewListener.onLoadMore(false);
        }
    }

    public void stopLoadMore(boolean hideFooter) {
        mPullLoading = false;
    }
}
