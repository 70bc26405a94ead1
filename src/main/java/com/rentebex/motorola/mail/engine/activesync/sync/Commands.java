/*
 * Groups the Add, Delete, SoftDelete, Change and Fetch commands of the AirSync namespace into one
 * element holding an array per kind. The from factories each build a Commands holding a single
 * kind for sending, while parse collects every kind from a received kxml2 element. Factory-built
 * instances keep null arrays for the other kinds, whereas parsed ones hold arrays that may be
 * empty but are never null.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.Element;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

// Required: Any of Add, Delete, Fetch, Change; Other sub-elements are optional
public final class Commands extends ArrayProperty implements AirSyncCommand {
    public final Add[] adds;
    public final Delete[] deletes;
    public final SoftDelete[] softDeletes;
    public final SyncChange[] changes;
    public final Fetch[] fetches;

    /**
     * Each array is stored and passed to track in the same order as the parameters: adds, deletes,
     * softDeletes, changes, fetches.
     */
    private Commands(Add[] adds,
            Delete[] deletes,
            SoftDelete[] softDeletes,
            SyncChange[] changes,
            Fetch[] fetches) {
        this.adds = adds;
        track((Element[]) adds);

        this.deletes = deletes;
        track((Element[]) deletes);

        this.softDeletes = softDeletes;
        track(softDeletes);

        this.changes = changes;
        track((Element[]) changes);

        this.fetches = fetches;
        track((Element[]) fetches);
    }

    /**
     * Returns null for a null or empty array, so a Commands built here always holds at least one
     * Add; the same rule holds for the other three factories below.
     */
    public static Commands fromAdds(Add[] adds) {
        if (adds != null && adds.length > 0) {
            return new Commands(adds, null, null, null, null);
        }

        return null;
    }

    public static Commands fromDeletes(Delete[] deletes) {
        if (deletes != null && deletes.length > 0) {
            return new Commands(null, deletes, null, null, null);
        }

        return null;
    }

    public static Commands fromChanges(SyncChange[] changes) {
        if (changes != null && changes.length > 0) {
            return new Commands(null, null, null, changes, null);
        }

        return null;
    }

    public static Commands fromFetches(Fetch[] fetches) {
        if (fetches != null && fetches.length > 0) {
            return new Commands(null, null, null, null, fetches);
        }

        return null;
    }

    /**
     * Children are sorted into one list per kind in document order, so order within a kind is kept
     * but the interleaving across kinds is lost; for example Add, Delete, Add yields two adds and
     * one delete. Unknown names are dropped, and a Change tag becomes a SyncChange.
     */
    public static Commands parse(org.kxml2.kdom.Element childElement) {
        Vector<Add> adds = new Vector<Add>();
        Vector<Delete> deletes = new Vector<Delete>();
        Vector<SoftDelete> softDeletes = new Vector<SoftDelete>();
        Vector<SyncChange> changes = new Vector<SyncChange>();
        Vector<Fetch> fetches = new Vector<Fetch>();

        for (int idx = 0, loop = childElement.getChildCount(); idx < loop; idx++) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) childElement.getChild(idx);
            String key = child.getName();

            if (key.equals("Add")) {
                adds.add(Add.parse(child));
            } else if (key.equals("Delete")) {
                deletes.add(Delete.parse(child));
            } else if (key.equals("SoftDelete")) {
                softDeletes.add(SoftDelete.parse(child));
            } else if (key.equals("Change")) {
                changes.add(SyncChange.parse(child));
            } else if (key.equals("Fetch")) {
                fetches.add(Fetch.parse(child));
            }
        }

        return new Commands(adds.toArray(new Add[0]),
                deletes.toArray(new Delete[0]),
                softDeletes.toArray(new SoftDelete[0]),
                changes.toArray(new SyncChange[0]),
                fetches.toArray(new Fetch[0]));
    }

    @Override
    public ElementType getNamespace() {
        return protocol;
    }

    @Override
    public String getName() {
        return "Commands";
    }
}
