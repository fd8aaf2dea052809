package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;

/**
 * Session for isCredentialsUpdateSuggested. Its reply is reduced to a single boolean before it
 * reaches the caller.
 */
final class AccountServiceHolder$5 extends AccountServiceHolder.Session {
    final Account account;
    final String authTokenType;
    AccountServiceHolder$5(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, String s1, Account account1, String s2) {
        accountservice.super(userAccounts, ibinder, s, false, false, s1);
        account = account1;
        authTokenType = s2;
    }

    @Override
    protected final String toDebugString(long l)
    {
        return super.toDebugString(l) + ", isCredentialsUpdateSuggested, " + account;
    }

    @Override
    public final void run()
    {
        IAccountAuthenticatorCompat2.Util.isCredentialsUpdateSuggested(authenticator, responseHolder.response, account, authTokenType);
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        // This is done before any key is read from the bundle.
        BundleCompat.makeDefusable(bundle);
        IInterface iinterface = getResponseAndClose();
        // A null response means nobody is waiting, so the result is dropped.
        if (iinterface == null)
        {
            return;
        }
        if (bundle == null)
        {
            AccountServiceHolder.sendErrorResponse(iinterface, 5, "null bundle");
            return;
        }
        GaiaLog.e(AccountServiceHolder.TAG, getClass().getSimpleName() + " calling onResult() on response " + iinterface);
        // A missing errorCode reads as -1, so only a positive code is forwarded as an error.
        if (bundle.getInt("errorCode", -1) > 0)
        {
            AccountServiceHolder.sendErrorResponse(iinterface, bundle.getInt("errorCode"), bundle.getString("errorMessage"));
            return;
        }
        // Only booleanResult is copied into a fresh bundle, so other keys from the authenticator
        // never reach the caller. A missing key is reported as error 5.
        if (!bundle.containsKey("booleanResult"))
        {
            AccountServiceHolder.sendErrorResponse(iinterface, 5, "no result in response");
            return;
        } else
        {
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("booleanResult", bundle.getBoolean("booleanResult", false));
            AccountServiceHolder.sendResult(iinterface, bundle1);
            return;
        }
    }
}
