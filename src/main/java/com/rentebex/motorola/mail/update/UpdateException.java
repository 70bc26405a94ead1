/*
 * An exception with a message that also carries the Downloader it concerns.
 */
package com.rentebex.motorola.mail.update;

class UpdateException extends Exception {
    final Downloader downloader;

    public UpdateException(Downloader downloader, String message) {
        super(message);
        this.downloader = downloader;
    }
}
