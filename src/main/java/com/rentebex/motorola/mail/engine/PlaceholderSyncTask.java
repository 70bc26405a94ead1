/*
 * Declares an empty package-private class with no members.
 */
package com.rentebex.motorola.mail.engine;

class PlaceholderSyncTask {
}
