/*
 * One contact in a selectable list. The id, display name, phone, email, business name and website
 * come in through the constructor. Given and family names, a parsed phone, a location, a database
 * email and two flags are filled in later through setters. List filters match on the display name.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.meltaza.homekeepruserapp.utils.Filterable;

public class ContactItem implements Filterable{

	/**
	 * The m-prefixed fields keep that prefix in their accessors, as getmPhone and setmPhone.
	 */
	private long mContactId;
	private String mDisplayName, mPhone, mEmailAddress;
	/**
	 * isSelected and isVendorInvitationSent start false and change only through their setters.
	 */
	private boolean isSelected;
	/**
	 * Separate from mPhone; setting either phone field never updates the other.
	 */
	private String phoneParsed;
	private String givenName, familyName;
    private Location location;
    private boolean isVendorInvitationSent;
    private String bussinessName;
    private String website;
    /**
     * Separate from mEmailAddress; setDbEmail leaves mEmailAddress unchanged.
     */
    private String dbEmail;

    /**
     * The contact id and display name are fixed here, since neither has a setter.
     */
    public ContactItem(long mContactId, String mDisplayName, String mPhone,
                       String mEmailAddress, String bussinessName, String website) {
        super();
        this.mContactId = mContactId;
        this.mDisplayName = mDisplayName;
        this.mPhone = mPhone;
        this.mEmailAddress = mEmailAddress;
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

    /**
     * Filtering matches on the display name, so a contact built with a null name yields a null
     * field.
     */
    @Override
    public String getFilterableField() {
        return mDisplayName;
    }

    public String getDbEmail() {
        return dbEmail;
    }

    public void setDbEmail(String dbEmail) {
        this.dbEmail = dbEmail;
    }
}
