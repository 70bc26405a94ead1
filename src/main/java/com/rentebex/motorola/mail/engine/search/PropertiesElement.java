/*
 * Parses the Properties part of a search result into one of three shapes. For gal it is a Contact;
 * for mailbox it is a SyncCollection with body parts and an optional license; for documentLibrary
 * it is a PropertySet. The constructor keeps the chosen source in a public field. It registers
 * that source's individual fields with the base class, not the source object itself. The static
 * propertiesType picks the shape and must be set before parse runs.
 */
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

import org.kxml2.kdom.Element;

public final class PropertiesElement extends ArrayProperty implements SearchSpec {

  public final Contact contact;
  public final SyncCollection email;
  public final Attachments attachments;
  public final Body body;
  public final NativeBodyType nativeBodyType;
  public final RightsManagementLicense license;
  public final PropertySet rights;

  /**
   * Contact, SyncCollection and PropertySet are each checked for null before their fields are
   * read. Attachments, body, nativeBodyType and license are passed to add whatever their value.
   */
  private PropertiesElement(Contact collection, SyncCollection picture, Attachments range,
      Body query, NativeBodyType greaterThan, RightsManagementLicense license, PropertySet rights) {
    this.contact = collection;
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
    this.email = picture;
    if (picture != null) {
      add(picture.toMessage);
      add(picture.cc);
      add(picture.fromMessage);
      add(picture.replyTo);
      add(picture.subject);
      add(picture.dateReceived);
      add(picture.displayTo);
      add(picture.threadTopic);
      add(picture.importance);
      add(picture.read);
      add(picture.messageClass);
      add(picture.meetingRequest);
      add(picture.flag);
      add(picture.contentClass);
      add(picture.categories);
      add(picture.estimatedSize);
      add(picture.bodyTruncated);
      add(picture.conversationId);
      add(picture.conversationIndex);
      add(picture.lastVerbExecuted);
      add(picture.lastVerbExecutionTime);
      add(picture.receivedAsBcc);
      add(picture.sender);
      add(picture.umCallerId);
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
    this.attachments = range;
    add(range);
    this.body = query;
    add(query);
    
    this.nativeBodyType = greaterThan;
    add(greaterThan);
    
    this.license = license;
    add(license);
  }

  /**
   * This field is package-private and static, so code elsewhere in this package sets it and every
   * later call to parse reads it until it changes.
   */
  static StoreName propertiesType;

  public static PropertiesElement parse(Element node) {
    PropertiesElement properties = null;
    // If propertiesType is null or matches none of the three values, no branch runs and parse
    // returns null.
    if (propertiesType == StoreName.gal) {
      final Contact collection = Contact.parse(node);
      properties = new PropertiesElement(collection, null, null, null, null, null, null);
    } else if (propertiesType == StoreName.mailbox) {
      RightsManagementLicense license = null;
      final int sz = node.getChildCount();
      // Only the first RightsManagementLicense child is kept, because the loop stops there. Every
      // child it visits is cast to Element.
      for (int i = 0; i < sz; ++i) {
        final Element child = (Element)node.getChild(i);
        String n = child.getName();
        if (n.equals("RightsManagementLicense")) {
          license = RightsManagementLicense.fromNode(child);
          break;
        }
      }
      
      // The whole node is also handed to SyncCollection.parse. The collection's attachments, body
      // and nativeBodyType then become separate constructor arguments.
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
