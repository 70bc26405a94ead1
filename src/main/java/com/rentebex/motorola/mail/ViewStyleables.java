/*
 * Exposes the generated FolderListView attribute array from a single holder class that cannot be
 * instantiated.
 */
package com.rentebex.motorola.mail;

/**
 * The attribute sets of the app's own views, as read with obtainStyledAttributes.
 */
public final class ViewStyleables {
    /** FolderListView: 0 iconWidth (dimension), 1 idPrefix (string), 2 choiceMode (int). */
    public static final int[] FolderListView = R.styleable.FolderListView;

    private ViewStyleables() {
    }
}
