package com.liquid.box.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class AppBoxBaseActivity extends Activity {

    /** True from onCreate until onDestroy; late responses check it before touching the views. */
    protected boolean isActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        initStatusBar();
    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    public abstract String getPageName();

    public void initStatusBar() {
    }
}
