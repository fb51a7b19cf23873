/*
 * Shows four swipeable guide images. From the last page, it marks the guide as seen and moves on
 * to MainActivity. onCreate inflates all pages up front into pageViews, GuidePagerAdapter gives
 * them to the ViewPager by position, and the listener's onPageSelected repaints the four indicator dots.
 */
package com.melbebex.propertycloud_mv.ui.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.util.PreferenceHelper;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 引导页<br>
 */
public class GuideActivity extends Activity {

	private ViewPager viewPager;
	/**
	 * Filled once in onCreate and never changed afterwards; the adapter's count and
	 * instantiateItem both read it.
	 */
	private List<View> pageViews;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已看过引导页则直接进入首页
		if (!getSharedPreferences("wyysjb", MODE_PRIVATE).getBoolean("firstInstall", true)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_guide);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		pageViews = new ArrayList<View>();
		for (int i = 0; i < 4; i++) {
			View view = getLayoutInflater().inflate(R.layout.guide_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.guide_img);
			// Images are looked up by name, guide_0 through guide_3, so the loop bound of 4 must
			// match the drawables present.
			img.setImageResource(getResources().getIdentifier("guide_" + i, "drawable", getPackageName()));
			// Only the last page, index 3, shows the button that leaves the guide.
			if (i == 3) {
				view.findViewById(R.id.guide_button).setVisibility(View.VISIBLE);
				view.findViewById(R.id.guide_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 记录已看过引导页
						PreferenceHelper preferences = new PreferenceHelper(GuideActivity.this, "wyysjb");
						// Writes firstInstall = false to the "wyysjb" preferences and commits it
						// before MainActivity starts, so the flag is saved even though this
						// activity then finishes.
						preferences.putBoolean("firstInstall", false);
						preferences.commit();
						Intent intent = new Intent(GuideActivity.this, MainActivity.class);
						startActivity(intent);
						GuideActivity.this.finish();
					}
				});
			}
			pageViews.add(view);
		}

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// 更新页面指示点
				for (int i = 0; i < 4; i++) {
					// Dot views are found by the ids img0 to img3. The dot at index is drawn as
					// guide_on and the other three as guide_off.
					int id = getResources().getIdentifier("img" + i, "id", getPackageName());
					ImageView img = (ImageView) findViewById(id);
					if (i == index) {
						img.setImageResource(R.drawable.guide_on);
					} else {
						img.setImageResource(R.drawable.guide_off);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int value) {
			}
		});
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			// Page views are reused objects. One still attached to a parent must be detached
			// first, because adding a view that already has a parent throws.
			if (view.getParent() != null) {
				container.removeView(view);
			}
			// The page view itself is returned as the key object, which is exactly what
			// isViewFromObject compares by identity.
			container.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}
	}
}
