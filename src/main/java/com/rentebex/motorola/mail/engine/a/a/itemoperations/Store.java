/*
 * Names the store an item is fetched from. The private constructor limits instances to the
 * DocumentLibrary and Mailbox constants, and Fetch picks between them according to how the item is
 * identified.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class Store extends StringElement implements ItemOperationsNamespace {
	
    public static final Store DOCUMENT_LIBRARY = new Store("DocumentLibrary");
    public static final Store MAILBOX = new Store("Mailbox");

    private Store(String name) {
        super(name);
    }

    @Override
    public ElementType getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Store";
    }
    
}
