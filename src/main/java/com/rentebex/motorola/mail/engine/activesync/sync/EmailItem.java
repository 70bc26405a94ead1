/*
 * Holds the fields of an email item and offers two ways to build one: create for an outgoing
 * change and parse for an incoming item. parse walks the node's direct children once and routes
 * each one, by an Attachments or Body match or by tag name, to that element's own factory. The
 * instance is a SyncNode with public mutable fields, so callers read and set them directly.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.motorola.mail.engine.a.a.body.PreviewText;
import com.rentebex.motorola.mail.engine.a.a.calendar.BodySize;
import com.rentebex.motorola.mail.engine.a.a.calendar.BodyTruncated;
import com.rentebex.motorola.mail.engine.a.a.calendar.Categories;
import com.rentebex.motorola.mail.engine.a.a.calendar.Cc;
import com.rentebex.motorola.mail.engine.a.a.calendar.CompleteTime;
import com.rentebex.motorola.mail.engine.a.a.calendar.DateReceived;
import com.rentebex.motorola.mail.engine.a.a.calendar.DisplayTo;
import com.rentebex.motorola.mail.engine.a.a.calendar.Flag;
import com.rentebex.motorola.mail.engine.a.a.calendar.FlagStatus;
import com.rentebex.motorola.mail.engine.a.a.calendar.From;
import com.rentebex.motorola.mail.engine.a.a.calendar.Importance;
import com.rentebex.motorola.mail.engine.a.a.calendar.MeetingRequest;
import com.rentebex.motorola.mail.engine.a.a.calendar.MessageClass;
import com.rentebex.motorola.mail.engine.a.a.calendar.ReadState;
import com.rentebex.motorola.mail.engine.a.a.calendar.ReplyTo;
import com.rentebex.motorola.mail.engine.a.a.calendar.Sensitivity;
import com.rentebex.motorola.mail.engine.a.a.calendar.Subject;
import com.rentebex.motorola.mail.engine.a.a.calendar.ThreadTopic;
import com.rentebex.motorola.mail.engine.a.a.calendar.To;
import com.rentebex.motorola.mail.engine.a.a.email2.ConversationId;
import com.rentebex.motorola.mail.engine.a.a.email2.ConversationIndex;
import com.rentebex.motorola.mail.engine.a.a.email2.LastVerbExecuted;
import com.rentebex.motorola.mail.engine.a.a.email2.Sender;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.DueDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.StartDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.UtcDueDate;
import com.rentebex.motorola.mail.engine.activesync.protocol.SyncNode;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * Fields of an email item in a Sync ApplicationData node. Any field may be null. create fills only
 * the read state, flag and categories (the fields a client may change); parse fills the fields
 * whose tags it finds. mime, unread, isSigned, isEncrypted and smimeAttributes have no tag of
 * their own in ApplicationData, so neither factory sets them.
 */
public class EmailItem extends SyncNode {
    /**
     * Filled only by parse, through the Attachments and Body matches and the NativeBodyType name.
     */
    public Attachments attachments;
    public Body body;
    public NativeBodyType nativeBodyType;

    /**
     * One of the three fields that create sets; parse fills it from the Read tag.
     */
    public ReadState read;
    public To to;
    public Cc cc;
    public From from;
    public ReplyTo replyTo;
    public Importance importance;
    public MessageClass messageClass;
    /**
     * sender, conversationIndex, conversationId and lastVerb are Email2 types built through
     * fromParams.
     */
    public Sender sender;
    public DateReceived dateReceived;
    public Flag flag;
    public BodySize bodySize;
    public BodyTruncated bodyTruncated;
    public Categories categories;
    public MeetingRequest meetingRequest;
    public ConversationIndex conversationIndex;
    public ConversationId conversationId;
    public Sensitivity sensitivity;
    public PreviewText preview;
    public StringElement mime;
    public DisplayTo displayTo;
    public ThreadTopic threadTopic;
    public BooleanElement unread;
    public Subject subject;
    public LastVerbExecuted lastVerb;
    public BooleanElement isSigned;
    public BooleanElement isEncrypted;
    public IntegerElement smimeAttributes;
    /**
     * flagStatus and flagCompleteTime are read from top-level FlagStatus and CompleteTime tags,
     * separately from the Flag element.
     */
    public FlagStatus flagStatus;
    public CompleteTime flagCompleteTime;
    public DueDate flagDueDate;
    public StartDate flagStartDate;
    public UtcDueDate flagUtcDueDate;

    /**
     * Leaves every field null for the factories to fill in.
     */
    private EmailItem() {
    }

