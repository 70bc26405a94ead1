/*
 * Models a message body: a required Type plus an optional estimated size, truncation flag, data
 * and preview, each stored in a public field and also passed to the inherited add in a fixed
 * order. Bodies come either from create, for an outgoing type and data pair, or from parse, which
 * walks the children of a received XML element. appendTo writes nothing for versions below V12_0.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public class Body extends ArrayProperty implements AirSyncBaseElement {
	
	public final Type type; /* required */
	public final EstimatedDataSize estimatedDataSize;
	public final Truncated truncated;
	public final Data data;
	public final PreviewText preview;

	private Body(final Type type, final EstimatedDataSize dataSize, final Truncated truncated, final Data data, final PreviewText preview) {
		this.type = type;
		add(type);
		this.estimatedDataSize = dataSize;
		add(dataSize);
		this.truncated = truncated;
		add(truncated);
		this.data = data;
		add(data);
		this.preview = preview;
		add(preview);
	}
	
	/**
	 * Returns null silently when either string is null, and after printing both inputs when either
	 * fails to convert; e.g. create("5", "x") gets null from Type.fromString, which prints its own
	 * message, then prints Required: Type[5], Data[x].
	 */
	public static Body create(final String type, final String data) {
		Body e = null;
		if (type != null && data != null) {
			final Type type_ = Type.fromString(type);
			final Data data_ = Data.fromString(data);
			if (type_ != null && data_ != null) {
				e = new Body(type_, null, null, data_, null);
			} else {
				System.err.println(String.format("Required: Type[%s], Data[%s]", type, data));
			}
		}
		return e;
	}
	
	/**
	 * Unknown child names are ignored, and a repeated name keeps its last value.
	 */
	public static Body parse(final org.kxml2.kdom.Element n) {
		Type type = null;
		Data data = null;
		EstimatedDataSize dataSize = null;
		Truncated truncated = null;
		PreviewText preview = null;
		for (int nn = n.getChildCount(), i = 0; i < nn; ++i) {
			final org.kxml2.kdom.Element cn = (org.kxml2.kdom.Element) n.getChild(i);
			final String name = cn.getName();
			if (name.equals("Type")) {
				type = Type.parse(cn);
			} else if (name.equals("EstimatedDataSize")) {
				dataSize = EstimatedDataSize.parse(cn);
			} else if (name.equals("Truncated")) {
				// Presence alone sets the flag; the content of the Truncated element is not read.
				truncated = Truncated.create(true);
			} else if (name.equals("Data")) {
				data = Data.parse(cn);
			} else if (name.equals("Preview")) {
				preview = PreviewText.parse(cn);
			}
		}
		return new Body(type, dataSize, truncated, data, preview);
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	public static boolean matches(final org.kxml2.kdom.Element n) {
		return n.getName().equals("Body") && n.getNamespace().equals(NAMESPACE.getPrefix() + ":");
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "Body"; }

}
