// Stand-in for the LinkedIn client's ProfileField (com.google.code.linkedinapi), which is not served
// here in a version with EMAIL_ADDRESS: the member profile fields a caller can ask for.
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
    ID, FIRST_NAME, LAST_NAME, EMAIL_ADDRESS, PICTURE_URL, INDUSTRY, PHONE_NUMBERS,
    POSITIONS, POSITIONS_IS_CURRENT, POSITIONS_COMPANY, POSITIONS_COMPANY_ID,
    POSITIONS_COMPANY_NAME, POSITIONS_COMPANY_INDUSTRY
}
