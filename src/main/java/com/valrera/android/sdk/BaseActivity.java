package com.valrera.android.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen that shows the layout of getLayoutResId, then runs initData.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initData();
    }

    protected abstract int getLayoutResId();

    protected abstract void initData();
}
