// Stand-in for the LinkedIn client's LinkedInAccessToken (com.google.code.linkedinapi), which is
// not served here in a usable version: proof that the member granted access.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInAccessToken {
    LinkedInAccessToken() {
    }
}
