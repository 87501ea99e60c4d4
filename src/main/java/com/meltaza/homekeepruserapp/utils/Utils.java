/*
 * Provides static helpers that convert between server date strings, display text and Calendar
 * objects. They also group tasks, categories, messages and contacts into ordered maps, look up
 * vendors and categories, compose email bodies and dialogs, and format prices. Most lookups read
 * shared state from the ApplicationDataManager singleton. saveVendorsData fills the
 * vendor-by-task, vendor-by-category, available-category and user-added-vendor maps that the
 * vendor and category lookups later read. Its minimum-alert rules read the current category list,
 * so that list must be stored before vendor data is saved for those rules to take effect. Every
 * date formatter is created per call, and every date parse failure is logged and leaves the
 * returned Calendar at the current moment.
 */
package com.meltaza.homekeepruserapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryHeader;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members: no instance state is kept, and the comparators are shared static
 * instances used by the grouping methods.
 */
public class Utils {

    public static final boolean SHOW_TUTORIAL = true;
    /**
     * The Z pattern writes and reads a numeric offset such as -0500, always five characters, which
     * is the suffix getDateFromServerString cuts off the end of a server string.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mmZ";
    public static final String SIMPLE_SERVER_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The same layout as SERVER_DATE_FORMAT without the offset; getDateFromServerString parses the
     * remaining text with it after taking the zone from the removed suffix.
     */
    public static final String SERVER_DATE_FORMAT_NO_TIMEZONE = "yyyy-MM-dd'T'HH:mm";
    /**
     * Space-separated with seconds; it is used in both directions for message timestamps, by
     * formatMessageDateToServerString and getMessageDateFromServerString.
     */
    public static final String SERVER_DATE_FORMAT_NO_T = "yyyy-MM-dd HH:mm:ss";
    /**
     * The three display forms below are used only by getMonthDayYearSlashFormattedString: the full
     * weekday name, a fixed word for the previous day, and a 12-hour clock with an AM/PM marker.
     */
    private static final String DAY_OF_WEEK_MESSAGE_FORMAT = "EEEE";
    private static final String YESTERDAY_MESSAGE_DATE = "Yesterday";
    private static final String TODAY_MESSAGE_HOUR_FROMAT = "hh:mm a";
    public static final String MONTH_DAY_YEAR_SLASH_DATE_FORMAT = "MM/dd/yy";
    public static final String MONTH_DAY_LONGYEAR_SLASH_DATE_FORMAT = "MM/dd/yyyy";
    public static final String MONTH_DAY_YEAR_DATE_FORMAT = "MMMM dd, yyyy";
    /**
     * This is the pattern dateComparator parses, so month group keys must be written in this form
     * for the grouped maps to come out in calendar order.
     */
    public final static String MONTH_YEAR_DATE_FORMAT = "MMMM yyyy";
    /**
     * Joined with a numeric offset to form a custom zone id such as GMT-0500, which
     * TimeZone.getTimeZone accepts; an id it cannot read falls back to plain GMT.
     */
    private static final String GMT_STRING = "GMT";

    /**
     * Group names are matched with case-sensitive equals against Category.getGroup();
     * groupCategories turns these four into priorities 0 to 3, and MOST_COMMON_CATEGORY also
     * selects the list from getMostCommonCategories.
     */
    private static final String MOST_COMMON_CATEGORY = "Most Common";
    private static final String HOME_CATEGORY = "Home";
    private static final String LOCAL_CATEGORY = "Local";
    private static final String OTHER_CATEGORY = "Other";

