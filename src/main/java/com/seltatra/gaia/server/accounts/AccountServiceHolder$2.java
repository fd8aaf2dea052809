package com.seltatra.gaia.server.accounts;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * Start-session variant for adding an account. accountTypeName is only used in the debug string.
 */
final class AccountServiceHolder$2 extends AccountServiceHolder.StartAccountSession {
    final String accountType;
    final String[] requiredFeatures;
    final Bundle loginOptions;
    final String accountTypeName;

    AccountServiceHolder$2(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, boolean flag, String s1, String[] as,
                           Bundle bundle, String s2) {
        accountservice.super(userAccounts, ibinder, s, flag, null);
        accountType = s1;
        requiredFeatures = as;
        loginOptions = bundle;
        accountTypeName = s2;
    }

    @Override
    public final void run()
    {
        IAccountAuthenticatorCompat2.Util.startAddAccountSession(authenticator, responseHolder.response, sessionAccountType, accountType, requiredFeatures, loginOptions);
    }

    @Override
    protected final String toDebugString(long l)
    {
        // The features are joined with commas for the log. For example, {"a","b"} gives "a,b", and
        // a null array prints as "null".
        String s = requiredFeatures != null ? TextUtils.join(",", requiredFeatures) : null;
        return super.toDebugString(l) + ", startAddAccountSession, accountType " + accountTypeName + ", requiredFeatures " + (requiredFeatures != null ? s : null);
    }

}
