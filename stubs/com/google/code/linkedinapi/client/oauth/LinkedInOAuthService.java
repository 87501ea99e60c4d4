// Stand-in for the LinkedIn client's LinkedInOAuthService (com.google.code.linkedinapi), which is
// not served here in a usable version. There is no sign-in service here: the member is taken as
// having granted access at once, so the authorization URL is the app's own callback URL carrying
// the token and its oauth_verifier, and the flow completes locally.
package com.google.code.linkedinapi.client.oauth;

import android.net.Uri;

import java.util.UUID;

public class LinkedInOAuthService {

    LinkedInOAuthService() {
    }

    public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
        String token = UUID.randomUUID().toString();
        String verifier = UUID.randomUUID().toString();
        String authorizationUrl = Uri.parse(callbackUrl).buildUpon()
                .appendQueryParameter("oauth_token", token)
                .appendQueryParameter("oauth_verifier", verifier)
                .build().toString();
        return new LinkedInRequestToken(verifier, authorizationUrl);
    }

    /** Exchanges a request token for an access token; the verifier must be the one issued with it. */
    public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String verifier) {
        if (!requestToken.verifier.equals(verifier)) {
            throw new IllegalArgumentException("oauth_verifier does not match the request token");
        }
        return new LinkedInAccessToken();
    }
}
