/*
 * Holds a message sent to clients: subject, body, recipient ids and per-client data, plus a date
 * kept both as the server string and as a Calendar. setDueDate and setDueDateCalendar keep the
 * string, the Calendar and three display strings in step by converting through Utils, while
 * setDate changes only the string. getDueDateCalendar parses the string lazily when no Calendar is
 * cached. List filters match on the subject.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.utils.Filterable;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class NotificationMessage extends ServerResponseData implements Filterable {
    private String id;
    private String subject;
    private String body;
    private List<NotificationMessageClientData> clients;
    /**
     * The field keeps the JSON-style name, while its accessors are getClientIds and setClientIds.
     */
    private List<String> client_ids;
    private String date;
    private String agent_id;
    /**
     * Derived from date; it stays null until setDueDate, setDueDateCalendar or getDueDateCalendar
     * fills it.
     */
    private Calendar dueDateCalendar;
    /**
     * Cached display strings, refreshed only by setDueDate and setDueDateCalendar; after setDate
     * alone they keep their old values.
     */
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

    public void setClientIds(List<String> clientIds) {
        this.client_ids = clientIds;
    }

    public List<NotificationMessageClientData> getClientsData() {
        return clients;
    }

    /**
     * Replaces only the raw string. A Calendar cached earlier is kept, so getDueDateCalendar can
     * still return the previous date.
     */
    public void setDate(String dueDate) {
        this.date = dueDate;
    }

    /**
     * Stores the raw string, parses it into the Calendar, then formats the three display strings
     * from that Calendar, so all five values describe the same date.
     */
    public void setDueDate(String dueDateString) {
        date = dueDateString;
        dueDateCalendar = Utils.getMessageDateFromServerString(date);
        monthDayYearFormattedDateString = Utils.getMonthDayFormattedString(dueDateCalendar);
        monthDayYearSlashFormattedDateString = Utils.getMonthDayYearSlashFormattedString(dueDateCalendar);
        monthYearFormattedDateString = Utils.getMonthYearFormattedString(dueDateCalendar);
    }

    /**
     * Parses date on first use and caches the result; once a Calendar is cached, later changes
     * made through setDate alone are not reflected here.
     */
    public Calendar getDueDateCalendar() {
        if(dueDateCalendar == null) {
            dueDateCalendar = Utils.getMessageDateFromServerString(date);
        }
        return dueDateCalendar;
    }

    /**
     * The reverse of setDueDate: the Calendar is the source, the server string is regenerated from
     * it, and the display strings are formatted from it.
     */
    public void setDueDateCalendar(Calendar dueDateCalendar) {
        this.dueDateCalendar = dueDateCalendar;
        date = Utils.formatMessageDateToServerString(this.dueDateCalendar);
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

    public void setMonthDayYearFormattedDateString(String monthDayYearFormattedDateString) {
        this.monthDayYearFormattedDateString = monthDayYearFormattedDateString;
    }

    public void setMonthDayYearSlashFormattedDateString(String monthYearFormattedDateString) {
        this.monthDayYearSlashFormattedDateString = monthYearFormattedDateString;
    }

    public String getMonthYearFormattedDateString() {
        return monthYearFormattedDateString;
    }

    public void setMonthYearFormattedDateString(String monthYearFormattedDateString) {
        this.monthYearFormattedDateString = monthYearFormattedDateString;
    }

    /**
     * List filters match on the subject, which is null until it is set or parsed.
     */
    @Override
	public String getFilterableField() {
		return subject;
	}
}
