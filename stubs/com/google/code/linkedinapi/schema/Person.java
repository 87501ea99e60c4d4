// Stand-in for the LinkedIn client's Person (com.google.code.linkedinapi.schema), which is not
// served here in a version with getEmailAddress: a member's profile.
package com.google.code.linkedinapi.schema;

/**
 * Holds only seven fields, set once by the constructor with no setters, unlike the library's
 * Person, which carries many more profile fields, each settable.
 */
public class Person {
    private final String id;
    private final String firstName;
    private final String lastName;
    private final String emailAddress;
    private final String pictureUrl;
    private final PhoneNumbers phoneNumbers;
    private final Positions positions;

    public Person(String id, String firstName, String lastName, String emailAddress, String pictureUrl,
                  PhoneNumbers phoneNumbers, Positions positions) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.pictureUrl = pictureUrl;
        this.phoneNumbers = phoneNumbers;
        this.positions = positions;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public PhoneNumbers getPhoneNumbers() {
        return phoneNumbers;
    }

    public Positions getPositions() {
        return positions;
    }
}
