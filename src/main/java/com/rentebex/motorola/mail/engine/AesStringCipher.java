/*
 * Converts strings in two ways: a reversible scramble that reverses the characters, flips every
 * bit of each 16-bit char and runs the result through ByteCodec, and AES encryption with a fixed
 * key whose output is written as lowercase hex. encrypt pairs with decrypt through toHex and
 * fromHex, and reverseAndDecode undoes encodeAndReverse by running the same steps in the opposite
 * order. All methods are static and share only the KEY field. Crypto failures go through junit
 * Assert.fail, which throws AssertionFailedError in place of a checked exception.
 */
package com.rentebex.motorola.mail.engine;

import com.rentebex.motorola.mail.engine.util.text.codec.ByteCodec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import junit.framework.Assert;

public class AesStringCipher {
    /**
     * Key used by both encrypt and decrypt, built from the literal's bytes in the platform default
     * charset when that array is non-empty, else null.
     */
    private static final SecretKeySpec KEY = "".getBytes().length > 0 ? new SecretKeySpec("".getBytes(), "AES") : null;


    public static String reverseAndDecode(String value) {
        byte[] data = ByteCodec.decode(value.getBytes());

        String buf = new String(data);

        int len = buf.length();
        char[] chars = new char[len]; // final result
        for (int idx = 0; idx < len; idx++) {
            // Writing to len - idx - 1 reverses the order, while XOR with 0xFFFF flips all 16
            // bits, so 'A' (0x0041) becomes 0xFFBE; each step is its own inverse, so applying both
            // again restores the text.
            chars[len - idx - 1] = (char) (0xFFFF ^ buf.charAt(idx));
        }
        return String.valueOf(chars);
    }

    public static String encodeAndReverse(String value) {
        int len = value.length();
        char[] chars = new char[len]; // final result

        for (int idx = 0; idx < len; idx++) {
            chars[len - idx - 1] = (char) (0xFFFF ^ value.charAt(idx));
        }

        // getBytes uses the platform default charset, as does new String in reverseAndDecode.
        String buf = String.valueOf(chars);
        return new String(ByteCodec.encode(buf.getBytes()));
    }

    public static String encrypt(String input) {
        if (input == null) throw new NullPointerException("input string is null");
        byte[] data = new byte[0];
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            Assert.fail(e.getMessage());
        } catch (NoSuchPaddingException e) {
            Assert.fail(e.getMessage());
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
        } catch (InvalidKeyException e) {
            Assert.fail(e.getMessage());
        }
        try {
            data = cipher.doFinal(input.getBytes());
        } catch (IllegalBlockSizeException e) {
            Assert.fail(e.getMessage());
        } catch (BadPaddingException e) {
            Assert.fail(e.getMessage());
        }

        // Each ciphertext byte becomes two hex chars, and decrypt expects exactly this form.
        return toHex(data);
    }

    public static String decrypt(String input) {
        if (input == null) throw new NullPointerException("encrypted string is null");
        byte[] data = new byte[0];
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, KEY);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
        try {
            data = cipher.doFinal(fromHex(input));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
        // Plaintext bytes become text in the default charset, matching getBytes in encrypt.
        return new String(data);
    }

    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            int val = buf[i] & 0xff;
            // Pads single-digit values so every byte takes two chars: 0x0A gives "0a", and a
            // signed -1 masks to 255 and gives "ff".
            if (val < 16) result.append("0");
            result.append(Long.toString(val, 16));
        }
        return result.toString();
    }

    private static byte[] fromHex(String input) {
        // Each pair of chars is one byte, so an odd-length input leaves its last char unread.
        byte[] data = new byte[input.length() / 2];
        for (int j = 0; j < input.length() / 2; j++) {
            // The high digit is shifted left four bits and ORed with the low digit, so "a3" gives
            // 10 << 4 | 3 = 163, which casts to byte -93; a non-hex char throws
            // NumberFormatException.
            data[j] = (byte) (Byte.parseByte(input.substring(2 * j, 2 * j + 1), 16) << 4 | Byte.parseByte(input.substring(2 * j + 1, 2 * j + 2), 16));
        }
        return data;
    }

}
