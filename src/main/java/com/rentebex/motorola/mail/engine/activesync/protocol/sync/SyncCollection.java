/*
 * Holds the properties of one mailbox search result and fills them from a parsed node. parse
 * creates an empty instance, walks the node's direct children once and dispatches each to the
 * matching element factory, so any field whose tag is absent stays null. getReplyAction and
 * getReplyTime then derive reply information from the LastVerbExecuted and LastVerbExecutionTime
 * fields, using -1 and 0 for an absent value.
 */
package com.rentebex.motorola.mail.engine.activesync.protocol.sync;

import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.motorola.mail.engine.a.a.calendar.BodySize;
import com.rentebex.motorola.mail.engine.a.a.calendar.BodyTruncated;
import com.rentebex.motorola.mail.engine.a.a.calendar.Categories;
import com.rentebex.motorola.mail.engine.a.a.calendar.Cc;
import com.rentebex.motorola.mail.engine.a.a.calendar.ContentClass;
import com.rentebex.motorola.mail.engine.a.a.calendar.DateReceived;
import com.rentebex.motorola.mail.engine.a.a.calendar.DisplayTo;
import com.rentebex.motorola.mail.engine.a.a.calendar.Flag;
import com.rentebex.motorola.mail.engine.a.a.calendar.From;
import com.rentebex.motorola.mail.engine.a.a.calendar.Importance;
import com.rentebex.motorola.mail.engine.a.a.calendar.MeetingRequest;
import com.rentebex.motorola.mail.engine.a.a.calendar.MessageClass;
import com.rentebex.motorola.mail.engine.a.a.calendar.ReadState;
import com.rentebex.motorola.mail.engine.a.a.calendar.ReplyTo;
import com.rentebex.motorola.mail.engine.a.a.calendar.Subject;
import com.rentebex.motorola.mail.engine.a.a.calendar.ThreadTopic;
import com.rentebex.motorola.mail.engine.a.a.calendar.To;
import com.rentebex.motorola.mail.engine.a.a.email2.ConversationId;
import com.rentebex.motorola.mail.engine.a.a.email2.ConversationIndex;
import com.rentebex.motorola.mail.engine.a.a.email2.LastVerbExecuted;
import com.rentebex.motorola.mail.engine.a.a.email2.LastVerbExecutionTime;
import com.rentebex.motorola.mail.engine.a.a.email2.ReceivedAsBcc;
import com.rentebex.motorola.mail.engine.a.a.email2.Sender;
import com.rentebex.motorola.mail.engine.a.a.email2.UmCallerId;

import org.kxml2.kdom.Element;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The item properties of a mailbox search result: the Email and Email2 fields in the order the
 * result lists them (toMessage to umCallerId), plus the AirSyncBase attachments, body and native
 * body type. Any field may be null.
 */
public final class SyncCollection {
    public To toMessage;
    public Cc cc;
    public From fromMessage;
    public ReplyTo replyTo;
    public Subject subject;
    public DateReceived dateReceived;
    public DisplayTo displayTo;
    public ThreadTopic threadTopic;
    public Importance importance;
    /**
     * Filled from the Read tag.
     */
    public ReadState read;
    public MessageClass messageClass;
    public MeetingRequest meetingRequest;
    public Flag flag;
    public ContentClass contentClass;
    public Categories categories;
    /**
     * Filled from the BodySize tag.
     */
    public BodySize estimatedSize;
    public BodyTruncated bodyTruncated;
    /**
     * These Email2 fields are built by fromParams factories, unlike the Email fields above.
     */
    public ConversationId conversationId;
    public ConversationIndex conversationIndex;
    public LastVerbExecuted lastVerbExecuted;
    public LastVerbExecutionTime lastVerbExecutionTime;
    public ReceivedAsBcc receivedAsBcc;
    public Sender sender;
    public UmCallerId umCallerId;

    /**
     * These three are filled through the Attachments.matches and Body.matches checks or the
     * NativeBodyType name, and those tests run ahead of every Email tag.
     */
    public Attachments attachments;
    public Body body;
    public NativeBodyType nativeBodyType;

    /**
     * Private, so parse is the only way to get an instance.
     */
    private SyncCollection() {
    }

    /**
     * The LastVerbExecuted value, or -1 when the item carries none.
     */
    public int getReplyAction() {
        // The element's value is returned as is, with no mapping or range check.
        return lastVerbExecuted != null ? lastVerbExecuted.getValue() : -1;
    }

