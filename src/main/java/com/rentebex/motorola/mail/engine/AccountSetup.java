/*
 * Resolves and checks the server settings for a mail account held in a caller-supplied Properties
 * object, then writes what it learns back into that same object. connect reads lowercase keys such
 * as email_address and host, and when no host is given it calls discoverSettings, which sends
 * autodiscover queries to the address's domain and its autodiscover subdomain to find a
 * mobile-sync URL. Either way it builds a second Properties with CamelCase keys and probes the
 * server through ConnectionInfo, retrying through a proxy or at a host the server names. Failures
 * come back as an int code rather than an exception, with 1 meaning success.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.protocol.Endpoints;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.protocol.model.autodiscover.EmailAddress;
import com.rentebex.motorola.mail.engine.protocol.model.autodiscover.RequestSetting;
import com.rentebex.motorola.mail.engine.protocol.model.autodiscover.ResponseSchema;
import com.rentebex.motorola.mail.engine.protocol.model.autodiscover.ServerType;
import com.rentebex.motorola.mail.engine.request2.RequestCallback;
import com.rentebex.motorola.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

public final class AccountSetup {

    private static final String logTag = AccountSetup.class.getSimpleName();
    private final Context context;
    /**
     * The caller's account Properties; connect reads it first and overwrites host, SSL,
     * certificate and protocol keys in it only after a probe succeeds, so the caller sees resolved
     * values in the object it passed in.
     */
    private final Properties settings;
    /**
     * Set to null by the only constructor and handed unchanged to every
     * AutodiscoverRequest.execute call.
     */
    private final RequestCallback request;
    private final BroadcastReceiver receiver;

    /**
     * Reassigned on every autodiscover attempt, so afterwards it holds the last request tried,
     * whether or not it succeeded.
     */
    com.rentebex.motorola.mail.engine.request2.AutodiscoverRequest connection;

    public AccountSetup(Context context, Properties settings) {
        this.context = context;
        this.settings = settings;
        this.receiver = new CalendarAdapter(this);
        this.request = null;
    }

    /**
     * Returns request Properties for the first host whose autodiscover reply names a MOBILE_SYNC
     * server, or null when no host does. Each host is tried once directly and once through the
     * proxy. An SSLException on either try is rethrown at once and ends discovery without trying
     * further hosts.
     */
    private Properties discoverSettings(final Context context, final String email, final String user,
            final String password, final String deviceType) throws SSLException {

        Properties preferences = new Properties();
        preferences.setProperty("EmailAddress", email);
        preferences.setProperty("User", user);
        preferences.setProperty("Password", password);
        if (!TextUtils.isEmpty(deviceType)) {
            preferences.setProperty("DeviceType", deviceType);
        }
        preferences.setProperty("MS-ASProtocolVersion",
                com.rentebex.motorola.mail.engine.protocol.ProtocolVersion.DEFAULT.toString());
        // Default until a server URL is found; it is then reset from that URL's scheme.
        preferences.setProperty("UseSSL", "T");

        String domain = email.substring(email.indexOf("@") + 1);
        // Tried in order: "example.com" first, then "autodiscover.example.com".
        final Vector<String> domains = new Vector<String>();
        domains.add(domain);
        domains.add("autodiscover." + domain);
        EmailAddress emailAddress = new EmailAddress(email);
        RequestSetting requestSetting = new RequestSetting(emailAddress, ResponseSchema.MOBILE_SYNC);
        com.rentebex.motorola.mail.engine.protocol.model.autodiscover.RequestSetting[] requestSettings = {
                requestSetting
        };
        com.rentebex.motorola.mail.engine.protocol.model.autodiscover.AutodiscoverQuery autodiscover = new com.rentebex.motorola.mail.engine.protocol.model.autodiscover.AutodiscoverQuery(
                requestSettings);
        com.rentebex.motorola.mail.engine.response.AutodiscoverResponse response = null;
        for (final String domainName : domains) {
            preferences.setProperty("Host", domainName);
            // Cleared for every host so the first try on each one goes direct, even if the
            // previous host needed the proxy.
            preferences.remove("UseProxy");
            try {
                connection = new com.rentebex.motorola.mail.engine.request2.AutodiscoverRequest(context,
                        preferences, autodiscover);
                response = (com.rentebex.motorola.mail.engine.response.AutodiscoverResponse) connection
                        .execute(request);
            } catch (Exception e1) {
                // SSL failures skip the proxy retry and propagate, so connect reports them as -4.
                if (e1 instanceof SSLException) {
                    throw new SSLException(e1);
                }
                // Retry the same host through the proxy.
                preferences.setProperty("UseProxy", "T");
                try {
                    connection = new com.rentebex.motorola.mail.engine.request2.AutodiscoverRequest(context,
                            preferences, autodiscover);
                    response = (com.rentebex.motorola.mail.engine.response.AutodiscoverResponse) connection
                            .execute(request);
                } catch (Exception e3) {
                    if (e3 instanceof SSLException) {
                        throw new SSLException(e3);
                    }
                    // Any other failure on the proxy try just moves on to the next host.
                    response = null;
                }
            }
            if (response != null) {
                Assert.assertNotNull(response);
                com.rentebex.motorola.mail.engine.protocol.model.autodiscover.ServerEntry[] servers = response
                        .getServerSettings();
                // A reply without server entries counts as no answer, so the next host is tried.
                if (servers == null) {
                    continue;
                }
                for (final com.rentebex.motorola.mail.engine.protocol.model.autodiscover.ServerEntry server : servers) {
                    com.rentebex.motorola.mail.engine.protocol.model.autodiscover.ServerSetting settings = server
                            .getSetting(ServerType.MOBILE_SYNC);
                    // Entries lacking a MOBILE_SYNC setting or a URL are skipped; the first usable
                    // one wins.
                    if (settings == null || settings.type != ServerType.MOBILE_SYNC || settings.url == null) {
                        continue;
                    }

                    String serverUrl = settings.url.getValue();
                    // Only an "https" prefix keeps UseSSL; any other scheme removes it.
                    if (serverUrl.startsWith("https")) {
                        preferences.setProperty("UseSSL", "T");
                    } else {
                        preferences.remove("UseSSL");
                    }
                    serverUrl = serverUrl.replaceAll("https://|http://", "").replace(Endpoints.SERVER_PATH, "");
                    preferences.setProperty("Host", serverUrl);

                    // Dropped so the probe in connect works out the protocol version itself
                    // instead of using the default set above.
                    preferences.remove("MS-ASProtocolVersion");

                    return preferences;
                }
            }
        }

        // Reached when every host failed or answered without a usable MOBILE_SYNC URL; connect
        // then turns this into code -999.
        return null;
    }

    /**
     * Returns 1 on success, the HTTP status code for an HttpResponseException, 0 for missing
     * credentials or an IllegalArgumentException, and a fixed negative code for each other failure
     * class caught below. Every failure is also written to EventLog.
     */
    public int connect() {
        final Properties info = settings;
        int resultCode = 0;
        String email = info.getProperty("email_address");
        String user = info.getProperty("user_id");
        String password = info.getProperty("password");
        String host = info.getProperty("host");
        String domain = info.getProperty("domain");
        // Both flags depend only on whether the key is present, so any value, even "F", counts as
        // true.
        boolean useSSL = info.getProperty("use_ssl") != null;
        boolean requireClientCertificate = info.getProperty("use_client_cert") != null;
        String debice_type = info.getProperty("user_device_type");

        try {
            // Any missing credential ends up in the IllegalStateException handler, which leaves
            // the result at 0.
            if (email == null || user == null || password == null) {
                throw new IllegalStateException("Email/UserId/Password should not be NULL.");
            }

            Properties preferences = null;
            // An empty or absent host triggers autodiscovery; otherwise the given host is used
            // without any lookup.
            if (TextUtils.isEmpty(host)) {
                preferences = discoverSettings(context, email, user, password, debice_type);
                if (preferences != null) {
                    host = preferences.getProperty("Host");
                    if (!TextUtils.isEmpty(domain)) {
                        preferences.setProperty("Domain", domain);
                    }
                    // Both flags are taken from the discovered Properties; discoverSettings never
                    // sets UseClientCertificate, so after discovery it is false.
                    useSSL = preferences.getProperty("UseSSL") != null;
                    requireClientCertificate = preferences.getProperty("UseClientCertificate") != null;
                }
            } else {
                // Builds the same CamelCase keys that discoverSettings produces, from the caller's
                // own values.
                preferences = new Properties();
                if (preferences != null) {
                    preferences.setProperty("Host", host);
                    preferences.setProperty("EmailAddress", email);
                    preferences.setProperty("User", user);
                    preferences.setProperty("Password", password);

                    if (!TextUtils.isEmpty(domain)) {
                        preferences.setProperty("Domain", domain);
                    }

                    if (useSSL) {
                        preferences.setProperty("UseSSL", "T");
                    }

                    if (requireClientCertificate) {
                        preferences.setProperty("UseClientCertificate", "T");
                    }

                    if (!TextUtils.isEmpty(debice_type)) {
                        preferences.setProperty("DeviceType", debice_type);
                    }
                }
            }
            // Only the discovery branch can leave this null; RequestException maps to -999.
            if (preferences == null) {
                throw new RequestException("No account properties...");
            }

            com.rentebex.motorola.mail.engine.protocol.ProtocolVersion asProtocolVersion = null;

            // The first probe always goes direct; the catch blocks below switch to the proxy.
            preferences.setProperty("UseProxy", "F");
            String serverAsVersion = null;
            String serverUseProvision = null;
            String serverUseSetings = null;
            try {
                com.rentebex.motorola.mail.engine.request2.ConnectionInfo connectionInfo
                = new com.rentebex.motorola.mail.engine.request2.ConnectionInfo(context, preferences);
                asProtocolVersion = connectionInfo.getProtocolVersion();
                serverAsVersion = connectionInfo.getServerAsVersion();
                serverUseProvision = connectionInfo.getServerUseProvision();
                serverUseSetings = connectionInfo.getServerUseSettings();
            }catch(HttpResponseException response) {
                // Any status other than 451 is rethrown and becomes the result code in the outer
                // handler, for example 401 returns 401.
                if (response.getStatusCode() != 451) {
                    throw response;
                }
                // For 451, the response body of a ResponseBodyException is taken as the host to
                // retry; an empty body or a plain HttpResponseException is rethrown.
                if (response instanceof ResponseBodyException) {
                    // The server names another host to use.
                    host = ((ResponseBodyException)response).getResponseBody();
                    if(TextUtils.isEmpty(host)) {
                         throw response;
                    }
                    preferences.setProperty("Host", host);

                    try {
                        com.rentebex.motorola.mail.engine.request2.ConnectionInfo connectionInfo
                        = new com.rentebex.motorola.mail.engine.request2.ConnectionInfo(context, preferences);
                        asProtocolVersion = connectionInfo.getProtocolVersion();
                        serverAsVersion = connectionInfo.getServerAsVersion();
                        serverUseProvision = connectionInfo.getServerUseProvision();
                        serverUseSetings = connectionInfo.getServerUseSettings();
                    } catch (Exception e1) {
                        // If the named host fails directly, it is tried once more through the
                        // proxy; an exception from that try goes to the outer handlers.
                        preferences.setProperty("UseProxy", "T");

                        com.rentebex.motorola.mail.engine.request2.ConnectionInfo connectionInfo
                        = new com.rentebex.motorola.mail.engine.request2.ConnectionInfo(context, preferences);
                        asProtocolVersion = connectionInfo.getProtocolVersion();
                        serverAsVersion = connectionInfo.getServerAsVersion();
                        serverUseProvision = connectionInfo.getServerUseProvision();
                        serverUseSetings = connectionInfo.getServerUseSettings();
                    }
                }else{
                    throw response;
                }
            }catch(Exception e) {
                 preferences.setProperty("UseProxy", "T");

                 com.rentebex.motorola.mail.engine.request2.ConnectionInfo connectionInfo
                 = new com.rentebex.motorola.mail.engine.request2.ConnectionInfo(context, preferences);
                 asProtocolVersion = connectionInfo.getProtocolVersion();
                 serverAsVersion = connectionInfo.getServerAsVersion();
                 serverUseProvision = connectionInfo.getServerUseProvision();
                 serverUseSetings = connectionInfo.getServerUseSettings();
            }

            // From here on the caller's settings are written, which happens only when one of the
            // probes returned.
            if (!TextUtils.isEmpty(host)) {
                settings.setProperty("host", host);
            }
            if (!TextUtils.isEmpty(domain)) {
                settings.setProperty("domain", domain);
            }
            if (useSSL) {
                settings.setProperty("use_ssl", "T");
            } else {
                settings.remove("use_ssl");
            }
            if (requireClientCertificate) {
                settings.setProperty("use_client_cert", "T");
            } else {
                settings.remove("use_client_cert");
            }

            // Always stored; the three server values below are written only when present and
            // otherwise keep any earlier value.
            settings.setProperty("protocol_version", asProtocolVersion.toString());
            if (serverAsVersion != null) {
                settings.setProperty("server_as_version", serverAsVersion);
            }
            if (!TextUtils.isEmpty(serverUseProvision)) {
                settings.setProperty("server_use_provision", serverUseProvision);
            }
            if (!TextUtils.isEmpty(serverUseSetings)) {
                settings.setProperty("server_use_setings", serverUseSetings);
            }
            resultCode = 1;
        } catch (HttpResponseException exception) {
            resultCode = exception.getStatusCode();
            EventLog.logError(context, logTag, exception.toString());
        } catch (IllegalStateException e) {
            EventLog.logError(context, logTag, e.toString());
        } catch (HttpHostConnectException e) {
            EventLog.logError(context, logTag, e.toString());
            resultCode = -1;
        } catch (SocketException e) {
            // NOTE java.net.ConnectException extends SocketException
            EventLog.logError(context, logTag, e.toString());
            resultCode = -1;
        } catch (SocketTimeoutException e) {
            // Caught before InterruptedIOException, its superclass, so a timeout reports -2 rather
            // than -12.
            resultCode = -2;
            EventLog.logError(context, logTag, e.toString());
        } catch (InterruptedIOException e) {
        	resultCode = -12;
            EventLog.logError(context, logTag, e.toString());
        } catch (UnknownHostException e) {
            resultCode = -3;
            EventLog.logError(context, logTag, e.toString());
        } catch (SSLException e) {
            resultCode = -4;
            EventLog.logError(context, logTag, e.toString());
        } catch (ProtocolVersionException e) {
            resultCode = -5;
            EventLog.logError(context, logTag, e.toString());
        } catch (ProvisionException e) {
            resultCode = -8;
            EventLog.logError(context, logTag, e.toString());
        }catch (MalformedURLException e) {
        	resultCode = -13;
        	EventLog.logError(context, logTag, e.toString());
		}catch (ProtocolException  e) {
			resultCode = -14;
			EventLog.logError(context, logTag, e.toString());
		}catch (ClientProtocolException  e) {
			resultCode = -15;
			EventLog.logError(context, logTag, e.toString());
		}catch (IOException e) {
			resultCode = -16;
			EventLog.logError(context, logTag, e.toString());
		}catch(IllegalArgumentException e) {
			EventLog.logError(context, logTag, e.toString());
		}catch(AccountException e) {
			resultCode = -102;
			EventLog.logError(context, logTag, e.toString());
		} catch(ServiceException e) {
			resultCode = -103;
			EventLog.logError(context, logTag, e.toString());
		} catch(ExternalStorageNotReadyException e) {
			resultCode = -100;
			EventLog.logError(context, logTag, e.toString());
		} catch(RequestException e) {
			resultCode = -999;
			EventLog.logError(context, logTag, e.toString());
		}
        return resultCode;
    }

}
