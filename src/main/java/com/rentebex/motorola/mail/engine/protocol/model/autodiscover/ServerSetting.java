/*
 * Reads one Server element of an Autodiscover reply into its Type and Url children.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;

import org.kxml2.kdom.Element;

/**
 * One Server entry of a reply: its kind and address, either null when the entry lacks it.
 */
public final class ServerSetting extends ArrayProperty {

    public final ServerType type;
    public final ServerUrl url;

    private ServerSetting(ServerType type, ServerUrl url) {
        this.type = type;
        addChild(type);
        this.url = url;
        addChild(url);
    }

    public static ServerSetting parse(Element server) {
        // textOf gives null for a missing Url, which leaves url null. An empty Url element gives
        // "" and so a ServerUrl with an empty value.
        String url = AutodiscoverQuery.textOf(server, "Url");
        return new ServerSetting(ServerType.fromString(AutodiscoverQuery.textOf(server, "Type")),
                url != null ? new ServerUrl(url) : null);
    }

    @Override
    public String getName() {
        return "Server";
    }
}
