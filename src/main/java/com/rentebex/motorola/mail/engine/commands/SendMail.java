/*
 * Assembles a send-mail command as a tree of compose-mail elements: the constructor stores each
 * part in a public final field and registers it as a child in a fixed order of client id, account
 * id, save flag, MIME, options and status. The whole command is written only when the protocol
 * version is at least eSync2_5, and each child's appendTo shown in this package applies its own
 * version check, so AccountId is gated at eSync14_0. Parts built by the of factories can be null.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.rightsmanagement.TemplateId;

public final class SendMail extends AutodiscoverSettings implements CommandConstants {

    public final ClientId clientId;
    public final AccountId accountId;
    public final SaveInSentItems saveInSentItems;
    public final MIME mime;
    public final TemplateId options;
    public final Status status;

    /**
     * Children are added in this order regardless of the public constructor's parameter order,
     * which places account id after MIME.
     */
    private SendMail(final ClientId clientId, final AccountId accountId, final SaveInSentItems saveInSentItems, final MIME mime, final TemplateId options, final Status status) {
        this.clientId = clientId;
        addChild(clientId);
        this.accountId = accountId;
        addChild(accountId);
        this.saveInSentItems = saveInSentItems;
        addChild(saveInSentItems);
        this.mime = mime;
        addChild(mime);
        this.options = options;
        addChild(options);
        this.status = status;
        addChild(status);
    }

    /**
     * The public constructor always passes null for status.
     */
    public SendMail(final ClientId clientId, final SaveInSentItems saveInSentItems, final MIME mime, final AccountId accountId, final TemplateId options) {
        this(clientId, accountId, saveInSentItems, mime, options, null);
    }

    @Override
    public ElementType[] getArguments() {
        return null;
    }

    @Override
    public String getName() {
        return "SendMail";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
