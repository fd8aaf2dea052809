package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * Session that asks the authenticator to update the credentials of one account for the given token
 * type, passing the login options along.
 */
final class AccountServiceHolder$10 extends AccountServiceHolder.Session {

    final Account account;
    final String authTokenType;
    final Bundle loginOptions;

    AccountServiceHolder$10(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                            IBinder ibinder, String s, boolean flag, String s1, Account account1,
                            String s2, Bundle bundle) {
        accountservice.super(userAccounts, ibinder, s, flag, true, s1, false, true);
        account = account1;
        authTokenType = s2;
        loginOptions = bundle;
    }

    @Override
    public final void run()
    {
        // Forwards the stored account, token type and options; the authenticator's reply goes to
        // the response held by this session.
        IAccountAuthenticatorCompat2.Util.updateCredentials(authenticator, responseHolder.response, account, authTokenType, loginOptions);
    }

    @Override
    protected final String toDebugString(long l)
    {
        // keySet() unparcels the bundle before it is printed
        if (loginOptions != null)
        {
            loginOptions.keySet();
        }
        return super.toDebugString(l) + ", updateCredentials, " + account + ", authTokenType " + authTokenType + ", loginOptions " + loginOptions;
    }
}
