package signin;

import android.net.Uri;

/**
 * Stand-in for the Facebook and Google sign-in providers, which are not rebuilt. A sign-in answers
 * with the account set for the provider in System properties: signin.&lt;provider&gt;.id, .name,
 * .email and .picture (a Uri), e.g. signin.facebook.id. Without an id it answers a cancel, as when
 * the user closes the provider's dialog.
 */
public final class SocialSignIn {

    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";

    public interface Callback {
        void onSignedIn(String id, String name, String email, Uri picture);

        void onCancel();
    }

    private SocialSignIn() {
    }

    public static void signIn(String provider, Callback callback) {
        String id = System.getProperty("signin." + provider + ".id");
        if (id == null) {
            callback.onCancel();
            return;
        }
        String picture = System.getProperty("signin." + provider + ".picture");
        callback.onSignedIn(id, System.getProperty("signin." + provider + ".name"),
                System.getProperty("signin." + provider + ".email"), picture == null ? null : Uri.parse(picture));
    }
}
