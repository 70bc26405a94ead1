/*
 * Runs the request and response classes directly against the ActiveSync server with the
 * application context, without an account or sync engine. One test checks the versions and flags
 * ConnectionInfo reports for the server. The other sends a Provision request and reads its policy
 * status.
 */
package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import com.rentebex.motorola.mail.engine.a.a.policy.Policies;
import com.rentebex.motorola.mail.engine.a.a.policy.Policy;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyStatus;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyType;
import com.rentebex.motorola.mail.engine.a.a.policy.Provision;
import com.rentebex.motorola.mail.engine.request2.ConnectionInfo;
import com.rentebex.motorola.mail.engine.request2.ProvisionRequest;
import com.rentebex.motorola.mail.engine.response.ProvisionResponse;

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
        // Gives the app a fixed value under ANDROID_ID for every request these tests make.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "transporttest");
    }

    @Test
    public void optionsGiveTheServerVersions() throws Exception {
        ConnectionInfo info = new ConnectionInfo(context, EasServer.connection(EasServer.PASSWORD));
        // The server is expected to report protocol 14.1.
        assertEquals("14.1", info.getProtocolVersion().toString());
        assertEquals("T", info.getServerUseSettings());
        // Null means the server reported no provisioning requirement.
        assertNull("the server does not ask for Provision", info.getServerUseProvision());
    }

    @Test
    public void provisionIsAnsweredWithNoPolicy() throws Exception {
        // One policy of type wapProvisioningXml with its other fields null, and no second argument
        // to Provision.
        Provision provision = new Provision(new Policies(new Policy[] {
                new Policy(null, PolicyType.wapProvisioningXml, null)}), null);
        ProvisionResponse response = (ProvisionResponse) new ProvisionRequest(context,
                EasServer.connection(EasServer.PASSWORD), provision).executeDefault();
        // Only the first policy item is checked, against the single policy sent.
        assertEquals(PolicyStatus.noPolicy, response.getPolicyItems()[0].status);
    }
}
