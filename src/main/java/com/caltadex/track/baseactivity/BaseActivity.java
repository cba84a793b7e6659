package com.caltadex.track.baseactivity;

import android.app.Activity;

/**
 * 所有界面的基类。Screens run on their own or embedded as tabs of MainActivity (getParent()).
 */
public class BaseActivity extends Activity {
}
