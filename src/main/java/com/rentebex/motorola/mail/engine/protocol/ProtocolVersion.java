/*
 * Represents an ActiveSync protocol version as a major and a minor number. It has constants for
 * the versions in use and many aliases for the thresholds at which behaviour changes. parse turns
 * header text into an instance, and compareTo orders by major and then minor. equals and hashCode
 * follow that order, so a parsed "14.0" equals V14_0 though it is a different object. A version
 * meets a threshold when compareTo against it gives zero or more.
 */
package com.rentebex.motorola.mail.engine.protocol;

/**
 * An ActiveSync protocol version ("2.5", "12.0", "12.1", "14.0", "14.1" ...), ordered by number.
 * The named constants are the versions at which elements and features appear or go away.
 */
public final class ProtocolVersion implements Comparable<ProtocolVersion> {

    /**
     * Both parts are non-negative, since parse rejects negatives and the constants use positive
     * majors.
     */
    private final int major;
    private final int minor;

    /**
     * Private, so instances come only from the constants and parse.
     */
    private ProtocolVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public static final ProtocolVersion V2_5 = new ProtocolVersion(2, 5);
    public static final ProtocolVersion V12_0 = new ProtocolVersion(12, 0);
    public static final ProtocolVersion V12_1 = new ProtocolVersion(12, 1);
    public static final ProtocolVersion V14_0 = new ProtocolVersion(14, 0);
    public static final ProtocolVersion V14_1 = new ProtocolVersion(14, 1);

    /**
     * Aliases are the same instance as their target, so == holds between them. A parsed value
     * needs equals instead.
     */
    public static final ProtocolVersion eSync2_5 = V2_5;
    public static final ProtocolVersion VERSION_12_1 = V12_1;
    public static final ProtocolVersion V14 = V14_0;
    public static final ProtocolVersion eSync14_0 = V14_0;
    /** Exchange 2010. */
    public static final ProtocolVersion VERSION_2010 = V14_0;

    /** The version asked for before the server has told which ones it supports. */
    public static final ProtocolVersion DEFAULT = V12_1;

    /** The oldest version (Exchange 2003), which gets no Accept-Language header. */
    public static final ProtocolVersion LEGACY = V2_5;
    /** From here on the AirSyncBase body replaces the older body, truncation and RTF elements. */
    public static final ProtocolVersion LEGACY_CUTOFF = V12_0;
    /**
     * Thresholds at 12.0; each is the same object as V12_0.
     */
    public static final ProtocolVersion BODY_SIZE_LIMIT = V12_0;
    public static final ProtocolVersion DISPLAY_NAME_DROPPED = V12_0;
    public static final ProtocolVersion HTML_OPTION_LIMIT = V12_0;
    public static final ProtocolVersion EXTENDED = V12_0;
    public static final ProtocolVersion FLAG_SUPPORT = V12_0;
    public static final ProtocolVersion CONFLICT_MINIMUM = V12_0;
    public static final ProtocolVersion ITEM_OPERATIONS = V12_0;
    public static final ProtocolVersion SETTINGS_SUPPORTED = V12_0;
    public static final ProtocolVersion VERSION_THRESHOLD = V12_0;
    public static final ProtocolVersion MIN_OUT_OF_OFFICE_VERSION = V12_0;
    public static final ProtocolVersion MIN_NULLABLE_FIELDS = V12_0;
    public static final ProtocolVersion MIN_REQUIRED = V12_0;
    public static final ProtocolVersion MIN_DEEP_TRAVERSAL = V12_0;
    public static final ProtocolVersion WITH_REBUILD_RESULTS = V12_0;
    public static final ProtocolVersion VERSION_D = V12_0;
    /**
     * Thresholds at 12.1.
     */
    public static final ProtocolVersion DELETES_AS_MOVES = V12_1;
    public static final ProtocolVersion MIN_FOR_USER_AGENT = V12_1;
    public static final ProtocolVersion MIN_SEARCH_PASSWORD = V12_1;
    public static final ProtocolVersion WITH_USER_NAME = V12_1;
    /**
     * Thresholds at 14.0.
     */
    public static final ProtocolVersion VERSION_F = V14_0;
    public static final ProtocolVersion ITEM_OPERATIONS_MOVE = V14_0;
    public static final ProtocolVersion MOBILE_OPERATOR_SUPPORTED = V14_0;
    public static final ProtocolVersion CATEGORIES_MIN_VERSION = V14_0;
    public static final ProtocolVersion MIN_SUPPORTED = V14_0;
    public static final ProtocolVersion MIN_VERSION_SUPPORTED = V14_0;
    public static final ProtocolVersion calendarTypeVersion = V14_0;
    public static final ProtocolVersion responseTypeVersion = V14_0;
    /**
     * Thresholds at 14.1.
     */
    public static final ProtocolVersion VERSION_G = V14_1;
    public static final ProtocolVersion RIGHTS_MANAGEMENT = V14_1;
    public static final ProtocolVersion ACCOUNTS_SUPPORTED = V14_1;
    public static final ProtocolVersion MIN_FOR_ACCOUNTS = V14_1;
    public static final ProtocolVersion INSTANCE_ID_MINIMUM = V14_1;
    public static final ProtocolVersion WITH_PICTURES = V14_1;
    public static final ProtocolVersion MIN_GAL_PICTURE = V14_1;
    /**
     * Every constant compares at or above MIN_SYNC.
     */
    public static final ProtocolVersion MIN_SYNC = V2_5;

