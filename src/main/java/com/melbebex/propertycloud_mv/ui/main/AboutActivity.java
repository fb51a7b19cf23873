/*
 * Shows a static about screen: after the base activity setup it only inflates the activity_about
 * layout and adds no further logic.
 */
package com.melbebex.propertycloud_mv.ui.main;

import android.os.Bundle;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

}
