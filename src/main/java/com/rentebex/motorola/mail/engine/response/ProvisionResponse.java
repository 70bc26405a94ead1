/*
 * Parses a provisioning reply into a Provision object and answers device-policy questions from it.
 * Each policy getter walks the array from getPolicyItems in order and returns at the first policy
 * that carries its setting, falling back to a fixed default when none does. A policy's data comes
 * either as a parsed document with typed fields or as raw XML text, which getParmValue searches
 * for parm elements. Several getters read only the document form. getMaxPasswordAttempts first
 * calls isDeviceEncrypted, so it scans the policies twice.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.a.a.policy.Policies;
import com.rentebex.motorola.mail.engine.a.a.policy.Policy;
import com.rentebex.motorola.mail.engine.a.a.policy.Provision;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class ProvisionResponse extends WbxmlResponse {

	public static final CommandType type = CommandType.PROVISION;
    private static final Log log = LogFactory.getLog(ProvisionResponse.class);
	/**
	 * Stays null when the body was empty. Every policy getter then finds no policies and returns
	 * its default.
	 */
	private Provision result;

	public ProvisionResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException {
		super(response);
		try {
			result = Provision.read(getRoot());
		} catch (EmptyBodyException e) {
		}
	}

	@Override
    public CommandType getType() {
        return type;
    }

	public Provision getResult() {
		return result;
	}
	
	/**
	 * Returns null when result or its policies field is null.
	 */
	public Policies getPolicies() {
		return result != null ? result.policies : null;
	}
	
	/**
	 * Chains through result and its Policies, so it returns null if either level is absent.
	 */
	public Policy[] getPolicyItems() {
		Policies policies = getPolicies();
		return policies != null ? policies.policies : null;
	}

	/**
	 * True whenever the parsed provision holds a non-null remoteWipe, whatever that object
	 * contains.
	 */
	public boolean hasRemoteWipe() {
		return result != null && result.remoteWipe != null;
	}
	
    /**
     * Parses the raw XML text into a DOM and walks every parm element's attributes, looking for
     * one whose value, not name, equals expectedName. It then returns the value of the attribute
     * at the next index of that map. For example, with attribute values at indexes 0 and 1 of
     * MinimumPasswordLength and 6, a lookup of MinimumPasswordLength returns 6. A parse failure,
     * or a text with no matching attribute, returns null.
     */
    private String getParmValue(String xml, String expectedName)
    {
        Document document;
        try
        {
            // External general and parameter entities are switched off before the builder is
            // created, so the parsed text does not load outside entities.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e)
            {
                // not supported by this parser; parse without it
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            document = builder.parse(is);
        }
        catch(Exception e)
        {
            return null;
        }

        // getElementsByTagName finds parm elements at any depth, in document order.
        NodeList list = document.getElementsByTagName("parm");

        for (int i = 0, len = list.getLength(); i < len; i++)
        {
            NamedNodeMap attributes = ((Element) list.item(i)).getAttributes();

            if (attributes == null)
                continue;

            for (int a = 0; a < attributes.getLength(); a++)
            {
                Node node = attributes.item(a);
                
                String name = node.getNodeName();
                String value = node.getNodeValue();
                // the attribute after the matching name holds its value
                if(expectedName.equals(value))
                {
                    Node valueNode = attributes.item(a+1);
                    return valueNode.getNodeValue();
                }
            }
        }

        return null;
    }
    
    /**
     * The first policy that has the setting decides. For a document, the answer is whether
     * devicePasswordEnabled is nonzero. For raw text, it is whether the parm keyed 4131 parses to
     * 0. Policies lacking the setting are skipped, and the default is false.
     */
    public boolean isDeviceEncrypted() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.devicePasswordEnabled != null) {
                        	return policy.data.document.devicePasswordEnabled.getIntValue() != 0;
                        }
                	} else if (policy.data.text != null) {
                        String value = getParmValue(policy.data.text, "4131");
                        // A non-numeric value makes Integer.parseInt throw NumberFormatException
                        // out of this method.
                        if(value != null) {
                        	// a value of 0 means the policy is enforced
                        	return Integer.parseInt(value) == 0;
                        }                		
                	}
                }
            }
        }
        return false;
    }
    
    /**
     * Only the document form is read. When no document has attachmentsEnabled, the answer is true;
     * this is the only policy boolean here whose default allows.
     */
    public boolean isAttachmentsAllowed() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.attachmentsEnabled != null) {
                        	return policy.data.document.attachmentsEnabled.getIntValue() != 0;
                        }
                	} else if (policy.data.text != null) {
                        // not read from the XML policy
                	}
                }
            }
        }
        return true;
    }
    
    /**
     * For raw text, a PasswordComplexity of 0 gives true and any other number gives false. For
     * example, 1 returns false at that policy without checking later ones.
     */
    public boolean isAlphanumericPasswordRequired() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.alphanumericPasswordRequired != null) {
                        	return policy.data.document.alphanumericPasswordRequired.getIntValue() != 0;
                        }
                	} else if (policy.data.text != null) {
                        String value = getParmValue(policy.data.text, "PasswordComplexity");
                        if(value != null) {
                        	// a value of 0 requires an alphanumeric password
                        	return Integer.parseInt(value) == 0;
                        }                		
                	}
                }
            }
        }
        return false;
    }
    
    /**
     * Returns maxPasswordFailedAttempts from the first document that has it, but only when
     * isDeviceEncrypted is true. Otherwise, or when no document has it, it returns 0. Raw-text
     * policies are never read here.
     */
    public int getMaxPasswordAttempts() {
    	if (isDeviceEncrypted()) {
        	Policy[] policyItems = getPolicyItems();
            if (policyItems != null) {
                for (Policy policy : policyItems) {
                    if (policy != null && policy.data != null) {
                    	if (policy.data.document != null) {
                            if (policy.data.document.maxPasswordFailedAttempts != null) {
                            	return Integer.parseInt(policy.data.document.maxPasswordFailedAttempts.getText());
                            }
                    	} else if (policy.data.text != null) {
                            // not read from the XML policy
                    	}
                    }
                }
            }    		
    	}
        return 0;
    }
    
    /**
     * From a document, returns maxInactivityTimeDeviceLock as written. From raw text, only when
     * AEFrequencyType is 1, returns AEFrequencyValue times 60; for example 15 gives 900. A text
     * policy with another frequency type, or no value, is skipped and the scan continues. The
     * default is 0.
     */
    public int getAutoDeleteMinutes() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.maxInactivityTimeDeviceLock != null) {
                        	return Integer.parseInt(policy.data.document.maxInactivityTimeDeviceLock.getText());
                        }
                	} else if (policy.data.text != null) {
                        String value = getParmValue(policy.data.text, "AEFrequencyType");
                        // parseInt runs only after the null check, so a missing AEFrequencyType
                        // just skips this policy.
                        if(value != null && Integer.parseInt(value) == 1)
                        {
                            value = getParmValue(policy.data.text, "AEFrequencyValue");
                            if(value != null) {
                            	return Integer.parseInt(value) * 60;
                            }                		
                        }
                	}
                }
            }
        }
        return 0;
    }
    
    /**
     * Reads the same maxPasswordFailedAttempts field as getMaxPasswordAttempts, but without the
     * isDeviceEncrypted check, and also reads DeviceWipeThreshold from raw text. It returns -1
     * when nothing is found, which keeps no setting apart from a setting of 0.
     */
    public int getDeviceWipeThreshold() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.maxPasswordFailedAttempts != null) {
                        	return Integer.parseInt(policy.data.document.maxPasswordFailedAttempts.getText());
                        }
                	} else if (policy.data.text != null) {
                        String value = getParmValue(policy.data.text, "DeviceWipeThreshold");
                        if(value != null) {
                        	return Integer.parseInt(value);
                        }                		
                	}
                }
            }
        }
        return -1;
    }
    
    /**
     * Reads the document form only. The maxCalendarAgeFilter text is parsed as an int, and 0 is
     * returned when no document has it.
     */
    public int getMaxCalendarAge() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.maxCalendarAgeFilter != null) {
                        	return Integer.parseInt(policy.data.document.maxCalendarAgeFilter.getText());
                        }
                	} else if (policy.data.text != null) {
                        // not read from the XML policy
                	}
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns the document's minDevicePasswordLength or the raw text's MinimumPasswordLength from
     * the first policy that has one. Returns 1 when no policy gives a length.
     */
    public int getMinPasswordLength() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.minDevicePasswordLength != null) {
                        	return Integer.parseInt(policy.data.document.minDevicePasswordLength.getText());
                        }
                	} else if (policy.data.text != null) {
                        String value = getParmValue(policy.data.text, "MinimumPasswordLength");
                        if(value != null) {
                        	return Integer.parseInt(value);
                        }                		
                	}
                }
            }
        }
        return 1;
    }
    
    /**
     * Policies without a document, including raw-text ones, are skipped. The first
     * requireDeviceEncryption found decides, and the default is false.
     */
    public boolean isEncryptionRequired() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null && policy.data.document != null) {
                    if (policy.data.document.requireDeviceEncryption != null) {
                    	return policy.data.document.requireDeviceEncryption.getIntValue() != 0;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * True if any policy enables AllowBrowser. Unlike the other getters, a
     * policy that sets 0 does not end the scan.
     */
    public boolean isBrowserEnabled() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                // A policy with allowBrowser set to 0 is passed over like one without the field.
                // For example, values of 0 and then 1 give true.
                if (policy != null && policy.data != null && policy.data.document != null
                        && (policy.data.document.allowBrowser != null && policy.data.document.allowBrowser.getIntValue() != 0)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Unlike isBrowserEnabled, the first allowCamera found decides, even when it is 0. With none
     * found, the camera is reported as not allowed.
     */
    public boolean isCameraAllowed() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null && policy.data.document != null) {
                    if (policy.data.document.allowCamera != null) {
                    	return policy.data.document.allowCamera.getIntValue() != 0;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Reads the document form only; the default is 0. maxAttachmentSize is parsed with
     * Integer.parseInt, so a value above Integer.MAX_VALUE throws NumberFormatException.
     */
    public int getMaxAttachmentSize() {
    	Policy[] policyItems = getPolicyItems();
        if (policyItems != null) {
            for (Policy policy : policyItems) {
                if (policy != null && policy.data != null) {
                	if (policy.data.document != null) {
                        if (policy.data.document.maxAttachmentSize != null) {
                        	return Integer.parseInt(policy.data.document.maxAttachmentSize.getText());
                        }
                	} else if (policy.data.text != null) {
                        // not read from the XML policy
                	}
                }
            }
        }
        return 0;
    }
    
}
