/*
 * Checked exception that carries an optional message and adds no state of its own.
 */
package com.rentebex.motorola.mail.engine;

public class EngineException3 extends Exception {
    public EngineException3() {
        super();
    }

    public EngineException3(String message) {
        super(message);
    }
}
