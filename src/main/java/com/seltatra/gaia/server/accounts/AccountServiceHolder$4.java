package com.seltatra.gaia.server.accounts;

import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * Session that finishes an earlier started session. loginOptions is handed to finishSession
 * unchanged.
 */
final class AccountServiceHolder$4 extends AccountServiceHolder.Session {
    final Bundle loginOptions;
    final String accountType;
    AccountServiceHolder$4(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, boolean flag, Bundle bundle, String s1) {
        accountservice.super(userAccounts, ibinder, s, flag, true, null, false, true);
        loginOptions = bundle;
        accountType = s1;
    }

    @Override
    public final void run()
    {
        IAccountAuthenticatorCompat2.Util.finishSession(authenticator, responseHolder.response, sessionAccountType, loginOptions);
    }

    @Override
    protected final String toDebugString(long l)
    {
        // Only the account type is printed; the bundle is left out.
        return super.toDebugString(l) + ", finishSession, accountType " + accountType;
    }
}
