/*
 * Maps the out-of-office Enabled flag, 0 or 1, to two constants, reading the value from a node's
 * first text child through fromString and fromCode.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class OofEnabled extends EnumProperty implements SettingsElement {
	public static final OofEnabled DISABLED         = new OofEnabled(0, "No OOF message is sent while the sending user is OOF.");
	public static final OofEnabled ENABLED          = new OofEnabled(1, "An OOF message is sent while the sending user is OOF.");

	private OofEnabled(int c, String s) { super(c, s); }

		private static OofEnabled fromCode(int code) {
			OofEnabled oofEnabled = null;

			switch (code) {
			case 0 : oofEnabled = DISABLED; break;
			case 1 : oofEnabled = ENABLED; break;
			// Unlike the status types, an unknown code is logged and yields null, so callers must
			// handle a null result; for example, 2 prints "Unknown Enabled: 2".
			default :
				System.err.println("Unknown Enabled: " + code);
			}

			return oofEnabled;
		}

		static OofEnabled fromString(String str) {
			return fromCode(Integer.parseInt(str));
		}

		public static OofEnabled parse(org.kxml2.kdom.Element node) {
			int length = node.getChildCount();
			// A childless node sends the empty string to Integer.parseInt, which throws
			// NumberFormatException.
			return OofEnabled.fromString((length > 0) ? (String)node.getChild(0) : "");
		}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Enabled"; }
}
