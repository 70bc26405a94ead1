/*
 * Classifies an integer as a sync error code: exactly 140 through 144 return true, and every other
 * value, negatives included, returns false.
 */
package com.rentebex.motorola.mail.provider;

public final class ErrorCodeRange {
    public static boolean isSyncErrorCode(int code) {
        switch(code) {
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
                return true;
        }
        return false;
    }
}
