package net.torberia.testsupport;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.List;

/**
 * The device's Play Store in every Robolectric run (src/test/resources/robolectric.properties names this shadow):
 * when the billing library looks for the store's billing service, the package com.android.vending is installed
 * with the stand-in InAppBillingService (stubs/), so the library's bind resolves and connects to its binder.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PlayStoreInstalled extends ShadowApplicationPackageManager {

    private static final ComponentName STORE = new ComponentName("com.android.vending", InAppBillingService.class.getName());
    private boolean installed;

    @Implementation
    @Override
    protected List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        if (!installed && InAppBillingService.ACTION_BIND.equals(intent.getAction())) {
            installed = true;
            addServiceIfNotPresent(STORE);
            addIntentFilterForService(STORE, new IntentFilter(InAppBillingService.ACTION_BIND));
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(InAppBillingService.ACTION_BIND).setPackage(STORE.getPackageName()).setComponent(STORE),
                    STORE, new InAppBillingService().onBind(intent));
        }
        return super.queryIntentServices(intent, flags);
    }
}
