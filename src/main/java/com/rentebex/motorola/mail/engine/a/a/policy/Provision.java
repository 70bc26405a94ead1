/*
 * Builds a Provision element from its Status, Policies and RemoteWipe children and exposes each in
 * a public field. read walks the children once and hands each to ProvisionStatus.parse,
 * Policies.read or RemoteWipe.read by name. It then passes the three results to the private
 * constructor, which stores each one and adds it as a child.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class Provision extends AutodiscoverSettings implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    /**
     * The Status child of this element, or null.
     *
     * @see ProvisionStatus
     */
    public final ProvisionStatus status;

    /**
     * The Policies child of this element, or null.
     *
     * @see Policies
     */
    public final Policies policies;

    /**
     * The RemoteWipe child of this element, or null.
     *
     * @see RemoteWipe
     */
    public final RemoteWipe remoteWipe;

    /**
     * Only this constructor sets status. Both public constructors pass null for it, so a status
     * value can only come from read.
     */
    private Provision(ProvisionStatus status, Policies policies, RemoteWipe remoteWipe) {
        this.status = status;
        addChild(status);
        this.policies = policies;
        addChild(policies);
        this.remoteWipe = remoteWipe;
        addChild(remoteWipe);
    }

    public Provision(Policies policies, RemoteWipe remoteWipe) {
        this(null, policies, remoteWipe);
    }

    public Provision(Policies policies) {
        this(null, policies, null);
    }

    /**
     * Children with other names are ignored, and a missing child leaves its value null. When a
     * name repeats, the last occurrence replaces earlier ones.
     */
    public static Provision read(Element reader) {
        Policies policies = null;
        RemoteWipe remoteWipe = null;
        ProvisionStatus status = null;

        int count = reader.getChildCount();
        for (int i = 0; i < count; ++i) {
            // Each child is cast to Element, so the Provision element must contain only element
            // children.
            Element child = (Element) reader.getChild(i);
            String name = child.getName();
            if (name.equals("Status")) {
                status = ProvisionStatus.parse(child);
            } else if (name.equals("Policies")) {
                policies = Policies.read(child);
            } else if (name.equals("RemoteWipe")) {
                remoteWipe = RemoteWipe.read(child);
            }
        }
        return new Provision(status, policies, remoteWipe);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public ElementType[] getChildNamespaces() {
        return null;
    }


    @Override
    public String getName() {
        return "Provision";
    }
}
