package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.rentebex.motorola.mail.engine.a.a.policy.Policies;
import com.rentebex.motorola.mail.engine.a.a.policy.Policy;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyStatus;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyType;
import com.rentebex.motorola.mail.engine.a.a.policy.Provision;
import com.rentebex.motorola.mail.engine.activesync.sync.Add;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.GetChanges;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderAdd;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderChanges;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncData;
import com.rentebex.motorola.mail.engine.request2.ConnectionInfo;
import com.rentebex.motorola.mail.engine.request2.FolderSyncRequest;
import com.rentebex.motorola.mail.engine.request2.ProvisionRequest;
import com.rentebex.motorola.mail.engine.request2.SyncRequest;
import com.rentebex.motorola.mail.engine.response.FolderSyncResponse;
import com.rentebex.motorola.mail.engine.response.ProvisionResponse;
import com.rentebex.motorola.mail.engine.response.SyncResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request2, request and response classes against the ActiveSync server. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "transporttest");
    }

    private FolderAdd[] folders() throws Exception {
        FolderSyncResponse response = (FolderSyncResponse) new FolderSyncRequest(context,
                EasServer.connection(EasServer.PASSWORD), new FolderSyncData(FolderChanges.of("0"))).executeDefault();
        return response.getAdds();
    }

    @Test
    public void optionsGiveTheServerVersions() throws Exception {
        ConnectionInfo info = new ConnectionInfo(context, EasServer.connection(EasServer.PASSWORD));
        assertEquals("14.1", info.getProtocolVersion().toString());
        assertEquals("T", info.getServerUseSettings());
        assertNull("the server does not ask for Provision", info.getServerUseProvision());
    }

    @Test
    public void folderSyncListsTheFolders() throws Exception {
        List<String> names = new ArrayList<String>();
        for (FolderAdd add : folders()) {
            names.add(add.displayName);
        }
        for (String name : new String[] {"INBOX", "Sent", "Trash", "Personal Calendar", "Personal Address Book"}) {
            assertTrue(name + " in " + names, names.contains(name));
        }
    }

    @Test
    public void inboxSyncReturnsDeliveredMail() throws Exception {
        String subject = "Transport " + System.nanoTime();
        EasServer.deliver(subject, "Hello from bob");
        String inbox = null;
        for (FolderAdd add : folders()) {
            if ("INBOX".equals(add.displayName)) {
                inbox = add.serverId;
            }
        }
        CollectionId id = CollectionId.create(inbox);
        SyncKeyElement key = SyncKeyElement.of("0");
        boolean found = false;
        for (int round = 0; round < 10 && !found; round++) {
            SyncCollection collection = SyncCollection.createInitial(SyncClass.EMAIL, key, null, id, null, null,
                    "0".equals(key.getValue()) ? null : GetChanges.create(true), null, null, null);
            SyncResponse response = (SyncResponse) new SyncRequest(context, EasServer.connection(EasServer.PASSWORD),
                    com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest.create(
                            new SyncCollection[] {collection})).executeDefault();
            key = response.getCollectionResponse(id);
            Add[] adds = response.getAdds(id);
            for (int i = 0; adds != null && i < adds.length; i++) {
                found |= subject.equals(adds[i].applicationData.email.subject.getValue());
            }
            if (!found && round > 0) {
                Thread.sleep(1000);
            }
        }
        assertTrue("the delivered mail is synced", found);
    }

    @Test
    public void provisionIsAnsweredWithNoPolicy() throws Exception {
        Provision provision = new Provision(new Policies(new Policy[] {
                new Policy(null, PolicyType.wapProvisioningXml, null)}), null);
        ProvisionResponse response = (ProvisionResponse) new ProvisionRequest(context,
                EasServer.connection(EasServer.PASSWORD), provision).executeDefault();
        assertEquals(PolicyStatus.noPolicy, response.getPolicyItems()[0].status);
    }

    @Test
    public void wrongPasswordGivesTheHttpStatus() {
        assertEquals(401, new AccountSetup(context, EasServer.account("wrong")).connect());
        assertEquals(1, new AccountSetup(context, EasServer.account(EasServer.PASSWORD)).connect());
    }
}
