package com.melbebex.propertycloud_mv;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbebex.propertycloud_mv.ui.commentlist.CommentListActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;

import org.junit.Test;

public class CommentsTest extends ScreenTestBase {
    private void drag(PullToRefreshListView v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = login("shop1", "123456");
        GridView grid = main.findViewById(R.id.main_function_grid);
        grid.performItemClick(null, 6, 6);
        CommentListActivity a = follow(main, CommentListActivity.class);
        PullToRefreshListView p = a.findViewById(R.id.pull_refresh_list);
        ListView list = p.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 1);
        System.out.println("XX count=" + list.getAdapter().getCount() + " children=" + list.getChildCount() + " h=" + list.getHeight() + " up=" + list.canScrollList(-1) + " down=" + list.canScrollList(1));
        list.setSelection(10);
        waitFor(() -> true);
        System.out.println("XX children=" + list.getChildCount() + " first=" + list.getFirstVisiblePosition() + " up=" + list.canScrollList(-1) + " down=" + list.canScrollList(1));
        drag(p, -200);
        waitFor(() -> list.getAdapter().getCount() > 11);
        System.out.println("XX count=" + list.getAdapter().getCount());
    }
}
