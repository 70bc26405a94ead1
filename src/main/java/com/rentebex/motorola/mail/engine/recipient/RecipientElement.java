/*
 * Builds a Recipient element from a parsed node, gathering its type, display name, email address,
 * availability, certificates and pictures. fromNode scans the children by name, keeps the last
 * value for each single child and collects every Certificates and Picture child in order. It then
 * passes all of it to the private constructor, which keeps the values in final fields and
 * registers each with ArrayProperty.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

import java.util.Vector;

/**
 * The {@code Recipient} element with its child elements.
 */
public final class RecipientElement extends ArrayProperty implements ResolveType {
	
    public final TypeElement type2;
    public final DisplayNameElement displayName;
    public final EmailAddressElement emailAddress;
    public final Availability availability;
    public final Certificates[] certificates;
    public final PictureElement[] pictures;

    /**
     * The parameter list places certificates before availability, but registration follows the
     * field order type2, displayName, emailAddress, availability, certificates, pictures. Callers
     * must pass arguments in parameter order.
     */
    private RecipientElement(TypeElement aType2, DisplayNameElement aDisplayName, 
    		EmailAddressElement anEmailAddress,
    		Certificates[] certificates2, Availability aAvailability,
    		PictureElement[] pictures2) {
        this.type2 = aType2;
        register(aType2);
        this.displayName = aDisplayName;
        register(aDisplayName);
        this.emailAddress = anEmailAddress;
        register(anEmailAddress);
        this.availability = aAvailability;
        register(aAvailability);
        this.certificates = certificates2;
        register(certificates2);
        this.pictures = pictures2;
        register(pictures2);
    }
    
    static RecipientElement fromNode(Element aNode)
    {
        EmailAddressElement emailAddress = null;
        DisplayNameElement displayName = null;
        Availability availability = null;
        TypeElement type = null;
        // Vectors collect repeated children, and when there are none the arrays below are empty
        // rather than null.
        final Vector certificates = new Vector();
        final Vector pictures = new Vector();
        final int childCount = aNode.getChildCount();
        Element anChild = null;
        for (int index = 0; index < childCount; index++) {
            anChild = (Element) aNode.getChild(index);
            final String name = anChild.getName();
            if (name.equals("Type")) {
                type = TypeElement.fromNode(anChild);
            } else if (name.equals("DisplayName")) {
            	displayName = DisplayNameElement.fromNode(anChild);
            } else if (name.equals("EmailAddress")) {
            	emailAddress = EmailAddressElement.fromNode(anChild);
            } else if (name.equals("Availability")) {
                availability = Availability.parse(anChild);
            } else if (name.equals("Certificates")) {
            	certificates.add(Certificates.parse(anChild));
            } else if (name.equals("Picture")) {
            	pictures.add(PictureElement.fromNode(anChild));
            }
        }
        // toArray with a typed zero-length array returns arrays of the right element type, which
        // the casts rely on.
        return new RecipientElement(type, displayName, emailAddress, 
        		(Certificates[]) certificates.toArray(new Certificates[0]), availability, (PictureElement[]) pictures.toArray(new PictureElement[0])); 
    }

    @Override
	public ElementType getType() {
        // Returns the field named type, not the local variable of the same name in fromNode.
        return type;
    }

    @Override
	public String getName() {
        return "Recipient";
    }
}
