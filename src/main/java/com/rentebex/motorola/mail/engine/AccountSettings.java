/*
 * Gives process-wide access to the active mail account's settings row in the accounts content
 * provider, along with the per-account file paths and database helper derived from it.
 * getInstance(Context) builds one instance for the active account id, and its constructor reads
 * the account_uuid column to name the database file and the attachment directory on external
 * storage. The typed getters and updaters query or update that single row by its id URI each time
 * instead of caching values, so a change written elsewhere shows up on the next read.
 * getConnectionProperties gathers those values into the property set used for server connections,
 * and static helpers keep the device type in shared preferences.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Properties;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EventLog;

public class AccountSettings {

    private static final String tag = AccountSettings.class.getSimpleName();
    
    /**
     * Check if any account is set up
     */
    public static boolean hasDefaultAccount(Context context) {
    	// -1 is the sentinel this class treats as "no active account"; any other id counts as set
    	// up.
    	long activeAccountId = Accounts.getActiveAccountId(context.getContentResolver());
    	return activeAccountId != -1L;
    }

    
    @Override
	protected void finalize() throws Throwable {
	
	    super.finalize();
	}

    /**
     * Drops the singleton so the next getInstance(Context) rebuilds it from whichever account is
     * active then; the database helper is released first so the old instance no longer holds it.
     */
    static void clearInstance() {
        if (instance != null) {
        	if(instance.dbHelper != null) {
        		instance.dbHelper.release();
        	}
        	instance = null;
        }
    }

    /**
     * @return the singleton as last built by getInstance(Context), or null when none is loaded
     */
    public static synchronized AccountSettings getInstance() {
        return instance;
    }

    /**
     * @return the singleton, throws an exception if there is no default account
     */
    public static synchronized AccountSettings getInstance(Context context) throws AccountNotFoundException {
        // Built lazily once, and later calls return the same instance until clearInstance runs. If
        // the constructor throws IllegalStateException, the field stays null and the next call
        // tries again.
        if (instance == null) {
        	long activeAccountId = Accounts.getActiveAccountId(context.getContentResolver());
        	if(activeAccountId == -1L) {
        		EventLog.logWarning(context, tag, "No default account found.");
        		throw new AccountNotFoundException();
        	}
            instance = new AccountSettings(context, activeAccountId);
        }
        return instance;
    }

    /**
     * Requires the account row to exist: a null cursor or an empty result leaves isReady false and
     * ends in IllegalStateException, so a half-built instance is never returned.
     */
    private AccountSettings(Context context, long activeAccountId) {
	    this.context = context;
	    resolver = context.getContentResolver();
	    // resolver and accountUri must be assigned before the row is read, because getStringValue
	    // below runs its own query through them.
	    accountUri = ContentUris.withAppendedId(Accounts.accounts, activeAccountId);
	    dbHelper = null;
	    
	    boolean isReady = false;
	    
	    // load configuration first
	    Cursor cursor = resolver.query(accountUri, null, null, null, null);
	    if (cursor != null) {
	        try {
	            if (cursor.moveToFirst()) {
	            	
	            	// load paths
		            accountPaths = new AccountPaths();
		            // getStringValue issues a second query for the same row while this cursor is
		            // still open. The UUID names both the database file and the attachment folder,
		            // e.g. UUID "abc" gives "<databases dir>/abc.db".
		            String dbFileName = getStringValue("account_uuid");
		            
		            // DB path
		            File dbFilePath = context.getDatabasePath(dbFileName);
		            accountPaths.databasePath = dbFilePath.getAbsolutePath() + ".db";
		            
		            // Attachment directory path
		            accountPaths.attachmentDirectory =
		                    Environment.getExternalStorageDirectory().getPath() 
		                    + "/ExampleCo_Data" +"/" + dbFileName; 
		                            
		            // This text is shown to the user instead of the real external storage path,
		            // and follows the same folder layout as attachmentDirectory.
		            accountPaths.attachmentDisplayPath =
		                    "SD Card/ExampleCo_Data/" + dbFileName; 
		            
		            // Set before the directory check, so failing to create the attachment
		            // directory only logs a warning and the instance is still returned.
		            isReady = true;
		            File basePath = new File(accountPaths.attachmentDirectory);
	                // mkdirs is tried only when the directory is missing; an existing directory or
	                // a successful creation logs nothing.
	                if (!basePath.exists() && !basePath.mkdirs()) {
	                    try {
	                        EventLog.logWarning(context, tag, 
	                            "Failed to create attachment directory on your SDCard:" + accountPaths.attachmentDirectory);
	                    } catch (SQLiteFullException e){
	                        // the event log itself cannot be written when storage is full
	                        Log.e(tag, "err : memory full");
	                    }
	                    
	                }
	            }
	            
	        } finally {
	            cursor.close();
	        }
	    }
	    
	    if(!isReady) {
	        throw new IllegalStateException("Account not ready");
	    }
	}

    /**
     * A shared mailbox folder that does not depend on any account UUID; because it is static it
     * works without an instance.
     */
    public static String getAttachmentPath(){
        return  Environment.getExternalStorageDirectory().getPath() + "/ExampleCo_Data/mailbox";
    }

    /**
     * Creates the helper on first use and keeps it even when the database is not open;
     * MailboxNotReadyException is thrown on every call until getDb returns an open database.
     */
    public synchronized DatabaseHelper getDbHelper() throws MailboxNotReadyException {
        if(dbHelper == null) 
            dbHelper = new DatabaseHelper(this);
        
        SQLiteDatabase database =  dbHelper.getDb();
        if(database == null || !database.isOpen())
            throw new MailboxNotReadyException();
        
        return dbHelper;
    }

    /**
     * Does nothing until getDbHelper has created the helper. When deleting, the database is closed
     * before clearDb runs; any exception is written to the event log instead of reaching the
     * caller.
     */
    public synchronized void closeDatabase(boolean deleteDatabase) {
        if (dbHelper != null) {
        	try {
        		dbHelper.closeDb();
        		if(deleteDatabase) {
        			dbHelper.clearDb();
        		}
			} catch (Exception e) {
				EventLog.logError(context, tag, e.toString());
			}
        }
    }

    /**
     * Runs in the reverse order of closeDatabase: the database is opened first and only then
     * cleared when createNew is true. It also does nothing before the helper exists, and logs and
     * swallows exceptions.
     */
    public synchronized void openDatabase(boolean createNew) {
        if (dbHelper != null) {
        	try {
        		dbHelper.openDb();
				if(createNew) {
					dbHelper.clearDb();
				}
			} catch (Exception e) {
				EventLog.logError(context, tag, e.toString());
			}
        }
    }

    // load a configuration value
    public String getStringValue(String columnName) {

        // Each call runs a fresh query on the account row. An unknown column makes
        // getColumnIndexOrThrow throw IllegalArgumentException, and a missing row or null cursor
        // ends in the IllegalStateException below.
        Cursor cursor = resolver.query(accountUri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                	// Only the password column is passed through AesStringCipher.encodeAndReverse;
                	// every other column is returned as stored, which may be null.
                	if ("password".equals(columnName)) {
						String encryptedPwd = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
						return AesStringCipher.encodeAndReverse(encryptedPwd);
					} else {
						return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
					}
                }
            } finally {
                cursor.close();
            }
        }
        throw new IllegalStateException("record not found:" + columnName);
    } // getStringValue

    // load a configuration value
    public int getIntValue(String columnName) {
    
        Cursor cursor = resolver.query(accountUri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
                }
            } finally {
                cursor.close();
            }
        }
        throw new IllegalStateException("record not found:" + columnName);
    } // getIntValue
    
    // load a configuration value
    public boolean getBooleanValue(String columnName) {
        Cursor cursor = resolver.query(accountUri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int v = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
                    // Only a stored 1 means true; 0 or any other integer such as 2 or -1 reads as
                    // false, which matches the 1/0 written by updateBoolean.
                    return 1 == v ? true : false;
                }
            } finally {
                cursor.close();
            }
        }
        throw new IllegalStateException("record not found:" + columnName);
    } // getBooleanValue
    
    // load a set of selected values for printing/debugging.
    // caller should close the cursor when finished
    public Cursor queryColumns(String[] columns){

        // Unlike the getters, this returns the open cursor, which may be empty. A null projection
        // or a null cursor raises IllegalStateException.
        if (columns != null) {
        	Cursor cursor = resolver.query(accountUri, columns, null, null, null);
            if (cursor != null) {
                return cursor;
            }
        }
        throw new IllegalStateException("no datas");

    }
    
    // update a configuration value
    public boolean updateString(String columnName, String newValue) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, newValue);
        // The row is addressed by the id in the URI, so no selection is passed. The result is true
        // when the provider reports at least one changed row and false for zero, e.g. when the
        // account row no longer exists.
        return resolver.update(accountUri, cv, null, null) > 0;
    } // updateString
    
    // update a configuration value
    public boolean updateInt(String columnName, int newValue) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, newValue);
        return resolver.update(accountUri, cv, null, null) > 0;
    } // updateInt
    
    // update a configuration value
    public boolean updateBoolean(String columnName, boolean newValue) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, Integer.valueOf(newValue ? 1 : 0));
        return resolver.update(accountUri, cv, null, null) > 0;
    } // updateBoolean
    
    public String getAttachmentDisplayPath() {
        return accountPaths.attachmentDisplayPath;
    }
    
    public String getAttachmentDirectory() {
        return accountPaths.attachmentDirectory;
    }

    String getDatabasePath() {
        return accountPaths.databasePath;
    }
    
    public ProtocolVersion getProtocolVersion(){
    	// Returns null when the stored protocol_version string cannot be parsed, so callers must
    	// handle null.
    	ProtocolVersion version = null;
		try {
			version = ProtocolVersion.parse(getStringValue("protocol_version"));
	       } catch (ProtocolVersionException e) {
			e.printStackTrace();
		}
    	return version;
    }
    
    /**
     * Each getStringValue or getBooleanValue call below is its own provider query, so one property
     * set reads the account row about ten times. Booleans are encoded as "T" or "F", and Password
     * gets the value already passed through encodeAndReverse.
     */
    Properties getConnectionProperties(boolean useProxy) {
        Properties pro = new Properties();
        pro.setProperty("Host", getStringValue("host"));
        pro.setProperty("EmailAddress", getStringValue("email_address"));
        pro.setProperty("User", getStringValue("user_id"));
        pro.setProperty("Password", getStringValue("password"));
        pro.setProperty("MS-ASProtocolVersion", getStringValue("protocol_version"));
        pro.setProperty("UseSSL", getBooleanValue("use_ssl")? "T" : "F");
        pro.setProperty("UseClientCertificate", getBooleanValue("use_client_cert")? "T" : "F");
        pro.setProperty("UseProxy", useProxy ? "T" : "F");
        // Domain, policy key and device type are added only when non-empty, so a missing key means
        // the value is not set, never an empty string.
        String domain = getStringValue("domain");
        if (!TextUtils.isEmpty(domain)) {
        	pro.setProperty("Domain", domain);
        }
        String policyKey = getStringValue("policy_key");
        if (!TextUtils.isEmpty(policyKey)) {
            pro.setProperty("X-MS-PolicyKey", policyKey);
        }
        
        String deviceType = AccountSettings.getDeviceType(context);
        if (!TextUtils.isEmpty(deviceType)) {
            pro.setProperty("DeviceType", deviceType);
        }
        return pro;
    }
    
	/**
	 * Marks a policy update as pending on PolicyManager before storing the key. The key goes to
	 * temp_policy_key, leaving the policy_key column that getConnectionProperties reads untouched.
	 */
	public void setTempPolicyKey(Context cxt, String policyKey) {
		PolicyManager.getInstance(cxt).setPolicyUpdatePending(true);
		updateString("temp_policy_key", policyKey);
	}

	// the device type is stored in the preferences of the given context
	public static String getDeviceType(Context context) {
	    // Falls back to "Android" when nothing is stored; once initDeviceType has run, its stored
	    // default is returned instead.
	    return context.getSharedPreferences("com.rentebex.motorola.mail", Context.MODE_PRIVATE).getString(
	        "user_device_type", "Android");
	}

	public static void setDeviceType(Context context, String type) {
	    SharedPreferences prefs = context.getSharedPreferences("com.rentebex.motorola.mail",
	        Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed = prefs.edit();
	    ed.putString("user_device_type", type);
	    // commit writes synchronously, so a getDeviceType call right after this sees the new
	    // value.
	    ed.commit();
	}
	
	public static void initDeviceType(Context context) {
	    SharedPreferences prefs = context.getSharedPreferences("com.rentebex.motorola.mail", Context.MODE_PRIVATE);
	    String deviceType = prefs.getString("user_device_type", "");
	    // Writes the default only when the key is missing or empty, so a value set earlier through
	    // setDeviceType is kept.
	    if(TextUtils.isEmpty(deviceType)){
	    	SharedPreferences.Editor ed = prefs.edit();
		    ed.putString("user_device_type", 
		    		"ExampleCoAndroid");
		    ed.commit();
	    }
	}
	
    /**
     * The shared singleton, built under the class lock by getInstance and reset by clearInstance.
     */
    private static AccountSettings instance = null;
    public final Context context;

    private final ContentResolver resolver;
    private final Uri accountUri;
    /**
     * Null until getDbHelper is first called; closeDatabase and openDatabase do nothing while it
     * is null.
     */
    private DatabaseHelper dbHelper;
    /**
     * Assigned only in the constructor once the account row is found; the three path getters
     * depend on it.
     */
    private AccountPaths accountPaths;

}
