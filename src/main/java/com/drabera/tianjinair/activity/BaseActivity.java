package com.drabera.tianjinair.activity;

import android.app.Activity;

/**
 * The screen most activities extend.
 */
public class BaseActivity extends Activity {
}
