/*
 * Splits the Changes node of a FolderSync reply into add, update and delete arrays, parsing each
 * entry with the matching class. Each array is kept in a public field and also registered as a
 * child of this property. textOf is the shared helper the change classes use to read a named
 * child's text.
 */
package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

/**
 * The Changes of a FolderSync reply, split by kind. Each array keeps document order and is empty,
 * not null, when the reply has none of that kind.
 */
public final class FolderList extends ArrayProperty {

    public final FolderAdd[] adds;
    public final FolderUpdate[] updates;
    public final FolderDelete[] deletes;

    /**
     * Each array is stored in its public field and passed to addChild, in the order adds, updates,
     * deletes.
     */
    private FolderList(FolderAdd[] adds, FolderUpdate[] updates, FolderDelete[] deletes) {
        this.adds = adds;
        addChild(adds);
        this.updates = updates;
        addChild(updates);
        this.deletes = deletes;
        addChild(deletes);
    }

    public static FolderList parse(org.kxml2.kdom.Element node) {
        Vector<FolderAdd> adds = new Vector<FolderAdd>();
        Vector<FolderUpdate> updates = new Vector<FolderUpdate>();
        Vector<FolderDelete> deletes = new Vector<FolderDelete>();
        for (int i = 0; i < node.getChildCount(); i++) {
            Object child = node.getChild(i);
            // Text nodes, such as whitespace between tags, are skipped, so only elements are
            // classified.
            if (!(child instanceof org.kxml2.kdom.Element)) {
                continue;
            }
            org.kxml2.kdom.Element change = (org.kxml2.kdom.Element) child;
            String name = change.getName();
            // Names are matched exactly and case-sensitively; an element with any other name is
            // ignored.
            if (name.equals("Add")) {
                adds.add(FolderAdd.parse(change));
            } else if (name.equals("Update")) {
                updates.add(FolderUpdate.parse(change));
            } else if (name.equals("Delete")) {
                deletes.add(FolderDelete.parse(change));
            }
        }
        // toArray with a zero-length array allocates one of the right size. An empty Vector
        // therefore gives an empty array, never null.
        return new FolderList(adds.toArray(new FolderAdd[0]), updates.toArray(new FolderUpdate[0]),
                deletes.toArray(new FolderDelete[0]));
    }

    /** Text of the first child named name, null when there is none. */
    static String textOf(org.kxml2.kdom.Element node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            Object child = node.getChild(i);
            // Only direct children are searched and the first match wins; with two ServerId
            // children, the first one's text is returned.
            if (child instanceof org.kxml2.kdom.Element && ((org.kxml2.kdom.Element) child).getName().equals(name)) {
                org.kxml2.kdom.Element found = (org.kxml2.kdom.Element) child;
                // A childless element gives "" rather than null, so callers can tell an empty
                // child from a missing one. The first child is taken as the text.
                return found.getChildCount() > 0 ? (String) found.getChild(0) : "";
            }
        }
        return null;
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.FOLDER_HIERARCHY;
    }

    @Override
    public String getName() {
        return "Changes";
    }
}
