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

    private FolderList(FolderAdd[] adds, FolderUpdate[] updates, FolderDelete[] deletes) {
        this.adds = adds;
        addChild(adds);
        this.updates = updates;
        addChild(updates);
        this.deletes = deletes;
        addChild(deletes);
    }

    public static FolderList parse(org.b.b.b node) {
        Vector<FolderAdd> adds = new Vector<FolderAdd>();
        Vector<FolderUpdate> updates = new Vector<FolderUpdate>();
        Vector<FolderDelete> deletes = new Vector<FolderDelete>();
        for (int i = 0; i < node.e(); i++) {
            Object child = node.f(i);
            if (!(child instanceof org.b.b.b)) {
                continue;
            }
            org.b.b.b change = (org.b.b.b) child;
            String name = change.c();
            if (name.equals("Add")) {
                adds.add(FolderAdd.parse(change));
            } else if (name.equals("Update")) {
                updates.add(FolderUpdate.parse(change));
            } else if (name.equals("Delete")) {
                deletes.add(FolderDelete.parse(change));
            }
        }
        return new FolderList(adds.toArray(new FolderAdd[0]), updates.toArray(new FolderUpdate[0]),
                deletes.toArray(new FolderDelete[0]));
    }

    /** Text of the first child named name, null when there is none. */
    static String textOf(org.b.b.b node, String name) {
        for (int i = 0; i < node.e(); i++) {
            Object child = node.f(i);
            if (child instanceof org.b.b.b && ((org.b.b.b) child).c().equals(name)) {
                org.b.b.b found = (org.b.b.b) child;
                return found.e() > 0 ? (String) found.f(0) : "";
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
