package com.galrezo.common;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrezo.common.utils.helpers.Appstore;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric uses this application for every test (Test + the manifest's application class): it
 * starts the backend stand-in once on a free port of this machine and points the app at it before
 * any app class reads BuildConfig.BASE_URL. Its static helpers are those the tests share.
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

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Sends JSON to the backend stand-in as another device would, and returns its answer. */
    public static String post(String endpoint, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("base.url") + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a user on the backend stand-in; returns its id. */
    public static String signUp(String name) throws Exception {
        return post("signup", "{\"userName\":\"" + name + "\",\"password\":\"pw\",\"emailAddress\":\"" + name
                + "@mail.example\"}").replaceAll(".*\"userId\":(\\d+).*", "$1");
    }

    /** Signs a new user up on the backend stand-in and opens the session for it; returns its id. */
    public static String signIn(String name) throws Exception {
        String id = signUp(name);
        new Appstore().saveUser(RuntimeEnvironment.getApplication(), name, id, name + "@mail.example", "user");
        return id;
    }
}