    /**
     * Chooses the text by how far back the calendar lies from now, comparing day-of-year only when
     * both fall in the same year. Example with today as day 100: day 100 gives a clock time such
     * as 03:15 PM, day 99 gives Yesterday, days 92 to 98 give the weekday name, and day 91, any
     * later day or any other year falls through to MM/dd/yy.
     */
    public static String getMonthDayYearSlashFormattedString(Calendar calendar){
        Calendar currentDateCalendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == (currentDateCalendar.get(Calendar.YEAR))){
            if (calendar.get(Calendar.DAY_OF_YEAR) == currentDateCalendar.get(Calendar.DAY_OF_YEAR)){
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TODAY_MESSAGE_HOUR_FROMAT, Locale.getDefault());
                return simpleDateFormat.format(calendar.getTime());
            }
            if (calendar.get(Calendar.DAY_OF_YEAR) == currentDateCalendar.get(Calendar.DAY_OF_YEAR) - 1){
                return YESTERDAY_MESSAGE_DATE;
            }
            // The lower bound is inclusive at eight days back, and the upper bound excludes
            // yesterday, which the branch above already returned.
            if ((currentDateCalendar.get(Calendar.DAY_OF_YEAR) - 8) <= calendar.get(Calendar.DAY_OF_YEAR) &&
                    calendar.get(Calendar.DAY_OF_YEAR) < (currentDateCalendar.get(Calendar.DAY_OF_YEAR) - 1) ){
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DAY_OF_WEEK_MESSAGE_FORMAT, Locale.getDefault());
                return simpleDateFormat.format(calendar.getTime());
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY_YEAR_SLASH_DATE_FORMAT, Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Parses yyyy-MM-dd in the device default zone, so a successful result sits at local midnight
     * of that day; on a parse failure the calendar keeps the current moment.
     */
    public static Calendar getSImpleDateFromServerString(String dateString){
        Calendar convertedDateCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(SIMPLE_SERVER_DATE_FORMAT, Locale.getDefault());
        Date convertedDate;
        try {
            convertedDate = dateFormat.parse(dateString);
            convertedDateCalendar.setTime(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDateCalendar;
    }

    /**
     * Formats in the calendar's own zone, so the wall-clock text matches what the calendar holds
     * rather than the device zone; no offset is written.
     */
    public static String formatMessageDateToServerString(Calendar calendar){
        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_NO_T, Locale.getDefault());
        dateFormat.setTimeZone(calendar.getTimeZone());
        String formattedDateString = dateFormat.format(calendar.getTime());
        Log.i("Utils", "Formatted Date: " + formattedDateString);
        return formattedDateString;
    }

    /**
     * No zone is set on the parser, so the text is read as device local time; it mirrors
     * formatMessageDateToServerString when that method received a calendar in the default zone.
     */
    public static Calendar getMessageDateFromServerString(String dateString){
        Calendar convertedDateCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_NO_T, Locale.getDefault());
        Date convertedDate;
        try {
            convertedDate = dateFormat.parse(dateString);
            convertedDateCalendar.setTime(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDateCalendar;
    }

    /**
     * Splits the server text into a timestamp and its last five characters, which are read as the
     * offset. Example: text ending in T09:30-0500 yields zone GMT-0500, and the part up to T09:30
     * is parsed as 09:30 in that zone, which is 14:30 UTC. Input shorter than five characters
     * makes substring throw StringIndexOutOfBoundsException, which is not caught because only
     * ParseException is handled.
     */
    public static Calendar getDateFromServerString(String dateString){

        Calendar convertedDateCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_NO_TIMEZONE, Locale.getDefault());
        // The offset must sit at the very end in the signed four-digit form SERVER_DATE_FORMAT
        // writes; other suffixes give an id that TimeZone resolves to GMT.
        String timeZoneString = GMT_STRING + dateString.substring(dateString.length() - 5, dateString.length());
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneString);
        dateFormat.setTimeZone(timeZone);
        Date convertedDate;
        try {
            convertedDate = dateFormat.parse(dateString.substring(0, dateString.length() - 5));
            convertedDateCalendar.setTime(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDateCalendar;
    }

    /**
     * Writes the calendar's instant in its own zone with a numeric offset, so
     * getDateFromServerString reads the same instant back to the minute; seconds are dropped.
     */
    public static String formatDateToServerString(Calendar calendar){
        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault());
        dateFormat.setTimeZone(calendar.getTimeZone());
        String formattedDateString = dateFormat.format(calendar.getTime());
        Log.i("Utils", "Formatted Date: " + formattedDateString);
        return formattedDateString;
    }

    /**
     * No zone is set, so the day written is the one in the device default zone, whatever zone the
     * calendar carries.
     */
    public static String formatDateToSimpleServerString(Calendar calendar){
        SimpleDateFormat dateFormat = new SimpleDateFormat(SIMPLE_SERVER_DATE_FORMAT, Locale.getDefault());
        String formattedDateString = dateFormat.format(calendar.getTime());
        Log.i("Utils", "Formatted Date: " + formattedDateString);
        return formattedDateString;
    }

    /**
     * Month names follow the default locale; parseMonthYearFormattedString reads them back only
     * when the locale is the same.
     */
    public static String getMonthYearFormattedString(Calendar calendar){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_YEAR_DATE_FORMAT, Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * The output also carries the year, in MMMM dd, yyyy form, and parseMonthDayFormattedString is
     * its inverse.
     */
    public static String getMonthDayFormattedString(Calendar calendar){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY_YEAR_DATE_FORMAT, Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Month names must match the default locale, otherwise parsing fails and the current moment is
     * returned.
     */
    public static Calendar parseMonthDayFormattedString(String formattedString){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY_YEAR_DATE_FORMAT, Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(formattedString);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * A successful parse gives the first day of that month at local midnight; dateComparator
     * relies on this to order month keys.
     */
    public static Calendar parseMonthYearFormattedString(String formattedString){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_YEAR_DATE_FORMAT, Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(formattedString);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Sorts the caller's list in place by due date, then buckets each task under its month-year
     * text. The TreeMap orders keys with dateComparator, so months come out in calendar order;
     * alphabetically April would come before January.
     */
    public static Map<String, List<Task>> groupTasksByMonth(List<Task> tasks){

        Collections.sort(tasks, taskDateComparator);
        Map<String, List<Task>> groupedTasksMap = new TreeMap<String, List<Task>>(dateComparator);
        for (Task task : tasks){
            String dueMonthYearFormattedString = task.getMonthYearFormattedDateString();
            // Lookups go through dateComparator, so two strings that parse to the same month share
            // one bucket.
            List<Task> values = groupedTasksMap.get(dueMonthYearFormattedString);
            if (values == null) {
                values = new ArrayList<Task>();
            }
            values.add(task);
            groupedTasksMap.put(dueMonthYearFormattedString, values);
        }
        // sort the tasks inside each month by due date
        for (String dateString : groupedTasksMap.keySet()) {
            Collections.sort(groupedTasksMap.get(dateString), taskDateComparator);
        }
        return groupedTasksMap;
    }

    /**
     * Buckets by the first character of the name, case-sensitively, so names starting with a and A
     * form separate groups, and uppercase letters sort before lowercase ones. Names of zero or one
     * characters use the whole name as the key, and an empty name gives the empty key, which sorts
     * first. The input list is sorted in place.
     */
    public static Map<String, List<Category>> groupCategoriesAlphabetically(List<Category> categories){

        Collections.sort(categories, categoryComparator);
        Map<String, List<Category>> groupedCategoryMap = new TreeMap<String, List<Category>>(categoryNameComparator);
        for (Category category : categories){
            String header = category.getName();
            String startingLetter = header;
            if (header.length() > 1){
                startingLetter = header.substring(0, Math.min(1, header.length()));
            }
            List<Category> values = groupedCategoryMap.get(startingLetter);
            if (values == null) {
                values = new ArrayList<Category>();
            }
            values.add(category);
            groupedCategoryMap.put(startingLetter, values);
        }
        // sort the categories inside each letter group by name
        for (String dateString : groupedCategoryMap.keySet()) {
            Collections.sort(groupedCategoryMap.get(dateString), categoryComparator);
        }
        return groupedCategoryMap;
    }

    /**
     * Returns a new list filtered from the current categories by the Most Common group; it is
     * empty when no categories are loaded. Each category must have a non-null group, because
     * equals is called on it.
     */
    public static List<Category> getMostCommonCategories(){
        List<Category> mostCommonCategoriesList = new ArrayList<Category>();
        List<Category> currentCategories = ApplicationDataManager.getInstance().getCurrentCategories();
        if (currentCategories != null && !currentCategories.isEmpty()){
            for (Category category : currentCategories){
                if (category.getGroup().equals(MOST_COMMON_CATEGORY)){
                    mostCommonCategoriesList.add(category);
                }
            }
        }
        return mostCommonCategoriesList;
    }

    /**
     * Looks up vendors by the task's name in the map saveVendorsData built from each vendor's
     * service tasks. addAll copies them into a fresh list, so the sort that puts premium vendors
     * first and then orders by name does not reorder the stored list.
     */
    public static List<Vendor> getVendorsForTask(Task task){
        List<Vendor> vendorList = new ArrayList<Vendor>();
        Map<String, List<Vendor>> currentVendorsTasks = ApplicationDataManager.getInstance().getCurrentVendorsTaks();
        if (currentVendorsTasks != null && !currentVendorsTasks.isEmpty()){
            if (currentVendorsTasks.get(task.getName()) != null &&
                    ! currentVendorsTasks.get(task.getName()).isEmpty()){
                vendorList.addAll(currentVendorsTasks.get(task.getName()));
            }
        }
        if (vendorList != null && !vendorList.isEmpty()){
            Collections.sort(vendorList, vendorsComparator);
        }
        return vendorList;
    }

    /**
     * Checks the task's category against every key by id or by name and appends the lists of all
     * matching keys, so several matches concatenate. The result is not sorted, and a task without
     * a category returns an empty list. The task category's id and name must be non-null.
     */
    public static List<Vendor> getVendorsForTaskCategory(Task task){
        List<Vendor> vendorList = new ArrayList<Vendor>();
        Map<Category, List<Vendor>> currentVendorsCategories = ApplicationDataManager.getInstance().getCurrentVendorsCategories();
        if (currentVendorsCategories != null && !currentVendorsCategories.isEmpty()
                 && task.getCategory() != null){
            for (Category category : currentVendorsCategories.keySet()){
                if (task.getCategory().getId().equals(category.getId()) || task.getCategory().getName().equals(category.getName()) ){
                    vendorList.addAll(currentVendorsCategories.get(category));
                }
            }
        }
        return vendorList;
    }

    /**
     * Either argument may be null: a null id skips the id test and a null name skips the name
     * test, and with both null the result is empty. Every key is checked, so an id match and a
     * name match on different keys both contribute. The combined list is sorted premium first and
     * then by name.
     */
    public static List<Vendor> getVendorsForCategory(String categoryId, String categoryName){
        List<Vendor> vendorList = new ArrayList<Vendor>();
        Map<Category, List<Vendor>> currentVendorsCategories = ApplicationDataManager.getInstance().getCurrentVendorsCategories();
        if (currentVendorsCategories != null && !currentVendorsCategories.isEmpty()){
            for (Category category : currentVendorsCategories.keySet()){
                if ((categoryId != null && categoryId.equals(category.getId()))
                         || (categoryName != null && categoryName.equals(category.getName()))){
                    vendorList.addAll(currentVendorsCategories.get(category));
                } else if (categoryId == null && categoryName != null && categoryName.equals(category.getName())){
                     vendorList.addAll(currentVendorsCategories.get(category));
                }
            }
        }
        if (vendorList != null && !vendorList.isEmpty()){
            Collections.sort(vendorList, vendorsComparator);
        }
        return vendorList;
    }

    /**
     * Returns the first vendor-category key that matches by id or by name, so when several keys
     * match, the stored map's iteration order decides which one. Without a match it searches the
     * most common categories with the same test, and returns null if both searches fail. The most
     * common list is built up front even when the first search succeeds.
     */
    public static Category getCategoryForId(String categoryId, String categoryName){
        Map<Category, List<Vendor>> currentVendorsCategories = ApplicationDataManager.getInstance().getCurrentVendorsCategories();
        List<Category> mostCommonCategories = getMostCommonCategories();
        if (currentVendorsCategories != null && !currentVendorsCategories.isEmpty()){
            for (Category category : currentVendorsCategories.keySet()){
                if ((categoryId != null && categoryId.equals(category.getId()))
                        || (categoryName != null && categoryName.equals(category.getName()))){
                    return category;
                } else if (categoryId == null && categoryName != null && categoryName.equals(category.getName())){
                    return category;
                }
            }
        }
        // fall back to the most common categories when no vendor category matched
        if (mostCommonCategories != null && !mostCommonCategories.isEmpty()){
            for (Category category : mostCommonCategories){
                if ((categoryId != null && categoryId.equals(category.getId()))
                        || (categoryName != null && categoryName.equals(category.getName()))){
                    return category;
                } else if (categoryId == null && categoryName != null && categoryName.equals(category.getName())){
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Builds an ACTION_SEND intent whose recipient array always has one entry, since a null
     * destination becomes an empty string. The CC extra is added only when an address is given.
     * The chooser lets the user pick the mail app, and the context must be able to start
     * activities.
     */
    public static void openEmailExtraCCApp(Context context, String destMailAddress, String subject, String body, String ccAddr)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { destMailAddress == null ? "" : destMailAddress });
        if (ccAddr!=null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] {ccAddr});
        }
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Joins the kernel version and the Build fields with ", ", skipping null values; HOST comes
     * last without a separator, so the text ends in ", " when HOST is null.
     */
    public static String getDeviceInfo(){

        String device_info = "";

        String _OSVERSION = System.getProperty("os.version");
        if (_OSVERSION!=null) device_info+=_OSVERSION+", ";

        String _RELEASE = android.os.Build.VERSION.RELEASE;
        if (_RELEASE!=null) device_info+=_RELEASE+", ";

        String _DEVICE = android.os.Build.DEVICE;
        if (_DEVICE!=null) device_info+=_DEVICE+", ";

        String _MODEL = android.os.Build.MODEL;
        if (_MODEL!=null) device_info+=_MODEL+", ";

        String _PRODUCT = android.os.Build.PRODUCT;
        if (_PRODUCT!=null) device_info+=_PRODUCT+", ";

        String _BRAND = android.os.Build.BRAND;
        if (_BRAND!=null) device_info+=_BRAND+", ";

        String _DISPLAY = android.os.Build.DISPLAY;
        if (_DISPLAY!=null) device_info+=_DISPLAY+", ";

        String _CPU_ABI = android.os.Build.CPU_ABI;
        if (_CPU_ABI!=null) device_info+=_CPU_ABI+", ";

        String _CPU_ABI2 = android.os.Build.CPU_ABI2;
        if (_CPU_ABI2!=null) device_info+=_CPU_ABI2+", ";

        String _UNKNOWN = android.os.Build.UNKNOWN;
        if (_UNKNOWN!=null) device_info+=_UNKNOWN+", ";

        String _HARDWARE = android.os.Build.HARDWARE;
        if (_HARDWARE!=null) device_info+=_HARDWARE+", ";

        String _ID = android.os.Build.ID;
        if (_ID!=null) device_info+=_ID+", ";

        String _MANUFACTURER = android.os.Build.MANUFACTURER;
        if (_MANUFACTURER!=null) device_info+=_MANUFACTURER+", ";

        String _SERIAL = android.os.Build.SERIAL;
        if (_SERIAL!=null) device_info+=_SERIAL+", ";

        String _USER = android.os.Build.USER;
        if (_USER!=null) device_info+=_USER+", ";

        String _HOST = android.os.Build.HOST;
        if (_HOST!=null) device_info+=_HOST;
        return device_info;
    }

    /**
     * Fills the zip code and the user's full name into the template; Html.fromHtml turns the br
     * tags into line breaks and toString drops the markup, leaving plain text. A task without
     * property details leaves the zip null, which %s renders as the word null.
     */
    public static String getHandymanRecMailContentString(Task task){

        UserDetailsResponse currentUserDetails = ApplicationDataManager.getInstance().getLoggedUserDetails();
        String contentString = "Hi, I would love a reccomendation for a Handyman who services my area. My Zip code is: %s. <br /><br />Much Appreciated, <br />%s";
        String zipCodeString = null;
        // The task's property id has to be a key of the current properties map, because getZipCode
        // is called directly on the result of get.
        if (task.getPropertyDetails() != null){
            zipCodeString = ApplicationDataManager.getInstance().getCurrentUserProperties().get(task.getPropertyDetails().getPropertyId()).getZipCode();
        }
        String infoString = String.format(contentString, zipCodeString,
                currentUserDetails.getFirstName() + " " + currentUserDetails.getLastName());
        String htmlFormatedString = Html.fromHtml(infoString).toString();
        return htmlFormatedString;
    }

    /**
     * Needs a logged user with a non-null agent. Each optional agent field becomes a line only
     * when it is non-empty; otherwise its text stays empty and its slot in the template
     * disappears.
     */
    public static String getReferAgentEmailText(){

        UserDetailsResponse currentUserDetails = ApplicationDataManager.getInstance().getLoggedUserDetails();
        Agent agent = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
        StringBuilder builderCompanyName = new StringBuilder();
        StringBuilder builderCompanyWebsite = new StringBuilder();
        if (agent.getCompanyName() != null && !agent.getCompanyName().equals("")){
            builderCompanyName.append(String.format("%s <br />", agent.getCompanyName()));
        }
        if (agent.getCompanyWebsite() != null && !agent.getCompanyWebsite().equals("")){
            builderCompanyWebsite.append(String.format("Website: %s <br />", agent.getCompanyWebsite()));
        }

        String linkNmls = "For more info: %s <br />";
        String linkNmlsText = "";
        if (agent.getNmlsLink() != null && ! agent.getNmlsLink().isEmpty()){
            linkNmlsText = String.format(linkNmls, agent.getNmlsLink());
        }

        String agentNmls = "NMLS #: %s <br />";
        String agentNmlsText = "";
        if (agent.getAgentNmls() != null && ! agent.getAgentNmls().isEmpty()){
            agentNmlsText = String.format(agentNmls, agent.getAgentNmls());
        }

        String licenseNmls = "License #: %s <br />";
        String licenseNmlsText = "";
        if (agent.getRealEstateNumber() != null && ! agent.getRealEstateNumber().isEmpty()){
            licenseNmlsText = String.format(licenseNmls, agent.getRealEstateNumber());
        }

        String companyNmls = "Company NMLS #: %s <br />";
        String companyNmlsText = "";
        if (agent.getCompanyNmls() != null && ! agent.getCompanyNmls().isEmpty()){
            companyNmlsText = String.format(companyNmls, agent.getCompanyNmls());
        }

        String companyNameText = builderCompanyName.toString();
        String companyWebsiteText = builderCompanyWebsite.toString();
        // The template has 17 %s slots filled by position: 1 and 2 unique url, 3 and 4 agent name,
        // 5 company line, 6 and 7 email, 8 and 9 phone, 10 website line, 11 to 14 license, NMLS,
        // company NMLS and info-link lines, 15 unique url, 16 and 17 user name. Adding a field
        // means editing the template and the argument list together.
        String contentString = "<html><head><style type = \"text/css\"></style></head><body>" +
                "Hi, I am using <a href=\"%s\">MeltaZa (%s)</a> and just wanted to share my real estate pro's contact details with you. I've included them below:" +
                "<br /><br /> <b>%s %s</b><br /> %s <a href = \"mailto://%s\">%s</a> <br /> <a href=\"tel://%s\">%s</a> <br />%s %s %s%s%s<br /> %s <br /><br />" +
                "- %s %s</body></html>";
        String infoString = String.format(contentString, agent.getUniqueUrl(), agent.getUniqueUrl(), agent.getFirstName(), agent.getLastName(), companyNameText, agent.getEmail(), agent.getEmail(),
                agent.getPhoneNumber(), agent.getPhoneNumber(), companyWebsiteText, licenseNmlsText, agentNmlsText, companyNmlsText, linkNmlsText,
                agent.getUniqueUrl(), currentUserDetails.getFirstName(), currentUserDetails.getLastName());
        // Converting to plain text drops the href targets and keeps only the anchor text, which
        // here is the same url, email or phone, so no detail is lost.
        String htmlFormatedString = Html.fromHtml(infoString).toString();
        return htmlFormatedString;
    }

    /**
     * Builds a line-broken list of singular category names. One category gives Name<br />. Two
     * give <br />A<br />B<br />, so the list starts on its own line after the label. A null or
     * empty list gives just <br />.
     */
    private static String getVendorExpertise(Vendor vendor){
        List<Category> expertiseList = vendor.getCategories();
        StringBuilder stringBuilder = new StringBuilder();
        if (expertiseList != null && !expertiseList.isEmpty()){
            for (Category category : expertiseList){
                if (expertiseList.size() != 1){
                    stringBuilder.append("<br />");
                }
                stringBuilder.append(category.getNameSingular());
            }
        }
        stringBuilder.append("<br />");
        return stringBuilder.toString();
    }

    /**
     * The intro mentions the agent's unique url only when the logged user has an agent, and each
     * vendor detail line is added only when non-empty. The agent block follows only when an agent
     * exists, naming selectedCategoryName as the recommended role. Everything is flattened to
     * plain text at the end.
     */
    public static String getReferVendorEmailText(String selectedCategoryName, Vendor vendor){

        StringBuilder builder = new StringBuilder();
        UserDetailsResponse currentUserDetails = ApplicationDataManager.getInstance().getLoggedUserDetails();
        Agent agent = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
        builder.append("Hi, I am using MeltaZa" + (agent != null ? " (" + agent.getUniqueUrl() + ")" : "") + " to pass along information on a vendor. Check out their details below: <br/><br/>");
        if (vendor.getContactName() != null && !vendor.getContactName().equals("")){
            builder.append(String.format( "<span>Contact Name</span> : %s", vendor.getContactName() ));
            builder.append("<br />");
        }
        // The category line is added whenever the list is non-null; getVendorExpertise supplies
        // the closing line break.
        if (vendor.getCategories() != null && !vendor.getCategories().equals("")){
            builder.append(String.format( "<span>Category</span> : %s", getVendorExpertise(vendor)));
        }
        if (vendor.getPhoneNumber() != null && !vendor.getPhoneNumber().equals("")){
            builder.append(String.format( "<span>Phone</span> : <a href='tel://%s'>%s</a> <br />", vendor.getPhoneNumber(), vendor.getPhoneNumber()));
        }
        if (vendor.getEmail() != null && !vendor.getEmail().equals("")){
            builder.append(String.format( "<span>Email</span> : <a href = 'mailto://%s'>%s</a> <br />", vendor.getEmail(), vendor.getEmail()));
        }
        if (vendor.getWebsiteUrl() != null && !vendor.getWebsiteUrl().equals("")){
            builder.append(String.format( "<span>Website</span> : <a href = '%s'>%s</a> <br />", vendor.getWebsiteUrl(), vendor.getWebsiteUrl()));
        }
        if (agent != null){
            builder.append("<br />");
            builder.append("This " + selectedCategoryName + " was recommended to me by:<br />");
            builder.append("<br />");
            StringBuilder builderCompanyName = new StringBuilder();
            StringBuilder builderCompanyWebsite = new StringBuilder();
            if (agent.getCompanyName() != null && !agent.getCompanyName().equals("")){
                builderCompanyName.append(String.format("%s <br />", agent.getCompanyName()));
            }
            if (agent.getCompanyWebsite() != null && !agent.getCompanyWebsite().equals("")){
                builderCompanyWebsite.append(String.format("Website: %s <br />", agent.getCompanyWebsite()));
            }

            String linkNmls = "For more info: %s <br />";
            String linkNmlsText = "";
            if (agent.getNmlsLink() != null && ! agent.getNmlsLink().isEmpty()){
                linkNmlsText = String.format(linkNmls, agent.getNmlsLink());
            }

            String agentNmls = "NMLS #: %s <br />";
            String agentNmlsText = "";
            if (agent.getAgentNmls() != null && ! agent.getAgentNmls().isEmpty()){
                agentNmlsText = String.format(agentNmls, agent.getAgentNmls());
            }

            String licenseNmls = "License #: %s <br />";
            String licenseNmlsText = "";
            if (agent.getRealEstateNumber() != null && ! agent.getRealEstateNumber().isEmpty()){
                licenseNmlsText = String.format(licenseNmls, agent.getRealEstateNumber());
            }

            String companyNmls = "Company NMLS #: %s <br />";
            String companyNmlsText = "";
            if (agent.getCompanyNmls() != null && ! agent.getCompanyNmls().isEmpty()){
                companyNmlsText = String.format(companyNmls, agent.getCompanyNmls());
            }

            String companyNameText = builderCompanyName.toString();
            String companyWebsiteText = builderCompanyWebsite.toString();
            // This is the referral template without the two leading unique-url slots, leaving 15
            // %s slots filled by position, from the agent name through the user name.
            String contentString = "<html><head><style type = \"text/css\"></style></head><body>" +
                    " <b>%s %s</b><br /> %s <a href = \"mailto://%s\">%s</a> <br /> <a href=\"tel://%s\">%s</a> <br />%s %s %s%s%s<br /> %s <br /><br />" +
                    "- %s %s</body></html>";
            String infoString = String.format(contentString, agent.getFirstName(), agent.getLastName(), companyNameText, agent.getEmail(), agent.getEmail(),
                    agent.getPhoneNumber(), agent.getPhoneNumber(), companyWebsiteText, licenseNmlsText, agentNmlsText, companyNmlsText, linkNmlsText,
                    agent.getUniqueUrl(), currentUserDetails.getFirstName(), currentUserDetails.getLastName());
            builder.append(infoString);
        }
        String companyInfoString = builder.toString();
        String htmlFormatedString = Html.fromHtml(companyInfoString).toString();
        return htmlFormatedString;
    }

    /**
     * Six line breaks flatten to a body that consists only of blank lines.
     */
    public static String getEmailAgentText(){
        String content = "<br /><br /><br /><br /><br /><br />";
        return Html.fromHtml(content).toString();
    }

    /**
     * Needs a logged user with an agent: companyName and the agent's name fill the header,
     * followed by blank lines and then the agent's unique url at the end.
     */
    public static String getEmailVendorText(String companyName){
        String headerContentString = "Hi,<br /><br /> %s was recommended to me by %s %s, through MeltaZa (Link below).";
        String content = "<br /><br /><br /><br /><br /><br /> %s";
        Agent agent = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
        String headerString = String.format(headerContentString, companyName, agent.getFirstName(), agent.getLastName());
        String contentString = String.format(content, agent.getUniqueUrl());
        return  Html.fromHtml(headerString + contentString).toString();
    }

    /**
     * Without a phone the dialog has a single negative button labelled OK that only dismisses.
     * With a phone, No dismisses and Yes starts ACTION_CALL on a tel: uri, which places the call
     * directly instead of opening the dialer. That needs the CALL_PHONE permission; without it
     * startActivity throws SecurityException.
     */
    public static void showCallAlertDialog(String title, String message, final String phone, final Context context){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        String buttonNameString = context.getString(R.string.no_text);
        if (phone == null || phone.isEmpty()){
            buttonNameString = context.getString(R.string.ok_text);
        }

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttonNameString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (phone != null && !phone.isEmpty()){
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    context.startActivity(callIntent);
                }
            });
        }
        alertDialog.show();
    }

    /**
     * This overload has no tracker or event names, so tapping Yes sends the mail without tracking
     * an event.
     */
    public static void showAskForVendorDialog(final Category category, final Context context){
        showAskForVendorDialog(category, context, null, null, null);
    }

    /**
     * The title and message put the category names in lowercase, and the message variant depends
     * on whether the logged user has an agent. The agent and user details are read once when the
     * dialog is built, and the Yes listener uses those captured values.
     */
    public static void showAskForVendorDialog(final Category category, final Context context, final GAUtilsUser tracker,
                                               final String eventCategoryNameOnRequest, final String eventActionOnRequest){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(String.format(context.getString(R.string.no_vendors_text), category.getNameSingular().toLowerCase()));
        final Agent agent = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
        final UserDetailsResponse user = ApplicationDataManager.getInstance().getLoggedUserDetails();

        if (agent != null){
            alertDialog.setMessage(String.format(context.getString(R.string.agent_reccomend_prefered_vendor), category.getName().toLowerCase()));
        } else {
            alertDialog.setMessage(String.format(context.getString(R.string.no_agent_reccomend_prefered_vendor), category.getName().toLowerCase()));
        }

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An event is tracked only when the tracker and both event names are given, and it
                // carries the reminder data of the currently open task.
                if (eventActionOnRequest != null && eventCategoryNameOnRequest != null && tracker != null){
                    tracker.trackEvent(eventCategoryNameOnRequest, eventActionOnRequest, tracker.getUserDetailsPlusReminderData(ApplicationDataManager.getInstance().getCurrentOpenTask()));
                }
                String zipCodeString;
                String emailTitleString = String.format(context.getString(R.string.agent_vendor_reccomendation_email_subject), category.getNameSingular());
                String emailMessageString;
                String ccAddrString = null;
                String destAddrString;
                // With an agent, the mail goes to the agent with the support address from
                // resources in CC. The HTML body resource gets the agent's first name, the
                // singular category name and the user's full name.
                if (agent != null){
                    emailMessageString = Html.fromHtml(String.format(context.getText(R.string.agent_vendor_reccomendation_email_body).toString(),
                            agent.getFirstName(),
                            category.getNameSingular(),
                            user.getFirstName() + " " + user.getLastName(),
                            agent.getFirstName())).toString();
                    ccAddrString = context.getString(R.string.meltaza_support_email_text);
                    destAddrString = agent.getEmail();
                } else {
                    // Without an agent, the subject switches to the no-agent variant and the mail
                    // goes to the support address with no CC; the body lists the zip code of every
                    // property.
                    emailTitleString = String.format(context.getString(R.string.no_agent_vendor_reccomendation_email_subject), category.getNameSingular());
                    zipCodeString = "";
                    List<UserPropertyResponse> userPropertyResponses = new ArrayList<UserPropertyResponse>(ApplicationDataManager.getInstance().getCurrentUserProperties().values());
                    if (userPropertyResponses != null && userPropertyResponses.size() != 0){
                        // A separator follows every entry except the last. With zips a, b and c
                        // this gives " My zip codes are: a, b, c."; with one zip a it gives " My
                        // zip code is a."; with no properties the slot stays empty.
                        for (int i = 0; i < userPropertyResponses.size(); i++){
                            zipCodeString = zipCodeString + userPropertyResponses.get(i).getZipCode();
                            if (userPropertyResponses.size() != 1 && i != (userPropertyResponses.size() - 1)){
                                zipCodeString = zipCodeString + ", ";
                            }
                        }
                        if (userPropertyResponses.size() > 1){
                            zipCodeString = " My zip codes are: " +  zipCodeString + ".";
                        } else {
                            zipCodeString = " My zip code is " +  zipCodeString + ".";
                        }
                    }
                    emailMessageString = Html.fromHtml(String.format(context.getText(R.string.no_agent_vendor_reccomendation_email_body).toString(),
                                category.getName().toLowerCase(),
                                zipCodeString,
                                user.getFirstName() + " " + user.getLastName())).toString();
                    destAddrString = context.getString(R.string.meltaza_support_email_text);
                }
                Utils.openEmailExtraCCApp(context, destAddrString, emailTitleString, emailMessageString, ccAddrString);
            }
        });
        alertDialog.show();
    }

