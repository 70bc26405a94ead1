/*
 * Represents one provisioning policy, holding its type, key, status and data as children. Requests
 * use the public constructor, which leaves data null. parse reads all four parts from a server
 * element.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Policy extends ArrayProperty implements ProvisionElement {

	public final PolicyType policyType;
	public final PolicyKey policyKey;
	public final PolicyStatus status;
	public final ProvisionData data;

	/**
	 * Children are registered in the order type, key, status, data, which differs from the
	 * parameter order.
	 */
	private Policy(PolicyStatus policyStatus, PolicyType policyType, PolicyKey policyKey, ProvisionData data) {
		super();
		this.policyType = policyType;
		addChild(this.policyType);
		this.policyKey = policyKey;
		addChild(this.policyKey);
		this.status = policyStatus;
		addChild(this.status);
		this.data = data;
		addChild(this.data);
	}

	public Policy(PolicyStatus policyStatus, PolicyType policyType, PolicyKey policyKey) {
        this(policyStatus, policyType, policyKey, null);
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getElementName() {
        return "Policy";
    }

    /**
     * Dispatches the Status, PolicyType, PolicyKey and Data children to their own parsers and
     * ignores other names. A repeated name keeps its last value, and a missing child leaves its
     * field null.
     */
    public static Policy parse(org.kxml2.kdom.Element parser) {
        int c = parser.getChildCount();
        PolicyStatus policyStatus = null;
        ProvisionData provisionData = null;
        PolicyKey policyKey = null;
        PolicyType policyType = null;
        for (int i = 0; i < c; i++) {
            org.kxml2.kdom.Element xmlNode = (org.kxml2.kdom.Element)parser.getChild(i);
            String name = xmlNode.getName();
            if (name.equals("Status")) {
            	policyStatus = PolicyStatus.fromParams(xmlNode);
            } else if (name.equals("PolicyType")) {
            	policyType = PolicyType.fromParams(xmlNode);
            } else if (name.equals("PolicyKey")) {
            	policyKey = PolicyKey.parse(xmlNode);
            } else if (name.equals("Data")) {
            	provisionData = ProvisionData.parse(xmlNode);
            }
        }
        return new Policy(policyStatus, policyType, policyKey, provisionData);
    }

}
