/*
 * Three picker dialog notifications, each a default method that forwards to a second default. An
 * implementor overriding either name is reached, and one overriding neither ignores the event.
 */
package com.rentebex.motorola.mail.ui.common;

/**
 * Told when the picker dialog is shown, when a choice changes the item (the new categories) and
 * when the dialog goes away. The implementors name the calls differently; each name passes on
 * to the next, so an implementor overrides the one it uses and the dialog calls the first.
 */
public interface RefreshCallback {

    default void onFolderSelected(String categories) {
        onItemChanged(categories);
    }

    default void onItemChanged(String categories) {
    }

    default void onFolderDialogShown() {
        onStart();
    }

    default void onStart() {
    }

    default void onFolderDialogDismissed() {
        onStop();
    }

    default void onStop() {
    }
}
