// Stand-in for the LinkedIn client's PhoneNumbers (com.google.code.linkedinapi.schema), which is
// not served here in a usable version.
package com.google.code.linkedinapi.schema;

import java.util.List;

public class PhoneNumbers {
    private final List<PhoneNumber> phoneNumberList;

    public PhoneNumbers(List<PhoneNumber> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    public List<PhoneNumber> getPhoneNumberList() {
        return phoneNumberList;
    }
}