    /**
     * Builds the client-side change of an email: read state, flag and categories. Any of them may
     * be null and is then left out.
     */
    public static EmailItem create(ReadState read, Flag flag, Categories categories) {
        // A fresh instance per call, so the three given references are the only fields this path
        // ever sets.
        EmailItem email = new EmailItem();
        email.read = read;
        email.flag = flag;
        email.categories = categories;
        return email;
    }

    /**
     * The Attachments and Body matches are tried before any name comparison, as in the other item
     * parsers. Children that match nothing are ignored, a later duplicate overwrites an earlier
     * one, and missing children stay null.
     */
    public static EmailItem parse(Element node) {
        // Starts with every field null, and only the tags found below overwrite them.
        EmailItem email = new EmailItem();
        for (int i = 0, n = node.getChildCount(); i < n; i++) {
            // Every child is cast to Element, so a text child directly under the node would throw
            // ClassCastException.
            Element child = (Element) node.getChild(i);
            String name = child.getName();
            // Attachments.matches is checked even before Body.matches, so a child that both would
            // accept becomes attachments.
            if (Attachments.matches(child)) {
                email.attachments = Attachments.parse(child);
            } else if (Body.matches(child)) {
                email.body = Body.parse(child);
            } else if (name.equals("NativeBodyType")) {
                // This chain covers Sensitivity, FlagStatus and CompleteTime, which
                // SyncCollection.parse lacks, and it leaves out LastVerbExecutionTime,
                // ReceivedAsBcc, UmCallerID and ContentClass.
                email.nativeBodyType = NativeBodyType.parse(child);
            } else if (name.equals("Read")) {
                // Read, To, Cc and the other tags below are compared case-sensitively with
                // String.equals, so a tag written in another case is ignored.
                email.read = ReadState.fromNode(child);
            } else if (name.equals("To")) {
                email.to = To.read(child);
            } else if (name.equals("Cc")) {
                email.cc = Cc.fromNode(child);
            } else if (name.equals("From")) {
                email.from = From.read(child);
            } else if (name.equals("ReplyTo")) {
                email.replyTo = ReplyTo.fromNode(child);
            } else if (name.equals("Importance")) {
                email.importance = Importance.fromNode(child);
            } else if (name.equals("MessageClass")) {
                email.messageClass = MessageClass.fromNode(child);
            } else if (name.equals("Sender")) {
                // Sender is an Email2 type built with fromParams, like the conversation and
                // last-verb fields.
                email.sender = Sender.fromParams(child);
            } else if (name.equals("DateReceived")) {
                email.dateReceived = DateReceived.fromNode(child);
            } else if (name.equals("Flag")) {
                // The Flag tag fills flag through Flag.read, while FlagStatus and CompleteTime
                // further down fill separate fields, so one node may set all three.
                email.flag = Flag.read(child);
            } else if (name.equals("BodySize")) {
                email.bodySize = BodySize.fromNode(child);
            } else if (name.equals("BodyTruncated")) {
                email.bodyTruncated = BodyTruncated.fromNode(child);
            } else if (name.equals("Categories")) {
                email.categories = Categories.fromNode(child);
            } else if (name.equals("MeetingRequest")) {
                email.meetingRequest = MeetingRequest.read(child);
            } else if (name.equals("ConversationIndex")) {
                email.conversationIndex = ConversationIndex.fromParams(child);
            } else if (name.equals("ConversationId")) {
                // This is the Email2 ConversationId imported above, not the item-operations one.
                email.conversationId = ConversationId.fromParams(child);
            } else if (name.equals("Sensitivity")) {
                email.sensitivity = Sensitivity.fromNode(child);
            } else if (name.equals("DisplayTo")) {
                email.displayTo = DisplayTo.fromNode(child);
            } else if (name.equals("ThreadTopic")) {
                // ThreadTopic.fromNode always returns an instance, so a tag that is present but
                // empty still sets this field.
                email.threadTopic = ThreadTopic.fromNode(child);
            } else if (name.equals("Subject")) {
                email.subject = Subject.read(child);
            } else if (name.equals("LastVerbExecuted")) {
                email.lastVerb = LastVerbExecuted.fromParams(child);
            } else if (name.equals("FlagStatus")) {
                email.flagStatus = FlagStatus.fromNode(child);
            } else if (name.equals("CompleteTime")) {
                // A CompleteTime tag among the direct children fills flagCompleteTime; a
                // CompleteTime nested inside Flag is left to Flag.read.
                email.flagCompleteTime = CompleteTime.fromNode(child);
            }
        }
        // Never null; an empty node yields an instance with every field null.
        return email;
    }
}
