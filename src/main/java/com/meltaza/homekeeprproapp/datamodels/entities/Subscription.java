/*
 * Subscription plan parsed from the server. The repeat code, price, client count and free value
 * are strings, beside current, paid and disabled flags and a visibility string. getRepeat turns
 * the repeat codes "forever", "year" and "month" into display labels and passes unknown codes
 * through, getRecurrenceString returns null for unknown codes, and getRepeatSimple returns the raw
 * code. playStoreSubDetails and isSelected are attached in the app through setters.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.android.vending.billing.billingutils.SkuDetails;
import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

public class Subscription extends ServerResponseData {

    /**
     * Each server code is paired with the label shown for it. Matching is exact and
     * case-sensitive, so "Month" does not map.
     */
    private static final String FOREVER_RECURRENCE_SERVER = "forever";
    private static final String FOREVER_RECURRENCE = "Forever";
    private static final String MONTHLY_RECURRENCE_SERVER = "month";
    private static final String MONTHLY_RECURRENCE = "Monthly";
    private static final String YEARLY_RECURRENCE_SERVER = "year";
    private static final String YEARLY_RECURRENCE = "Yearly";

    @SerializedName("id")
    private String id;
    /**
     * With no annotation, Gson reads demo and visibility from keys with those exact names; demo
     * has no setter.
     */
    private int demo;
    @SerializedName("clients")
    private String clients;
    @SerializedName("price")
    private String price;
    @SerializedName("repeat")
    private String repeat;
    @SerializedName("free")
    private String free;
    /**
     * Read from the "current" and "paid" keys.
     */
    @SerializedName("current")
    private boolean isCurrent;
    @SerializedName("paid")
    private boolean isPaid;
    private String visibility;
    /**
     * for disabled subscription
     */
    @SerializedName("disabled")
    private boolean isDisabled;

    /**
     * Holds store-side SKU details attached through setPlayStoreSubDetails.
     */
    private SkuDetails playStoreSubDetails;

    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDemo() {
        return demo;
    }

    public String getClients() {
        return clients;
    }

    public void setClients(String clients) {
        this.clients = clients;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Example: "year" gives "Yearly", while an unknown code such as "week" comes back unchanged,
     * not null.
     */
    public String getRepeat() {
        return repeat.equals(FOREVER_RECURRENCE_SERVER) ? FOREVER_RECURRENCE :
                repeat.equals(YEARLY_RECURRENCE_SERVER) ? YEARLY_RECURRENCE :
                        repeat.equals(MONTHLY_RECURRENCE_SERVER) ? MONTHLY_RECURRENCE :
                                repeat;
    }

    public String getRepeatSimple() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public SkuDetails getPlayStoreSubDetails() {
        return playStoreSubDetails;
    }

    public void setPlayStoreSubDetails(SkuDetails playStoreSubDetails) {
        this.playStoreSubDetails = playStoreSubDetails;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Each branch checks for null first, so a missing repeat gives null, and so does an unknown
     * code such as "week".
     */
    public String getRecurrenceString() {
        String recurrenceString = null;
        if (repeat != null && repeat.equals(YEARLY_RECURRENCE_SERVER)) {
            recurrenceString = YEARLY_RECURRENCE;
        } else if (repeat != null && repeat.equals(MONTHLY_RECURRENCE_SERVER)) {
            recurrenceString = MONTHLY_RECURRENCE;
        } else if (repeat != null && repeat.equals(FOREVER_RECURRENCE_SERVER)) {
            recurrenceString = FOREVER_RECURRENCE;
        }
        return recurrenceString;
    }

    public boolean isPaid() {
        return isPaid;
    }

    /**
     * Both visibility checks are exact matches, so any value other than "hidden" or "visible"
     * makes both return false.
     */
    public boolean isHidden() {
        return visibility.equals("hidden");
    }

    public boolean isVisible() {
        return visibility.equals("visible");
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
