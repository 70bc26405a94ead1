package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.BinaryProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class PictureProperty extends BinaryProperty
        implements ContactProperty {
    private PictureProperty(byte[] value_) {
        super(value_);
    }

    // Raw bytes are stored encoded; a picture too large for memory yields null.
    public static PictureProperty ofBytes(final byte[] value_) {
        PictureProperty retval = null;
        if (value_ != null) {
            try {
                // A very large picture can run out of memory here; the error is caught and gives
                // null instead of reaching the caller.
                retval = new PictureProperty(org.apache.commons.codec.binary.Base64.encodeBase64(value_));
            } catch (OutOfMemoryError e) {
                retval = null;
            }
        }
        return retval;
    }

    // The text is taken as already encoded.
    public static PictureProperty of(final String value_) {
        PictureProperty retval = null;
        if (value_ != null) {
            try {
                // String.getBytes uses the platform default charset to turn the text into bytes.
                retval = new PictureProperty(value_.getBytes());
            } catch (OutOfMemoryError e) {
                retval = null;
            }
        }
        return retval;
    }

    public static PictureProperty fromNode(final Element node) {
        // A node with getChildCount() of zero gives an empty, non-null picture.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public byte[] getBytes() {
        // Callers get the stored value decoded from base64, not the stored array itself.
        return org.apache.commons.codec.binary.Base64.decodeBase64(value);
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Picture";
    }
}