    /**
     * Unlike getCategoryForId, a non-null id decides alone, and the name is used only when the id
     * is null. The most common list is searched first, then the available categories that
     * saveVendorsData stored by name; null is returned when neither matches.
     */
    public static Category getMostCommonOrAvailableCategoryById(String categoryId, String categoryName){
        List<Category> mostCommonCategories = getMostCommonCategories();
        if (mostCommonCategories != null && !mostCommonCategories.isEmpty()){
            for(Category category : mostCommonCategories){
                if ((categoryId != null && categoryId.equals(category.getId())) ||
                        (categoryId == null && categoryName != null && categoryName.equals(category.getName()))){
                    return category;
                }
            }
        }
        if(ApplicationDataManager.getInstance().getCurrentAvailableCategories() != null){
            for(Category category : ApplicationDataManager.getInstance().getCurrentAvailableCategories().values()){
                if ((categoryId != null && categoryId.equals(category.getId()))
                        || (categoryId == null && categoryName != null && categoryName.equals(category.getName()))){
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Stores the response, then rebuilds four maps from scratch and publishes them, so each call
     * replaces earlier vendor data rather than merging with it; a null response leaves everything
     * unchanged. The maps are service task name to vendors, category to vendors, category name to
     * the category shown as available, and category id to true when a user-type vendor lists it.
     */
    public static void saveVendorsData(AgentVendorListResponse agentVendorListResponse){
        if (agentVendorListResponse != null){
            ApplicationDataManager.getInstance().setCurrentVendors(agentVendorListResponse);
            List<Vendor> vendors = agentVendorListResponse.getVendors();
            Map<String, List<Vendor>> vendorTasksMap = new HashMap<String, List<Vendor>>();
            Map<Category, List<Vendor>> vendorCategoriesMap = new HashMap<Category, List<Vendor>>();
            Map<String, Category> currentAvailableCategoriesMap = new HashMap<String, Category>();
            HashMap<String, Boolean> categoryHasUserAddedVendorMap = new HashMap<String, Boolean>();
            if (vendors != null && !vendors.isEmpty()){
                for (Vendor vendor : vendors){
                    List<Category> categories = vendor.getCategories();
                    if (categories != null && !categories.isEmpty()){
                        for (Category category : categories){
                            // Rules per category: a minimum-alert category that is also most
                            // common gets minAlert 1 on this vendor's copy and stays available. A
                            // minimum-alert category that is not most common is hidden unless the
                            // vendor is user-type. Any other category is available.
                            boolean addToAvailables = true;
                            boolean isMostCommon = isMostCommon(category);
                            boolean isMinAlertCategory = isMinAlertCategory(category);
                            if (isMostCommon && isMinAlertCategory){
                                category.setMinAlert(1);
                            } else if (isMinAlertCategory){
                                addToAvailables = false;
                            }
                            // The type is compared ignoring case here; a user-type vendor always
                            // makes the category available and records its id.
                            if (vendor.getVendorType().equalsIgnoreCase("user")){
                                categoryHasUserAddedVendorMap.put(category.getId(), true);
                                addToAvailables = true;
                            }
                            // The first Category object seen for each name is kept; later vendors
                            // with the same category name do not replace it.
                            if (addToAvailables && currentAvailableCategoriesMap.get(category.getName()) == null){
                                currentAvailableCategoriesMap.put(category.getName(), category);
                            }
                        }
                    }
                    // Both per-vendor maps are updated for every vendor, including vendors without
                    // categories; addVendorForTask works from the vendor's service tasks instead.
                    addVendorForTask(vendor, vendorTasksMap);
                    addVendorsForCategory(vendor, vendorCategoriesMap);
                }
            }
            ApplicationDataManager.getInstance().setCategoryHasUserAddedVendorMap(categoryHasUserAddedVendorMap);
            ApplicationDataManager.getInstance().setCurrentVendorsTaks(vendorTasksMap);
            ApplicationDataManager.getInstance().setCurrentVendorsCategories(vendorCategoriesMap);
            ApplicationDataManager.getInstance().setCurrentAvailableCategories(currentAvailableCategoriesMap);
        }
    }

    /**
     * vendorTasksMap here is keyed by Category. Keys are merged by name: a key with the same name
     * is removed, and its vendors move to a new list stored under this vendor's Category object,
     * so the map keeps one key per name with the newest object as the key. The vendor is added
     * unless the category is minimum-alert and the type is not exactly user. The key is stored
     * even when the vendor was left out, possibly with an empty list.
     */
    public static void addVendorsForCategory(Vendor vendor, Map<Category, List<Vendor>> vendorTasksMap){
        List<Category> categories = vendor.getCategories();
        if (categories != null && !categories.isEmpty()){
            for (Category category : categories){
                List<Vendor> vendorsForCategory = new ArrayList<Vendor>();
                // With an empty map no earlier key can match, so the list is created directly.
                if (vendorTasksMap.keySet().isEmpty()){
                    vendorsForCategory = new ArrayList<Vendor>();
                    if (vendor.getVendorType().equals("user")){
                        vendorsForCategory.add(vendor);
                    } else {
                        boolean isMinAlert = isMinAlertCategory(category);
                        if (!isMinAlert){
                            vendorsForCategory.add(vendor);
                        }
                    }
                    vendorTasksMap.put(category, vendorsForCategory);
                } else {
                    for (Category category2 : vendorTasksMap.keySet()){
                        if (category2.getName() != null && category2.getName().equals(category.getName())){
                            vendorsForCategory.addAll(vendorTasksMap.get(category2));
                            // Removing from the key set while iterating works only because the
                            // loop breaks right after; continuing the loop would throw
                            // ConcurrentModificationException.
                            vendorTasksMap.remove(category2);
                            break;
                        }
                    }
                    if (vendor.getVendorType().equals("user")){
                        vendorsForCategory.add(vendor);
                    } else {
                        boolean isMinAlert = isMinAlertCategory(category);
                        if (!isMinAlert){
                            vendorsForCategory.add(vendor);
                        }
                    }
                    vendorTasksMap.put(category, vendorsForCategory);
                }
            }
        }
    }

    /**
     * Returns true only when the category's id appears in the most common list and that entry's
     * minAlert is 1, so a most common category without the flag gives false. The id comparison
     * needs non-null ids on the listed categories.
     */
    public static boolean isMostCommon(Category category){
        List<Category> categories = getMostCommonCategories();
        if (categories != null){
            for (Category searchCategory : categories){
                if (searchCategory.getId().equals(category.getId())){
                    return searchCategory.getMinAlert() == 1;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Applies the same test against the full current category list; before any categories are
     * stored, every category gives false.
     */
    public static boolean isMinAlertCategory(Category category){
        List<Category> categories = ApplicationDataManager.getInstance().getCurrentCategories();
        if (categories != null){
            for (Category searchCategory : categories){
                if (searchCategory.getId().equals(category.getId())){
                    return searchCategory.getMinAlert() == 1;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Keys are service task name strings, and getVendorsForTask looks them up by Task.getName(),
     * so the names must match exactly. A vendor that lists a task twice appears twice in that
     * task's list.
     */
    public static void addVendorForTask(Vendor vendor, Map<String, List<Vendor>> vendorTasksMap){
        List<String> tasks = vendor.getServiceTasks();
        if (tasks != null && !tasks.isEmpty()){
            for (String task : tasks){
                List<Vendor> vendorsForTask = vendorTasksMap.get(task);
                if (vendorsForTask == null){
                    vendorsForTask = new ArrayList<Vendor>();
                }
                vendorsForTask.add(vendor);
                vendorTasksMap.put(task, vendorsForTask);
            }
        }
    }

    /**
     * The whole string must match. The local part is 1 to 256 characters from letters, digits,
     * plus, dot, underscore, percent and hyphen. It is followed by a domain label that starts with
     * a letter or digit and runs up to 65 characters, then one or more dot labels of 1 to 26
     * characters each. So an input with no dot after the at sign fails. The pattern is compiled on
     * each call, and a null input throws NullPointerException.
     */
    public static boolean isEmailValid(String strEmail){
        String EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(strEmail);
        return matcher.matches();
    }

    /**
     * Counts the tasks due in the current calendar month or the next one. Calendar.add rolls the
     * year, so in December the second window is January of the following year. A null task list
     * gives 0, and each task needs a non-null due calendar.
     */
    public static int getPropertyDueTasksNumber(UserPropertyResponse userPropertyResponse){
        List<Task> tasks = userPropertyResponse.getTasks();
        Calendar currentDateCalendar = Calendar.getInstance();
        int currentMonth1 = currentDateCalendar.get(Calendar.MONTH);
        int currentYear1= currentDateCalendar.get(Calendar.YEAR);
        currentDateCalendar.add(Calendar.MONTH, 1);
        int currentMonth2 = currentDateCalendar.get(Calendar.MONTH);
        int currentYear2= currentDateCalendar.get(Calendar.YEAR);
        int dueTasksNumber = 0;
        if (tasks != null){
            for (Task task : tasks){
                if (task.getDueDateCalendar().get(Calendar.YEAR) == currentYear1
                        && task.getDueDateCalendar().get(Calendar.MONTH) == currentMonth1){
                    dueTasksNumber++;
                } else if (task.getDueDateCalendar().get(Calendar.YEAR) == currentYear2
                        && task.getDueDateCalendar().get(Calendar.MONTH) == currentMonth2){
                    dueTasksNumber++;
                }
            }
        }
        return dueTasksNumber;
    }

    /**
     * Works like openEmailExtraCCApp, except that the optional address goes to BCC.
     */
    public static void openEmailApp(Context context, String destMailAddress, String subject, String body, String bccEmail)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { destMailAddress == null ? "" : destMailAddress });
        if (bccEmail != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[] {bccEmail});
        }
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Mirrors groupTasksByMonth with the newest first: the input is sorted in place in descending
     * order, the TreeMap uses the reversed dateComparator so the latest month comes first, and
     * each bucket is ordered newest first.
     */
    public static Map<String, List<NotificationMessage>> groupMessagesByMonth(List<NotificationMessage> notificationMessages){

        Collections.sort(notificationMessages, Collections.reverseOrder(notificationDateComparator));
        Map<String, List<NotificationMessage>> groupedMessagesMap = new TreeMap<String, List<NotificationMessage>>(Collections.reverseOrder(dateComparator));
        for (NotificationMessage notificationMessage : notificationMessages){
            String dueMonthYearFormattedString = notificationMessage.getMonthYearFormattedDateString();
            List<NotificationMessage> values = groupedMessagesMap.get(dueMonthYearFormattedString);
            if (values == null) {
                values = new ArrayList<NotificationMessage>();
            }
            values.add(notificationMessage);
            groupedMessagesMap.put(dueMonthYearFormattedString, values);
        }
        // sort the messages inside each month, newest first
        for (String dateString : groupedMessagesMap.keySet()) {
            Collections.sort(groupedMessagesMap.get(dateString), Collections.reverseOrder(notificationDateComparator));
        }
        return groupedMessagesMap;
    }

    /**
     * Logs the request through FlurryUtility before composing the mail. The zip code comes from
     * the first property the map's values yield, or is empty without properties. The mail goes to
     * a fixed support address with the user's full name and no BCC.
     */
    public static void sendDisconnectedDirectoryEmail(Activity activity){
        FlurryUtility.logClientFlurryEvent("User_Local_Expert_Request");
        String zipCodeString = "";
        List<UserPropertyResponse> userPropertyResponses = new ArrayList<UserPropertyResponse>(ApplicationDataManager.getInstance().getCurrentUserProperties().values());
        if (userPropertyResponses != null && userPropertyResponses.size() != 0){
            zipCodeString = userPropertyResponses.get(0).getZipCode();
        }
        UserDetailsResponse userDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
        String userNameString = userDetailsResponse.getFirstName() + " " + userDetailsResponse.getLastName();
        openEmailApp(activity,
                "support@helpdesk.example",
                activity.getString(R.string.directory_disconnected_title_text),
                String.format(activity.getString(R.string.directory_disconnected_body_text), zipCodeString, userNameString),
                null);
    }

    /**
     * Shows a short toast with the connection message; no dialog is created.
     */
    public static void showInternetConnectionDialog(Context context){
        Toast.makeText(context, context.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports true only when an active network exists and is both available and connected. Any
     * exception returns false, because connected still holds its initial value when the lookup
     * throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            return connected;
        }
        return connected;
    }

    public static String addHttpToUrlIfNeeded(String url){
        if (!url.contains("http://") && !url.contains("https://")){
            url = "http://" + url;
        }
        return url;
    }

    /**
     * The message comes from an HTML resource filled with the company name and phone and is shown
     * as styled text. Yes places a direct call, as in showCallAlertDialog.
     */
    public static void showCallNewVendorViewAlertDialog(String companyName, final String phone, final Context context){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        String content = String.format(context.getString(R.string.call__new_vendor_title_text), companyName, phone);
        alertDialog.setTitle(context.getString(R.string.call_message_title_text));
        alertDialog.setMessage(Html.fromHtml(content));

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone));
                context.startActivity(callIntent);
            }
        });
        alertDialog.show();
        // The message view is looked up only after show(), because the dialog creates its content
        // views then, and findViewById would return null before that.
        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the same dialog as showCallNewVendorViewAlertDialog for the agent's full name and
     * phone; the number is read once before the dialog is built.
     */
    public static void showCallAgentAlertDialog(Agent agent, final Context context){
        final String phoneNumber = agent.getPhoneNumber();
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        String content = String.format(context.getString(R.string.call__new_vendor_title_text), agent.getFirstName() + " " + agent.getLastName(), agent.getPhoneNumber());
        alertDialog.setTitle(context.getString(R.string.call_message_title_text));
        alertDialog.setMessage(Html.fromHtml(content));

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(callIntent);
            }
        });
        alertDialog.show();
        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Orders month-year keys in calendar order by parsing both strings back on each comparison,
     * which costs two parses per comparison.
     */
    private static Comparator<String> dateComparator = new Comparator<String>(){
        @Override
        public int compare(String s1, String s2) {
            Calendar c1 = parseMonthYearFormattedString(s1);
            Calendar c2 = parseMonthYearFormattedString(s2);
            return c1.getTime().compareTo(c2.getTime());
        }
    };

    /**
     * Orders by due date, earliest first; every task needs a non-null due calendar.
     */
    public static Comparator<Task> taskDateComparator = new Comparator<Task>() {
        @Override
        public int compare(Task t1, Task t2) {
            return t1.getDueDateCalendar().getTime().compareTo(t2.getDueDateCalendar().getTime());
        }
    };

    /**
     * Uses plain String comparison, so the order is case-sensitive and Zinc sorts before apple; a
     * null name throws.
     */
    public static Comparator<Category> categoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category c1, Category c2) {
            return c1.getName().compareTo(c2.getName());
        }
    };

    public static Comparator<String> categoryNameComparator = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            return s1.compareTo(s2);
        }
    };

