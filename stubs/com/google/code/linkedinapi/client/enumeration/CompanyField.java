// Stand-in for the LinkedIn client's CompanyField (com.google.code.linkedinapi), which is not served
// here in a usable version: the company fields a caller can ask for.
package com.google.code.linkedinapi.client.enumeration;

public enum CompanyField {
    WEBSITE_URL, LOGO_URL, LOCATIONS_ADDRESS_POSTAL_CODE
}
