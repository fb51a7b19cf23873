/*
 * Shows a static screen by inflating the activity_argeen layout after the base activity setup,
 * with no state or listeners of its own.
 */
package com.melbebex.propertycloud_mv.ui.main;

import android.os.Bundle;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

public class ArgeenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_argeen);
    }

}
