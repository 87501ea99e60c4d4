/*
 * Static helpers used across the app's screens. It provides comparators, grouping routines, date
 * parsing and formatting, and builders for dialogs, email intents and email text. The grouping
 * methods follow one pattern: sort the caller's list in place, put each item into a bucket of a
 * TreeMap whose comparator orders the section keys, then sort each bucket again. Several methods
 * read session data from the ApplicationDataManager singleton, such as the logged-in user, cached
 * vendors, categories and client types, so they only give full results after that data has been
 * loaded. The client-type dialog writes the chosen type back into that singleton before it starts
 * the add screen.
 */
package com.meltaza.homekeeprproapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.activities.TranslucentAddActivity;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryHeader;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Server timestamps are parsed and formatted with this 24-hour pattern in the default locale;
	 * every method creates its own SimpleDateFormat per call instead of sharing one instance.
	 */
	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String SERVER_DATE_FORMAT_NO_TIMEZONE = "yyyy-MM-dd HH:mm:ss";
	public static final String SIMPLE_SERVER_DATE_FORMAT = "yyyy-MM-dd";
	public static final String MONTH_YEAR_DATE_FORMAT = "MMMM yyyy";
	public static final String MONTH_DAY_LONGYEAR_SLASH_DATE_FORMAT = "MM/dd/yyyy";
	public static final String MONTH_DAY_YEAR_DATE_FORMAT = "MMMM dd, yyyy";
	public static final String MONTH_DAY_YEAR_SLASH_DATE_FORMAT = "MM/dd/yy";
	private static final String GMT_STRING = "GMT";
	private static final String YESTERDAY_MESSAGE_DATE = "Yesterday";
	private static final String TODAY_MESSAGE_HOUR_FROMAT = "hh:mm a";
	private static final String DAY_OF_WEEK_MESSAGE_FORMAT = "EEEE";

	/**
	 * Plain case-sensitive String order, used as the key order of the letter and category-name
	 * TreeMaps, so "?" and digits sort before uppercase letters, and uppercase sorts before
	 * lowercase.
	 */
	public static Comparator<String> nameComparator= new Comparator<String>() {
		@Override
		public int compare(String s1, String s2) {
			return (s1.compareTo(s2));			
		}		
	};

	/**
	 * Keys are compared as integers, so "9" sorts before "10", unlike lexical order; a key that is
	 * not a plain integer makes parseInt throw NumberFormatException during sorting.
	 */
	public static Comparator<String> subscriptionComparator= new Comparator<String>() {
		@Override
		public int compare(String s1, String s2) {
			Integer s1nrClients = Integer.parseInt(s1);
			Integer s2nrClients = Integer.parseInt(s2);
			return (s1nrClients.compareTo(s2nrClients));			
		}		
	};

	/**
	 * Orders headers by priority alone; used as a TreeMap comparator, this means two headers with
	 * equal priority count as the same map key regardless of their names.
	 */
	public static Comparator<CategoryHeader> categoryHeadersComparator= new Comparator<CategoryHeader>() {
		@Override
		public int compare(CategoryHeader s1, CategoryHeader s2) {
			return (((Integer)s1.getHeaderPriority()).compareTo(s2.getHeaderPriority()));			
		}		
	};
	/**
	 * Null display names sort before any non-null name and two nulls compare equal; non-null names
	 * use case-sensitive String order.
	 */
	public static Comparator<ContactItem> contactComparator= new Comparator<ContactItem>() {
		@Override
		public int compare(ContactItem c1, ContactItem c2) {
			return c1.getmDisplayName() == null ? (c2.getmDisplayName() == null ? 0 : -1) : c2
					.getmDisplayName() == null ? 1 : c1.getmDisplayName()
					.compareTo(c2.getmDisplayName());
		}		
	};


	/**
	 * Case-insensitive first-name order where a null first name counts as "", so clients without a
	 * first name sort to the front.
	 */
	public static Comparator<Client> clientComparator= new Comparator<Client>() {
		public int compare(Client c1, Client c2) {
			return (c1.getFirst_name() == null ? "" : c1.getFirst_name()).toLowerCase().compareTo((c2.getFirst_name() == null ? "" : c2.getFirst_name()).toLowerCase());
		}		
	};

	/**
	 * Primary order is ascending getPriorityOrder; when client1Priority == client2Priority holds,
	 * the tie is broken by lower-cased email if both first names are null or empty, otherwise by
	 * lower-cased first name.
	 */
	public static Comparator<Client> clientStatusComparator= new Comparator<Client>() {
		public int compare(Client c1, Client c2) {
			final Integer client1Priority = c1.getPriorityOrder();
			final Integer client2Priority = c2.getPriorityOrder();

			return client1Priority == client2Priority ? (((c1.getFirst_name() == null || c1.getFirst_name().equals("")) &&
					(c2.getFirst_name() == null || c2.getFirst_name().equals(""))) 
					? (c1.getEmail().toLowerCase().compareTo(c2.getEmail().toLowerCase())) : 
						(c1.getFirst_name().toLowerCase().compareTo(c2.getFirst_name().toLowerCase()))) : 
							(((Integer)c1.getPriorityOrder()).compareTo(c2.getPriorityOrder()));
		}		
	};
	/**
	 * Case-sensitive order on location names; a location with a null name would make compareTo
	 * throw.
	 */
	public static Comparator<Location> locationComparator= new Comparator<Location>() {
		public int compare(Location l1, Location l2) {
			return l1.getName().compareTo(l2.getName());
		}		
	};

	/**
	 * Case-sensitive order on vendor names, used both for the whole vendor list and for each
	 * category bucket.
	 */
	public static Comparator<Vendor> vendorComparator= new Comparator<Vendor>() {
		public int compare(Vendor v1, Vendor v2) {
			return v1.getName().compareTo(v2.getName());
		}		
	};

	/**
	 * Orders categories by their group string, not by their own name.
	 */
	public static Comparator<Category> categoryComparator= new Comparator<Category>() {
		public int compare(Category v1, Category v2) {
			return v1.getGroup().compareTo(v2.getGroup());
		}		
	};

	/**
	 * Case-insensitive order on category names, used for the deduplicated category list.
	 */
	public static Comparator<Category> categoryNameComparator= new Comparator<Category>() {
		public int compare(Category c1, Category c2) {
			return c1.getName().toLowerCase().compareTo(c2.getName().toLowerCase());
		}		
	};

	/**
	 * Ascending due-date order; callers wrap it in Collections.reverseOrder to put the newest
	 * messages first.
	 */
	public static Comparator<NotificationMessage> notificationDateComparator= new Comparator<NotificationMessage>() {
		public int compare(NotificationMessage m1, NotificationMessage m2) {
			return (m1.getDueDateCalendar().getTime().compareTo(m2.getDueDateCalendar().getTime()));
		}		
	};

	/**
	 * Parses a full month name followed by a four-digit year, giving midnight on the first day of
	 * that month; on a parse failure the stack trace is printed and the calendar keeps the current
	 * time, so an unparsable key behaves like "now".
	 */
	public static Calendar parseMonthYearFormattedString(String formattedString) {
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
	 * Compares month-year keys chronologically instead of alphabetically, so month keys are not
	 * ordered by name; it parses both strings again on every comparison.
	 */
	private static Comparator<String> dateComparator= new Comparator<String>() {
		@Override
		public int compare(String s1, String s2) {
			Calendar c1 = parseMonthYearFormattedString(s1);
			Calendar c2 = parseMonthYearFormattedString(s2);
			return (c1.getTime().compareTo(c2.getTime()));			
		}		
	};



	/**
	 * Writes the bitmap as PNG to the profile picture path that ApplicationDataManager gives for
	 * this email. PNG is lossless, so the quality value 100 is ignored. I/O errors are only
	 * printed, and the absolute path is returned whether or not the write succeeded.
	 */
	public static String saveBitmap(Bitmap bitmap, String email) {
		final File file = new File(ApplicationDataManager.getInstance().getCurrentProfilePicPath(email));

		if (file != null && file.getParent() != null) {
			// Creates the missing parent folders so that FileOutputStream can open the file.
			if (!file.isDirectory()) {
				file.getParentFile().mkdirs();
			}
		}
		try {

			OutputStream fOut = null;			
			fOut = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 			
			fOut.flush();
			fOut.close(); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file.getAbsolutePath().toString();
	}

	public static boolean isEmailValid(String strEmail){
		String EMAIL_PATTERN = 
				"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
						"\\@" +
						"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
						"(" +
						"\\." +
						"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
						")+";

		// Pattern.matcher throws on a null argument, so callers must pass a non-null string here,
		// unlike isValidEmail.
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(strEmail);
		return matcher.matches();
	}

	/**
	 * The context must be an Activity or the cast throws. The caller is finished first, then the
	 * carousel starts with CLEAR_TOP and NEW_TASK, so the carousel becomes the visible entry
	 * screen.
	 */
	public static void restartApp(Context context) {
		((Activity) context).finish();
		Intent intent = new Intent(context, InfoCarouselActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Registers a receiver of this app's own broadcasts. From Android 13 the system keeps other
	 * apps' broadcasts from it.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// The three-argument overload with RECEIVER_NOT_EXPORTED is called only on API 33 and
		// later; earlier releases use the plain two-argument registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Sorts the caller's list newest first in place, then groups messages under their month-year
	 * string. Because the TreeMap uses the reversed dateComparator, the newest month comes first
	 * in iteration, for example a later month before an earlier one even if its name sorts lower
	 * alphabetically.
	 */
	public static Map<String, List<NotificationMessage>> groupMessagesByMonth(List<NotificationMessage> messages) {
		Collections.sort(messages, Collections.reverseOrder(notificationDateComparator));
		Map<String, List<NotificationMessage>> groupedMessagesMap = new TreeMap<String, List<NotificationMessage>>(Collections.reverseOrder(dateComparator));
		for (NotificationMessage notificationMessage : messages) {		
			String dueMonthYearFormattedString = notificationMessage.getMonthYearFormattedDateString();
			// A missing bucket is created on first use; put then stores the same list again, which
			// is harmless for an existing key.
			List<NotificationMessage> values = groupedMessagesMap.get(dueMonthYearFormattedString);
			if (values == null) {
				values = new ArrayList<NotificationMessage>();
			}
			values.add(notificationMessage);
			groupedMessagesMap.put(dueMonthYearFormattedString, values);
		}

		// Each bucket is sorted again newest first with the same comparator that ordered the input
		// list.
		for (String dateString : groupedMessagesMap.keySet()) {
			Collections.sort(groupedMessagesMap.get(dateString), Collections.reverseOrder(notificationDateComparator));
		}

		return groupedMessagesMap;

	}

	/**
	 * Sorts contacts in place, then files each under the upper-cased first character of its
	 * display name, using "?" for a null name. For example, "anna" goes under "A". An empty name
	 * gives the key "", which sorts before every other key.
	 */
	public static Map<String, List<ContactItem>> groupContactsAlphabetically(List<ContactItem> contacts) {
		Collections.sort(contacts, contactComparator);
		Map<String, List<ContactItem>> groupedContactMap = new TreeMap<>(nameComparator);
		for (ContactItem contact : contacts) {
			String header = contact.getmDisplayName() != null ? contact.getmDisplayName() : "?";					
			String startingLetter;
			// Names longer than one character are cut to their first character; a one-character
			// name is upper-cased whole, so both paths produce a single-letter key.
			if (header.length() > 1) {
				startingLetter = (header.substring(0, Math.min(1, header.length())).toUpperCase());
			} else {
				startingLetter = (header.toUpperCase());
			}
			// Each lookup uses the comparator-ordered TreeMap, so repeated letters reuse the same
			// bucket.
			List<ContactItem> values = groupedContactMap.get(startingLetter);
			if (values == null) {
				values = new ArrayList<ContactItem>();
			}
			values.add(contact);
			groupedContactMap.put(startingLetter, values);
		}

		// Re-sorting keeps each letter's contacts in contactComparator order, with case-sensitive
		// names.
		for (String letter : groupedContactMap.keySet()) {
			Collections.sort(groupedContactMap.get(letter), contactComparator);
		}

		return groupedContactMap;
	}


	/**
	 * Returns a new list and does not build sections. The input is first sorted in place by first
	 * name, then the copy is sorted by status. Collections.sort is stable, so clients that
	 * clientStatusComparator ranks equal keep their alphabetical order from the first pass.
	 */
	public static List<Client> groupClientsAlphabetically(List<Client> clients) {
		Collections.sort(clients, clientComparator);
		List<Client> groupedClients = new ArrayList<>();		
		for (Client client : clients) {
			groupedClients.add(client);
		}
		Collections.sort(groupedClients, clientStatusComparator);

		return groupedClients;
	}

	/**
	 * Same letter grouping as for contacts, but the name is read directly, so every location must
	 * have a non-null name; an empty name produces the key "".
	 */
	public static Map<String, List<Location>> groupLocationsAlphabetically(List<Location> locations) {
		Collections.sort(locations, locationComparator);
		Map<String, List<Location>> groupedLocationMap = new TreeMap<>(nameComparator);
		for (Location location : locations) {	
			String header = location.getName();
			String startingLetter;
			if (header.length() > 1) {
				startingLetter = (header.substring(0, Math.min(1, header.length())).toUpperCase());
			} else {
				startingLetter = (header.toUpperCase());
			}
			List<Location> values = groupedLocationMap.get(startingLetter);
			if (values == null) {
				values = new ArrayList<Location>();
			}
			values.add(location);
			groupedLocationMap.put(startingLetter, values);
		}

		for (String dateString : groupedLocationMap.keySet()) {
			Collections.sort(groupedLocationMap.get(dateString), locationComparator);
		}

		return groupedLocationMap;

	}

	/**
	 * Builds category-name sections of vendors.
	 */
	public static Map<String, List<Vendor>> groupVendorsAlphabetically(List<Vendor> vendors) {
		//Map of Vendors Grouped by Category
		//Tree map that sorts the keys according to nameComparator
		Collections.sort(vendors, vendorComparator);

		Map<String, List<Vendor>> groupedCategoryMap = new TreeMap<String, List<Vendor>>(nameComparator);
		// Each vendor is added under every category it lists, so a vendor with three categories
		// appears in three buckets; the buckets are keyed by category name in case-sensitive
		// order.
		for (Vendor vendor : vendors) {			
			List<Category> categories = vendor.getCategories();
			for (Category category : categories) {
				List<Vendor> values = groupedCategoryMap.get(category.getName());
				if (values == null) {
					values = new ArrayList<Vendor>();
				}
				values.add(vendor);
				groupedCategoryMap.put(category.getName(), values);
			}

		}

		// Re-sorts each category's vendors by name; within a bucket the order already follows the
		// earlier sort of the whole list.
		for (String dateString : groupedCategoryMap.keySet()) {
			Collections.sort(groupedCategoryMap.get(dateString), vendorComparator);
		}		
		return groupedCategoryMap;

	}



	/**
	 * Collects the distinct categories across all vendors, keyed by name. When several vendors
	 * carry a category with the same name, the object from the last vendor seen replaces the
	 * earlier ones. The values are then sorted case-insensitively by name.
	 */
	public static List<Category> getVendorCategories(List<Vendor> vendors){

		Map<String, Category> categoriesMap = new HashMap<>();

		for (Vendor vendor : vendors) {			
			List<Category> categories = vendor.getCategories();
			for (Category category : categories) {
				categoriesMap.put(category.getName(), category);				
			}
		}
		List<Category> categories = new ArrayList<>(categoriesMap.values());

		Collections.sort(categories,categoryNameComparator);

		return categories;
	}

	/**
	 * Returns a LinkedHashMap whose insertion order follows the numeric order of the keys, so keys
	 * "25", "5", "100" come out as "5", "25", "100". The value lists are the same objects as in
	 * the input map.
	 */
	public static Map<String, List<Subscription>> sortByKeys(Map<String, List<Subscription>> map) {
		//Converting to List of keys
		List<String> keys = new LinkedList<String>(map.keySet());

		//Sorting the keys numerically
		Collections.sort(keys, subscriptionComparator);
		Map<String, List<Subscription>> sortedMap = new LinkedHashMap<String, List<Subscription>>();
		for (String key: keys) {
			sortedMap.put(key, map.get(key));
		}

		return sortedMap;
	}

	//method to get the filtered list of Vendors by the category name
	public static List<Vendor> getVendorsForCategory(String categoryName){

		List<Vendor> vendorList = new ArrayList<>();

		// Gives an empty list when no vendor response or vendor list is cached; the category name
		// must match exactly and is case-sensitive.
		if (ApplicationDataManager.getInstance().getAgentVendorsResponse() != null && ApplicationDataManager.getInstance().getAgentVendorsResponse().getVendors() != null)
		{
			List<Vendor> vendors =  ApplicationDataManager.getInstance().getAgentVendorsResponse().getVendors();

			for (Vendor vendor : vendors) {

				List<Category> categories = vendor.getCategories();
				for (Category category : categories) {
					// A vendor whose categories include the same name twice is added twice,
					// because nothing here removes duplicates.
					if (category.getName().equals(categoryName))
					{
						vendorList.add(vendor);						
					}
				}	

			}

			// Sorting runs only when at least one vendor matched; the vendorList != null part of
			// the check always holds because the list is created above.
			if (vendorList != null && !vendorList.isEmpty())
			{
				Collections.sort(vendorList, vendorComparator);				
			}

		}
		return vendorList;
	}

	/**
	 * Group strings compared exactly against these names to give section priorities.
	 */
	private static final String OTHER_CATEGORY = "Other";
	private static final String LOCAL_CATEGORY = "Local";
	private static final String HOME_CATEGORY = "Home";
	private static final String MOST_COMMON_CATEGORY = "Most Common";

	/**
	 * Maps each category's group to a priority: 0 for the most-common group, 1 home, 2 local, 3
	 * other, 4 for everything else. The comparator looks only at priority, so all groups with
	 * priority 4 fall into one bucket. That bucket is keyed by the header object created for the
	 * first such category, and it carries that group's name.
	 */
	public static Map<CategoryHeader, List<Category>> groupCategories(List<Category> categories) {
		//Map of Categories grouped by their header
		//Tree map that sorts the keys according to the header priority
		Map<CategoryHeader, List<Category>> groupedCategoryMap = new TreeMap<CategoryHeader, List<Category>>(categoryHeadersComparator);
		for (Category category : categories) {	
			String header = category.getGroup();
			// A new header is built for each category, but TreeMap lookup uses the comparator, so
			// a header with the same priority finds the existing bucket instead of adding a key.
			CategoryHeader categoryHeader = new CategoryHeader();			
			categoryHeader.setHeaderName(header);
			if (header.equals(MOST_COMMON_CATEGORY))
				categoryHeader.setHeaderPriority(0);
			else if (header.equals(HOME_CATEGORY))
				categoryHeader.setHeaderPriority(1);
			else if (header.equals(LOCAL_CATEGORY))
				categoryHeader.setHeaderPriority(2);
			else if (header.equals(OTHER_CATEGORY))
				categoryHeader.setHeaderPriority(3);
			else categoryHeader.setHeaderPriority(4);

			List<Category> values = groupedCategoryMap.get(categoryHeader);
			if (values == null) {
				values = new ArrayList<Category>();
			}
			values.add(category);
			groupedCategoryMap.put(categoryHeader, values);
		}

		for (CategoryHeader group : groupedCategoryMap.keySet()) {
			// Within a section, categories are ordered by group string, not by their own name.
			Collections.sort(groupedCategoryMap.get(group), categoryComparator);
		}		
		return groupedCategoryMap;

	}

	/**
	 * Parses server timestamps in the device's default time zone; if parsing fails the stack trace
	 * is printed and the returned calendar still holds the current time.
	 */
	public static Calendar getDateFromServerString(String dateString) {
		Calendar convertedDateCalendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat(Utils.SERVER_DATE_FORMAT, Locale.getDefault());			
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
	 * Full month name, two-digit day and four-digit year in the default locale.
	 */
	public static String getMonthDayFormattedString(Calendar calendar) {
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY_YEAR_DATE_FORMAT, Locale.getDefault());
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * Chooses a relative label. For the same day of the same year it shows the time, and one day
	 * earlier gives "Yesterday". From 2 to 8 days earlier in the same calendar year it shows the
	 * weekday name, and any other date uses MM/dd/yy. With today at day-of-year 100: day 99 gives
	 * "Yesterday", days 92 to 98 give a weekday, and day 91 gives the slash format.
	 */
	public static String getMonthDayYearSlashFormattedString(Calendar calendar) {
		final Calendar currentDateCalendar = Calendar.getInstance();
		if (calendar.get(Calendar.YEAR) == currentDateCalendar.get(Calendar.YEAR))
		{
			if (calendar.get(Calendar.DAY_OF_YEAR) == currentDateCalendar.get(Calendar.DAY_OF_YEAR)) {
				final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TODAY_MESSAGE_HOUR_FROMAT, Locale.getDefault());
				return simpleDateFormat.format(calendar.getTime());
			} 
			else if (calendar.get(Calendar.DAY_OF_YEAR) == currentDateCalendar.get(Calendar.DAY_OF_YEAR)-1) {
				return YESTERDAY_MESSAGE_DATE;
			} else if ((currentDateCalendar.get(Calendar.DAY_OF_YEAR)-8 <= calendar.get(Calendar.DAY_OF_YEAR)) && (calendar.get(Calendar.DAY_OF_YEAR)<(currentDateCalendar.get(Calendar.DAY_OF_YEAR)-1))) {
				final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DAY_OF_WEEK_MESSAGE_FORMAT, Locale.getDefault());
				return simpleDateFormat.format(calendar.getTime());
			}
		}
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY_YEAR_SLASH_DATE_FORMAT, Locale.getDefault());
		return simpleDateFormat.format(calendar.getTime());

	}


	/**
	 * Produces the same month-year form that parseMonthYearFormattedString reads, so the grouping
	 * keys can be parsed back for ordering.
	 */
	public static String getMonthYearFormattedString(Calendar calendar) {
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_YEAR_DATE_FORMAT, Locale.getDefault());
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * The formatter takes the calendar's own time zone instead of the device default, so the
	 * fields match what the calendar shows; the result is also written to the info log.
	 */
	public static String formatDateToServerString(final Calendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault());
		dateFormat.setTimeZone(calendar.getTimeZone());
		String formattedDateString = dateFormat.format(calendar.getTime());
		Log.i("Utils", "Formatted Date: " + formattedDateString);
		return formattedDateString;
	}



	/**
	 * Joins os.version and a fixed series of Build fields into one string. Each non-null value is
	 * followed by ", ", and only HOST, which comes last, is added without a separator. If HOST is
	 * null, the string ends with ", ".
	 */
	public static String getDeviceInfo() {
		String device_info = "";

		final String _OSVERSION = System.getProperty("os.version");
		if (_OSVERSION != null) {
			device_info = device_info.concat(_OSVERSION + ", ");
		}

		final String _RELEASE = android.os.Build.VERSION.RELEASE;
		if (_RELEASE != null) {
			device_info = device_info.concat(_RELEASE + ", ");
		}

		final String _DEVICE = android.os.Build.DEVICE;
		if (_DEVICE != null) {
			device_info = device_info.concat(_DEVICE + ", ");
		}

		final String _MODEL = Build.MODEL;
		if (_MODEL != null) {
			device_info = device_info.concat(_MODEL + ", ");
		}

		final String _PRODUCT = Build.PRODUCT;
		if (_PRODUCT != null) {
			device_info = device_info.concat(_PRODUCT + ", ");
		}

		final String _BRAND = Build.BRAND;
		if (_BRAND != null) {
			device_info = device_info.concat(_BRAND + ", ");
		}

		final String _DISPLAY = Build.DISPLAY;
		if (_DISPLAY != null) {
			device_info = device_info.concat(_DISPLAY + ", ");
		}

		final String _CPU_ABI = Build.CPU_ABI;
		if (_CPU_ABI != null) {
			device_info = device_info.concat(_CPU_ABI + ", ");
		}

		final String _CPU_ABI2 = Build.CPU_ABI2;
		if (_CPU_ABI2 != null) {
			device_info = device_info.concat(_CPU_ABI2 + ", ");
		}

		// Build.UNKNOWN is the platform's constant placeholder value, so this step always adds the
		// same text.
		final String _UNKNOWN = Build.UNKNOWN;
		if (_UNKNOWN != null) {
			device_info = device_info.concat(_UNKNOWN + ", ");
		}

		final String _HARDWARE = Build.HARDWARE;
		if (_HARDWARE != null) {
			device_info = device_info.concat(_HARDWARE + ", ");
		}

		final String _ID = Build.ID;
		if (_ID != null) {
			device_info = device_info.concat(_ID + ", ");
		}

		final String _MANUFACTURER = Build.MANUFACTURER;
		if (_MANUFACTURER != null) {
			device_info = device_info.concat(_MANUFACTURER + ", ");
		}

		final String _SERIAL = Build.SERIAL;
		if (_SERIAL != null) {
			device_info = device_info.concat(_SERIAL + ", ");
		}

		final String _USER = Build.USER;
		if (_USER != null) {
			device_info = device_info.concat(_USER + ", ");
		}

		final String _HOST = Build.HOST;
		if (_HOST != null) {
			device_info = device_info.concat(_HOST);
		}
		return device_info;
	}


	/**
	 * Shows a confirm dialog whose title is call_title_text formatted with the number. Cancel only
	 * dismisses. The call button sends ACTION_CALL with a tel: URI, which places the call directly
	 * and needs the CALL_PHONE permission.
	 */
	public static void showCallAlertDialog(final String phone, Context context) {
		AlertDialog alertDialog  = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(String.format(context.getString(R.string.call_title_text), phone));		
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();					
			}
		});

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.call_button_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+phone));
				context.startActivity(callIntent);					
			}
		});
		alertDialog.show();	
	}


	/**
	 * Opens a chooser for an ACTION_SEND intent with one recipient; a null address becomes an
	 * empty string so that the recipient array is never null.
	 */
	public static void openEmailApp(Context context, final String destMailAddress, final String subject, String body) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {(destMailAddress == null ? "" : destMailAddress)});			
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * Same as the overload above, plus a single BCC recipient, which also becomes an empty string
	 * when null.
	 */
	public static void openEmailApp(Context context, final String destMailAddress, final String bccAddress, final String subject, String body) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {(destMailAddress == null ? "" : destMailAddress)});
		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[] {(bccAddress == null ? "" : bccAddress)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}


	/**
	 * Builds an HTML message, then passes it through Html.fromHtml(...).toString(), which returns
	 * plain text. Tags are dropped, and link targets are lost, so only their visible text remains.
	 * Vendor lines appear only for non-empty fields, and the agent block is added only when
	 * someone is logged in.
	 */
	public static String getReferVendorEmailText(String selectedCategoryName, Vendor vendor) {


		StringBuilder builder = new StringBuilder();
		LoginResponse agent = ApplicationDataManager.getInstance().getLoggedInUser();

		builder.append("Hi, I am using MeltaZa" + (agent != null ? " (" + agent.getUniqueUrl() + ")" : "") + " to pass along information on a vendor. Check out their details below: <br/><br/>");

		if (vendor.getCompany_name() != null && !vendor.getCompany_name().equals("")) 
		{
			builder.append(String.format("<span>Vendor Name</span> : %s", vendor.getCompany_name()));
			builder.append("<br />");					
		}
		if (vendor.getContactName() != null && !vendor.getContactName().equals("")) 

		{
			builder.append(String.format("<span>Contact Person</span> : %s", vendor.getContactName()));
			builder.append("<br />");
		}

		// The category line gets its trailing line break from getVendorExpertise instead of
		// appending one here.
		if (vendor.getCategories() != null && !vendor.getCategories().equals("")) {
			builder.append(String.format("<span>Vendor Category</span> : %s", getVendorExpertise(vendor)));
		}

		if (vendor.getPhoneNumber() != null && !vendor.getPhoneNumber().equals("")) {
			builder.append(String.format("<span>Phone</span> : <a href='tel://%s'>%s</a> <br />", vendor.getPhoneNumber(), vendor.getPhoneNumber()));
		}

		if (vendor.getEmail() != null && !vendor.getEmail().equals("")) {
			builder.append(String.format("<span>Email</span> : <a href = 'mailto://%s'>%s</a> <br />", vendor.getEmail(), vendor.getEmail()));
		}
		if (vendor.getWebsiteUrl() != null && !vendor.getWebsiteUrl().equals("")) {
			builder.append(String.format("<span>Website</span> : <a href = '%s'>%s</a> <br />", vendor.getWebsiteUrl(), vendor.getWebsiteUrl()));
		}

		if (agent != null)
		{
			builder.append("<br />");
			builder.append("Here is my contact info in case you want any more information:<br />");
			builder.append("<br />");

			String infoString;

			StringBuilder builderCompanyName = new StringBuilder();
			StringBuilder builderCompanyWebsite = new StringBuilder();

			String companyNameText;
			String companyWebsiteText;

			if (agent.getCompany_name() != null && !agent.getCompany_name().equals("")) {
				builderCompanyName.append(String.format("%s <br />", agent.getCompany_name()));	
			}

			if (agent.getCompany_website() != null && !agent.getCompany_website().equals("")) {
				builderCompanyWebsite.append(String.format("Website: %s <br />", agent.getCompany_website()));
			}

			// Each optional credential line stays an empty string unless its value is present, so
			// the template's slots for missing values print nothing.
			String linkNmls = "For more info: %s <br />";
			String linkNmlsText = "";
			if (agent.getNmlsLink() != null && !agent.getNmlsLink().isEmpty()) {
				linkNmlsText = (String.format(linkNmls, agent.getNmlsLink()));
			}

			String agentNmls = "NMLS #: %s <br />";
			String agentNmlsText = "";
			if (agent.getAgentNmls() != null && !agent.getAgentNmls().isEmpty()) {
				agentNmlsText = (String.format(agentNmls, agent.getAgentNmls()));
			}

			String licenseNmls = "License #: %s <br />";
			String licenseNmlsText = "";
			if (agent.getLicenseNumber() != null && !agent.getLicenseNumber().isEmpty()) {
				licenseNmlsText = (String.format(licenseNmls, agent.getLicenseNumber()));
			}

			String companyNmls = "Company NMLS #: %s <br />";
			String companyNmlsText = "";
			if (agent.getCompanyNmls() != null && !agent.getCompanyNmls().isEmpty()) {
				companyNmlsText = (String.format(companyNmls, agent.getCompanyNmls()));
			}

			companyNameText = builderCompanyName.toString();
			companyWebsiteText = builderCompanyWebsite.toString();	

			// The template has fifteen %s slots, filled in order by the arguments below: name
			// twice, company, email twice, phone twice, website, the four credential lines, the
			// unique URL, then the name twice more.
			String contentString=
					new String(
							"<html><head><style type = \"text/css\"></style></head><body><b>%s %s</b><br /> %s <a href = \"mailto://%s\">%s</a> <br /> <a href=\"tel://%s\">%s</a> <br />%s %s %s%s%s<br /> %s <br /><br />- %s %s</body></html>");



			// String.format prints "null" for a null argument, so a missing first name, email,
			// phone or URL shows up as that word in the text.
			infoString = String.format(contentString, 
					agent.getFirst_name(), agent.getLast_name(),
					companyNameText,				
					agent.getEmail(), agent.getEmail(),
					agent.getMobile_phone(), agent.getMobile_phone(),
					companyWebsiteText,
					licenseNmlsText,agentNmlsText,companyNmlsText,
					linkNmlsText,
					agent.getUniqueUrl(),
					agent.getFirst_name(), agent.getLast_name()); 


			builder.append(infoString); 

		}


		String companyInfoString = builder.toString();
		String htmlFormatedString = Html.fromHtml(companyInfoString).toString();

		return htmlFormatedString;

	}


	/**
	 * Joins each category's singular name with ", " and adds no separator after the last one, then
	 * always appends "<br />"; three categories give "A, B, C<br />", and none give just the
	 * break.
	 */
	private static String getVendorExpertise(Vendor vendor) {
		List<Category> expertiseList = vendor.getCategories();
		StringBuilder stringBuilder = new StringBuilder();
		if (expertiseList != null && !expertiseList.isEmpty()) {
			int i = 0;
			for (Category category : expertiseList) {
				stringBuilder.append(category.getNameSingular());
				if (expertiseList.size() > 0) {
					if (i != expertiseList.size() - 1) {
						stringBuilder.append(", ");
					}
				}
				i++;
			}
		}
		stringBuilder.append("<br />");
		return stringBuilder.toString();
	}

	/**
	 * Filters the cached category list down to the most-common group by exact string match; it
	 * returns an empty list when nothing is cached.
	 */
	public static List<Category> getMostCommon(){
		final List<Category> categoryList = ApplicationDataManager.getInstance().getCategoryListResponse();
		List<Category> mostCommonCategoriesList = new ArrayList<Category>();
		if (categoryList != null && !categoryList.isEmpty()) {
			for (Category category : categoryList) {
				if (category.getGroup().equals(MOST_COMMON_CATEGORY)) {
					mostCommonCategoriesList.add(category);
				}
			}
		}
		return mostCommonCategoriesList;
	}

	// Starts the dashboard as the root of a fresh task
	public static int getFlagsForDashboard() {
		return Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK;
	}

	/**
	 * Clears the selected client type first, so a dismissed dialog leaves none selected. It shows
	 * no dialog when the type list is null. A choice stores that type in the singleton, starts the
	 * add screen with the origin extra, and records an analytics event.
	 */
	public static void showClientTypeAlert(final Activity activity, final String hereFrom) {
		final List<String> listOfClientTypes = ApplicationDataManager.getInstance().getListOfClientTypes();		
		//reset the selected client type
		ApplicationDataManager.getInstance().setSelectedClientType(null);
		if (listOfClientTypes != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			final TextView textView = new TextView(activity);
			textView.setText("What type of client(s) would you like to invite to MeltaZa?");	
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			int padding = activity.getResources().getDimensionPixelSize(
					R.dimen.xhdpi_8dp_margin);
			int paddingBig = activity.getResources().getDimensionPixelSize(
					R.dimen.xhdpi_11dp_margin);
			textView.setPadding(paddingBig, padding, paddingBig, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			textView.setTextColor(activity.getResources().getColor(
					R.color.color_blue));
			dialog.setCustomTitle(textView);
			// Copies the types into an array because AlertDialog.Builder.setItems takes a
			// CharSequence array; item positions match the list order.
			String[] list = new String[listOfClientTypes.size()];
			int i = 0;
			for (String type : listOfClientTypes) {
				list[i] = type;
				i++;
			}		

			dialog.setItems(list, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int position) {

					Intent startAddNewClientIntent = new Intent(activity, TranslucentAddActivity.class);
					startAddNewClientIntent.putExtra("HERE_FROM_KEY", hereFrom);					
					// The click handler reads the list again, so position indexes whatever list
					// the singleton holds at click time.
					final List<String> listOfClientTypes = ApplicationDataManager.getInstance().getListOfClientTypes();
					ApplicationDataManager.getInstance().setSelectedClientType(listOfClientTypes.get(position));
					activity.startActivity(startAddNewClientIntent);
					String type = listOfClientTypes.get(position);
					// Spaces become underscores so a type such as "First Time Buyer" yields the
					// event "Agent_Invite_First_Time_Buyer".
					while (type.contains(" ")) {
						type = type.replace(" ", "_");
					}
					final String event = "Agent_Invite_" + type;

					// Only the exact value "HERE_FROM_DASHBOARD" picks the dashboard event
					// category; any other origin is logged under the clients category.
					if (hereFrom.equals("HERE_FROM_DASHBOARD")) {
						Utils.getTracker(activity).trackEvent("AGENTS_DASHBOARD_ANDROID", event,
								Utils.getTracker(activity).getUsersDetailsString());
					}
					else {
						Utils.getTracker(activity).trackEvent("AGENTS_CLIENTS_ANDROID", event,
								Utils.getTracker(activity).getUsersDetailsString());
					}
				}
			});

			AlertDialog alert = dialog.create();			
			alert.show();			
		}
	}


	/**
	 * Uses the platform's EMAIL_ADDRESS pattern and returns false for null or empty input without
	 * throwing.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * The activity's Application must be the app's own Application subclass, or the cast throws;
	 * the tracker comes from that object.
	 */
	private static GAUtilsPro getTracker(final Activity activity) {
		GAUtilsPro tracker =  ((MeltaZaProApplication)activity.getApplication()).getGaUtilsPro();
		return tracker;
	}

	/**
	 * Builds the vendor invite body from HTML using the given tag handler, including a claim link
	 * made of the website URL, "/claim6/", the vendor id and the user id. The signature uses the
	 * logged-in user's name, company and phone, so a user must be logged in.
	 */
	public static void inviteVendorEmail(Context context, Vendor editingVendor) {

		LoginResponse loggedInUser = ApplicationDataManager.getInstance().getLoggedInUser();
		String introText = "Hi,<br/><br/> I'm reaching out to let you know that I'm recommending "+ editingVendor.getName() +" to my clients using MeltaZa!<br/><br/>";
		String claimText = "To see your business contact information, claim your MeltaZa profile here: "+ApplicationDataManager.getWebsiteUrl()+"/claim6/"+editingVendor.getId() +"/"+ loggedInUser.getId();
		String firstNameLine = loggedInUser.getFirst_name()+"<br/><br/>";
		String fullNameLine = loggedInUser.getFirst_name()+ " "+  loggedInUser.getLast_name()+ "<br/>";
		String companyLine = loggedInUser.getCompany_name()+ "<br/>";
		String bodyString = Html.fromHtml(introText+claimText+"<br/><br/>"
				+ "What is MeltaZa?<br/>"
				+"<ul><li>MeltaZa is full suite of home management tools including customized home maintenance tips, a digital library of appliance manuals & warranties, and an expenses & receipts tracker.</li>" 
				+"<li>Real estate professionals like me use MeltaZa to recommend their favorite home service pros and local businesses to home-buying and selling clients.\n</li>"
				+"<li>Over 50,000 real estate pros have posted more than 2,500,000 local business recommendations to MeltaZa nationally.</li></ul>"
				+"<br/><br/>As a recommended business, I've already placed your contact info directly on the mobile devices of my clients, making it easy for them to contact you.<br/><br/>"
				+"It's completely free to claim your profile. You'll have the option to add a logo, social media links, and images of your work to your profile through MeltaZa's reasonably priced Premium Plans.<br/><br/>"
				+"Have a question about how it all works? You can reach out to me or contact MeltaZa directly at (555) 010-0199 or support@mail.example.<br/><br/>"
				+"Thanks,<br/>"
				+firstNameLine
				+fullNameLine
				+companyLine
				+loggedInUser.getMobile_phone(),null,new MyTagHandler()).toString();			
		// Addresses the vendor's display email when it is non-null, otherwise the plain email, and
		// adds a fixed BCC address.
		openEmailApp(context,(editingVendor.getDisplay_email() != null ? editingVendor.getDisplay_email() : editingVendor.getEmail()), 
				"vendorinvite@mail.example", "I've added you to my list of favorite local businesses", bodyString);
	}
}