    /**
     * The LastVerbExecutionTime in milliseconds (UTC), or 0 when the item carries none or the
     * date does not parse.
     */
    public long getReplyTime() {
        if (lastVerbExecutionTime != null) {
            // Built on each call because a SimpleDateFormat holds mutable state while it parses.
            // The pattern takes year-month-day, a literal T, hour:minute:second.millis and a
            // literal Z. Locale.US keeps the parsing independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The trailing Z is matched as a literal, not as a zone, so without UTC here the time
            // would be read in the default zone and shifted by its offset.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // parse(String) reads from the start and may ignore trailing text, so extra
                // characters after the Z still parse. Text missing the milliseconds throws
                // ParseException.
                return format.parse(lastVerbExecutionTime.getValue()).getTime();
            } catch (ParseException e) {
                // Logs and then falls through to return 0, the same result as a missing time, so
                // callers cannot tell the two cases apart.
                System.err.println("Invalid LastVerbExecutionTime: " + lastVerbExecutionTime.getValue());
            }
        }
        return 0;
    }

    /**
     * The Attachments and Body matches are tried before any name comparison. Children that match
     * nothing (RightsManagementLicense among them) are ignored, a later duplicate overwrites an
     * earlier one, and missing children stay null.
     */
    public static SyncCollection parse(Element node) {
        SyncCollection c = new SyncCollection();
        // Each child is cast to Element, so the node must hold only element children; a text child
        // would throw ClassCastException.
        for (int i = 0, n = node.getChildCount(); i < n; i++) {
            Element child = (Element) node.getChild(i);
            String name = child.getName();
            // The matches checks run first, so a child they accept is never compared with the
            // names below.
            if (Attachments.matches(child)) {
                c.attachments = Attachments.parse(child);
            } else if (Body.matches(child)) {
                c.body = Body.parse(child);
            } else if (name.equals("NativeBodyType")) {
                c.nativeBodyType = NativeBodyType.parse(child);
            } else if (name.equals("To")) {
                // The factories differ by field (read, fromNode, fromParams). Each one takes the
                // child element itself, and its result is stored as is.
                c.toMessage = To.read(child);
            } else if (name.equals("Cc")) {
                c.cc = Cc.fromNode(child);
            } else if (name.equals("From")) {
                c.fromMessage = From.read(child);
            } else if (name.equals("ReplyTo")) {
                c.replyTo = ReplyTo.fromNode(child);
            } else if (name.equals("Subject")) {
                c.subject = Subject.read(child);
            } else if (name.equals("DateReceived")) {
                c.dateReceived = DateReceived.fromNode(child);
            } else if (name.equals("DisplayTo")) {
                c.displayTo = DisplayTo.fromNode(child);
            } else if (name.equals("ThreadTopic")) {
                c.threadTopic = ThreadTopic.fromNode(child);
            } else if (name.equals("Importance")) {
                c.importance = Importance.fromNode(child);
            } else if (name.equals("Read")) {
                c.read = ReadState.fromNode(child);
            } else if (name.equals("MessageClass")) {
                c.messageClass = MessageClass.fromNode(child);
            } else if (name.equals("MeetingRequest")) {
                c.meetingRequest = MeetingRequest.read(child);
            } else if (name.equals("Flag")) {
                c.flag = Flag.read(child);
            } else if (name.equals("ContentClass")) {
                c.contentClass = ContentClass.read(child);
            } else if (name.equals("Categories")) {
                c.categories = Categories.fromNode(child);
            } else if (name.equals("BodySize")) {
                c.estimatedSize = BodySize.fromNode(child);
            } else if (name.equals("BodyTruncated")) {
                c.bodyTruncated = BodyTruncated.fromNode(child);
            } else if (name.equals("ConversationId")) {
                // This is the Email2 ConversationId imported above, not the item-operations one,
                // and it is built by fromParams.
                c.conversationId = ConversationId.fromParams(child);
            } else if (name.equals("ConversationIndex")) {
                c.conversationIndex = ConversationIndex.fromParams(child);
            } else if (name.equals("LastVerbExecuted")) {
                c.lastVerbExecuted = LastVerbExecuted.fromParams(child);
            } else if (name.equals("LastVerbExecutionTime")) {
                c.lastVerbExecutionTime = LastVerbExecutionTime.fromParams(child);
            } else if (name.equals("ReceivedAsBcc")) {
                c.receivedAsBcc = ReceivedAsBcc.fromParams(child);
            } else if (name.equals("Sender")) {
                c.sender = Sender.fromParams(child);
            } else if (name.equals("UmCallerID")) {
                c.umCallerId = UmCallerId.fromParams(child);
            }
        }
        // Never null; an empty node gives an instance with every field null.
        return c;
    }
}
