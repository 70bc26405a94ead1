package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The Folders of a Ping: the folders to watch in a request, the changed folders in a reply. Read
 * back once, in order, as an enumeration.
 */
public final class PingFolderList extends ArrayProperty implements Enumeration<PingFolder> {

    private final PingFolder[] folders;
    private int next;

    public PingFolderList(PingFolder[] folders) {
        this.folders = folders;
        addChild(folders);
    }

    public static PingFolderList parse(org.kxml2.kdom.Element node) {
        Vector<PingFolder> folders = new Vector<PingFolder>();
        for (int i = 0; i < node.getChildCount(); i++) {
            Object child = node.getChild(i);
            if (child instanceof org.kxml2.kdom.Element && ((org.kxml2.kdom.Element) child).getName().equals("Folder")) {
                folders.add(PingFolder.parse((org.kxml2.kdom.Element) child));
            }
        }
        return new PingFolderList(folders.toArray(new PingFolder[0]));
    }

    public int size() {
        return folders != null ? folders.length : 0;
    }

    public boolean hasMoreElements() {
        return next < size();
    }

    public PingFolder nextElement() {
        return folders[next++];
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "Folders";
    }
}
