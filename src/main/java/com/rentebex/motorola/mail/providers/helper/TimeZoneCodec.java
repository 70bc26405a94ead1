/*
 * Encodes a TimeZone as a 172-byte little-endian record and Base64 text, and decodes such text
 * back to a matching zone. The record holds the negated raw offset in minutes at byte 0, the rule
 * for leaving daylight time at byte 68, the rule for entering it at byte 152, and the negated DST
 * savings in minutes at byte 168. encodeZone finds each year's transitions by binary search, then
 * tries to turn them into a yearly rule. decodeZone compares candidate zones sharing the raw
 * offset against the stored rules. Both directions memoise results in static maps.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class TimeZoneCodec {

	/**
	 * Maps each encoded string to its decoded zone, including the default zone used when nothing
	 * matched, so each string is matched only once.
	 */
	static private HashMap zoneCache = new HashMap();

	/**
	 * Maps each zone to the string encodeZone built for it.
	 */
	static private HashMap encodedCache = new HashMap();

	static private final TimeZone utcZone = TimeZone.getTimeZone("UTC");

	static final String[] frequencyNames = new String[] {
		"DAILY", "WEEKLY", "MONTHLY", "MONTHLY", "", "YEARLY", "YEARLY"
	};

	static final String[] weekdayNames = new String[] {
		"SU", "MO", "TU", "WE", "TH", "FR", "SA"
	};

	static final String[] monthNumbers = new String[] {
		"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
	};

	/**
	 * Fixed when the class loads; ruleToMillis and collectTransitions both count years from it.
	 */
	static final int currentYear = new GregorianCalendar().get(Calendar.YEAR);

	static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");

	/**
	 * Reads four bytes low-first: bytes 0x10, 0, 0, 0 give 16, and 0xC4, 0xFF, 0xFF, 0xFF give
	 * -60.
	 */
	static int readInt(final byte[] buf, int o) {
		return ((buf[o++] & 0xFF) | ((buf[o++] & 0xFF) << 8) | ((buf[o++] & 0xFF) << 16) | ((buf[o  ] & 0xFF) << 24));
	}


	static void writeInt(final byte[] buf, int o, final int i) {
		buf[o++] = (byte) ( i        & 0xFF);
		buf[o++] = (byte) ((i >>  8) & 0xFF);
		buf[o++] = (byte) ((i >> 16) & 0xFF);
		buf[o  ] = (byte) ((i >> 24) & 0xFF);
	}


	/**
	 * Two bytes low-first, so the result always lies in 0..65535 and is never negative.
	 */
	static int readShort(final byte[] buf, int o) {
		return ((buf[o++] & 0xFF) | ((buf[o] & 0xFF) << 8));
	}


	static void writeShort(final byte[] buf, int o, final int s) {
		buf[o++] = (byte) ( s       & 0xFF);
		buf[o  ] = (byte) ((s >> 8) & 0xFF);
	}


	/**
	 * Fills bytes 2 to 11 of the 12-byte slot at o and leaves bytes 0 and 1 as they were. The day
	 * of week is stored zero-based (Sunday 0), and a negative week-of-month meaning "last" is
	 * stored as 5; readRule undoes both.
	 */
	static void writeRule(final byte[] buf, final int o, final RecurrenceRule rule, final int nextHour, final int roundedMinute) {
		writeShort(buf, o +  2, rule.month);
		writeShort(buf, o +  4, (rule.dayOfWeek - 1));
		writeShort(buf, o +  6, (rule.weekOfMonth < 0) ? 5 : rule.weekOfMonth);
		writeShort(buf, o +  8, nextHour);
		writeShort(buf, o + 10, roundedMinute);
	}


	static void writeTransition(final byte[] buf, final int o, final long t) {
		writeTransition(buf, o, t, TimeZone.getDefault());
	}


	/**
	 * findTransition yields an instant just before the change, so for a change at 02:00 the time
	 * reads 01:59. Adding 30 seconds and then nextHour and roundedMinute turn that into hour 2,
	 * minute 0.
	 */
	private static void writeTransition(final byte[] buf, final int o, final long t, final TimeZone tz) {
		GregorianCalendar c = new GregorianCalendar(tz);
		c.setTimeInMillis(t + 30000);
		writeShort(buf, o +  2, (c.get(Calendar.MONTH) + 1));
		writeShort(buf, o +  4, (c.get(Calendar.DAY_OF_WEEK) - 1));
		int woy = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		writeShort(buf, o +  6, woy < 0 ? 5 : woy);
		writeShort(buf, o +  8, nextHour(c));
		writeShort(buf, o + 10, roundedMinute(c));
	}


	/**
	 * A stored month of 0 marks an empty slot and yields null, for example the all-zero slots left
	 * when the zone has no daylight time.
	 */
	static TransitionRule readRule(final byte[] buf, final int o) {
		TransitionRule rule = null;
		rule = new TransitionRule();
		rule.code = Integer.toString(readShort(buf, o +  0));
		int m = readShort(buf, o + 2);
		if (m == 0) {
			rule = null;
		}
		else {
			rule.month = m - 1;
			rule.dayOfWeek = readShort(buf, o +  4) + 1;
			int w = readShort(buf, o +  6);
			rule.weekOfMonth = (w == 5) ? -1 : w;
			rule.minuteOfHour = readShort(buf, o + 10);
			rule.hourOfDay = readShort(buf, o + 8);
			// Time of day of the change in milliseconds: 02:30 gives (7200 + 1800) * 1000 =
			// 9,000,000.
			rule.offsetMillis = ((rule.hourOfDay * 3600) + (rule.minuteOfHour * 60)) * 1000;
		}
		return rule;
	}


	/**
	 * Resolves the rule in the current year. A weekOfMonth of -1 makes Calendar count back from
	 * the month's end, so it selects the last such weekday.
	 */
	static long ruleToMillis(final TimeZone tz, final TransitionRule rule) {
		GregorianCalendar cal = new GregorianCalendar(tz);
		cal.set(Calendar.YEAR, currentYear);
		cal.set(Calendar.MONTH, rule.month);
		cal.set(Calendar.DAY_OF_WEEK, rule.dayOfWeek);
		cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, rule.weekOfMonth);
		cal.set(Calendar.HOUR_OF_DAY, rule.hourOfDay);
		cal.set(Calendar.MINUTE, rule.minuteOfHour);
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis();
	}

	// Binary search for the moment the daylight state leaves isSummerTime
	static GregorianCalendar findTransition(final TimeZone tz, long t0, long t1, final boolean isSummerTime) {
		long t = t1;
		// Narrows [t0, t] until they are at most a minute apart: midpoints in the wanted state
		// advance t0 and others pull t back, so t0 ends just before the state changes.
		while ((t - t0) > 60000) {
			// The +1 keeps the midpoint strictly above t0, so t0 always moves forward.
			long tm = (t0 + t) / 2 + 1;
			boolean s = tz.inDaylightTime(new Date(tm));
			if (s == isSummerTime) {
				t0 = tm; 
			}
			else {
				t = tm; 
			}
		}
		GregorianCalendar cal = null;
		// If t never moved, no probe left the wanted state in the window, so no transition exists
		// and null is returned.
		if (t != t1) {
			cal =  new GregorianCalendar(tz);
			cal.setTimeInMillis(t0);
		}
		return cal;
	}

	/**
	 * Converts given TimeZone object into its encoded representation
	 * @param tz TimeZone to convert
	 * @return Base64 encoded string representing the TimeZone
	 */
	public static String encodeZone(final TimeZone tz) {
		// The first result per zone is kept and returned on every later call.
		String value = (String) encodedCache.get(tz);
		if (value == null) {
			value = buildEncoded(tz);
			encodedCache.put(tz, value);
		}
		return value;
	}
	
	/**
	 * Checks that one transition, seen in several years, follows one yearly pattern and returns
	 * null otherwise. Every entry must be in the same month. Entries with the same weekday give a
	 * weekday rule, and entries on the same day of month give a fixed-date rule. Mixing the two,
	 * or any null entry, yields null.
	 */
	static RecurrenceRule deriveRule(GregorianCalendar[] cl) {
		GregorianCalendar cal = cl[0];
		if (cal == null) {
			return null;
		}
		int mon = -1;
		int mday = -1;
		int wday = -1;
		int wom = -1;
		int maxw = -1;
		boolean startMDay = false;
		boolean startWoM  = false;
		mon  = cal.get(Calendar.MONTH);
		mday = cal.get(Calendar.DAY_OF_MONTH);
		wday = cal.get(Calendar.DAY_OF_WEEK);
		wom  = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		// Weeks of this weekday in the first year's month, used to spot "last weekday of the
		// month".
		maxw = cal.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH);
		for (int i = 1; i < cl.length; i++) {
			cal = cl[i];
			if (cal == null) {
				return null;
			}
			else {
				if (cal.get(Calendar.MONTH) != mon) {
					return null;
				}
				else if (wday == cal.get(Calendar.DAY_OF_WEEK)) {
					if (startMDay) {
						return null;
					}
					else {
						int iwom = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
						if (wom != iwom) {
							// Last Sunday of March can be the 4th in one year and the 5th in
							// another; when each is that year's maximum, the week becomes -1,
							// meaning last.
							if (((wom < 0) || (wom == maxw)) && (iwom == cal.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH))) {
								wom = -1;
								startWoM = true;
							}
							else {
								return null;
							}
						}
						else {
							startWoM = true;
						}
					}
				}
				else if (mday == cal.get(Calendar.DAY_OF_MONTH)) {
					if (startWoM) {
						return null;
					}
					else {
						startMDay = true;
					}
				}
				else {
					return null;
				}
			}
		}
		RecurrenceRule rrule = null;
		if (startMDay) {
			rrule = new RecurrenceRule((mon + 1), mday);
		}
		else {
			// The weekday branch is tried first, so when the weekday and the day of month both
			// match, a weekday rule results.
			rrule = new RecurrenceRule((mon + 1), wday, wom);
		}
		return rrule;
	}


	/**
	 * For each year from the current one, fills one start and one end calendar. It fails when the
	 * array lengths differ or a year lacks either transition.
	 */
	static boolean collectTransitions(final TimeZone tz, final GregorianCalendar[] startCal, final GregorianCalendar[] endCal) {
		int transitionCount = startCal.length;
		if (endCal.length != transitionCount) {
			return false; 
		}
		for (int i = 0; i < transitionCount; ++i) {
			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.set(currentYear + i, 0, 1, 0, 0, 0);
			long startMillis = cal.getTimeInMillis();
			// 365 days plus 21600 seconds (six hours), so the window reaches just past year end.
			long seconds31Days = (86400 * 365) + 21600; 
			long endMillis = startMillis + (seconds31Days * 1000);
			boolean summerTime = tz.inDaylightTime(new Date(startMillis));
			// First search: the change away from the year's opening state, which is an end of
			// summer time if the year opens in daylight time.
			GregorianCalendar tcal0 = findTransition(tz, startMillis, endMillis, summerTime);
			if (tcal0 == null) {
				return false;
			}
			if (summerTime) {
				endCal[i] = tcal0;
			}
			else {
				startCal[i] = tcal0;
			}
			// Second search: the change away from the opposite state, found later in the year.
			GregorianCalendar tcal1 = findTransition(tz, startMillis, endMillis, !summerTime);
			if (tcal1 == null) {
				return false;
			}
			if (summerTime) {
				startCal[i] = tcal1; 
			}
			else {
				endCal[i] = tcal1; 
			}
		}
		return true;
	}


	/**
	 * The first calendar later than refMillis, or 0 if none is later; buildEncoded treats 0 as "no
	 * transition".
	 */
	static long nextTransition(final long refMillis, final GregorianCalendar[] tcal) {
		for (int i = 0; i < tcal.length; ++i) {
			long t = tcal[i].getTimeInMillis();
			if (t > refMillis) {
				return t;
			}
		}
		return 0; 
	}

	/**
	 * Leaves the rule slots and DST field zero when the zone has no daylight time, which matchZone
	 * decodes as a plain offset.
	 */
	static String buildEncoded(final TimeZone tz) {
		int rawBytesLen = 172;
		byte[] rawBytes = new byte[rawBytesLen];
		int o = 0;
		int bias = -tz.getRawOffset();
		// UTC+1 has a raw offset of 3,600,000 ms, so -60 is stored.
		writeInt(rawBytes, o, bias / 60000);
		o += 4;
		if (tz.useDaylightTime()) {
			int transitionCount = 3; 
			GregorianCalendar[] startCl = new GregorianCalendar[transitionCount];
			GregorianCalendar[] endCl = new GregorianCalendar[transitionCount];
			if (collectTransitions(tz, startCl, endCl)) {
				RecurrenceRule sysStartRule = deriveRule(startCl);
				RecurrenceRule sysEndRule   = deriveRule(endCl);
				// Yearly rules are written only when both are derived and both have type 1.
				// Otherwise the next actual transitions from now are written.
				if ((sysStartRule != null) && (sysStartRule.type == 1) && (sysEndRule != null) && (sysEndRule.type == 1)) {
					writeRule(rawBytes, 64 + 4, sysEndRule, nextHour(endCl[0]), roundedMinute(endCl[0]));
					writeRule(rawBytes, 148 + 4, sysStartRule, nextHour(startCl[0]), roundedMinute(startCl[0]));
				}
				else {
					long now = System.currentTimeMillis();
					long t0 = nextTransition(now, endCl);
					long t1 = nextTransition(now, startCl);
					if ((t0 != 0) && (t1 != 0)) {
						writeTransition(rawBytes, 64 + 4, t0, tz);
						writeTransition(rawBytes, 148 + 4, t1, tz);
					}
				}
			}
			int dst = -tz.getDSTSavings();
			// A one-hour saving is stored as -60.
			writeInt(rawBytes, 168, dst / 60000);
		}
		// Flag 2 is Base64.NO_WRAP, so the text has no line breaks.
		byte[] bytes = android.util.Base64.encode(rawBytes, 2);
		return new String(bytes);
	}

	/**
	 * Converts an encoded representation to a java.util.TimeZone
	 * @param encoded Base64 encoded string representing a TimeZone
	 * @return java.util.TimeZone, or the default zone if none matches
	 */
	public static TimeZone decodeZone(final String encoded) {
		TimeZone tz = (TimeZone) zoneCache.get(encoded);
		if (tz == null) {
			tz = matchZone(encoded);
			if (tz == null) {
				Log.v("CalendarUtility", "TimeZone not found using default: " + encoded);
				tz = TimeZone.getDefault();
			}
			zoneCache.put(encoded, tz);
		}
		return tz;
	}

	/**
	 * Returns null only when no zone has the stored raw offset. Otherwise it returns the first
	 * zone whose daylight state flips the right way around both stored rules and whose savings
	 * match, falling back to the first ID.
	 */
	static TimeZone matchZone(final String encoded) {
		TimeZone matched = null;
		byte[] rawBytes = android.util.Base64.decode(encoded, 0);
		int o = 0;
		int bias = -readInt(rawBytes, o);
		o += 4;
		// A stored -60 gives bias 60, so the candidates are zones with offset 3,600,000 ms.
		String[] tzIds = TimeZone.getAvailableIDs(bias * 60000);
		if (tzIds.length > 0) {
			TransitionRule sysStartRule = null;
			sysStartRule = readRule(rawBytes, 64 + 4);
			if (sysStartRule == null) {
				matched = TimeZone.getTimeZone(tzIds[0]);
			}
			else {
				TransitionRule sysEndRule = readRule(rawBytes, 148 + 4);
				int dst = -readInt(rawBytes, 168);
				long dstMillis = dst * 60000;
				for (int i = 0; i < tzIds.length; ++i) {
					String id = tzIds[i];
					TimeZone ltz = TimeZone.getTimeZone(id);
					long endMillis = ruleToMillis(ltz, sysEndRule);
					Date endMinus = new Date(endMillis - 60000);
					Date endPlus = new Date(endMillis + 60000);
					// The rule at byte 152 must be an entry into daylight time: off a minute
					// before, on a minute after.
					if (!ltz.inDaylightTime(endMinus) && ltz.inDaylightTime(endPlus)) {
						long startMillis = ruleToMillis(ltz, sysStartRule);
						// The clock hour before leaving daylight time is measured in shifted time,
						// so the savings are subtracted to probe before it.
						Date startMinus = new Date(startMillis - dstMillis - 60000);
						Date startPlus = new Date(startMillis + 60000);
						if (ltz.inDaylightTime(startMinus) && !ltz.inDaylightTime(startPlus)) {
							int ldst = ltz.getDSTSavings();
							if (dstMillis == ldst) {
								matched = ltz;
								break;
							}
						}
					}
				}
				if (matched == null) {
					matched = TimeZone.getTimeZone(tzIds[0]);
				}
			}
		}
		return matched;
	}

	static int roundedMinute(GregorianCalendar cal) {
		int mins = cal.get(Calendar.MINUTE);
		if (mins == 59) {
			mins = 0;
		}
		return mins;
	}


	/**
	 * Together with roundedMinute, rounds a time found just before a change up to the next hour:
	 * 23:59 becomes hour 0, minute 0.
	 */
	static int nextHour(GregorianCalendar cal) {
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		hour += 1;
		if (hour == 24) {
			hour = 0;
		}
		return hour;
	}
}
