// Stand-in for Play services' GoogleApiAvailability (com.google.android.gms.common): looks the
// Play services package up on the device and shows no dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

public class GoogleApiAvailability {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    /**
     * Only checks that the package is installed, while the library also reports outdated or
     * disabled Play services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /**
     * Shows no dialog, unlike the library.
     */
    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        boolean available = isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        return new Task<>(null, available ? null : new IllegalStateException("Google Play services missing"));
    }
}
