/*
 * Answers the account manager's requests for the app's account type. addAccount, and any
 * getAuthToken call that ends without a token, return an intent for AuthMainActivity_ built by
 * signInIntent. That intent carries the account type, token type, account name, whether a new
 * account is being added, and the response the activity must answer. getAuthToken first reads the
 * account manager's cached token, then tries a fresh sign-in through ValraVanServerAuthenticate_
 * with the stored password. hasFeatures reports no features, editProperties throws, and
 * confirmCredentials and updateCredentials return null.
 */
package com.valravan.droiduk.auth.support;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravan.droiduk.SignUpActivity;
import com.valravan.droiduk.auth.AuthMainActivity_;

/**
 * Authenticator for the app's account type (AccountGeneral.ACCOUNT_TYPE). New accounts and
 * expired tokens go through the sign-in screen; a stored password is used to get a new token
 * without it.
 */
public class ValraVanAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to reach the AccountManager, to build the sign-in intent and to get the server sign-in
     * bean.
     */
    private final Context mContext;

    public ValraVanAuthenticator(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        final Bundle bundle = new Bundle();
        // No account name and isAddingNewAccount true mark this intent as creating a new account.
        bundle.putParcelable(AccountManager.KEY_INTENT, signInIntent(response, accountType, authTokenType, null, true));
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        // Any token type other than the two known ones gets an error message in the bundle instead
        // of a token or an intent.
        if (!AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)
                && !AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        final AccountManager am = AccountManager.get(mContext);
        // peekAuthToken only reads what the account manager has cached and makes no network call.
        String authToken = am.peekAuthToken(account, authTokenType);

        // No cached token: sign in again with the stored password, if there is one.
        if (TextUtils.isEmpty(authToken)) {
            final String password = am.getPassword(account);
            if (password != null) {
                try {
                    // A failing sign-in is printed and swallowed. authToken stays empty, so the
                    // code below falls through to the sign-in intent.
                    authToken = ValraVanServerAuthenticate_.getInstance_(mContext).userSignIn(account.name, password, authTokenType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(authToken)) {
            // Account name, type and token together form the success result the account manager
            // hands back to the caller.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        // Still no token: the member signs in on the sign-in screen.
        final Bundle bundle = new Bundle();
        // Carries the existing account's name with isAddingNewAccount false, unlike the intent
        // built in addAccount.
        bundle.putParcelable(AccountManager.KEY_INTENT, signInIntent(response, account.type, authTokenType, account.name, false));
        return bundle;
    }

    private Intent signInIntent(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                String accountName, boolean isAddingNewAccount) {
        final Intent intent = AuthMainActivity_.intent(mContext).get();
        intent.putExtra(SignUpActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(SignUpActivity.ARG_AUTH_TYPE, authTokenType);
        intent.putExtra(SignUpActivity.ARG_ACCOUNT_NAME, accountName);
        intent.putExtra(SignUpActivity.ARG_IS_ADDING_NEW_ACCOUNT, isAddingNewAccount);
        // The response travels in the intent so the sign-in activity can deliver its result to the
        // caller waiting on the account manager.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if (AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            return AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        } else if (AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)) {
            return AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
        }
        // Unknown types get a label built from the type itself, for example "x" becomes "x
        // (Label)".
        return authTokenType + " (Label)";
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        final Bundle result = new Bundle();
        // Every feature query answers false, whichever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        return null;
    }
}
