/*
 * Models a task decoded from server JSON with Gson, carrying due dates, repeat frequency,
 * completion state, vendor and property. The due date is held three ways: as the server string, as
 * a Calendar and as two display strings. setDueDate and setDueDateCalendar are the calls that keep
 * all three in step. Frequency and completion arrive as strings and become an Integer and a
 * boolean only when read, and the raw task_id element is parsed into a TaskId on each call.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datasource.web.JsonConverter;
import com.meltaza.homekeepruserapp.utils.Filterable;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.io.Serializable;
import java.util.Calendar;

public class Task extends ServerResponseData implements Serializable, Filterable {



    /**
     * Kept as a raw JsonElement and converted to a TaskId on every getTaskId call, so the expected
     * shape is an object with a "$id" key.
     */
    @SerializedName("task_id")
    private JsonElement taskId;

    private String id;

    @SerializedName("frequency")
    private String repeatInterval;

    private String name;

    private String imageUrl;

    /**
     * Cached parse of dueDate, filled lazily by getDueDateCalendar or eagerly by the two due-date
     * setters.
     */
    private Calendar dueDateCalendar;

    private Category category;

    @SerializedName("vendor")
    private Vendor vendor;

    @SerializedName("due")
    private String dueDate;

    @SerializedName("due_v2")
    private String dueDate2;

    @SerializedName("next_due_date")
    private String nextDueDate;

    @SerializedName("next_due_date_v2")
    private String nextDueDate2;

    @SerializedName("completed")
    private String isCompleted; // '0', '1', 'true', 'false'

    @SerializedName("property")
    private ReminderPropertyDetails propertyDetails;

    private String propertyName;

    /**
     * These display strings come from dueDateCalendar and change only through the due-date setters
     * or their own setters; parsing the due key writes only dueDate, so they start out null.
     */
    private String monthDayYearFormattedDateString;

    private String monthYearFormattedDateString;

    @SerializedName("description")
    private String taskDescription;


    private static final long serialVersionUID = -795336441591355559L;


    public String getId() {
        return id;
    }

    public TaskId getTaskId() {
        // Calls toString on the raw element, so a task parsed without task_id throws
        // NullPointerException here.
        TaskId object = JsonConverter.parseServerResponse(taskId.toString(), TaskId.class);
        return object;
    }

    public String getName() {
        return name;
    }

    public String getNextDueDate() {
        return nextDueDate;
    }

    public String getNextDueDate2() {
        return nextDueDate2;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueDate2() {
        return dueDate2;
    }

    /**
     * Order matters here: the calendar is parsed from the new string first, and both display
     * strings are then derived from that calendar.
     */
    public void setDueDate(String dueDateString) {
        dueDate = dueDateString;
        dueDateCalendar = Utils.getDateFromServerString(dueDate);
        monthDayYearFormattedDateString =
                Utils.getMonthDayFormattedString(dueDateCalendar);
        monthYearFormattedDateString =
                Utils.getMonthYearFormattedString(dueDateCalendar);
    }

    /**
     * Parses the stored text on each call, so "30" gives 30; a null or non-numeric frequency
     * throws NumberFormatException.
     */
    public Integer getRepeatInterval() {
        return Integer.valueOf(repeatInterval);
    }

    public void setRepeatInterval(Integer repeatInterval) {
        // Stores the decimal text, so 30 becomes "30" and reads back as 30 through
        // getRepeatInterval.
        this.repeatInterval = String.valueOf(repeatInterval);
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Only "true" and "1" count as done; null, "0", "false" or any other text gives false.
     */
    public boolean isCompleted() {
        return isCompleted != null &&
                (isCompleted.equals("true") || isCompleted.equals("1"));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Calendar getDueDateCalendar() {
        if (dueDateCalendar == null) {
            dueDateCalendar = Utils.getDateFromServerString(dueDate);
        }
        return dueDateCalendar;
    }

    /**
     * Mirror of setDueDate: the calendar is the source, and the server string and both display
     * strings are rebuilt from it.
     */
    public void setDueDateCalendar(Calendar dueDateCalendar) {
        this.dueDateCalendar = dueDateCalendar;
        dueDate = Utils.formatDateToServerString(this.dueDateCalendar);
        monthDayYearFormattedDateString =
                Utils.getMonthDayFormattedString(dueDateCalendar);
        monthYearFormattedDateString =
                Utils.getMonthYearFormattedString(dueDateCalendar);

    }

    public ReminderPropertyDetails getPropertyDetails() {
        return propertyDetails;
    }

    public void setPropertyDetails(ReminderPropertyDetails propertyDetails) {
        this.propertyDetails = propertyDetails;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getMonthYearFormattedDateString() {
        return monthYearFormattedDateString;
    }

    public void setMonthYearFormattedDateString(String monthYearFormattedDateString) {
        this.monthYearFormattedDateString = monthYearFormattedDateString;
    }

    public String getMonthDayYearFormattedDateString() {
        return monthDayYearFormattedDateString;
    }

    public void setMonthDayYearFormattedDateString(String monthDayYearFormattedDateString) {
        this.monthDayYearFormattedDateString = monthDayYearFormattedDateString;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }


    /**
     * Filtering matches on the task name.
     */
    @Override
    public String getFilterableField() {
        return this.name;
    }
}
