// Stand-in for the LinkedIn client's LinkedInRequestToken (com.google.code.linkedinapi), which is
// not served here in a usable version.
package com.google.code.linkedinapi.client.oauth;

/**
 * A request token with the authorization URL the member is sent to.
 */
public class LinkedInRequestToken {
    private final String authorizationUrl;
    final String verifier;

    LinkedInRequestToken(String verifier, String authorizationUrl) {
        this.verifier = verifier;
        this.authorizationUrl = authorizationUrl;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }
}
