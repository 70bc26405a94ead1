package com.rentebex.motorola.mail.engine;

/**
 * Callback that receives an int result.
 */
public interface IntCallback {
    /**
     * The method that does the actual call back.
     */
    public void onResult(int result);
}
