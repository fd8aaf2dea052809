package com.seltatra.gaia.server.accounts;

import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

import java.util.Arrays;

/**
 * Session that calls the authenticator's addAccount. accountTypeName is only used in the debug
 * string.
 */
final class AccountServiceHolder$8 extends AccountServiceHolder.Session {
    final String accountType;
    final String[] requiredFeatures;
    final Bundle loginOptions;
    final String accountTypeName;

    AccountServiceHolder$8(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, boolean flag, String s1, String[] as,
                           Bundle bundle, String s2) {
        accountservice.super(userAccounts, ibinder, s, flag, true, null, false, true);
        accountType = s1;
        requiredFeatures = as;
        loginOptions = bundle;
        accountTypeName = s2;
    }

    @Override
    public final void run()
    {
        IAccountAuthenticatorCompat2.Util.addAccount(authenticator, responseHolder.response, sessionAccountType, accountType, requiredFeatures, loginOptions);
    }

    @Override
    protected final String toDebugString(long l)
    {
        // Arrays.toString prints, for example, "[a, b]", and "null" for a null array. This differs
        // from the comma join used by the other add sessions.
        return super.toDebugString(l) + ", addAccount, accountType " + accountTypeName + ", requiredFeatures " + Arrays.toString(requiredFeatures);
    }
}
