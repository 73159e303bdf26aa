package com.obnero.apkmanager;

import android.app.TabActivity;
import android.os.Bundle;

import apkmanager.actions.BillingHelper;

/**
 * Base of the tab screen: holds the shared BillingHelper and lets it refresh purchases on resume.
 */
public class BaseTabActivity extends TabActivity {

    public BillingHelper billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclasses can use billingHelper in their own
        // onCreate.
        billingHelper = BillingHelper.getInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // billingHelper is already set, since onCreate always runs before onResume.
        billingHelper.onResume();
    }
}
