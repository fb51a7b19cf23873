/*
 * A ViewPager whose drag check lets a TouchImageView page claim horizontal drags first, so a
 * zoomed image can be panned before the pager moves to another page.
 */
package com.melbebex.propertycloud_mv.ui.commentlist;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** 
 * ViewPager的容器, 允许缩放时滑动图片
 * 
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Any other view falls back to the default nested-scroll check.
        return v instanceof TouchImageView ? ((TouchImageView) v).scrollHorizontal(-dx)
                : super.canScroll(v, checkV, dx, x, y);
    }

}
