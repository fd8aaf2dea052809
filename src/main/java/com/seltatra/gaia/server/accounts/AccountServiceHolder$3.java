package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * Start-session variant that asks the authenticator to begin updating the credentials of one
 * account.
 */
final class AccountServiceHolder$3 extends AccountServiceHolder.StartAccountSession {
    final Account account;
    final String authTokenType;
    final Bundle loginOptions;

    AccountServiceHolder$3(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, boolean flag, String s1, Account account1,
                           String s2, Bundle bundle) {
        accountservice.super(userAccounts, ibinder, s, flag, s1);
        account = account1;
        authTokenType = s2;
        loginOptions = bundle;
    }

    @Override
    public final void run()
    {
        // Passes the account, token type and options straight through; the reply arrives on this
        // session's response.
        IAccountAuthenticatorCompat2.Util.startUpdateCredentialsSession(authenticator, responseHolder.response, account, authTokenType, loginOptions);
    }

    @Override
    protected final String toDebugString(long l)
    {
        // keySet() unparcels the bundle before it is printed
        if (loginOptions != null)
        {
            loginOptions.keySet();
        }
        return super.toDebugString(l) + ", startUpdateCredentialsSession, " + account + ", authTokenType " + authTokenType + ", loginOptions " + loginOptions;
    }

}