    /**
     * Premium vendors come first, and vendors of equal premium status are ordered by name, so a
     * premium Zeta precedes a non-premium Alpha.
     */
    public static Comparator<Vendor> vendorsComparator = new Comparator<Vendor>() {
        @Override
        public int compare(Vendor c1, Vendor c2) {
            boolean c1IsPremium = c1.isPremium();
            boolean c2IsPremium = c2.isPremium();
            if ( c1IsPremium && !c2IsPremium){

                return -1;
            } else if ( !c1IsPremium && c2IsPremium) {

                return 1;
            }
            return c1.getName().compareTo(c2.getName());
        }
    };

    /**
     * Orders earliest first; groupMessagesByMonth reverses it to put the newest first.
     */
    public static Comparator<NotificationMessage> notificationDateComparator = new Comparator<NotificationMessage>() {
        @Override
        public int compare(NotificationMessage m1, NotificationMessage m2) {
            return m1.getDueDateCalendar().getTime().compareTo(m2.getDueDateCalendar().getTime());
        }
    };

    /**
     * Creates a header for each category with a priority from its group: Most Common 0, Home 1,
     * Local 2, Other 3, anything else 4. The TreeMap compares priority only, so all unknown group
     * names fall into one bucket keyed by the first header created; TreeMap.put on an equal key
     * keeps the original key and replaces only the value. Each bucket is then sorted by name, and
     * a null group throws.
     */
    public static Map<CategoryHeader, List<Category>> groupCategories(List<Category> categories){

        Map<CategoryHeader, List<Category>> groupedCategoryMap = new TreeMap<CategoryHeader, List<Category>>(categoryHeadersComparator);
        for (Category category : categories){
            String header = category.getGroup();
            CategoryHeader categoryHeader = new CategoryHeader();
            categoryHeader.setHeaderName(header);

            if (header.equals(MOST_COMMON_CATEGORY)){
                categoryHeader.setHeaderPriority(0);
            } else if (header.equals(HOME_CATEGORY)){
                categoryHeader.setHeaderPriority(1);
            } else if (header.equals(LOCAL_CATEGORY)){
                categoryHeader.setHeaderPriority(2);
            } else if (header.equals(OTHER_CATEGORY)){
                categoryHeader.setHeaderPriority(3);
            } else {
                categoryHeader.setHeaderPriority(4);
            }
            // A fresh header is created for each category, so this lookup finds the bucket through
            // categoryHeadersComparator rather than object identity.
            List<Category> values = groupedCategoryMap.get(categoryHeader);
            if (values == null) {
                values = new ArrayList<Category>();
            }
            values.add(category);
            groupedCategoryMap.put(categoryHeader, values);
        }

        // sort the rows inside each category
        for (CategoryHeader group : groupedCategoryMap.keySet()) {
            Collections.sort(groupedCategoryMap.get(group), categoryComparator);
        }
        return groupedCategoryMap;
    }

