/*
 * Declares an empty public class with no fields or methods.
 */
package com.rentebex.motorola.mail.engine;

public class EngineBase {
}
