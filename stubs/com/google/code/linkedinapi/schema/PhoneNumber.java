// Stand-in for the LinkedIn client's PhoneNumber (com.google.code.linkedinapi.schema), which is
// not served here in a usable version.
package com.google.code.linkedinapi.schema;

public class PhoneNumber {
    private final String phoneNumber;

    public PhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
