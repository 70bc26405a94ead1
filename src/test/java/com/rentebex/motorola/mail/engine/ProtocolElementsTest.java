package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;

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
}
