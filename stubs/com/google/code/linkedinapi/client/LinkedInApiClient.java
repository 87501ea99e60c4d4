// Stand-in for the LinkedIn client's LinkedInApiClient (com.google.code.linkedinapi), which is not
// served here in a usable version. There is no LinkedIn here: the signed-in member's profile comes
// from Java system properties a run sets (linkedin.id, linkedin.firstName, linkedin.lastName,
// linkedin.email, linkedin.pictureUrl, linkedin.phone, linkedin.company, linkedin.companyWebsite,
// linkedin.companyLogoUrl, linkedin.companyZip); an unset property is an empty field.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.CompanyField;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Location;
import com.google.code.linkedinapi.schema.Locations;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.PhoneNumber;
import com.google.code.linkedinapi.schema.PhoneNumbers;
import com.google.code.linkedinapi.schema.Position;
import com.google.code.linkedinapi.schema.Positions;

import java.util.Collections;
import java.util.Set;

public class LinkedInApiClient {

    LinkedInApiClient() {
    }

    /** The member's profile, with only the asked-for fields filled in. */
    public Person getProfileForCurrentUser(Set<ProfileField> fields) {
        String phone = setting("phone");
        String companyName = setting("company");
        PhoneNumbers phoneNumbers = phone == null || !fields.contains(ProfileField.PHONE_NUMBERS) ? null
                : new PhoneNumbers(Collections.singletonList(new PhoneNumber(phone)));
        Positions positions = null;
        if (companyName != null && fields.contains(ProfileField.POSITIONS)) {
            Company company = new Company(
                    fields.contains(ProfileField.POSITIONS_COMPANY_ID) ? companyId(companyName) : null,
                    fields.contains(ProfileField.POSITIONS_COMPANY_NAME) ? companyName : null,
                    null, null, null);
            positions = new Positions(Collections.singletonList(new Position(
                    fields.contains(ProfileField.POSITIONS_IS_CURRENT),
                    fields.contains(ProfileField.POSITIONS_COMPANY) ? company : null)));
        }
        return new Person(
                field(fields, ProfileField.ID, "id"),
                field(fields, ProfileField.FIRST_NAME, "firstName"),
                field(fields, ProfileField.LAST_NAME, "lastName"),
                field(fields, ProfileField.EMAIL_ADDRESS, "email"),
                field(fields, ProfileField.PICTURE_URL, "pictureUrl"),
                phoneNumbers, positions);
    }

    /** The member's current company if the id is its id, else null (no other company is known). */
    public Company getCompanyById(String id, Set<CompanyField> fields) {
        String companyName = setting("company");
        if (companyName == null || !companyId(companyName).equals(id)) {
            return null;
        }
        String zip = setting("companyZip");
        Locations locations = zip == null || !fields.contains(CompanyField.LOCATIONS_ADDRESS_POSTAL_CODE) ? null
                : new Locations(Collections.singletonList(new Location(zip)));
        return new Company(id, companyName,
                fields.contains(CompanyField.WEBSITE_URL) ? setting("companyWebsite") : null,
                fields.contains(CompanyField.LOGO_URL) ? setting("companyLogoUrl") : null,
                locations);
    }

    private static String companyId(String companyName) {
        return Integer.toString(companyName.hashCode() & Integer.MAX_VALUE);
    }

    private static String field(Set<ProfileField> fields, ProfileField field, String name) {
        return fields.contains(field) ? setting(name) : null;
    }

    private static String setting(String name) {
        return System.getProperty("linkedin." + name);
    }
}