    /**
     * Orders headers by ascending priority, 0 first.
     */
    public static Comparator<CategoryHeader> categoryHeadersComparator = new Comparator<CategoryHeader>() {
        @Override
        public int compare(CategoryHeader s1, CategoryHeader s2) {

            return Integer.valueOf(s1.getHeaderPriority()).compareTo(Integer.valueOf(s2.getHeaderPriority()));
        }
    };

    /**
     * Finishes the calling activity and then starts the carousel with CLEAR_TOP and NEW_TASK;
     * starting after finish() still works because finish only schedules the activity's end.
     */
    public static void restartApp(Activity context){
        context.finish();
        Intent intent = new Intent(context, InfoCarouselActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null display name is grouped under ?, which sorts after digits and before letters. The key
     * is the first character in uppercase, so letters group without regard to case, unlike
     * groupCategoriesAlphabetically. Names of zero or one characters are uppercased whole, and an
     * empty name gives the empty key, which sorts first. The input is sorted in place, with null
     * names first.
     */
    public static Map<String, List<ContactItem>> groupContactsAlphabetically(List<ContactItem> contacts){

        Collections.sort(contacts, contactComparator);
        Map<String, List<ContactItem>> groupedContactMap = new TreeMap<String, List<ContactItem>>(nameComparator);
        for (ContactItem contact : contacts){
            String header = "";
            if (contact.getmDisplayName() != null){
                header = contact.getmDisplayName();
            } else {
                header = "?";
            }
            String startingLetter = header;
            if (header.length() > 1){
                startingLetter = header.substring(0, Math.min(1, header.length())).toUpperCase();
            } else {
                startingLetter = header.toUpperCase();
            }
            List<ContactItem> values = groupedContactMap.get(startingLetter);
            if (values == null) {
                values = new ArrayList<ContactItem>();
            }
            values.add(contact);
            groupedContactMap.put(startingLetter, values);
        }
        // sort the contacts inside each letter group by display name
        for (String letter : groupedContactMap.keySet()) {
            Collections.sort(groupedContactMap.get(letter), contactComparator);
        }
        return groupedContactMap;
    }

    /**
     * Null names sort first and two nulls compare equal; other names compare case-sensitively.
     */
    public static Comparator<ContactItem> contactComparator = new Comparator<ContactItem>() {
        @Override
        public int compare(ContactItem c1, ContactItem c2) {
            if (c1.getmDisplayName() == null){
                return c2.getmDisplayName() == null ? 0 : -1;
            }
            if (c2.getmDisplayName() == null){
                return 1;
            }
            return c1.getmDisplayName().compareTo(c2.getmDisplayName());
        }
    };

    public static Comparator<String> nameComparator = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            return s1.compareTo(s2);
        }
    };

