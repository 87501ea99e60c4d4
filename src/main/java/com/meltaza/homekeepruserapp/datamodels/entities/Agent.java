/*
 * Holds an agent's profile as parsed from a server response with Gson: @SerializedName maps the
 * snake_case JSON keys onto camel-case fields, and fields without the annotation match by their
 * own names. Market and Association are nested objects read from the "market_center" and
 * "association" keys. Most accessors return the stored value as is, while getUniqueUrl turns the
 * stored "join_unique_url" token into a full join link. Only the three NMLS values have setters.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

public class Agent{
    /**
     * Format template for the join link; its single %s receives the token stored in uniqueUrl.
     */
    private static final String LIVE_UNIQUE_URL_LINK = "http://home-app.example/join/%s";
    private static final String STAGING_UNIQUE_URL_LINK = "http://staging.home-app.example/join/%s";

	/**
	 * No annotation, so these read the JSON keys "email" and "id" verbatim.
	 */
	private String email, id;
	@SerializedName("mobile_phone")
	private String phoneNumber;
	@SerializedName("first_name")
	private String firstName;
	@SerializedName("nmls_link")
	private String nmlsLink;
	@SerializedName("agent_nmls")
	private String agentNmls;
	@SerializedName("last_name")
	private String lastName;
	@SerializedName("company_name")
	private String companyName;
	@SerializedName("company_address")
	private String companyAddress;
	@SerializedName("company_website")
	private String companyWebsite;
	@SerializedName("company_nmls")
	private String companyNmls;
	@SerializedName("office_phone")
	private String officePhone;
	@SerializedName("profile_picture")
	private String profilePictureUrl;
	@SerializedName("company_logo")
	private String companyLogoUrl;
	/**
	 * Holds only the token from the server, not the full link; see getUniqueUrl.
	 */
	@SerializedName("join_unique_url")
	private String uniqueUrl;
	@SerializedName("partner_company_code")
	private String partnerCompanyCode;
    /**
     * The JSON key "license_number" differs from the field name, and only a getter is provided.
     */
    @SerializedName("license_number")
    private String realEstateNumber;
    @SerializedName("association")
    private Association association;
    @SerializedName("market_center")
    private Market marketCenter;

    public String getRealEstateNumber() {
        return realEstateNumber;
    }

    public String getNmlsLink() {
        return nmlsLink;
    }

    /**
     * The NMLS setters are the only ones here, so these are the only agent values callers can
     * change after parsing.
     */
    public void setNmlsLink(String nmlsLink) {
        this.nmlsLink = nmlsLink;
    }

    public String getCompanyNmls() {
        return companyNmls;
    }

    public void setCompanyNmls(String companyNmls) {
        this.companyNmls = companyNmls;
    }

    public String getAgentNmls() {
        return agentNmls;
    }

    public void setAgentNmls(String agentNmls) {
        this.agentNmls = agentNmls;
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
	
	public String getEmail() {
		return email;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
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
	
	public String getOfficePhone() {
		return officePhone;
	}
	
	public String getProfilePictureUrl() {
		return profilePictureUrl;
	}

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }
	
	/**
	 * Builds the link on each call by putting the stored token into the live template; e.g. a
	 * token "abc123" gives the template with "abc123" in place of %s. Returns null when no token
	 * was received, so callers must handle null.
	 */
	public String getUniqueUrl() {
        String uniqueUrlLink = null;

        if(uniqueUrl != null) {
            uniqueUrlLink = String.format(LIVE_UNIQUE_URL_LINK, uniqueUrl);
        }

		return uniqueUrlLink;
	}

	public String getPartnerCompanyCode() {
		return partnerCompanyCode;
	}

    public Association getAssociation() {
        return association;
    }

    public Market getMarketCenter() {
        return marketCenter;
    }

    /**
     * Nested "market_center" object with only an id and a name, readable but not settable.
     */
    public class Market {
        private String id;
        private String name;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Nested "association" object with the same id and name shape as Market.
     */
    public class Association {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
