/*
 * A text view that installs its own click listener when constructed. A tap goes through
 * SignatureClickListener back to notifyListener, which calls the listener given to
 * setSignatureListener, or does nothing when none is set.
 */
package com.rentebex.motorola.mail.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The signature mark of a message header; a tap goes to the listener.
 */
public class SignatureIconView extends TextView {
    private SignatureActionListener listener;

    public SignatureIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new SignatureClickListener(this));
    }

    public void setLabel(String label) {
        setText(label);
    }

    /**
     * Replaces any earlier listener; passing null makes later taps do nothing.
     */
    public void setSignatureListener(SignatureActionListener listener) {
        this.listener = listener;
    }

    final void notifyListener() {
        if (listener != null) {
            listener.onSignatureClick();
        }
    }
}
