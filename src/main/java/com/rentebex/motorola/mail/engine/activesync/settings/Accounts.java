/*
 * Collects Account entries into one list element. fromXml filters the children as marked below,
 * parses each kept one with Account2.fromXml and passes the array through of, which applies the
 * size limit. write emits the list, and with it every account, only from
 * ProtocolVersion.ACCOUNTS_SUPPORTED on.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class Accounts extends ArrayProperty implements SettingsElement {
    public final Account2[] accounts;

    /**
     * The array reference itself is stored, not copied.
     */
    private Accounts(Account2[] accounts) {
        this.accounts = accounts;
        addChildren((AppendContext[]) accounts);
    }

    // null when there are no accounts or more than 300
    public static Accounts of(Account2[] accounts) {
        // Only a null array or one longer than 300 gives null. An empty array gives an Accounts
        // with no children, and exactly 300 is accepted.
        return (accounts == null || accounts.length > 300) ? null : new Accounts(accounts);
    }

    public static Accounts fromXml(org.kxml2.kdom.Element element) {
        Vector<Account2> _accounts = new Vector();
        int children = element.getChildCount();
        for (int i = 0; i < children; i++) {
            // Only entries where getType(i) is 2 and the name is "Account" are collected. Everything
            // else is skipped.
            if (element.getType(i) == 2) {
                org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(i);
                if (e.getName().equals("Account")) {
                    _accounts.add(Account2.fromXml(e));
                }
            }
        }
        // Because the result goes through of, a response with 301 Account entries parses to null
        // rather than to a shortened list.
        return of((Account2[]) _accounts.toArray(new Account2[0]));
    }

    @Override
    public StringBuffer write(StringBuffer output, ElementType ancestorType, ElementType[] sameTypeAncestors, ProtocolVersion version, AppendContext context) {
        if (version.compareTo(ProtocolVersion.ACCOUNTS_SUPPORTED) >= 0) {
            return super.write(output, ancestorType, sameTypeAncestors, version, context);
        }
        return output;
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "Accounts";
    }
}
