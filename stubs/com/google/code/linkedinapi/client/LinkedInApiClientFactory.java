// Stand-in for the LinkedIn client's LinkedInApiClientFactory (com.google.code.linkedinapi), which
// is not served here in a usable version.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClientFactory {

    public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
        return new LinkedInApiClientFactory();
    }

    public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
        return new LinkedInApiClient();
    }
}
