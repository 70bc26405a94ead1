package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentebex.motorola.mail.engine.a.a.policy.ProvisionDoc;
import com.rentebex.motorola.mail.engine.moveitems.DstFolderId;
import com.rentebex.motorola.mail.engine.moveitems.MoveItem;
import com.rentebex.motorola.mail.engine.moveitems.MoveItems;
import com.rentebex.motorola.mail.engine.moveitems.SrcFolderId;
import com.rentebex.motorola.mail.engine.moveitems.SrcMessageId;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kxml2.io.KXmlParser;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** The element model: a request tree written as XML text, and a parsed kdom tree read back into elements. */
@RunWith(RobolectricTestRunner.class)
public class ElementModelTest {

    /** Parses XML text into the kdom tree the responses hand to the element classes. */
    static org.kxml2.kdom.Element dom(String xml) throws Exception {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        org.kxml2.kdom.Document document = new org.kxml2.kdom.Document();
        document.parse(parser);
        return document.getRootElement();
    }

    @Test
    public void moveItemsRequestIsWrittenAsXml() {
        MoveItems request = new MoveItems(new MoveItem[] {
                new MoveItem(new SrcMessageId("5:12"), new SrcFolderId("5"), new DstFolderId("7")) });
        String xml = request.appendTo(new StringBuffer(), ProtocolVersion.V14_1).toString();
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><MoveItems xmlns=\"Move:\"><Move>"
                + "<SrcMsgId>5:12</SrcMsgId><SrcFldId>5</SrcFldId><DstFldId>7</DstFldId></Move></MoveItems>", xml);
    }

    @Test
    public void policyDocumentReadsValuesAndDropsBadOnes() throws Exception {
        ProvisionDoc policy = ProvisionDoc.parse(dom("<EASProvisionDoc xmlns=\"Provision:\">"
                + "<DevicePasswordEnabled>1</DevicePasswordEnabled><MinDevicePasswordLength>6</MinDevicePasswordLength>"
                + "<MaxDevicePasswordFailedAttempts>many</MaxDevicePasswordFailedAttempts></EASProvisionDoc>"));
        assertEquals(1, policy.devicePasswordEnabled.getValue());
        assertEquals(6, policy.minDevicePasswordLength.intValue());
        assertNull("non-numeric text gives no value", policy.maxPasswordFailedAttempts);
        assertNull("an absent setting stays null", policy.allowCamera);
    }
}
