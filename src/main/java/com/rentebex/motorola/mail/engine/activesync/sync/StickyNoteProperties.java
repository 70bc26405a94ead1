/*
 * Gathers the properties of a sticky-note item. newStickyNote builds one from plain strings, and
 * parse fills a blank instance from an XML element. Unlike the sync elements beside it, this class
 * has no namespace, name or format method, and all of its fields are public and mutable.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.motorola.mail.engine.field.item.CategoryListField;
import com.rentebex.motorola.mail.engine.field.item.LastModifiedDateField;
import com.rentebex.motorola.mail.engine.field.item.MessageClassField;
import com.rentebex.motorola.mail.engine.field.item.SubjectField;

import org.kxml2.kdom.Element;

public class StickyNoteProperties {

    /**
     * Used only by parse, which starts from all-null fields and sets whichever children appear.
     */
    private StickyNoteProperties() {
    }

    /**
     * The Body argument is stored in the field named folderId. No attachment value is accepted, so
     * itemId stays null.
     */
    private StickyNoteProperties(Body body, NativeBodyType nativeBodyType, SubjectField subject, MessageClassField messageClass, LastModifiedDateField lastModifiedDate, CategoryListField categories) {

        this.folderId = body;
        this.nativeBodyType = nativeBodyType;
        this.subject = subject;
        this.messageClass = messageClass;
        this.lastModifiedDate = lastModifiedDate;
        this.categories = categories;
    }
    /**
     * Body.create receives bodyType first and emailBody second, the reverse of this method's
     * parameter order. The message class is always "IPM.StickyNote", while nativeBodyType and
     * lastModifiedDate are left null.
     */
    public static StickyNoteProperties newStickyNote(String emailBody, String bodyType, String subjectField, CategoryListField categories) {
        return new StickyNoteProperties(Body.create(bodyType, emailBody),
                null,
                SubjectField.of(subjectField),
                MessageClassField.of("IPM.StickyNote"),
                null, categories);
    }

    public Attachments itemId;
    public Body folderId;
    public NativeBodyType nativeBodyType;
    public SubjectField subject;
    public MessageClassField messageClass;
    public LastModifiedDateField lastModifiedDate;
    public CategoryListField categories;

    public static StickyNoteProperties parse(Element xml) {
        StickyNoteProperties properties = new StickyNoteProperties();

        int count = xml.getChildCount();
        for (int i = 0; i < count; i++) {
            Element child = (Element)xml.getChild(i);

            String childName = child.getName();
            // Attachments and Body are recognised by their own matches checks before any name
            // comparison, so an element they accept never reaches the name tests. Unknown children
            // are skipped, and a repeated child overwrites the earlier value.
            if (Attachments.matches(child)) {
                properties.itemId = Attachments.parse(child);
            } else if (Body.matches(child)) {
                properties.folderId = Body.parse(child);
            } else if (childName.equals("NativeBodyType")) {
                properties.nativeBodyType = NativeBodyType.parse(child);
            } else if (childName.equals("Subject")) {
                properties.subject = SubjectField.from(child);
            } else if (childName.equals("MessageClass")) {
                properties.messageClass = MessageClassField.from(child);
            } else if (childName.equals("LastModifiedDate")) {
                properties.lastModifiedDate = LastModifiedDateField.from(child);
            } else if (childName.equals("Categories")) {
                properties.categories = CategoryListField.from(child);
            }
        }

        return properties;
    }
}
