package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * Session that asks the authenticator to confirm the credentials of one account, forwarding the
 * login options.
 */
final class AccountServiceHolder$12 extends AccountServiceHolder.Session {
    final Account account;
    final Bundle loginOptions;
    AccountServiceHolder$12(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                            IBinder ibinder, String s, boolean flag, String s1, Account account1,
                            Bundle bundle) {
        accountservice.super(userAccounts, ibinder, s, flag, true, s1, true, true);
        account = account1;
        loginOptions = bundle;
    }

    @Override
    public final void run()
    {
        IAccountAuthenticatorCompat2.Util.confirmCredentials(authenticator, responseHolder.response, account, loginOptions);
    }

    @Override
    protected final String toDebugString(long l)
    {
        // The login options are left out of the debug string; only the account is printed.
        return super.toDebugString(l) + ", confirmCredentials, " + account;
    }
}
