/*
 * Holds the Server entries of one Settings block of an Autodiscover reply, read in document order,
 * and finds the first one of a wanted kind.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;

import org.kxml2.kdom.Element;

import java.util.Vector;

/**
 * The Settings of one Action: the servers offered for the account.
 */
public final class ServerEntry extends ArrayProperty {

    private final ServerSetting[] servers;

    private ServerEntry(ServerSetting[] servers) {
        this.servers = servers;
        addChild(servers);
    }

    public static ServerEntry parse(Element entry) {
        Vector<ServerSetting> servers = new Vector<ServerSetting>();
        for (Element server : AutodiscoverQuery.children(entry, "Server")) {
            servers.add(ServerSetting.parse(server));
        }
        return new ServerEntry(servers.toArray(new ServerSetting[0]));
    }

    /**
     * The first server of the given kind, or null.
     */
    public ServerSetting getSetting(ServerType type) {
        // Kinds compare by identity. MOBILE_SYNC matches because ServerType.fromString returns
        // that constant, while any other kind is a new instance each time and matches only that
        // same object. A null type finds the first entry that had no Type.
        for (ServerSetting server : servers) {
            if (server.type == type) {
                return server;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "Settings";
    }
}
