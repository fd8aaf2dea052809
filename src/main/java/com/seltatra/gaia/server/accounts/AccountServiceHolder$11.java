package com.seltatra.gaia.server.accounts;

import android.os.IBinder;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * Session for the authenticator's editProperties call. The accountType field only feeds the debug
 * string.
 */
final class AccountServiceHolder$11 extends AccountServiceHolder.Session {
    final String accountType;

    AccountServiceHolder$11(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                            IBinder ibinder, String s, boolean flag, String s1) {
        accountservice.super(userAccounts, ibinder, s, flag, true, null);
        accountType = s1;
    }

    @Override
    public final void run()
    {
        IAccountAuthenticatorCompat2.Util.editProperties(authenticator, responseHolder.response, sessionAccountType);
    }

    @Override
    protected final String toDebugString(long l)
    {
        // Only the account type is printed, since this call takes no account.
        return super.toDebugString(l) + ", editProperties, accountType " + accountType;
    }
}
