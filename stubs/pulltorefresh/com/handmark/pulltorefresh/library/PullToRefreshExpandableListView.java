// Stand-in for handmark's PullToRefreshExpandableListView: a pull-to-refresh ExpandableListView (placed in layouts by class name).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        ExpandableListView list = new ExpandableListView(context);
        // The indicator is a non-selectable header row inside the list here; handmark's library
        // keeps its loading view outside the list.
        list.addHeaderView(indicator, null, false);
        return list;
    }
}
