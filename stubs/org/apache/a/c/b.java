package org.apache.a.c;

import org.apache.commons.io.FilenameUtils;

/** Stand-in for the obfuscated name of commons-io's FilenameUtils. */
public final class b {

    private b() {
    }

    /** FilenameUtils.getName(String) */
    public static String d(String fileName) {
        return FilenameUtils.getName(fileName);
    }
}
