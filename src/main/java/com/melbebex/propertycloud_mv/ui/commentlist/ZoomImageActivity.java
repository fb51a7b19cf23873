/*
 * Full-screen photo viewer opened from the comment list. It receives image paths and a start index
 * as intent extras and pages through them in an ExtendedViewPager. A counter built from
 * R.string.viewpager_tip, with a 1-based index and the total, stays in step with the selected
 * page. Each page is a TouchImageView filled by Picasso from the server base URL plus the path,
 * and a single tap on any image closes the viewer.
 */
package com.melbebex.propertycloud_mv.ui.commentlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.ServerUrls;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ZoomImageActivity extends Activity {
    private ArrayList<String> imageUrls;
    private TextView tipView;
    private String tipFormat;
    /**
     * Index of the image to show first; 0 when the extra is absent.
     */
    private int position = 0;//默认下标为0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_img);
        imageUrls = getIntent().getStringArrayListExtra("img");
        position = getIntent().getIntExtra("position", 0);// 点击图片的position


        ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        tipView = (TextView) findViewById(R.id.viewpager_tip);
        tipFormat = getResources().getString(R.string.viewpager_tip);
        // Only a list with at least one image gets the adapter; otherwise the error toast shows.
        if (imageUrls != null && imageUrls.size() > 0) {
            // The counter is 1-based, e.g. position 2 of 5 shows as 3 of 5.
            tipView.setText(String.format(tipFormat, position + 1, imageUrls.size()));
            mViewPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Same 1-based counter as the initial text, refreshed on every page change.
                    tipView.setText(String.format(tipFormat, arg0 + 1, imageUrls.size()));
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // Jumps to the tapped image only after the adapter is set, since the pager has no
            // items before that.
            mViewPager.setCurrentItem(position);
        } else {
            ToastUtil.showToast(this, "图片错误");
        }

    }

    /**
     * 返回按钮
     *
     */
    public void back(View view) {
        finish();
    }

    /**
     * Pages are plain views: instantiateItem adds the view to the container and returns it,
     * isViewFromObject compares by identity, and destroyItem removes it again.
     */
    static class ImagePagerAdapter extends PagerAdapter {

        private List<String> imageUrls;
        private Activity activity;

        public ImagePagerAdapter(Activity activity, List<String> imageUrls) {
            this.activity = activity;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return createItemView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public View createItemView(ViewGroup container, final int position) {
            // A new zoomable view is built for every page instantiation; no views are reused.
            TouchImageView imageView = new TouchImageView(container.getContext());

            // The stored path is appended to the server base URL; the thumbnail drawable shows
            // while loading and stays if loading fails.
            Picasso.with(activity)
                    .load(ServerUrls.getBaseUrl() + imageUrls.get(position))
                    .placeholder(R.drawable.pic_thumb)
                    .error(R.drawable.pic_thumb)
                    .into(imageView);

            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);

            // A single tap anywhere on the image finishes the hosting activity, giving a
            // tap-to-close viewer.
            imageView.setOnSingalTapListener(new TouchImageView.OnSingleTapListener() {
                @Override
                public void onSingleTap() {
                    activity.finish();
                }
            });
            return imageView;
        }
    }

}
