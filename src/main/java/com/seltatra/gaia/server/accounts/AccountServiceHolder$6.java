package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;

/**
 * Accounts session whose result is handed to returnAccounts together with the stored accountType.
 */
final class AccountServiceHolder$6 extends AccountServiceHolder.GetAccountsSession {
    final AccountServiceHolder service;
    final String accountType;
    AccountServiceHolder$6(AccountServiceHolder accountservice, AccountServiceHolder.UserAccounts userAccounts,
                           IBinder ibinder, String s, String[] as, int i, String s1, String s2) {
        accountservice.super(userAccounts, ibinder, s, as, i, s1, true);
        service = accountservice;
        accountType = s2;
    }

    @Override
    protected final void handleResult(IInterface iinterface, Bundle bundle)
    {
        // The "accounts" array must be present. Each element is cast to Account, so any other
        // Parcelable type throws ClassCastException.
        Parcelable aparcelable[] = bundle.getParcelableArray("accounts");
        Account aaccount[] = new Account[aparcelable.length];
        for (int i = 0; i < aparcelable.length; i++)
        {
            aaccount[i] = (Account)aparcelable[i];
        }

        // The service reference kept at construction is used here for the static returnAccounts
        // call.
        AccountServiceHolder.returnAccounts(service, iinterface, aaccount, accountType);
    }

    // Errors are ignored
    @Override
    protected final void handleError(IInterface iinterface, int i, String s)
    {

    }
}
