/*
 * An empty screen whose onCreate only calls BaseActivity and sets no content view.
 */
package com.drabera.tianjinair.activity;

import android.os.Bundle;

public class MyOrderNoListActivity extends BaseActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
