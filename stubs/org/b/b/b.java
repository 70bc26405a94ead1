package org.b.b;

import org.kxml2.kdom.Element;

/** Stand-in for the obfuscated name of kxml2's kdom Element (net.sf.kxml:kxml2): the short names the code calls. */
public class b extends Element {

    /** getName() */
    public String c() {
        return getName();
    }

    /** getNamespace() */
    public String d() {
        return getNamespace();
    }

    /** getChildCount() */
    public int e() {
        return getChildCount();
    }

    /** getChild(int) */
    public Object f(int index) {
        return getChild(index);
    }

    /** getType(int) */
    public int g(int index) {
        return getType(index);
    }

    @Override
    public Element createElement(String namespace, String name) {
        b element = new b();
        element.setNamespace(namespace == null ? "" : namespace);
        element.setName(name);
        return element;
    }
}
