/*
 * Shows a four-page swipeable guide. onCreate inflates one guide_item view per page, sets its
 * image from the drawables guide_0 to guide_3 looked up by name, and keeps the views in pageViews,
 * which the inner GuidePagerAdapter hands to the ViewPager. Only the last page shows a button, and
 * that button closes the activity. A page-change listener updates four indicator images with ids
 * img0 to img3, marking the selected one with guide_on and the others with guide_off.
 */
package com.melbebex.propertycloud_mv.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：软件介绍
 */
@SuppressLint("InflateParams")
public class IntroduceActivity extends BaseActivity {
    /**
     * Filled once in onCreate; the adapter serves these same view instances rather than inflating
     * new ones.
     */
    private List<View> pageViews;
    private ViewPager viewPager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getSupportActionBar().hide();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<View>();

        // The count 4 has to match both the drawables guide_0 to guide_3 looked up here and the
        // indicator ids img0 to img3 looked up in onPageSelected.
        for (int i = 0; i < 4; i++) {
            View view = getLayoutInflater().inflate(R.layout.guide_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.guide_img);
            img.setImageResource(getResources().getIdentifier("guide_" + i, "drawable", getPackageName()));

            // Index 3 is the last page, the only one whose button is made visible and wired to
            // finish the guide.
            if (i == 3) {
                view.findViewById(R.id.guide_button).setVisibility(View.VISIBLE);
                view.findViewById(R.id.guide_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            pageViews.add(view);
        }
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Example: selecting page 2 sets img2 to guide_on and img0, img1 and img3 to
                // guide_off.
                for (int i = 0; i < 4; i++) {
                    int resouceId = getResources().getIdentifier("img" + i, "id", getPackageName());
                    ImageView imageView = (ImageView) findViewById(resouceId);
                    if (i == index) {
                        imageView.setImageResource(R.drawable.guide_on);
                    } else {
                        imageView.setImageResource(R.drawable.guide_off);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page keys are the views themselves, because instantiateItem returns the view it
            // adds.
            return arg0 == arg1;
        }

        /**
         * Nothing is removed here, so a page stays attached after being swiped away;
         * instantiateItem deals with views that already have a parent.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            // A view can have only one parent, so one still attached is first removed from the
            // container before being added again at index 0.
            if (v.getParent() != null) {
                container.removeView(v);
            }
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }
    }
}
