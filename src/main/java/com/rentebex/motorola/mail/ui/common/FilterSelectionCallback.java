/*
 * Overriding a later name still receives calls made through an earlier one. If an implementor
 * overrides two names in one chain, the earlier hides the later unless it calls on.
 */
package com.rentebex.motorola.mail.ui.common;

/**
 * Told which filter (index and query or category) the user picked, or that the choice was
 * cancelled. The implementors name the two calls differently; each name passes on to the next,
 * so an implementor overrides the one it uses and the dialog calls the first.
 */
public interface FilterSelectionCallback {

    default void onFilterSelected(int filter, String query) {
        onSearchTextChanged(filter, query);
    }

    default void onSearchTextChanged(int filter, String query) {
        onStatus(filter, query);
    }

    /**
     * End of the choice chain; it does nothing unless overridden.
     */
    default void onStatus(int filter, String query) {
    }

    default void onCancel() {
        onSearchCleared();
    }

    default void onSearchCleared() {
        onIdle();
    }

    default void onIdle() {
    }
}
