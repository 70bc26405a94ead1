/*
 * Holds one Account entry of a settings exchange. fromXml walks the children of a parsed kXML
 * element, sends each recognised child to its own parser and feeds the results to the private
 * constructor, which keeps them as public fields and registers them as children. write emits the
 * element only when the protocol version is at or above ProtocolVersion.ACCOUNTS_SUPPORTED. The
 * element name is Account, and the namespace comes from SettingsElement.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Account2 extends ArrayProperty implements SettingsElement {
    public final AccountId accountId;
    public final AccountName accountName;
    public final EmailAddresses emailAddresses;
    public final SendDisabled sendDisabled;
    public final UserDisplayName userDisplayName;

    /**
     * Fields are set and registered in the order id, name, display name, send-disabled flag,
     * addresses, which differs from the parameter order. A null argument is stored and passed to
     * addChild as it is.
     */
    private Account2(AccountId accountId, AccountName accountName, UserDisplayName userDisplayName, SendDisabled sendDisabled, EmailAddresses emailAddresses) {
        this.accountId = accountId;
        addChild(accountId);
        this.accountName = accountName;
        addChild(accountName);
        this.userDisplayName = userDisplayName;
        addChild(userDisplayName);
        this.sendDisabled = sendDisabled;
        addChild(sendDisabled);
        this.emailAddresses = emailAddresses;
        addChild(emailAddresses);
    }

    /**
     * Package-private, so accounts are built only from XML. A child name seen twice keeps the
     * later value, names not listed are skipped, and a missing child leaves its field null.
     */
    static Account2 fromXml(org.kxml2.kdom.Element element) {
        AccountId _accountId = null;
        AccountName _accountName = null;
        UserDisplayName _userDisplayName = null;
        SendDisabled _sendDisabled = null;
        EmailAddresses _emailAddresses = null;
        int children = element.getChildCount();
        for (int i = 0; i < children; i++) {
            org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(i);
            String name = e.getName();
            if (name.equals("AccountId")) {
                _accountId = AccountId.parse(e);
            } else if (name.equals("AccountName")) {
                _accountName = AccountName.fromXml(e);
            } else if (name.equals("UserDisplayName")) {
                _userDisplayName = UserDisplayName.fromXml(e);
            } else if (name.equals("SendDisabled")) {
                _sendDisabled = SendDisabled.parse(e);
            } else if (name.equals("EmailAddresses")) {
                _emailAddresses = EmailAddresses.parse(e);
            }
        }
        return new Account2(_accountId, _accountName, _userDisplayName, _sendDisabled, _emailAddresses);
    }

    @Override
    public StringBuffer write(StringBuffer output, ElementType ancestorType, ElementType[] sameTypeAncestors, ProtocolVersion version, AppendContext context) {
        // A compareTo result of zero or more means ACCOUNTS_SUPPORTED or later. For an older
        // version nothing is appended, children included, and the same buffer is returned.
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
        return "Account";
    }
}
