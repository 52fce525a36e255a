package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (a Google service, not served). The app sets none,
 * so it holds none.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
