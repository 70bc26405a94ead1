/*
 * Builds a SQL WHERE string for the contact lists. It joins an optional folder restriction and an
 * optional bracketed OR of LIKE tests on name columns with AND. An empty string means no
 * restriction, and the caller must handle that case.
 */
package com.rentebex.motorola.mail.ui;

import android.database.DatabaseUtils;
import android.text.TextUtils;

/**
 * Builds the eas_contacts selection of the contacts list and its search suggestions.
 */
public class ContactListFilter {

    /**
     * Contacts of folder folderRowId (all folders when it is 0 or less) whose name matches
     * searchText (all when empty); with includeEmails the e-mail addresses are searched too.
     */
    public static String buildSelection(long folderRowId, String searchText, boolean includeEmails) {
        StringBuilder where = new StringBuilder();
        if (folderRowId > 0) {
            where.append("folder_rowid=").append(folderRowId);
        }
        if (!TextUtils.isEmpty(searchText)) {
            // sqlEscapeString quotes the whole pattern and doubles any single quotes, so the text
            // cannot end the literal; % and _ typed by the user still act as LIKE wildcards.
            String like = DatabaseUtils.sqlEscapeString("%" + searchText + "%");
            // AND is added only after a folder clause, e.g. folder 12 with text ann gives
            // folder_rowid=12 AND (file_as LIKE '%ann%' OR ... OR company LIKE '%ann%').
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("(file_as LIKE ").append(like)
                 .append(" OR first_name LIKE ").append(like)
                 .append(" OR last_name LIKE ").append(like)
                 .append(" OR nick_name LIKE ").append(like)
                 .append(" OR company LIKE ").append(like);
            if (includeEmails) {
                where.append(" OR email1 LIKE ").append(like)
                     .append(" OR email2 LIKE ").append(like)
                     .append(" OR email3 LIKE ").append(like);
            }
            where.append(")");
        }
        // Returns "" when folderRowId is 0 or less and the text is empty, and a bare folder clause
        // when only the text is empty.
        return where.toString();
    }
}
