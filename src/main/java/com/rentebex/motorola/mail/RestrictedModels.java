/*
 * Holds a list of model names and the running device's model, read once when the class loads; both
 * fields are public and can be reassigned.
 */
package com.rentebex.motorola.mail;

import android.os.Build;

/**
 * The device models this build is for, and the model of the device it runs on (read when the
 * class loads). Welcome lets only a listed model past its check; null would mean any model.
 */
public class RestrictedModels {
    public static String[] models = { "MB860", "MB525", "XT720" };
    public static String currentModel = Build.MODEL;
}
