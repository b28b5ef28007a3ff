package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * General helpers: conversions of dates, numbers, arrays and semesters (semesters read like 2015-sp / 2015-fa).
 */
public class GenUtil {

	/** format that string2Date reads and date2String writes (the HTML date input's format) */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static Date string2Date(String value) {
		if (value == null || value.trim().isEmpty())
			return null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			sdf.setLenient(false);
			return sdf.parse(value.trim());
		} catch (ParseException ex) {
			return null;
		}
	}

	public static String date2String(Date date) {
		if (date == null)
			return null;
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * @return true when today is past the given (due) date; false if no date is set
	 */
	public static boolean isOverDue(Date date) {
		if (date == null)
			return false;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, 1); // the due day itself is still on time
		return new Date().compareTo(cal.getTime()) >= 0;
	}

	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static float parseFloat(String value, float defaultValue) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * @return the values of arr from index start on, trimmed
	 */
	public static List<String> array2List(String[] arr, int start) {
		List<String> list = new ArrayList<String>();
		for (int i = start; i < arr.length; i++)
			list.add(arr[i].trim());
		return list;
	}

	public static <T> List<T> array2List(T[] arr) {
		return new ArrayList<T>(Arrays.asList(arr));
	}

	public static String[] subStrArray(String[] arr, int start) {
		return array2List(arr, start).toArray(new String[0]);
	}

	/**
	 * @return true when arr holds every value of values
	 */
	public static boolean containsAll(String[] arr, String[] values) {
		return Arrays.asList(arr).containsAll(Arrays.asList(values));
	}

	/**
	 * @return true when arr and values share at least one value
	 */
	public static boolean hasIntersection(String[] arr, String[] values) {
		List<String> list = Arrays.asList(arr);
		for (String v : values)
			if (list.contains(v))
				return true;
		return false;
	}

	/**
	 * The semester before the given one: projects proposed then are in Senior II in the given semester.
	 * 2016-sp gives 2015-fa, 2015-fa gives 2015-sp.
	 */
	public static String calculateSenior2Semester(String semester) {
		if (semester == null || semester.indexOf('-') == -1)
			return semester;
		int ind = semester.indexOf('-');
		int year = parseInt(semester.substring(0, ind), 0);
		if (semester.endsWith("sp"))
			return (year - 1) + "-fa";
		return year + "-sp";
	}
}
