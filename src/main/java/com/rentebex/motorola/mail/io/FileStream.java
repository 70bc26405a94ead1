/*
 * Reads a file's bytes through FileInputStream; the constructor opens the file at once and throws
 * FileNotFoundException when it cannot.
 */
package com.rentebex.motorola.mail.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * An input stream over a downloaded file.
 */
public class FileStream extends FileInputStream {

    public FileStream(File file) throws FileNotFoundException {
        super(file);
    }
}
