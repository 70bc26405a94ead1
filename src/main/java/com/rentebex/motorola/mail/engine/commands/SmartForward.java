/*
 * Assembles a forward command as a tree of compose-mail elements: a Source naming the original
 * message, plus client id, account id, the save and replace-MIME flags, MIME content and options.
 * The constructor keeps each part in a public final field and registers it as a child, so the
 * child order is fixed by the private constructor. Nothing is written below eSync2_5, and each
 * child's appendTo shown in this package applies its own version check as well.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.rightsmanagement.TemplateId;

public final class SmartForward extends AutodiscoverSettings implements CommandConstants {

    public final ClientId clientId;
    public final Source source;
    public final AccountId accountId;
    public final SaveInSentItems saveInSentItems;
    public final ReplaceMime replaceMime;
    public final MIME mime;
    public final TemplateId options;
    public final Status status;

    /**
     * Child order is client id, source, account id, save flag, replace flag, MIME, options,
     * status; the public constructor's argument order differs, taking account id after MIME.
     */
    private SmartForward(final ClientId clientId, final Source source, final AccountId accountId, final SaveInSentItems saveInSentItems, final ReplaceMime replaceMime, final MIME mime, final TemplateId options, final Status status) {
        this.clientId = clientId;
        addChild(clientId);
        this.source = source;
        addChild(source);
        this.accountId = accountId;
        addChild(accountId);
        this.saveInSentItems = saveInSentItems;
        addChild(saveInSentItems);
        this.replaceMime = replaceMime;
        addChild(replaceMime);
        this.mime = mime;
        addChild(mime);
        this.options = options;
        addChild(options);
        this.status = status;
        addChild(status);
    }

    /**
     * Status is always null through this constructor; flags created with of(false) and ids from
     * of(null) arrive here as null.
     */
    public SmartForward(final ClientId clientId, final Source source, final SaveInSentItems saveInSentItems, final ReplaceMime replaceMime, final MIME mime, final AccountId accountId, final TemplateId options) {
        this(clientId, source, accountId, saveInSentItems, replaceMime, mime, options, null);
    }

    @Override
    public ElementType[] getArguments() {
        return null;
    }

    @Override
    public String getName() {
        return "SmartForward";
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
