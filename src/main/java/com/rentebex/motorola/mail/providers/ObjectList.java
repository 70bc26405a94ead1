/*
 * A final ArrayList subclass using the raw type and adding no members.
 */
package com.rentebex.motorola.mail.providers;

import java.util.ArrayList;

public final class ObjectList extends ArrayList {
}
