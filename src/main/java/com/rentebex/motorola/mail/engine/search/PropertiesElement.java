package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.motorola.mail.engine.contact.Contact;
import com.rentebex.motorola.mail.engine.property.PropertySet;
import com.rentebex.motorola.mail.engine.rightsmanagement.RightsManagementLicense;
import com.rentebex.motorola.mail.engine.activesync.protocol.sync.SyncCollection;

import org.b.b.b;

/**
 * Result properties whose shape depends on propertiesType at parse time: contact fields, sync
 * collection properties, or document properties.
 */
public final class PropertiesElement extends ArrayProperty implements SearchSpec {

  public final Contact collection;
  public final SyncCollection picture;
  public final Attachments range;
  public final Body query;
  public final NativeBodyType greaterThan;
  public final RightsManagementLicense license;
  public final PropertySet rights;

  /**
   * Only one of collection, picture or rights is expected to be non-null. Their sub-properties are
   * added one by one; the holder object itself is not added.
   */
  private PropertiesElement(Contact collection, SyncCollection picture, Attachments range,
      Body query, NativeBodyType greaterThan, RightsManagementLicense license, PropertySet rights) {
    this.collection = collection;
    if (collection != null) {
      add(collection.alias);
      add(collection.company);
      add(collection.displayName);
      add(collection.emailAddress);
      add(collection.firstName);
      add(collection.homePhone);
      add(collection.lastName);
      add(collection.mobilePhone);
      add(collection.office);
      add(collection.phone);
      add(collection.title);
      add(collection.picture);
    }
    this.picture = picture;
    if (picture != null) {
      add(picture.property01);
      add(picture.property02);
      add(picture.property03);
      add(picture.property04);
      add(picture.property05);
      add(picture.property06);
      add(picture.property07);
      add(picture.property08);
      add(picture.property09);
      add(picture.property10);
      add(picture.property11);
      add(picture.property12);
      add(picture.property13);
      add(picture.property14);
      add(picture.property15);
      add(picture.property16);
      add(picture.property17);
      add(picture.property18);
      add(picture.property19);
      add(picture.property20);
      add(picture.property21);
      add(picture.property22);
      add(picture.property23);
      add(picture.property24);
    }
    this.rights = rights;
    if (rights != null) {
      add(rights.linkId);
      add(rights.displayName);
      add(rights.isFolder);
      add(rights.creationDate);
      add(rights.lastModifiedDate);
      add(rights.isHidden);
      add(rights.contentLength);
      add(rights.contentType);
    }
    // These come after the per-source blocks. For a mailbox result, attachments, body and native
    // body type are therefore added after the 24 collection properties.
    this.range = range;
    add(range);
    this.query = query;
    add(query);
    
    this.greaterThan = greaterThan;
    add(greaterThan);
    
    this.license = license;
    add(license);
  }

  /**
   * Package-level state read by parse. It must be set to the store being searched before parsing,
   * and every parse shares it.
   */
  static StoreName propertiesType;

  public static PropertiesElement parse(b node) {
    PropertiesElement properties = null;
    // Any other value, including null, makes parse return null.
    if (propertiesType == StoreName.gal) {
      final Contact collection = Contact.parse(node);
      properties = new PropertiesElement(collection, null, null, null, null, null, null);
    } else if (propertiesType == StoreName.mailbox) {
      RightsManagementLicense license = null;
      final int sz = node.e();
      // Only the first RightsManagementLicense child is used, because the loop stops there.
      for (int i = 0; i < sz; ++i) {
        final b child = (b)node.f(i);
        String n = child.c();
        if (n.equals("RightsManagementLicense")) {
          license = RightsManagementLicense.fromNode(child);
          break;
        }
      }
      
      // The whole node still goes to SyncCollection.parse, whatever the license scan found.
      final SyncCollection collection = SyncCollection.parse(node);
      properties = new PropertiesElement(null, collection,
          collection.attachments, collection.body, collection.nativeBodyType, license, null);
    } else if (propertiesType == StoreName.documentLibrary) {
      final PropertySet rights = PropertySet.fromNode(node);
      properties = new PropertiesElement(null, null, null, null, null, null, rights);
    }
    return properties;
  }
  
  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "Properties";
  }
}
