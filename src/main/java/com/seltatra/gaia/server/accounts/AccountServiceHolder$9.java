package com.seltatra.gaia.server.accounts;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * addAccount session with the same arguments as the other add session. It differs only in how the
 * required features are printed.
 */
final class AccountServiceHolder$9 extends AccountServiceHolder.Session {
    final String accountType;
    final String[] requiredFeatures;
    final Bundle loginOptions;
    final String accountTypeName;

    AccountServiceHolder$9(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, boolean flag, String s1, String[] as, Bundle bundle, String s2) {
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
        // The features are joined with commas. For example, {"a","b"} gives "a,b", and a null
        // array prints "null".
        return super.toDebugString(l) + ", addAccount, accountType " + accountTypeName + ", requiredFeatures " + (requiredFeatures != null ? TextUtils.join(",", requiredFeatures) : null);
    }

}
