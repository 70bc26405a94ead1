/*
 * Represents a Picture element and its child elements MaxSize, MaxPictures, Status and Data.
 * fromNode scans the node's children by name, parses each known one with its own class, and passes
 * the results to the private constructor. The constructor stores them in final fields and
 * registers each with ArrayProperty, and appendTo writes the picture only from VERSION_G on.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The {@code Picture} element with its child elements.
 */
public final class PictureElement extends ArrayProperty implements ResolveType {
	
    public final MaxSizeElement maxSize;
    public final MaxPictures maxPictures;
    public final Status status;
    public final DataElement data;

    /**
     * Children are registered in a fixed order, maxSize, maxPictures, status, data, whatever order
     * they had in the parsed node. Any argument may be null when its child was absent, and maxSize
     * may also be null when its text did not parse.
     */
    private PictureElement(MaxSizeElement aMaxSize, MaxPictures aMaxPictures, Status aStatus, DataElement aData) {
        this.maxSize = aMaxSize;
        register(aMaxSize);
        this.maxPictures = aMaxPictures;
        register(aMaxPictures);
        this.status = aStatus;
        register(aStatus);
        this.data = aData;
        register(aData);
    }
    
    static PictureElement fromNode(Element aNode)
    {
        MaxSizeElement maxSize = null;
        MaxPictures maxPictures = null;
        Status status = null;
        DataElement data = null;
        final int childCount = aNode.getChildCount();
        Element anChild = null;
        // Each child is cast to Element. Unrecognised names are skipped, and a repeated name keeps
        // only its last value.
        for (int index = 0; index < childCount; index++) {
            anChild = (Element) aNode.getChild(index);
            final String name = anChild.getName();
            if (name.equals("MaxSize")) {
                maxSize = MaxSizeElement.fromNode(anChild);
            } else if (name.equals("MaxPictures")) {
            	maxPictures = MaxPictures.parse(anChild);
            } else if (name.equals("Status")) {
            	status = Status.parse(anChild);
            } else if (name.equals("Data")) {
                data = DataElement.fromNode(anChild);
            }
        }
        return new PictureElement(maxSize, maxPictures, status, data); 
    }
    
    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                     ProtocolVersion version, AppendContext context) {
        // Below VERSION_G the buffer is returned unchanged.
        if (version.compareTo(ProtocolVersion.VERSION_G) < 0) {
            return xml;
	}
        return super.appendTo(xml, parentType, parentTypeChain, version, context);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "Picture";
    }

}
