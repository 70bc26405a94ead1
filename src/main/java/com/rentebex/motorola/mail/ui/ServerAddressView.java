/*
 * EditText that registers its own TextWatcher when constructed. Each finished edit is forwarded,
 * with the view and the new text, to the TextChangeListener set later through setupAutoComplete.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The server address field of the account form. Once set up, each change of its text goes to
 * the listener, which completes the domain of the e-mail address.
 */
public class ServerAddressView extends EditText {
    private TextChangeListener listener;

    public ServerAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered before any listener exists, so every change made before setupAutoComplete,
        // including text set from the layout, is ignored.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(ServerAddressView.this, s);
                }
            }
        });
    }

    /**
     * Passing null stops the forwarding; a second call replaces the first listener.
     */
    void setupAutoComplete(TextChangeListener listener) {
        this.listener = listener;
    }
}
