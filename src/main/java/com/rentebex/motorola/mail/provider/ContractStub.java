/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.rentebex.motorola.mail.provider;

public final class ContractStub {}