    /** Parsed by its caller and compared as a version. */
    public static final String MIN_CATEGORY_VERSION = "14.0";

    /**
     * Reads "major.minor" (a bare "major" means minor 0).
     *
     * @throws ProtocolVersionException when the text is null or not a version
     */
    public static ProtocolVersion parse(String text) {
        if (text != null) {
            // Whitespace around the text is ignored, so " 12.1 " reads as 12.1.
            final String t = text.trim();
            // Only the first dot splits: "12.1.3" fails because "1.3" is not an integer.
            final int dot = t.indexOf('.');
            try {
                // For example, "14" gives major 14 and minor 0, while ".5" fails because the major
                // is empty.
                final int major = Integer.parseInt(dot < 0 ? t : t.substring(0, dot));
                final int minor = dot < 0 ? 0 : Integer.parseInt(t.substring(dot + 1));
                // parseInt accepts a leading minus, as in "-1.0" or "12.-1", so negatives are
                // rejected here.
                if (major >= 0 && minor >= 0) {
                    return new ProtocolVersion(major, minor);
                }
            } catch (NumberFormatException e) {
                // falls through
            }
        }
        // Null, a non-number and a negative part all end here with the same unchecked exception.
        throw new ProtocolVersionException("Invalid protocol version: " + text);
    }

    public static ProtocolVersion fromString(String text) {
        // Same as parse, including the exception.
        return parse(text);
    }

    public double doubleValue() {
        // Reads back the toString form, so V12_1 gives 12.1 and V2_5 gives 2.5.
        return Double.parseDouble(toString());
    }

    @Override
    public int compareTo(ProtocolVersion other) {
        // The major decides first: 2.5 is below 12.0 because 2 < 12, even though 5 > 0.
        if (major != other.major) {
            return major < other.major ? -1 : 1;
        }
        // With equal majors, the minors decide, so 14.0 < 14.1.
        return minor < other.minor ? -1 : (minor == other.minor ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by value, not identity: parse("12.1").equals(V12_1) is true.
        return o instanceof ProtocolVersion && compareTo((ProtocolVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal versions share major and minor; for example, 12.1
        // hashes to 12*31+1 = 373.
        return major * 31 + minor;
    }

    /** The header form, e.g. "12.1". */
    @Override
    public String toString() {
        // The minor is never dropped, so minor 0 prints as "14.0". parse reads this form back to
        // an equal version.
        return major + "." + minor;
    }
}
