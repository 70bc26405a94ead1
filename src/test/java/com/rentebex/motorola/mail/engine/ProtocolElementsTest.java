package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.a.a.body.Type;
import com.rentebex.motorola.mail.engine.activesync.sync.ApplicationDataElement;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.engine.activesync.sync.GetChanges;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncOptions;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest;
import com.rentebex.motorola.mail.engine.activesync.sync.WindowSize;
import com.rentebex.motorola.mail.engine.search.AndFilter;
import com.rentebex.motorola.mail.engine.search.FreeText;
import com.rentebex.motorola.mail.engine.search.OptionsElement;
import com.rentebex.motorola.mail.engine.search.Query;
import com.rentebex.motorola.mail.engine.search.RangeValue;
import com.rentebex.motorola.mail.engine.search.Search;
import com.rentebex.motorola.mail.engine.search.Store;
import com.rentebex.motorola.mail.engine.search.StoreName;
import com.rentebex.motorola.mail.engine.activesync.settings.AppliesToInternal;
import com.rentebex.motorola.mail.engine.activesync.settings.BodyType;
import com.rentebex.motorola.mail.engine.activesync.settings.Oof;
import com.rentebex.motorola.mail.engine.activesync.settings.OofEnabled;
import com.rentebex.motorola.mail.engine.activesync.settings.OofEndTime;
import com.rentebex.motorola.mail.engine.activesync.settings.OofGet;
import com.rentebex.motorola.mail.engine.activesync.settings.OofMessage;
import com.rentebex.motorola.mail.engine.activesync.settings.OofState;
import com.rentebex.motorola.mail.engine.activesync.settings.ReplyMessage;
import com.rentebex.motorola.mail.engine.activesync.settings.Set2;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;
import com.rentebex.motorola.mail.engine.activesync.settings.StartTime;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.wbxml.WbxmlSerializer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sync, Search and Settings requests written as XML text, and a Sync response's item read back. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolElementsTest {
    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    @Test
    public void settingsRequestGetsAndSetsOutOfOffice() {
        String get = new Settings2(new Oof(new OofGet(BodyType.TEXT)))
                .appendTo(new StringBuffer(), ProtocolVersion.V14_1).toString();
        assertEquals(XML + "<Settings xmlns=\"Settings:\"><Oof><Get><BodyType>Text</BodyType></Get></Oof></Settings>", get);

        OofMessage internal = new OofMessage(new AppliesToInternal(), null, null, OofEnabled.ENABLED,
                new ReplyMessage("Away"), BodyType.TEXT);
        String set = new Settings2(new Oof(new Set2(OofState.global, new StartTime("2026-12-01T00:00:00.000Z"),
                new OofEndTime("2026-12-31T00:00:00.000Z"), new OofMessage[] {internal})))
                .appendTo(new StringBuffer(), ProtocolVersion.V14_1).toString();
        assertEquals(XML + "<Settings xmlns=\"Settings:\"><Oof><Set><OofState>1</OofState>"
                + "<StartTime>2026-12-01T00:00:00.000Z</StartTime><EndTime>2026-12-31T00:00:00.000Z</EndTime>"
                + "<OofMessage><AppliesToInternal/><Enabled>1</Enabled><ReplyMessage>Away</ReplyMessage>"
                + "<BodyType>Text</BodyType></OofMessage></Set></Oof></Settings>", set);
    }

    @Test
    public void syncRequestForMailFolder() {
        SyncCollection inbox = SyncCollection.createInitial(SyncClass.EMAIL, SyncKeyElement.of("0"), null,
                CollectionId.create("mail%2FINBOX"), null, null, GetChanges.create(true), WindowSize.create(25),
                SyncOptions.createWithBodyType(null, new BodyPreference[] {BodyPreference.create(2, 5000, null)}), null);
        String xml = SyncRequest.create(new SyncCollection[] {inbox}).appendTo(new StringBuffer(), ProtocolVersion.V14_1).toString();
        assertEquals(XML + "<Sync xmlns=\"AirSync:\" xmlns:AirSyncBase=\"AirSyncBase:\" xmlns:Contacts=\"Contacts:\" "
                + "xmlns:Contacts2=\"Contacts2:\" xmlns:Calendar=\"Calendar:\" xmlns:Email=\"Email:\" xmlns:Tasks=\"Tasks:\" "
                + "xmlns:Notes=\"Notes:\" xmlns:RightsManagement=\"RightsManagement:\"><Collections><Collection>"
                + "<SyncKey>0</SyncKey><CollectionId>mail%2FINBOX</CollectionId><GetChanges>1</GetChanges>"
                + "<WindowSize>25</WindowSize><Options><AirSyncBase:BodyPreference><AirSyncBase:Type>2</AirSyncBase:Type>"
                + "<AirSyncBase:TruncationSize>5000</AirSyncBase:TruncationSize></AirSyncBase:BodyPreference></Options>"
                + "</Collection></Collections></Sync>", xml);
    }

    @Test
    public void syncResponseItemReadsIntoMailFields() throws Exception {
        SyncCollection.createInitial(SyncClass.EMAIL, SyncKeyElement.of("1"), null, CollectionId.create("5"),
                null, null, null, null, null, null);
        ApplicationDataElement data = ApplicationDataElement.fromElement(ElementModelTest.dom(
                "<ApplicationData xmlns=\"AirSync:\" xmlns:email=\"Email:\" xmlns:airsyncbase=\"AirSyncBase:\">"
                + "<email:To>bob@example.test</email:To><email:From>alice@example.test</email:From>"
                + "<email:Subject>Lunch</email:Subject><email:DateReceived>2026-12-14T10:00:00.000Z</email:DateReceived>"
                + "<email:Read>0</email:Read><airsyncbase:Body><airsyncbase:Type>1</airsyncbase:Type>"
                + "<airsyncbase:EstimatedDataSize>5</airsyncbase:EstimatedDataSize><airsyncbase:Data>Hello</airsyncbase:Data>"
                + "</airsyncbase:Body><airsyncbase:Attachments><airsyncbase:Attachment>"
                + "<airsyncbase:DisplayName>menu.pdf</airsyncbase:DisplayName><airsyncbase:FileReference>5%3a1%3a0</airsyncbase:FileReference>"
                + "<airsyncbase:Method>1</airsyncbase:Method><airsyncbase:EstimatedDataSize>1200</airsyncbase:EstimatedDataSize>"
                + "</airsyncbase:Attachment></airsyncbase:Attachments></ApplicationData>"));
        EmailItem mail = data.email;
        assertEquals("Lunch", mail.subject.getValue());
        assertEquals("alice@example.test", mail.from.getValue());
        assertEquals("bob@example.test", mail.to.getValue());
        assertEquals("Hello", mail.body.data.getValue());
        assertEquals("menu.pdf", mail.attachments.attachments[0].displayName.getValue());
        assertEquals("5%3a1%3a0", mail.attachments.attachments[0].fileReference.getValue());
    }

    @Test
    public void mimeFileIsSentAsItsOwnBytes() throws Exception {
        // an 8-bit part that is not UTF-8: the opaque data holds the file's two bytes unchanged
        File mime = File.createTempFile("mime", ".eml");
        Files.write(mime.toPath(), new byte[] {(byte) 0xE9, 'a'});
        File request = File.createTempFile("sendmail", ".wbxml");
        new WbxmlSerializer(request).fileTag(1360, mime).finish();
        String written = new String(Files.readAllBytes(request.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written.contains("\u00c3\u0002\u00e9a"));
    }

    @Test
    public void searchRequestForMailbox() {
        Search search = new Search(Store.create(StoreName.mailbox, new Query(
                new AndFilter(null, null, new SyncClass[] {SyncClass.EMAIL}, new CollectionId[] {CollectionId.create("5")},
                        new FreeText("lunch"), null, null, null),
                null, null, null, null, null, null, null),
                new OptionsElement(new BodyPreference[] {BodyPreference.create(Type.PLAIN_TEXT.intValue(), 5120, 0)},
                        RangeValue.of(0, 9), null, null)));
        assertEquals(XML + "<Search xmlns=\"Search:\" xmlns:AirSync=\"AirSync:\" xmlns:AirSyncBase=\"AirSyncBase:\" "
                + "xmlns:Contacts=\"Contacts:\" xmlns:Contacts2=\"Contacts2:\" xmlns:Calendar=\"Calendar:\" "
                + "xmlns:DocumentLibrary=\"DocumentLibrary:\" xmlns:Email=\"Email:\" xmlns:Tasks=\"Tasks:\"><Store>"
                + "<Name>Mailbox</Name><Query><And><AirSync:CollectionId>5</AirSync:CollectionId>"
                + "<AirSync:Class>Email</AirSync:Class><FreeText>lunch</FreeText></And></Query><Options><Range>0-9</Range>"
                + "<AirSyncBase:BodyPreference><AirSyncBase:Type>1</AirSyncBase:Type>"
                + "<AirSyncBase:TruncationSize>5120</AirSyncBase:TruncationSize><AirSyncBase:AllOrNone>0</AirSyncBase:AllOrNone>"
                + "</AirSyncBase:BodyPreference></Options></Store></Search>",
                search.appendTo(new StringBuffer(), ProtocolVersion.V14_1).toString());
    }
}
