package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config (a Google service, not served). The "server" is this
 * machine's settings: fetch() takes the System properties as the fetched values (a test sets, e.g.,
 * -DandroidAppVersion=99), and activate() makes the last fetched values the ones returned. A key
 * with no active value gives "" and false.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** The settings hold nothing, so there is nothing to apply. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Completes at once; the cache is never used, whatever its expiration. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Properties properties = System.getProperties();
        fetched = new HashMap<>();
        for (String key : properties.stringPropertyNames())
            fetched.put(key, properties.getProperty(key));
        return Tasks.forResult(null);
    }

    /** Answers true when fetched values were waiting to be activated. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null)
            return Tasks.forResult(false);
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
