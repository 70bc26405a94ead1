/*
 * Returns a fresh copy of the given bytes in both directions, so encode and decode are inverses
 * and the result never shares the caller's array.
 */
package com.rentebex.motorola.mail.engine.util.text.codec;

/**
 * The byte stage of AesStringCipher's reversible password encoding. The provider decodes the
 * password it is given and the account settings encode what is stored, so each direction must
 * undo the other for any text: the bytes pass through unchanged, and the cipher's character
 * reversal is the whole transformation.
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        // A null array throws NullPointerException at clone.
        return data.clone();
    }

    public static byte[] decode(byte[] data) {
        return data.clone();
    }
}
