/*
 * Serves framework account requests for this app's account type by checking credentials against
 * the user_id and password held in AccountSettings, without contacting a server. addAccount
 * creates the framework account when the options carry a username and password, and
 * confirmCredentials and getAuthToken compare supplied or stored passwords through
 * checkCredentials. Whenever credentials are missing or do not match, the reply carries a
 * START_WIZARD_UI intent wrapping the framework response so the setup wizard can finish the
 * request. Editing properties and updating credentials are not supported and throw.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountSettings;

/**
 * Account authenticator for this app's framework accounts.
 * Credentials are checked against those stored by the sync engine.
 */
public class EasAccountAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;

    public EasAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }


    // Public methods

    /**
     * Add a new account from the supplied options, or ask for the setup wizard
     * when they are missing.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse loginResponse,
            String accountType,
            String authTokenType,
            String[] requiredFeatures,
            Bundle options) {
        // Returned as it is on the wizard path, where only the KEY_INTENT entry is added.
        Bundle reply = new Bundle();

        // If the options carry the credentials, create the account
        if ((options != null) && (options.containsKey("password"))
                && options.containsKey("username")) {
            // The username becomes the framework account name, so it must equal the user_id in
            // AccountSettings for later checkCredentials calls on this account to succeed.
            Account account = new Account(
                    options.getString("username"),
                    "com.rentebex.motorola.mail");
            AccountManager accountManager = AccountManager.get(context);
            // The password is stored with the account so getAuthToken can read it back later; no
            // user data bundle is attached.
            accountManager.addAccountExplicitly(account, options.getString("password"),
                    null);
            // Contacts auto-sync is on only when the options hold contacts=true, and a missing key
            // turns it off; EasSyncManagerService later copies this setting into the engine's
            // folder kind 3.
            ContentResolver.setSyncAutomatically(
                    account,
                    ContactsContract.AUTHORITY,
                    options.containsKey("contacts") &&
                    options.getBoolean("contacts"));

            // Return a successful result with the account and account type
            reply = new Bundle();
            reply.putString(AccountManager.KEY_ACCOUNT_NAME,
                    options.getString("username"));
            reply.putString(AccountManager.KEY_ACCOUNT_TYPE,
                    "com.rentebex.motorola.mail");

        } else {

            // The user needs to log in.
            // Send a reply with the intent to start the setup wizard
            Intent logIn = new Intent();
            logIn.setAction("com.rentebex.motorola.mail.intent.action.START_WIZARD_UI");
            // Passing the response lets the wizard report its outcome back to the waiting
            // AccountManager caller.
            logIn.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                    loginResponse);
            reply.putParcelable(AccountManager.KEY_INTENT, logIn);
        }

        return reply;
    }


    /**
     * Confirm that the user's credentials are valid.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
            Account account,
            Bundle options) {
        Bundle reply;

        // If a password was supplied, check it.
        if (options != null && options.containsKey(AccountManager.KEY_PASSWORD)) {
            String password = options.getString(AccountManager.KEY_PASSWORD);

            // Compares against the engine's stored credentials, not the password stored with the
            // framework account.
            boolean verified = checkCredentials(account.name, password);

            // Return the result.
            reply = new Bundle();
            // A mismatch is returned as a normal false result, not as an error.
            reply.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, verified);
        } else {

            // No password was supplied; the user needs to log in.
            reply = new Bundle();
            Intent logIn = new Intent();
            logIn.setAction("com.rentebex.motorola.mail.intent.action.START_WIZARD_UI");
            logIn.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                    response);
            reply.putParcelable(AccountManager.KEY_INTENT, logIn);
        }

        return reply;
    }


    /**
     * Tell caller that we can't edit properties for accounts that we add.
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
            String accountType) {
        throw new UnsupportedOperationException();
    }


    /**
     * Return the stored password as the auth token if it matches the engine's credentials.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
            Account account,
            String tokenType,
            Bundle options) {
        Bundle reply;

        // Check if the caller knows the token type
        if (!tokenType.equals("com.rentebex.motorola.mail")) {
            // Only this app's account-type string is accepted as a token type; any other value
            // gets an error-message bundle instead of an exception.
            reply = new Bundle();
            reply.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return reply;
        }
        // Get the account manager
        AccountManager accountManager = AccountManager.get(context);

        // See if the account exists and there is a password
        String password = accountManager.getPassword(account);
        // A null password means the account has no stored password, and the flow falls through to
        // the wizard.
        boolean verified = false;
        if (password != null) {
            verified = checkCredentials(account.name, password);
        }
        if (verified) {
            reply = new Bundle();
            reply.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            reply.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.rentebex.motorola.mail");
            // The token handed out is the stored password itself, the same value checkCredentials
            // has just matched.
            reply.putString(AccountManager.KEY_AUTHTOKEN, password);
            return reply;
        }
        // Something failed, so return an intent to start the setup wizard
        Intent logIn = new Intent();
        // Reached for a missing password or a mismatch, for example after the engine's stored
        // password has changed.
        logIn.setAction("com.rentebex.motorola.mail.intent.action.START_WIZARD_UI");
        logIn.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        reply = new Bundle();
        reply.putParcelable(AccountManager.KEY_INTENT, logIn);
        return reply;
    }


    /**
     * Return the app name as the label for this app's token type.
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the token type that getAuthToken accepts gets a label; any other type returns null.
        if (authTokenType.equals("com.rentebex.motorola.mail")) {
            return context.getString(R.string.app_name);
        } else {
            return null;
        }
    }


    /**
     * No features are supported, so always return false.
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
            Account account,
            String[] features) {
        Bundle result = new Bundle();
        // Reports false for any list of features, including an empty one.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }


    /**
     * Update an account's credentials.
     */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
            Account account,
            String tokenType,
            Bundle options)  {
        throw new UnsupportedOperationException();
    }


    // Private methods

    /**
     * Verify that presented credentials match those stored by the sync engine.
     *
     * @param userName  The user's name.
     * @param password  The user's password.
     * @return          True if the name/password pair match the stored values.
     */
    private boolean checkCredentials(String userName, String password) {
        try {
            // Reads both values fresh on each call, so a credential change in the engine's
            // settings affects the next check at once; name and password must both match exactly,
            // letter case included.
            AccountSettings manager = AccountSettings.getInstance(context);
            String cachedUser = manager.getStringValue("user_id");
            String cachedPassword = manager.getStringValue("password");
            return (TextUtils.equals(cachedUser, userName)
                    && TextUtils.equals(cachedPassword, password));
        } catch (Exception e) {

            // Treat any failure as a mismatch
            return false;
        }
    }
}
