/*
 * Keeps guest accounts and auth tokens in memory for each guest user, and carries out
 * account-manager requests through the guest authenticator whose XML declares the requested type.
 * A request either answers at once from stored data or creates a Session. The Session registers in
 * the shared sessions map, links to the caller's binder death, binds the authenticator, calls
 * run() once connected, and sends the authenticator's reply back through onResult or onError. Each
 * Session reply takes the caller's response through getResponseAndClose, so the caller is answered
 * at most once and the session is unregistered and unbound.
 */
package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.server.am.GuestActivityManagerService;
import com.seltatra.gaia.server.pm.GaiaPackageManagerService;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The guest account service: keeps the guests' accounts and tokens per user, and runs each
 * request as a session bound to the guest authenticator of the account type.
 */
public final class AccountServiceHolder extends Binder {
    static final String TAG = GaiaConfig.getTagFor(AccountServiceHolder.class);
    /**
     * Android resource namespace under which the accountType and customTokens attributes are read
     * from authenticator XML.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Set only by systemReady, so get() returns null before that call.
     */
    private static AccountServiceHolder instance;

    private final Context context;
    /**
     * Per-user stores keyed by guest user id and created lazily by getUserAccounts. The
     * SparseArray itself is the lock for reads and inserts.
     */
    private final SparseArray<UserAccounts> users = new SparseArray<>();
    /**
     * Open sessions keyed by each Session's toString(), which no class here overrides. A session
     * is added in its constructor and removed in close. Because close returns when the key is
     * already absent, closing twice does nothing.
     */
    private final Map<String, Session> sessions = new LinkedHashMap<>();

    private AccountServiceHolder(Context context) {
        this.context = context;
    }

    /**
     * Creates the service for the supervisor's context.
     */
    public static void systemReady(Context context) {
        // Replaces any earlier instance. The context is used later to load authenticator XML and
        // to unbind sessions.
        instance = new AccountServiceHolder(context);
    }

    public static AccountServiceHolder get() {
        return instance;
    }

    /**
     * Accounts, saved tokens and the token cache of one guest user.
     */
    static final class UserAccounts {
        /**
         * The two HashMaps below are read and written under a lock on this UserAccounts object,
         * while the token cache is called outside that lock.
         */
        final int userId;
        /**
         * Accounts grouped by type. Each list keeps insertion order and, through
         * addAccountExplicitly, holds no two equal Accounts.
         */
        final Map<String, List<Account>> accounts = new HashMap<>();
        /**
         * Saved tokens per account, keyed by token type. There is one token per type, and a later
         * save overwrites the earlier one.
         */
        final Map<Account, Map<String, String>> authTokens = new HashMap<>();
        /**
         * Expiring tokens for authenticators that declare customTokens. getAuthToken checks this
         * cache before the saved tokens.
         */
        final AuthTokenCache accountTokenCaches = new AuthTokenCache();

        UserAccounts(int userId) {
            this.userId = userId;
        }
    }

    /**
     * Never returns null. On first use an empty store is created and registered, and the check and
     * insert share the users lock, so two threads cannot create two stores for one user.
     */
    UserAccounts getUserAccounts(int userId) {
        synchronized (users) {
            UserAccounts accounts = users.get(userId);
            if (accounts == null) {
                accounts = new UserAccounts(userId);
                users.put(userId, accounts);
            }
            return accounts;
        }
    }

    /**
     * A guest authenticator: its service, and whether it keeps its own tokens (customTokens),
     * which the engine then only caches until they expire.
     */
    private static final class AuthenticatorInfo {
        ServiceInfo service;
        String accountType;
        boolean customTokens;
    }

