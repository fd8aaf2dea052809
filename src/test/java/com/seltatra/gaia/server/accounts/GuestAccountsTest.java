/*
 * Exercises the engine's account service end to end against a guest app that declares an
 * authenticator service. setUp starts the engine and installs a generated guest APK whose service
 * carries authenticator metadata for TYPE. It then makes Robolectric answer the bind of that
 * service with MailAuthenticator's binder. Each test calls AccountServiceHolder directly with a
 * Response stub, drains the main looper so the queued work and replies run, and then reads the
 * captured result or error code. MailAuthenticator counts its getAuthToken calls, and tests can
 * change its token lifetime and the account name it reports.
 */
package com.seltatra.gaia.server.accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.seltatra.gaia.Engine;
import com.seltatra.gaia.GuestApk;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.ipc.GServiceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Guest accounts through the engine's account service: the request is bound through the engine to
 * the authenticator of a guest app installed in it, found by the account type its XML names.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestAccountsTest {
    /**
     * The APK is built with PKG, and the generated authenticator XML declares TYPE. The requests
     * in the tests use the same values, so they must change together.
     */
    private static final String PKG = "com.guest.mail";
    private static final String TYPE = "com.guest.mail.account";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fetched under the name "account" only after the guest is installed, so the service sees that
     * install.
     */
    private AccountServiceHolder service;
    /**
     * Created fresh for each test, so tokenCalls starts at zero and the first token is always
     * token-1.
     */
    private MailAuthenticator authenticator;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine must be running before the install and the service lookup below.
        Engine.start();
        // The manifest declares .AuthService with the authenticator intent action and meta-data
        // that points at @xml/authenticator. The map supplies that XML resource, which declares
        // TYPE with customTokens set to true.
        GuestApk apk = GuestApk.build(tmp.getRoot(), PKG, "<application android:label=\"Mail\">"
                        + "<service android:name=\".AuthService\"><intent-filter><action android:name=\""
                        + AccountManager.ACTION_AUTHENTICATOR_INTENT + "\"/></intent-filter><meta-data android:name=\""
                        + AccountManager.AUTHENTICATOR_META_DATA_NAME + "\" android:resource=\"@xml/authenticator\"/>"
                        + "</service></application>",
                Collections.singletonMap("authenticator",
                        "<account-authenticator xmlns:android=\"http://schemas.android.com/apk/res/android\""
                                + " android:accountType=\"" + TYPE + "\" android:customTokens=\"true\""
                                + " android:label=\"@string/app_name\"/>"));
        // Writes a few bytes as classes.dex in the temp folder and adds them to the APK with aapt,
        // which must be on the PATH. waitFor blocks until aapt exits, so the install sees the
        // finished archive.
        Files.write(new File(tmp.getRoot(), "classes.dex").toPath(), "dex\n035\0".getBytes("ISO-8859-1"));
        new ProcessBuilder("aapt", "add", apk.apk.getPath(), "classes.dex").directory(tmp.getRoot()).start().waitFor();
        // The install is asserted here, so a broken APK fails in setUp and not in every test.
        assertTrue(AppManager.getInstance().install(apk.apk.getPath(), 0).isSuccess());
        // The authenticator binder rejects callers without ACCOUNT_MANAGER, and the engine calls
        // it from this same process.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // Built on the host application, which hands out its binder for the guest's component
        // below.
        authenticator = new MailAuthenticator(app);
        // the guest's authenticator service, as its process answers the engine's bind
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PKG, PKG + ".AuthService"),
                authenticator.getIBinder());
        // The cast depends on the service registered as "account" being the in-process
        // AccountServiceHolder.
        service = (AccountServiceHolder) GServiceManager.getService2("account");
    }

    @Test
    public void addAccountAndGetAuthTokenGoToTheGuestAuthenticatorAndTokensAreCached() {
        Response added = new Response();
        // The request only queues work. idle() runs the bind and the authenticator's reply, and
        // only after that does added hold the result.
        service.addAccount(added, TYPE, "mail", null, true, null, 0);
        idle();
        // MailAuthenticator.addAccount stored ann@mail through the service itself, so getAccounts
        // for TYPE lists exactly that one account.
        assertEquals("ann@mail", added.result.getString(AccountManager.KEY_ACCOUNT_NAME));
        Account ann = new Account("ann@mail", TYPE);
        assertArrayEquals(new Account[]{ann}, service.getAccounts(TYPE, 0));

        Response first = getToken(ann);
        assertEquals("token-1", first.result.getString(AccountManager.KEY_AUTHTOKEN));
        // The second request is answered without reaching the authenticator: tokenCalls stays at 1
        // and the token is still token-1, because the first token's expiry lies 60,000 ms ahead.
        Response cached = getToken(ann);
        assertEquals("token-1", cached.result.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(1, authenticator.tokenCalls);

        // Invalidating token-1 drops it from the cache. The next request reaches the authenticator
        // again, which now numbers its token 2.
        service.invalidateAuthToken(TYPE, "token-1", 0);
        assertEquals("token-2", getToken(ann).result.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(2, authenticator.tokenCalls);
    }

    @Test
    public void expiredTokenIsNotCachedAndReplyWithoutNameIsAnError() {
        Account ann = new Account("ann@mail", TYPE);
        // An expiry 1,000 ms in the past means neither reply is cached. Both requests therefore
        // reach the authenticator, and tokenCalls becomes 2.
        authenticator.lifetime = -1000;
        getToken(ann);
        getToken(ann);
        assertEquals(2, authenticator.tokenCalls);

        // A reply whose account name is empty yields no result at all; the service reports error
        // code 5 instead.
        authenticator.name = "";
        Response bad = getToken(ann);
        assertNull(bad.result);
        assertEquals(5, bad.errorCode);
    }

    @Test
    public void unknownAccountTypeHasNoAuthenticator() {
        Response r = new Response();
        // No installed guest declares com.other.account, so once the looper runs, the request
        // fails with ERROR_CODE_BAD_ARGUMENTS.
        service.addAccount(r, "com.other.account", "mail", null, true, null, 0);
        idle();
        assertEquals(AccountManager.ERROR_CODE_BAD_ARGUMENTS, r.errorCode);
    }

    @Test
    public void featuresAreCheckedAccountByAccount() {
        // Accounts added explicitly bypass the authenticator. getAccountsByFeatures then asks
        // hasFeatures about each one, and MailAuthenticator answers true only for names that begin
        // with bob.
        service.addAccountExplicitly(new Account("ann@mail", TYPE), null, null, 0);
        service.addAccountExplicitly(new Account("bob@mail", TYPE), null, null, 0);
        Response r = new Response();
        service.getAccountsByFeatures(r, TYPE, new String[]{"imap"}, PKG, 0);
        idle();
        assertArrayEquals(new Account[]{new Account("bob@mail", TYPE)},
                r.result.getParcelableArray("accounts"));

        // without an authenticator for the type the caller gets an error, not silence
        Response none = new Response();
        service.getAccountsByFeatures(none, "com.other.account", new String[]{"imap"}, PKG, 0);
        idle();
        assertEquals(AccountManager.ERROR_CODE_BAD_ARGUMENTS, none.errorCode);
    }

    /**
     * Requests a "mail" token for the account on behalf of PKG, drains the looper and returns the
     * filled Response. result stays null if the service replied with an error.
     */
    private Response getToken(Account account) {
        Response r = new Response();
        service.getAuthToken(r, account, "mail", false, true, null, PKG, 0);
        idle();
        return r;
    }

    /**
     * Runs the tasks queued on Robolectric's main looper. Tests call it after each request and
     * before reading a Response.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The caller's answer channel. */
    static final class Response extends IAccountManagerResponse.Stub {
        /**
         * Holds only the latest reply; result stays null and errorCode stays 0 until the service
         * answers.
         */
        Bundle result;
        int errorCode;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    }

    /** The guest app's authenticator: adds one account, hands out numbered tokens. */
    static final class MailAuthenticator extends AbstractAccountAuthenticator {
        /**
         * Incremented before each token is made, so the token numbers follow the call count:
         * token-1, token-2, and so on.
         */
        int tokenCalls;
        /**
         * Milliseconds added to the current time to form the reported expiry. A negative value
         * yields a token that has already expired.
         */
        long lifetime = 60_000;
        /**
         * When it is non-null, it replaces the account name in token replies; null echoes the
         * requested account's name.
         */
        String name = null;

        MailAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            Account account = new Account("ann@mail", accountType);
            // Registers the account through the engine's service itself, so a later getAccounts
            // call lists it alongside the name and type returned here.
            AccountServiceHolder.get().addAccountExplicitly(account, null, null, 0);
            Bundle b = new Bundle();
            b.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            b.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            return b;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            tokenCalls++;
            Bundle b = new Bundle();
            b.putString(AccountManager.KEY_ACCOUNT_NAME, name != null ? name : account.name);
            b.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            b.putString(AccountManager.KEY_AUTHTOKEN, "token-" + tokenCalls);
            // The expiry goes under a plain string key. The caching tests above depend on the
            // service reading it.
            b.putLong("android.accounts.expiry", System.currentTimeMillis() + lifetime);
            return b;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle b = new Bundle();
            // The features asked for are ignored: only accounts whose name starts with bob report
            // true.
            b.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, account.name.startsWith("bob"));
            return b;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // These operations are not used by the tests, and reaching any of them throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return "Mail";
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }
    }
}
