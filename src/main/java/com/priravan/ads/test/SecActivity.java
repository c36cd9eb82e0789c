package com.priravan.ads.test;

import android.app.Activity;

/* The screen that FirstActivity's buttons open */
public class SecActivity extends Activity {
}