    /**
     * The guest authenticator service for an account type: a guest's service (as the engine's
     * package manager resolves it for the user) answering ACTION_AUTHENTICATOR_INTENT whose
     * account-authenticator XML names the type.
     */
    private AuthenticatorInfo findAuthenticator(String accountType, int userId) {
        // Queries with GET_META_DATA so the authenticator XML can be located. The first service
        // whose XML type equals accountType wins, and a null accountType matches nothing.
        List<ResolveInfo> list = GaiaPackageManagerService.get().queryIntentServices(
                new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT), null, PackageManager.GET_META_DATA, userId);
        for (ResolveInfo ri : list) {
            AuthenticatorInfo info = readAuthenticator(ri.serviceInfo);
            if (info != null && accountType != null && accountType.equals(info.accountType)) {
                return info;
            }
        }
        return null;
    }

    private AuthenticatorInfo readAuthenticator(ServiceInfo si) {
        // Loads the XML named by the authenticator meta-data from the guest APK at sourceDir. The
        // result is null when the service declares none, and the service is then skipped.
        XmlResourceParser parser = ServiceXmlLoader.loadXmlMetadata(context, si,
                AccountManager.AUTHENTICATOR_META_DATA_NAME, si.applicationInfo.sourceDir);
        if (parser == null) {
            return null;
        }
        try {
            int type;
            // Scans only up to the first account-authenticator start tag; anything after it is
            // never read.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG
                        && AccountManager.AUTHENTICATOR_ATTRIBUTES_NAME.equals(parser.getName())) {
                    AuthenticatorInfo info = new AuthenticatorInfo();
                    info.service = si;
                    info.accountType = parser.getAttributeValue(ANDROID_NS, "accountType");
                    // customTokens defaults to false when the attribute is absent, so such
                    // authenticators get their tokens saved rather than cached.
                    info.customTokens = parser.getAttributeBooleanValue(ANDROID_NS, "customTokens", false);
                    return info;
                }
            }
        } catch (Exception e) {
            // Any parse error is logged and treated as no authenticator. The finally block closes
            // the parser on every path.
            GaiaLog.logException(TAG, e);
        } finally {
            parser.close();
        }
        return null;
    }

    /**
     * The response must be an IAccountManagerResponse, or the cast throws. A RemoteException from
     * a dead caller is only logged, never rethrown.
     */
    static void sendErrorResponse(IInterface response, int errorCode, String errorMessage) {
        try {
            ((IAccountManagerResponse) response).onError(errorCode, errorMessage);
        } catch (RemoteException e) {
            GaiaLog.warn(TAG, "failure while notifying response: %s", e);
        }
    }

    /**
     * Same contract as sendErrorResponse: the cast must succeed, and a RemoteException is logged
     * and swallowed.
     */
    static void sendResult(IInterface response, Bundle result) {
        try {
            ((IAccountManagerResponse) response).onResult(result);
        } catch (RemoteException e) {
            GaiaLog.warn(TAG, "failure while notifying response: %s", e);
        }
    }

    /**
     * Answers the accounts the session kept, under the key "accounts".
     */
    static void returnAccounts(AccountServiceHolder service, IInterface response, Account[] accounts, String accountType) {
        Bundle result = new Bundle();
        result.putParcelableArray("accounts", accounts);
        GaiaLog.debug(TAG, "returnAccounts %s: %d", accountType, accounts.length);
        sendResult(response, result);
    }

    /**
     * Carries the account and token type as extras. getAuthToken returns it under the "intent" key
     * in place of a label reply.
     */
    static Intent createAuthTokenLabelIntent(Account account, String authTokenType) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("authTokenType", authTokenType);
        return intent;
    }

    /**
     * Creates the per-account map on the first save, under the store lock. A second save for the
     * same token type replaces the first token.
     */
    static void saveAuthToken(UserAccounts accounts, Account account, String authTokenType, String authToken) {
        synchronized (accounts) {
            Map<String, String> tokens = accounts.authTokens.get(account);
            if (tokens == null) {
                tokens = new HashMap<>();
                accounts.authTokens.put(account, tokens);
            }
            tokens.put(authTokenType, authToken);
        }
    }

    static void cacheAuthToken(UserAccounts accounts, Account account, String extraKey, byte[] options,
                               String authTokenType, String authToken, long expiry) {
        // Goes straight to the cache. The account, token type, extraKey and options together form
        // the cache key, and expiry is an absolute time in milliseconds.
        accounts.accountTokenCaches.put(account, authToken, authTokenType, extraKey, options, expiry);
    }

    /**
     * Stores an account a guest authenticator adds; false when it is there already.
     */
    public boolean addAccountExplicitly(Account account, String password, Bundle extras, int userId) {
        UserAccounts accounts = getUserAccounts(userId);
        synchronized (accounts) {
            List<Account> list = accounts.accounts.get(account.type);
            if (list == null) {
                list = new ArrayList<>();
                accounts.accounts.put(account.type, list);
            }
            // Account equality compares name and type, so adding an account with the same name and
            // type returns false and leaves the list as it was.
            if (list.contains(account)) {
                return false;
            }
            list.add(account);
            return true;
        }
    }

    public Account[] getAccounts(String accountType, int userId) {
        UserAccounts accounts = getUserAccounts(userId);
        synchronized (accounts) {
            List<Account> list = accounts.accounts.get(accountType);
            // Returns a new array, so callers cannot change the stored list. An unknown type gives
            // an empty array, never null.
            return list == null ? new Account[0] : list.toArray(new Account[0]);
        }
    }

    /**
     * Drops a token from the saved tokens and from the cache.
     */
    public void invalidateAuthToken(String accountType, String authToken, int userId) {
        UserAccounts accounts = getUserAccounts(userId);
        synchronized (accounts) {
            // Checks every account of the type. Removing through the values view drops one entry
            // per account whose value equals the token, whatever token type it was saved under.
            for (Map.Entry<Account, Map<String, String>> e : accounts.authTokens.entrySet()) {
                if (e.getKey().type.equals(accountType)) {
                    e.getValue().values().remove(authToken);
                }
            }
        }
        // The cache is cleared through its own method after the store lock has been released.
        accounts.accountTokenCaches.invalidateByTypeAndName(accountType, authToken);
    }

    public void addAccount(IBinder response, final String accountTypeName, final String accountType,
                           final String[] requiredFeatures, boolean expectActivityLaunch,
                           final Bundle loginOptions, int userId) {
        // stripAuthTokenFromResult is true, so any authtoken key is removed from the
        // authenticator's reply before it reaches the caller.
        new Session(getUserAccounts(userId), response, accountTypeName, expectActivityLaunch, true, null, false, true) {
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
        }.bind();
    }

    public void addAccountAsUser(IBinder response, final String accountTypeName, final String accountType,
                                 final String[] requiredFeatures, boolean expectActivityLaunch,
                                 final Bundle loginOptions, int userId) {
        // Same session setup and authenticator call as addAccount; only the debug string differs.
        new Session(getUserAccounts(userId), response, accountTypeName, expectActivityLaunch, true, null, false, true) {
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
        }.bind();
    }

    public void startAddAccountSession(IBinder response, final String accountTypeName, final String accountType,
                                       final String[] requiredFeatures, boolean expectActivityLaunch,
                                       final Bundle loginOptions, int userId) {
        // StartAccountSession always strips the authtoken, so the caller never sees a token from
        // this flow.
        new StartAccountSession(getUserAccounts(userId), response, accountTypeName, expectActivityLaunch, null) {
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
        }.bind();
    }

    public void startUpdateCredentialsSession(IBinder response, final Account account, final String authTokenType,
                                              boolean expectActivityLaunch, final Bundle loginOptions, int userId) {
        // The account's type picks the authenticator, and its name becomes the session's account
        // name.
        new StartAccountSession(getUserAccounts(userId), response, account.type, expectActivityLaunch, account.name) {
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
        }.bind();
    }

    public void finishSession(IBinder response, final String accountType, boolean expectActivityLaunch,
                              final Bundle loginOptions, int userId) {
        // No account name is known here, so only the type selects the authenticator. Token
        // stripping is on.
        new Session(getUserAccounts(userId), response, accountType, expectActivityLaunch, true, null, false, true) {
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
        }.bind();
    }

    public void isCredentialsUpdateSuggested(IBinder response, final Account account, final String authTokenType, int userId) {
        // Token stripping is off, but the onResult override below builds its own reply and never
        // calls the base handler.
        new Session(getUserAccounts(userId), response, account.type, false, false, account.name) {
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
                IInterface response = getResponseAndClose();
                // A null response means nobody is waiting, so the result is dropped.
                if (response == null)
                {
                    return;
                }
                if (bundle == null)
                {
                    AccountServiceHolder.sendErrorResponse(response, AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
                    return;
                }
                GaiaLog.e(AccountServiceHolder.TAG, getClass().getSimpleName() + " calling onResult() on response " + response);
                // A missing errorCode reads as -1, so only a positive code is forwarded as an error.
                if (bundle.getInt("errorCode", -1) > 0)
                {
                    AccountServiceHolder.sendErrorResponse(response, bundle.getInt("errorCode"), bundle.getString("errorMessage"));
                    return;
                }
                // Only booleanResult is copied into a fresh bundle, so other keys from the authenticator
                // never reach the caller. A missing key is an invalid response.
                if (!bundle.containsKey("booleanResult"))
                {
                    AccountServiceHolder.sendErrorResponse(response, AccountManager.ERROR_CODE_INVALID_RESPONSE, "no result in response");
                    return;
                } else
                {
                    Bundle answer = new Bundle();
                    answer.putBoolean("booleanResult", bundle.getBoolean("booleanResult", false));
                    AccountServiceHolder.sendResult(response, answer);
                    return;
                }
            }
        }.bind();
    }

    public void getAccountsByFeatures(IBinder response, final String accountType, String[] features,
                                      String callingPackage, int userId) {
        // Held as a final local so the anonymous session below can hand it to returnAccounts.
        final AccountServiceHolder service = this;
        // Without features, every stored account of the type qualifies, so the reply is sent at
        // once and no authenticator is bound. For example, a null features array with two stored
        // accounts returns both.
        if (features == null || features.length == 0) {
            returnAccounts(service, IAccountManagerResponse.Stub.asInterface(response),
                    getAccounts(accountType, userId), accountType);
            return;
        }
        // Otherwise a GetAccountsSession asks the authenticator about each stored account in turn.
        new GetAccountsSession(getUserAccounts(userId), response, accountType, features, Binder.getCallingUid(), callingPackage, true) {
            @Override
            protected final void handleResult(IInterface response, Bundle bundle)
            {
                // The "accounts" array must be present. Each element is cast to Account, so any other
                // Parcelable type throws ClassCastException.
                Parcelable parcelables[] = bundle.getParcelableArray("accounts");
                Account found[] = new Account[parcelables.length];
                for (int i = 0; i < parcelables.length; i++)
                {
                    found[i] = (Account)parcelables[i];
                }

                // The service reference kept at construction is used here for the static returnAccounts
                // call.
                AccountServiceHolder.returnAccounts(service, response, found, accountType);
            }

            // Errors are passed on to the caller
            @Override
            protected final void handleError(IInterface response, int errorCode, String errorMessage)
            {
                AccountServiceHolder.sendErrorResponse(response, errorCode, errorMessage);
            }
        }.bind();
    }

    /**
     * A cached or saved token is answered at once; otherwise the authenticator is asked.
     */
    public void getAuthToken(IBinder response, final Account account, final String authTokenType,
                             final boolean notifyOnAuthFailure, boolean expectActivityLaunch,
                             final Bundle loginOptions, final String extraKey, int userId) {
        UserAccounts accounts = getUserAccounts(userId);
        final byte[] options = null;
        final int callingUid = Binder.getCallingUid();
        final boolean useAuthToken = true;
        // Looked up here only to learn whether the authenticator keeps custom tokens; bind looks
        // it up again for the session.
        AuthenticatorInfo info = findAuthenticator(account.type, userId);
        // False when no authenticator is found, in which case a reply token is saved rather than
        // cached.
        final boolean cacheEnabled = info != null && info.customTokens;
        // The cache is tried first, then the saved tokens under the store lock. A hit from either
        // answers at once with the token, account name and account type, without binding the
        // authenticator.
        String token = accounts.accountTokenCaches.get(account, authTokenType, extraKey, options);
        if (token == null) {
            synchronized (accounts) {
                Map<String, String> tokens = accounts.authTokens.get(account);
                token = tokens == null ? null : tokens.get(authTokenType);
            }
        }
        if (token != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            sendResult(IAccountManagerResponse.Stub.asInterface(response), result);
            return;
        }
        // stripAuthTokenFromResult is false here, so the token the authenticator returns reaches
        // the caller.
        new Session(accounts, response, account.type, expectActivityLaunch, false, account.name) {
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
                            Bundle labelIntent = new Bundle();
                            labelIntent.putParcelable("intent", intent);
                            bundle = labelIntent;
                            continue;
                        }
                        String authToken = bundle.getString("authtoken");
                        if (authToken != null)
                        {
                            String name = bundle.getString("authAccount");
                            String type = bundle.getString("accountType");
                            // Both the name and the type from the reply are required. If either is missing
                            // or empty, an invalid response is reported and the base handler is skipped.
                            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name))
                            {
                                onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "the type and name should not be empty");
                                return;
                            }
                            Account replied = new Account(name, type);
                            // Without the cache flag, the token is saved for the account named in the
                            // reply, not the account that was requested.
                            if (!cacheEnabled)
                            {
                                AccountServiceHolder.saveAuthToken(accounts, replied, authTokenType, authToken);
                            }
                            // A missing expiry reads as 0, which is never in the future, so nothing is
                            // cached. The cache key uses the requested account with extraKey and options.
                            long expiry = bundle.getLong("android.accounts.expiry", 0L);
                            if (cacheEnabled && expiry > System.currentTimeMillis())
                            {
                                AccountServiceHolder.cacheAuthToken(accounts, account, extraKey, options, authTokenType, authToken, expiry);
                            }
                        }
                    }
                    break;
                } while (true);
                // Every path except the empty-name error reaches the base handler, with the bundle
                // possibly replaced.
                super.onResult(bundle);
            }
        }.bind();
    }

    public void updateCredentials(IBinder response, final Account account, final String authTokenType,
                                  boolean expectActivityLaunch, final Bundle loginOptions, int userId) {
        // Token stripping is on, so a token in the reply never reaches the caller.
        new Session(getUserAccounts(userId), response, account.type, expectActivityLaunch, true, account.name, false, true) {
            @Override
            public final void run()
            {
                // Forwards the stored account, token type and options; the authenticator's reply goes to
                // the response held by this session.
                IAccountAuthenticatorCompat2.Util.updateCredentials(authenticator, responseHolder.response, account, authTokenType, loginOptions);
            }

            @Override
            protected final String toDebugString(long l)
            {
                // keySet() unparcels the bundle before it is printed
                if (loginOptions != null)
                {
                    loginOptions.keySet();
                }
                return super.toDebugString(l) + ", updateCredentials, " + account + ", authTokenType " + authTokenType + ", loginOptions " + loginOptions;
            }
        }.bind();
    }

    public void editProperties(IBinder response, final String accountType, boolean expectActivityLaunch, int userId) {
        // Uses the six-argument constructor with no account name, and token stripping is on.
        new Session(getUserAccounts(userId), response, accountType, expectActivityLaunch, true, null) {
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
        }.bind();
    }

    public void confirmCredentials(IBinder response, final Account account, final Bundle loginOptions,
                                   boolean expectActivityLaunch, int userId) {
        // Token stripping is on, so the caller gets the confirmation reply without any authtoken.
        new Session(getUserAccounts(userId), response, account.type, expectActivityLaunch, true, account.name, true, true) {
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
        }.bind();
    }

    /**
     * One request to a guest authenticator: binds to it, runs, and hands its answer to the
     * caller's response.
     */
    abstract class Session implements ServiceConnection, IBinder.DeathRecipient {
        final UserAccounts accounts;
        final ResponseHolder responseHolder;
        final String sessionAccountType;
        final boolean expectActivityLaunch;
        final boolean stripAuthTokenFromResult;
        final String accountName;
        final boolean authDetailsRequired;
        final boolean updateLastAuthenticatedTime;
        final long creationTime;
        /**
         * Set on connect and cleared on disconnect or close. A non-null value is what makes close
         * unbind the service.
         */
        IInterface authenticator;
        /**
         * The caller's answer channel. It is nulled when getResponseAndClose takes it or when the
         * caller dies, so the caller is answered at most once.
         */
        private IInterface callerResponse;
        /**
         * The caller's binder that this session is linked to for death notice, kept so close can
         * unlink it.
         */
        private IBinder linkedBinder;

        Session(UserAccounts accounts, IBinder response, String accountType, boolean expectActivityLaunch,
                boolean stripAuthTokenFromResult, String accountName) {
            // Shorter form that sets authDetailsRequired and updateLastAuthenticatedTime to false.
            this(accounts, response, accountType, expectActivityLaunch, stripAuthTokenFromResult, accountName, false, false);
        }

        Session(UserAccounts accounts, IBinder response, String accountType, boolean expectActivityLaunch,
                boolean stripAuthTokenFromResult, String accountName, boolean authDetailsRequired,
                boolean updateLastAuthenticatedTime) {
            // Checked before registration, so a null type leaves nothing behind in sessions.
            if (accountType == null) {
                throw new IllegalArgumentException("accountType is null");
            }
            this.accounts = accounts;
            this.sessionAccountType = accountType;
            this.expectActivityLaunch = expectActivityLaunch;
            this.stripAuthTokenFromResult = stripAuthTokenFromResult;
            this.accountName = accountName;
            this.authDetailsRequired = authDetailsRequired;
            this.updateLastAuthenticatedTime = updateLastAuthenticatedTime;
            this.creationTime = System.currentTimeMillis();
            this.callerResponse = IAccountManagerResponse.Stub.asInterface(response);
            this.responseHolder = new ResponseHolder();
            // Registered before linking to death, so binderDied called from the catch below finds
            // the entry and removes it.
            synchronized (sessions) {
                sessions.put(toString(), this);
            }
            if (response != null) {
                try {
                    response.linkToDeath(this, 0);
                    linkedBinder = response;
                } catch (RemoteException e) {
                    callerResponse = null;
                    binderDied();
                }
            }
        }

        /**
         * The answer channel handed to the authenticator.
         */
        final class ResponseHolder {
            /**
             * The stub handed to the authenticator. Its calls go to this Session's onResult and
             * onError, including any subclass overrides. onRequestContinued is ignored.
             */
            final IInterface response = new IAccountAuthenticatorResponse.Stub() {
                @Override
                public void onResult(Bundle result) {
                    Session.this.onResult(result);
                }

                @Override
                public void onRequestContinued() {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Session.this.onError(errorCode, errorMessage);
                }
            };
        }

        public abstract void run();

        /**
         * Every request method calls this once after construction. The caller gets BAD_ARGUMENTS
         * when no authenticator declares the type and REMOTE_EXCEPTION when binding fails;
         * otherwise run() waits for onServiceConnected.
         */
        void bind() {
            AuthenticatorInfo info = findAuthenticator(sessionAccountType, accounts.userId);
            if (info == null) {
                onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "no authenticator for " + sessionAccountType);
                return;
            }
            Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
            intent.setComponent(new ComponentName(info.service.packageName, info.service.name));
            // Binds as the guest user that owns the accounts, so the resolved service runs for
            // that user.
            if (!GuestActivityManagerService.bindServiceAsUser(intent, this, new GaiaUserHandle(accounts.userId))) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure");
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set before run() so that run implementations can use authenticator.
            authenticator = IAccountAuthenticator.Stub.asInterface(service);
            try {
                run();
            } catch (RuntimeException e) {
                // A RuntimeException thrown by run becomes a REMOTE_EXCEPTION error to the caller
                // and closes the session.
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first, so close skips unbindService for a connection that is already gone.
            authenticator = null;
            IInterface response = getResponseAndClose();
            if (response != null) {
                sendErrorResponse(response, AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "disconnected");
            }
        }

        @Override
        public void binderDied() {
            // The caller is gone, so its response is dropped before closing. An authenticator
            // reply after this finds no one to answer.
            callerResponse = null;
            close();
        }

        public void onResult(Bundle result) {
            // The response is taken before anything else, so a second result finds null and
            // returns. A null bundle becomes INVALID_RESPONSE.
            IInterface response = getResponseAndClose();
            if (response == null) {
                return;
            }
            if (result == null) {
                sendErrorResponse(response, AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
                return;
            }
            if (stripAuthTokenFromResult) {
                // Only the authtoken key is removed; every other key reaches the caller.
                result.remove(AccountManager.KEY_AUTHTOKEN);
            }
            sendResult(response, result);
        }

        public void onError(int errorCode, String errorMessage) {
            IInterface response = getResponseAndClose();
            if (response != null) {
                sendErrorResponse(response, errorCode, errorMessage);
            }
        }

        IInterface getResponseAndClose() {
            // Hands the response out once: it is nulled and the session closed, so every later
            // call gets null.
            IInterface response = callerResponse;
            callerResponse = null;
            close();
            return response;
        }

        private void close() {
            synchronized (sessions) {
                // Returns at once when the session is no longer registered, so unlinking and
                // unbinding happen only on the first close.
                if (sessions.remove(toString()) == null) {
                    return;
                }
            }
            if (linkedBinder != null) {
                linkedBinder.unlinkToDeath(this, 0);
                linkedBinder = null;
            }
            if (authenticator != null) {
                authenticator = null;
                context.unbindService(this);
            }
        }

        protected String toDebugString(long now) {
            // Lifetime is given in seconds; for example, a session created 2500 ms ago shows 2.5.
            return "Session: expectLaunch " + expectActivityLaunch + ", connected " + (authenticator != null)
                    + ", lifetime " + ((now - creationTime) / 1000.0);
        }
    }

    /**
     * A session that starts an add or update flow; the authenticator's token is never handed on.
     */
    abstract class StartAccountSession extends Session {
        StartAccountSession(UserAccounts accounts, IBinder response, String accountType,
                            boolean expectActivityLaunch, String accountName) {
            super(accounts, response, accountType, expectActivityLaunch, true, accountName, false, true);
        }
    }

    /**
     * Keeps the accounts of a type that have all the features, asking the authenticator one
     * account at a time.
     */
    abstract class GetAccountsSession extends Session {
        final String[] features;
        final int callingUid;
        final String packageName;
        final List<Account> accountsWithFeatures = new ArrayList<>();
        /**
         * Snapshot taken in run(); accounts added after that are not checked.
         */
        Account[] accountsOfType;
        /**
         * Index of the account being asked about now. It starts at 0 and only grows.
         */
        int currentAccount;

        GetAccountsSession(UserAccounts accounts, IBinder response, String accountType, String[] features,
                           int callingUid, String packageName, boolean includeManagedNotVisible) {
            // No account name and token stripping on. This class overrides onResult, so the base
            // handler is not used.
            super(accounts, response, accountType, false, true, null);
            this.features = features;
            this.callingUid = callingUid;
            this.packageName = packageName;
        }

        protected abstract void handleResult(IInterface response, Bundle result);

        protected abstract void handleError(IInterface response, int errorCode, String errorMessage);

        @Override
        public void run() {
            // Reads the stored accounts only once the authenticator is connected, then starts the
            // check at index 0.
            accountsOfType = getAccounts(sessionAccountType, accounts.userId);
            checkAccount();
        }

        private void checkAccount() {
            // Once the index passes the end, the kept accounts go to handleResult under the
            // "accounts" key and the session closes. With no stored accounts this happens at once,
            // with an empty array.
            if (currentAccount >= accountsOfType.length) {
                IInterface response = getResponseAndClose();
                if (response != null) {
                    Bundle result = new Bundle();
                    result.putParcelableArray("accounts", accountsWithFeatures.toArray(new Account[0]));
                    handleResult(response, result);
                }
                return;
            }
            // Asks about one account. The reply comes back to onResult through the session's
            // response stub.
            try {
                ((IAccountAuthenticator) authenticator).hasFeatures(
                        (IAccountAuthenticatorResponse) responseHolder.response,
                        accountsOfType[currentAccount], features);
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }

        @Override
        public void onResult(Bundle result) {
            if (result == null) {
                onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
                return;
            }
            // A missing or false booleanResult drops the account. For example, three accounts
            // answered true, false, true keep the first and third.
            if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                accountsWithFeatures.add(accountsOfType[currentAccount]);
            }
            currentAccount++;
            // The session stays open between accounts, because this path only takes the response
            // after the last account.
            checkAccount();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Any error ends the whole query, and accounts kept so far are not returned.
            IInterface response = getResponseAndClose();
            if (response != null) {
                handleError(response, errorCode, errorMessage);
            }
        }
    }
}
