/*
 * After the normal drawing, dispatchDraw asks the adapter which visible positions are pinned and
 * remembers the last pinned row it saw. When no pinned row is still at or below the top padding,
 * that remembered row is drawn again at the top of the list. Because pinnedView and pinnedPosition
 * persist between frames, the row can stay on top after it has scrolled off the screen.
 */
package com.melbebex.propertycloud_mv.ui.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表滚过固定行后，把该行画在列表顶部
 */
public class PinnedSectionListView extends ListView {

    /**
     * 适配器实现该接口，position 为列表中的位置（含头布局）
     */
    public interface PinnedSectionAdapter {
        boolean isItemPinned(int position);
    }

    private PinnedSectionAdapter pinnedAdapter;
    /** 最近一次显示过的固定行，滚出屏幕后仍由它绘制 */
    private View pinnedView;
    private int pinnedPosition;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter without the interface turns pinning off; clearing pinnedView keeps a row of
        // the old adapter from being drawn.
        pinnedAdapter = adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
        pinnedView = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedAdapter == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            if (pinnedAdapter.isItemPinned(first + i)) {
                pinnedView = getChildAt(i);
                pinnedPosition = first + i;
                // A pinned row still at or below the top padding is showing in place, so nothing
                // is drawn over the list.
                if (pinnedView.getTop() >= getPaddingTop()) {
                    return;
                }
            }
        }
        // Only a remembered row at or above the first visible position is drawn, so scrolling back
        // above it stops the overlay.
        if (pinnedView != null && pinnedPosition <= first) {
            canvas.save();
            // Shifts the canvas so the row's own drawing starts at the list's top padding.
            canvas.translate(pinnedView.getLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