    /**
     * Formats only whole numbers: 1500 gives 1,500.00. Text such as 12.50 or abc fails
     * Integer.parseInt and is returned unchanged. A null price also throws NumberFormatException
     * there, is caught, and comes back as null.
     */
    public static String toFormattedPriceFromInt(String price){
        try {
            int intPrice = Integer.parseInt(price);
            NumberFormat nf = getNumberFormatInstance();
            nf.setMinimumFractionDigits(2);
            return nf.format((intPrice));
        } catch (Exception e) {
            return price;
        }
    }

    /**
     * 1500 gives 1,500.00, using US grouping and two decimals.
     */
    public static String toFormattedPriceFromInt(int price){
        NumberFormat nf = getNumberFormatInstance();
        return nf.format((price));
    }

    /**
     * Rounds to two decimals with NumberFormat's default half-even mode, so 1234.567 gives
     * 1,234.57.
     */
    public static String toFormattedPriceFromInt(double price){
        NumberFormat nf = getNumberFormatInstance();
        return nf.format((price));
    }

    /**
     * Parses with US rules, comma for grouping and period for decimals, so 1,234.50 gives 1234.5.
     * Parsing reads a leading number and ignores what follows, so text with a trailing unit still
     * yields the number. Text that does not start with a number, such as one with a leading
     * currency sign, gives 0.
     */
    public static double parseFormattedPrice(String price){
        double d = 0;
        try {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            Number number = nf.parse(price);
            d = number.doubleValue();
        } catch (ParseException e) {
        }
        return d;
    }

    /**
     * intValue truncates, so 1,234.99 gives 1234; a parse failure gives 0.
     */
    public static int parseFormattedPriceToInt(String price){
        int i = 0;
        try {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            Number number = nf.parse(price);
            i = number.intValue();
        } catch (ParseException e) {
        }
        return i;
    }

    /**
     * Returns a new instance on each call, so callers can change its settings without affecting
     * others; it always uses US grouping and exactly two fraction digits.
     */
    public static NumberFormat getNumberFormatInstance(){
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        return nf;
    }
}
