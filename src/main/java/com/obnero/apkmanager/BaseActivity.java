package com.obnero.apkmanager;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import apkmanager.actions.BillingHelper;

/**
 * Base of the app's screens: holds the shared BillingHelper and lets it refresh purchases on resume.
 */
public class BaseActivity extends ComponentActivity {

    public BillingHelper billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclasses can use billingHelper in their own
        // onCreate.
        billingHelper = BillingHelper.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // billingHelper is already set, since onCreate always runs before onResume.
        billingHelper.onResume();
    }
}
