/*
 * Checked exception whose message is the simple class name followed by the folder id, for example
 * "FolderIdException - folderId:7".
 */
package com.rentebex.motorola.mail.engine;

public class FolderIdException extends Exception {
    public FolderIdException(String folderId) {
        super(FolderIdException.class.getSimpleName() + " - folderId:" + folderId);
    }
}
