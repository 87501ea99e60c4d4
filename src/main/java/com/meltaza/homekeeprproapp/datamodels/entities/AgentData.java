package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The new agent's profile, sent back inside the registration response ("agent_data").
 */
public class AgentData {
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_address")
    private String companyAddress;
    @SerializedName("company_website")
    private String companyWebsite;
    @SerializedName("mobile_phone")
    private String phoneNumber;
    @SerializedName("license_number")
    private String licenseNumber;
    @SerializedName("association")
    private Association association;
    @SerializedName("state")
    private State state;

    public String getFirst_name() {
        return first_name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public Association getAssociation() {
        return association;
    }

    public State getState() {
        return state;
    }
}
