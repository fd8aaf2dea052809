package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * getAuthToken session. When useAuthToken is false it asks only for the label of the token type.
 */
final class AccountServiceHolder$7 extends AccountServiceHolder.Session {
    final Bundle loginOptions;
    final Account account;
    final String authTokenType;
    final int callingUid;
    final boolean cacheEnabled;
    final String extraKey;
    final byte[] options;
    final boolean useAuthToken;
    final boolean notifyOnAuthFailure;

    AccountServiceHolder$7(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, boolean flag, String s1, Bundle bundle,
                           Account account1, String s2, boolean flag1, boolean flag2, int i,
                           boolean flag3, String s3, byte abyte0[]) {
        accountservice.super(userAccounts, ibinder, s, flag, false, s1);
        loginOptions = bundle;
        account = account1;
        authTokenType = s2;
        notifyOnAuthFailure = flag1;
        useAuthToken = flag2;
        callingUid = i;
        cacheEnabled = flag3;
        extraKey = s3;
        options = abyte0;
    }

    @Override
    protected final String toDebugString(long l)
    {
        // keySet() unparcels the bundle before it is printed
        if (loginOptions != null)
        {
            loginOptions.keySet();
        }
        return super.toDebugString(l) + ", getAuthToken, " + account + ", authTokenType " + authTokenType + ", loginOptions " + loginOptions + ", notifyOnAuthFailure " + notifyOnAuthFailure;
    }

    @Override
    public final void run()
    {
        if (!useAuthToken) {
            IAccountAuthenticatorCompat2.Util.getAuthTokenLabel(authenticator, responseHolder.response, authTokenType);
            return;
        }
        IAccountAuthenticatorCompat2.Util.getAuthToken(authenticator, responseHolder.response, account, authTokenType, loginOptions);
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        // The loop runs at most twice. A label reply is rewritten into an intent bundle and
        // checked again; that bundle has no label and no authtoken, so it breaks out.
        do
        {
            BundleCompat.makeDefusable(bundle);
            if (bundle != null)
            {
                // A label result is turned into an intent result and handled again
                if (bundle.containsKey("authTokenLabelKey"))
                {
                    Intent intent = AccountServiceHolder.createAuthTokenLabelIntent(account, authTokenType);
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("intent", intent);
                    bundle = bundle1;
                    continue;
                }
                String s2 = bundle.getString("authtoken");
                if (s2 != null)
                {
                    String s = bundle.getString("authAccount");
                    String s1 = bundle.getString("accountType");
                    // Both the name and the type from the reply are required. If either is missing
                    // or empty, error 5 is reported and the base handler is skipped.
                    if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s))
                    {
                        onError(5, "the type and name should not be empty");
                        return;
                    }
                    Account account1 = new Account(s, s1);
                    // Without the cache flag, the token is saved for the account named in the
                    // reply, not the account that was requested.
                    if (!cacheEnabled)
                    {
                        AccountServiceHolder.saveAuthToken(accounts, account1, authTokenType, s2);
                    }
                    // A missing expiry reads as 0, which is never in the future, so nothing is
                    // cached. The cache key uses the requested account with extraKey and options.
                    long l = bundle.getLong("android.accounts.expiry", 0L);
                    if (cacheEnabled && l > System.currentTimeMillis())
                    {
                        AccountServiceHolder.cacheAuthToken(accounts, account, extraKey, options, authTokenType, s2, l);
                    }
                }
            }
            break;
        } while (true);
        // Every path except the empty-name error reaches the base handler, with the bundle
        // possibly replaced.
        super.onResult(bundle);
    }
}
