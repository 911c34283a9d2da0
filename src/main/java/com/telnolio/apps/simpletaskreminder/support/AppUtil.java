package com.telnolio.apps.simpletaskreminder.support;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text and time-stamp helpers. Times are formatted in the default time zone.
 */
public class AppUtil {

	public static boolean isEmptyOrNull(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Date and time, e.g. "17/12/2026 14:35".
	 */
	public static String getStringTimeStamp(long time) {
		return format("dd/MM/yyyy HH:mm", time);
	}

	/**
	 * A shorter date and time, e.g. "17/12 14:35".
	 */
	public static String getSimpleStringTimeStamp(long time) {
		return format("dd/MM HH:mm", time);
	}

	/**
	 * The date alone, e.g. "17/12/2026".
	 */
	public static String getStringDate(long time) {
		return format("dd/MM/yyyy", time);
	}

	/**
	 * Usable in a file name, e.g. "20261217_143500".
	 */
	public static String getStringTimeStampForFile(long time) {
		return format("yyyyMMdd_HHmmss", time);
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
