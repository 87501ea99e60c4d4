/*
 * Holds a notification's subject, body, target client ids and per-client data, plus a date kept
 * both as the server string and as a Calendar with three display strings. setDueDate goes from
 * string to Calendar and setDueDateCalendar goes from Calendar to string, and each refreshes all
 * three display strings through Utils. setDate changes only the string and leaves the Calendar and
 * display strings as they were. getFilterableField matches on subject and body together.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.utils.Filterable;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class NotificationMessage extends ServerResponseData implements Filterable {
    private String id;
    private String agent_id;
    private String subject;
    private String body;
    /**
     * Set through setClientIds; the separate clients list holds per-client name and status as
     * parsed and has no setter.
     */
    private List<String> client_ids;
    private String date;
    private List<NotificationMessageClientData> clients;

    /**
     * These four are derived from date. The display strings are never computed on read, so they
     * stay null until one of the due-date setters or their own setters runs.
     */
    private Calendar dueDateCalendar;
    private String monthDayYearFormattedDateString;
    private String monthDayYearSlashFormattedDateString;
    private String monthYearFormattedDateString;


    public String getAgent_id() {
        return agent_id;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public List<String> getClientIds() {
        return client_ids;
    }

    public String getDate() {
        return date;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setClientIds(List<String> clients) {
        this.client_ids = clients;
    }

    public List<NotificationMessageClientData> getClientsData() {
        return clients;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDueDate(String dateString) {
        date = dateString;
        // The Calendar is parsed first because all three display strings are formatted from it.
        dueDateCalendar = Utils.getDateFromServerString(date);
        monthDayYearFormattedDateString = Utils.getMonthDayFormattedString(dueDateCalendar);
        monthDayYearSlashFormattedDateString = Utils.getMonthDayYearSlashFormattedString(dueDateCalendar);
        monthYearFormattedDateString = Utils.getMonthYearFormattedString(dueDateCalendar);
    }

    public Calendar getDueDateCalendar() {
        // Parses on first read when only the string is set, for example after setDate. Once
        // cached, the Calendar is not refreshed by later setDate calls.
        if (dueDateCalendar == null) {
            dueDateCalendar = Utils.getDateFromServerString(date);
        }
        return dueDateCalendar;
    }

    public void setDueDateCalendar(Calendar dueDateCalendar) {
        this.dueDateCalendar = dueDateCalendar;
        // Writing the string back keeps date in server format matching the new Calendar.
        date = Utils.formatDateToServerString(this.dueDateCalendar);
        monthDayYearFormattedDateString = Utils.getMonthDayFormattedString(dueDateCalendar);
        monthDayYearSlashFormattedDateString = Utils.getMonthDayYearSlashFormattedString(dueDateCalendar);
        monthYearFormattedDateString = Utils.getMonthYearFormattedString(dueDateCalendar);
    }

    public String getMonthDayYearFormattedDateString() {
        return monthDayYearFormattedDateString;
    }

    public String getMonthDayYearSlashFormattedDateString() {
        return monthDayYearSlashFormattedDateString;
    }

    /**
     * Replaces one display string without touching date or the Calendar.
     */
    public void setMonthDayYearFormattedDateString(String monthDayYearFormattedDateString) {
        this.monthDayYearFormattedDateString = monthDayYearFormattedDateString;
    }

    public void setMonthDayYearSlashFormattedDateString(String monthDayYearSlashFormattedDateString) {
        this.monthDayYearSlashFormattedDateString = monthDayYearSlashFormattedDateString;
    }


    public String getMonthYearFormattedDateString() {
        return monthYearFormattedDateString;
    }

    public void setMonthYearFormattedDateString(String monthYearFormattedDateString) {
        this.monthYearFormattedDateString = monthYearFormattedDateString;
    }

    @Override
    public String getFilterableField() {
        // The two are joined with no separator: subject "Rent" and body "due" give "Rentdue", and
        // a null part appears as "null".
        return subject + body;
    }
}
