/*
 * Holds one mail address with an optional display name and converts between that pair and header
 * text. parse walks the text one character at a time, splitting it into entries at separators
 * outside quotes and angle brackets. It hands each entry to add, which trims it and separates the
 * name from the address. toString writes the reverse form, and instances never change once built.
 */
package com.rentebex.motorola.mail;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One mail address with an optional display name, as in "Name &lt;user@host&gt;".
 */
public class Address {
    private final String address;
    private final String personal;

    public Address(String address) {
        this(address, null);
    }

    public Address(String address, String personal) {
        this.address = address;
        this.personal = personal;
    }

    public String getAddress() {
        return address;
    }

    public String getPersonal() {
        return personal;
    }

    /**
     * Parses a comma or semicolon separated list; commas and semicolons inside quotes or angle
     * brackets do not split. Entries without an address are dropped. Null or empty text gives an
     * empty array.
     */
    public static Address[] parse(String list) {
        ArrayList<Address> result = new ArrayList<Address>();
        if (TextUtils.isEmpty(list)) {
            return new Address[0];
        }
        StringBuilder current = new StringBuilder();
        // quoted flips at every double quote, while bracket is set by '<' and cleared by '>', with
        // no nesting: in "Doe, J" <j@x>, k@y only the last comma splits, giving two entries.
        boolean quoted = false;
        boolean bracket = false;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '<') {
                bracket = true;
            } else if (c == '>') {
                bracket = false;
            }
            if ((c == ',' || c == ';') && !quoted && !bracket) {
                add(result, current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // The text after the last separator is flushed here; a trailing separator leaves an empty
        // entry that add drops.
        add(result, current.toString());
        return result.toArray(new Address[result.size()]);
    }

    public static Address[] parseList(String list) {
        return parse(list);
    }

    private static void add(ArrayList<Address> result, String entry) {
        entry = entry.trim();
        if (entry.length() == 0) {
            return;
        }
        // The last '<' and the last '>' are used; an entry with no '>' after its '<' is kept whole
        // as a bare address.
        int lt = entry.lastIndexOf('<');
        int gt = entry.lastIndexOf('>');
        if (lt >= 0 && gt > lt) {
            String addr = entry.substring(lt + 1, gt).trim();
            String name = entry.substring(0, lt).trim();
            // Only one surrounding pair of quotes is stripped; escaped quotes inside the name are
            // left as written.
            if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            }
            if (addr.length() > 0) {
                result.add(new Address(addr, name.length() > 0 ? name : null));
            }
        } else {
            result.add(new Address(entry));
        }
    }

    /**
     * The header form: the address alone, or the quoted name followed by the bracketed address.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(personal)) {
            return address;
        }
        // Each double quote in the name gets a backslash before it, and the whole name is then
        // wrapped in quotes.
        return "\"" + personal.replace("\"", "\\\"") + "\" <" + address + ">";
    }
}
