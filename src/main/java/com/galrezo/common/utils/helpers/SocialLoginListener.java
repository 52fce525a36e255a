/*
 * Callback that receives a signed-in user's id, name, email and image Uri.
 */
package com.galrezo.common.utils.helpers;

import android.net.Uri;

public interface SocialLoginListener {
    void getLoginData(String id, String name, String email, Uri imageUrl);

}
