package com.obnero.apkmanager.ui;

import android.os.Bundle;

import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;

/**
 * Shows the thanks text.
 */
public class ThanksActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All content comes from the layout; BaseActivity still sets billingHelper.
        setContentView(R.layout.thanks_activity);
    }
}
