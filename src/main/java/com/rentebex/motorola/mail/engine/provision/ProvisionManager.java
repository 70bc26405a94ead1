/*
 * Provisioning policy calls are routed to one of two password back ends, chosen by the static
 * deviceManager flag: sdkSettings when it is true, legacySettings otherwise. Each public method
 * branches on that same flag. Device and storage encryption settings go to FetchSmimeItemsTask on
 * both paths. Callers build one manager per context and then apply policy values, password use and
 * the inactivity time through it. Several calls also write a log entry through EventLog.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.provider.EventLog;

public class ProvisionManager {

    /**
     * The constructor creates only the back end that matches this flag, so the flag must not
     * change after a manager exists, or the other field is still null when a method reaches it.
     */
    private static Boolean deviceManager = false;

    private FetchItemsTask legacySettings;
    private ProvisionSDKSettings sdkSettings;
    private FetchSmimeItemsTask encryptionSettings;
    private Context context;
  
    public static boolean isDeviceManager() {
        return deviceManager;
    }
    /**
     * tempDevice is passed only to the selected back end, while encryptionSettings is created on
     * every construction.
     */
    public ProvisionManager(Context context, boolean tempDevice) {
        super();
        this.context = context;
        if(deviceManager) {
            sdkSettings = new ProvisionSDKSettings(this.context, tempDevice);
        }else {
            legacySettings = new FetchItemsTask(this.context, tempDevice);
        }
     
        encryptionSettings = new FetchSmimeItemsTask(this.context);
    }
    /**
     * On the SDK path the enabled argument is ignored and activate() is called unconditionally.
     */
    public void setProvisionEnabled(boolean enabled){
         if(deviceManager) {
             sdkSettings.activate();
         }else {
             legacySettings.setProvisionEnabled(enabled);
         }
        
    }
    /**
     * Only the SDK back end can report a set password; the legacy path answers false regardless of
     * device state.
     */
    public boolean isPasswordSet() {
        if(deviceManager) {
            return sdkSettings.isPasswordSet();
        }else {
           return false;
        }
    }
    /**
     * Acts only on the legacy path, and only when PolicyManager asks for a password check. It then
     * launches the confirm screen in check mode and records that the check was shown.
     */
    public void promptLockPassword() {
       if(!deviceManager) {
           if(PolicyManager.getInstance(context).needsPasswordCheck())
           {
               Intent intent = new Intent(context, ConfirmLockPasswordActivity.class);
               intent.putExtra("mode_check", true);
               // NEW_TASK is required because context need not be an Activity. SINGLE_TOP keeps a
               // second copy off the stack if the screen is already on top.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               context.startActivity(intent);
   
               PolicyManager.getInstance(context).setPasswordCheckShown(true);
           }
       } 
    }
    /**
     * The SDK path forwards only length, quality, max failed attempts and complex characters.
     * Expiration, recovery and history reach only the legacy back end.
     */
    public void applyPolicy(boolean blnSimplePaswdValue, boolean blnAlphadevicepwdvalue,
            int iDevicePwdExpiration,int iMaxFailedDevicePwd,int devicePwdComplexCharacters,
            int devicePwdLength,boolean USE_ENCRYPTION_EXTERNAL,boolean USE_ENCRYPTION_RFS,
            boolean PasswordRecovery,int PasswordHistory)
    {
        EventLog.logError(context, "ProvisionSettings",
                "allowSimpleDevicePassword : "+blnSimplePaswdValue+
                ", alphanumericDevicePasswordRequired : "+blnAlphadevicepwdvalue+
                ", devicePasswordExpiration : "+iDevicePwdExpiration+
                ", maxDevicePasswordFailedAttempts : "+iMaxFailedDevicePwd+
                ", minDevicePasswordComplexCharacters : "+devicePwdComplexCharacters+
                ", minDevicePasswordLength : "+devicePwdLength+
                ", useEncryptionDevice : "+USE_ENCRYPTION_EXTERNAL+
                ", useEncryptionStorage : "+USE_ENCRYPTION_RFS+
                "passwordRecovery"+PasswordRecovery+
                "passwordHistoryLength"+PasswordHistory);

        if(deviceManager) {
            sdkSettings.setMinPasswordLength(devicePwdLength);
            sdkSettings.setPasswordQuality(blnSimplePaswdValue, blnAlphadevicepwdvalue);
            sdkSettings.setMaxFailedAttempts(iMaxFailedDevicePwd);
            sdkSettings.setMinComplexCharacters(devicePwdComplexCharacters);
        }else {
            legacySettings.setMinPasswordLength(devicePwdLength);
            legacySettings.setAllowSimplePassword(blnSimplePaswdValue);
            legacySettings.setAlphanumericRequired( blnAlphadevicepwdvalue);
            legacySettings.setPasswordExpiration(iDevicePwdExpiration);
            legacySettings.setMaxFailedAttempts(iMaxFailedDevicePwd);
            // The complex-character minimum applies only when alphanumeric is required;
            // alphanumeric false with 3 requested stores 0.
            legacySettings.setMinComplexCharacters( blnAlphadevicepwdvalue ? devicePwdComplexCharacters:0);
            legacySettings.setPasswordRecovery(PasswordRecovery);
            legacySettings.setPasswordHistoryLength(PasswordHistory);
        }
       
        // Encryption flags are applied after the password rules on both paths.
        encryptionSettings.setDeviceEncryption(USE_ENCRYPTION_EXTERNAL);
        encryptionSettings.setStorageEncryption(USE_ENCRYPTION_RFS);
    }
    /**
     * Turning password use off also turns off both encryption settings and clears the password
     * requirement in PolicyManager. It then cancels notification id 4 and broadcasts
     * COMMAND_QUEUED. Turning it on only updates the back end.
     */
    public void setPasswordUse(boolean value)
    {
           EventLog.logError(context, "ProvisionSettings",
                "setProvisionPasswordUse : " + value + 
                "( Device Manager : " + deviceManager + ")");
        if(deviceManager) {
            sdkSettings.setPasswordUse(value);
        }else {
            legacySettings.setPasswordUse(value);
        }
        if (!value) {		
            encryptionSettings.setDeviceEncryption(false);
            encryptionSettings.setStorageEncryption(false);
            PolicyManager.getInstance(context).setPasswordRequired(false); 

            NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService is cast directly; the cancel is by id only, so it affects
            // notification 4 with no tag.
            notificationManager.cancel(4);

            // notify to password change
            Intent newIntent = new Intent(
                    "com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
            context.sendBroadcast(newIntent);
        }

    }

    /**
     * Delegates to the active back end and logs the answer before returning it.
     */
    public boolean isPasswordSufficient() {
        boolean result = false;
        if ( deviceManager ) {
            result =  sdkSettings.isPasswordSufficient();
        } else {
            result = legacySettings.isPasswordSufficient();
        }
        EventLog.logError(context, "ProvisionSettings",
                "isPasswordSufficient : "+result);
        return result;
    }

    public void setMaxInactivityTime(int blnValue) {
        EventLog.logError(context, "ProvisionSettings","setMaxInactivityTimeDeviceLock : "+blnValue);
        if(deviceManager) {
            // The SDK back end takes the time as a long, so the int is widened; the legacy back
            // end takes it unchanged.
            sdkSettings.setMaxInactivityTime( (long)blnValue);
        }else {
           legacySettings.setMaxInactivityTime(blnValue);
        }
    }
    /**
     * Only the SDK back end can clear the lock, and it returns true once clearPassword returns.
     * The legacy path does nothing and returns false.
     */
    public boolean clearDeviceLock()
    {
            boolean clear = false;
            if(deviceManager) {
                sdkSettings.clearPassword();
                clear = true;
            }else {
                
                clear = false;
            }
           return clear;
    }
}
