/*
 * Mutable in-memory record for one contact. The constructor supplies id, display name, phone,
 * email, business name and website. Given and family names, location, the parsed phone, the
 * selection and vendor-invitation flags and a second email field are filled in later through
 * setters. ContactList reads the names, display name, email and location to build Client objects,
 * and getFilterableField exposes the display name for text filtering.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.meltaza.homekeeprproapp.utils.Filterable;

public class ContactItem implements Filterable {
    private long mContactId;
    private String mDisplayName;
    private String mPhone;
    private String mEmailAddress;
    /**
     * If either givenName or familyName is null, ContactList ignores both and splits mDisplayName
     * instead.
     */
    private String givenName;
    private String familyName;
    private Location location;
    private boolean isSelected;
    /**
     * Kept apart from mPhone; it is null until setPhoneParsed is called.
     */
    private String phoneParsed;
    private boolean isVendorInvitationSent;
    private String bussinessName;
    private String website;
    /**
     * Kept apart from mEmailAddress; it stays null until setDbEmail is called.
     */
    private String dbEmail;

    /**
     * givenName and familyName are not set here, so an item built only by this constructor makes
     * ContactList fall back to splitting the display name.
     */
    public ContactItem(long contactId, String displayName, String phone, String emailAddress, String bussinessName, String website) {
        mContactId = contactId;
        mDisplayName = displayName;
        mPhone = phone;
        mEmailAddress = emailAddress;
        this.bussinessName = bussinessName;
        this.website = website;
    }


    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setmEmailAddress(String mEmailAddress) {
        this.mEmailAddress = mEmailAddress;
    }

    public String getPhoneParsed() {
        return phoneParsed;
    }

    public void setPhoneParsed(String phoneParsed) {
        this.phoneParsed = phoneParsed;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public long getmContactId() {
        return mContactId;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public String getmPhone() {
        return mPhone;
    }

    public String getmEmailAddress() {
        return mEmailAddress;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isVendorInvitationSent() {
        return isVendorInvitationSent;
    }

    public void setVendorInvitationSent(boolean isVendorInvitationSent) {
        this.isVendorInvitationSent = isVendorInvitationSent;
    }


    public String getBussinessName() {
        return bussinessName;
    }

    public void setBussinessName(String bussinessName) {
        this.bussinessName = bussinessName;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public String getFilterableField() {
        // Only the display name is matched, so filtering never looks at phone, email or business
        // name.
        return mDisplayName;
    }

    public String getDbEmail() {
        return dbEmail;
    }

    public void setDbEmail(String dbEmail) {
        this.dbEmail = dbEmail;
    }
}
