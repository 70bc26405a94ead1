/*
 * Callback that receives the view whose text changed and its new text.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Told of each change of the text of a field.
 */
interface TextChangeListener {

    void onTextChanged(View view, CharSequence s);
}
