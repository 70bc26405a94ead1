package com.rentebex.motorola.mail.engine;

/**
 * Carries no message or fields of its own; only its type distinguishes it.
 */
public class EngineException extends Exception {

}
