/*
 * Builds an Attachment from a parsed XML element by reading up to five known child elements into
 * typed parts. Each part is then stored both in a public field and through the inherited add.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Attachment = "Attachment" <NOL> AttName <NOL> AttSize <NOL> AttOId <NOL> AttMethod? <NOL> DisplayName? <NOL> "Attachment" , EOL
 */
public final class Attachment extends ArrayProperty implements IcalProperty {
  public final AttachmentName attName;
  public final AttachmentSize attSize;
  public final AttachmentOid attId;
  public final AttachmentMethod attMethod;
  public final DisplayName displayName;

  private Attachment(AttachmentName n, AttachmentSize s, AttachmentOid oid, AttachmentMethod m, DisplayName dn){
    attMethod = m;
    // The parts go to add in the order method, size, display name, name, oid, which is not the
    // parameter order; null parts are added as well.
    add(m);
    attSize = s;
    add(s);
    displayName = dn;
    add(dn);
    attName = n;
    add(n);
    attId = oid;
    add(oid);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static Attachment fromNode(org.kxml2.kdom.Element node) {
    AttachmentName name = null;
    AttachmentSize size = null;
    AttachmentOid oid = null;
    AttachmentMethod method = null;
    DisplayName dn = null;

    // Every child is cast to Element, so the node must hold only element children.
    int nc = node.getChildCount();
    for (int i = 0; i < nc; i++) {
      org.kxml2.kdom.Element ch = (org.kxml2.kdom.Element) node.getChild(i);
      String chName = ch.getName();
      // Children with other names are skipped, and a repeated name overwrites the earlier value,
      // so the last one wins.
      if (chName.equals("AttName")) {
        name = AttachmentName.read(ch);
      } else if (chName.equals("AttSize")) {
        size = AttachmentSize.read(ch);
      } else if (chName.equals("AttOId")) {
        oid = AttachmentOid.read(ch);
      } else if (chName.equals("AttMethod")) {
        method = AttachmentMethod.read(ch);
      } else if (chName.equals("DisplayName")) {
        dn = DisplayName.fromNode(ch);
      }
    }

    // Any part whose child was absent stays null in the result.
    return new Attachment(name, size, oid, method, dn);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Attachment";
  }
}
