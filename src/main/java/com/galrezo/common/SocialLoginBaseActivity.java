package com.galrezo.common;

import android.net.Uri;

import com.galrezo.common.utils.helpers.SocialLoginListener;

import signin.SocialSignIn;

/**
 * Base of the sign-in and sign-up screens: starts a Facebook or Google sign-in and hands the
 * account (id, name, e-mail, picture) to the listener the screen added. A cancelled sign-in hands
 * on nothing.
 */
public abstract class SocialLoginBaseActivity extends BaseActivity {

    private SocialLoginListener socialLoginListener;

    private final SocialSignIn.Callback signInCallback = new SocialSignIn.Callback() {
        @Override
        public void onSignedIn(String id, String name, String email, Uri picture) {
            socialLoginListener.getLoginData(id, name, email, picture);
        }

        @Override
        public void onCancel() {

        }
    };

    public void addListener(SocialLoginListener socialLoginListener) {
        this.socialLoginListener = socialLoginListener;
    }

    public void initiateFBlogin() {
        SocialSignIn.signIn(SocialSignIn.FACEBOOK, signInCallback);
    }

    public void initGoogleSignIn() {
        SocialSignIn.signIn(SocialSignIn.GOOGLE, signInCallback);
    }
}
