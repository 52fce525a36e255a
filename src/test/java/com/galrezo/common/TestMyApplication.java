package com.galrezo.common;

import backend.BackendServer;

/**
 * Robolectric uses this application for every test (Test + the manifest's application class): it
 * starts the backend stand-in once on a free port of this machine and points the app at it before
 * any app class reads BuildConfig.BASE_URL.
 */
public class TestMyApplication extends MyApplication {

    public static BackendServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each test is a new app process with its own data folder, as on a phone: FileProvider's
        // roots, which it keeps in a static, are those of this folder.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            String host = "http://127.0.0.1:" + server.getPort();
            System.setProperty("base.url", host + "/disc/rest/api/");
            System.setProperty("geocode.url", host + "/maps/api/geocode/xml");
        }
    }
}
