package playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Google Play services app on the Robolectric host: it reports the services as
 * present, and its "remote" context is the app's own, from whose class loader the maps library then
 * loads com.google.android.gms.maps.internal.CreatorImpl (the map stand-in beside this file).
 * Registered through {@code shadows=} in src/test/resources/robolectric.properties.
 */
@Implements(className = "com.google.android.gms.common.GooglePlayServicesUtilLight")
public class ShadowGooglePlayServicesUtilLight {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected static Context getRemoteContext(Context context) {
        return context.getApplicationContext();
    }
}
