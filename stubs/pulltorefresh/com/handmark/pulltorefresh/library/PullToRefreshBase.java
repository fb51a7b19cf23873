// Stand-in for handmark's PullToRefreshBase: holds a list whose one header row is the pull
// indicator, and turns a drag down at the list's top / up at its end into the listener's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The pull indicator, the list's header row: "正在刷新..." while refreshing, else collapsed. */
    protected final TextView indicator;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private boolean atStart;
    private boolean atEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        indicator.setText("正在刷新...");
        indicator.setGravity(Gravity.CENTER);
        showIndicator(false);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Creates the list with indicator as its header row. */
    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        showIndicator(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AbsListView list = (AbsListView) refreshableView;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            atStart = !list.canScrollList(-1);
            atEnd = !list.canScrollList(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && atStart && mode != Mode.PULL_FROM_END) {
                showIndicator(true);
                listener.onPullDownToRefresh(this);
            } else if (dy < -slop && atEnd && mode != Mode.PULL_FROM_START) {
                showIndicator(true);
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showIndicator(boolean show) {
        indicator.setVisibility(show ? VISIBLE : GONE);
        // a list keeps the height of a gone header row, so it is capped to 0 too
        indicator.setMaxHeight(show ? Integer.MAX_VALUE : 0);
    }
}
