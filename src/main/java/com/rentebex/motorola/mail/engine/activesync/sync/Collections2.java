/*
 * Holds the list of sync collections under a Collections element. parse turns each Collection
 * child into a SyncCollection, and the constructor keeps the array in a public field and also
 * registers its entries as children for output.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

import java.util.Vector;

public final class Collections2 extends ArrayProperty implements AirSyncCommand {
	
	public final SyncCollection[] collections;
	
	private Collections2(SyncCollection[] collections) {
		this.collections = collections; addChildren(collections);
	}
	
	public static Collections2 create(SyncCollection[] collections) {
		return collections != null ? new Collections2(collections) : null;
	}
	
	public static Collections2 parse(Element xml) {
		Vector<SyncCollection> vec = new Vector<SyncCollection>();
		
		int count = xml.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child is cast to Element, so the input must contain only element children.
			// Elements with any name other than Collection are skipped.
			Element child = (Element)xml.getChild(i);
			String childName = child.getName();
			
			if (childName.equals("Collection")) {
				vec.add(SyncCollection.parse(child));
			}
		}
		
		// With no Collection children the result is a zero-length array, and create then returns a
		// non-null Collections2 rather than null.
		SyncCollection[] collections = vec.toArray(new SyncCollection[0]);
		return Collections2.create(collections);
	}

	@Override
	public ElementType getNamespace() { return NAMESPACE; }
	@Override
	public String getName() { return "Collections"; }
}
