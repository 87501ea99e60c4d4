// Stand-in for the LinkedIn client's LinkedInOAuthServiceFactory (com.google.code.linkedinapi),
// which is not served here in a usable version.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {
    private static final LinkedInOAuthServiceFactory INSTANCE = new LinkedInOAuthServiceFactory();

    public static LinkedInOAuthServiceFactory getInstance() {
        return INSTANCE;
    }

    public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
        return new LinkedInOAuthService();
    }
}
