/*
 * Checks the reflection handles in the Compat2 classes and the CAG metadata against hidden
 * framework classes that really exist in Robolectric's platform jar. Each test builds real
 * platform objects, such as an AssetManager, an ActivityInfo, service records, a
 * ContentProviderHolder, a PendingIntent, an ApplicationInfo and an account authenticator binder.
 * It then asserts that the handle constructs, reads, writes or calls through them with the result
 * the direct platform API gives. The tests share no state: each uses only the Robolectric
 * application and the objects it creates.
 */
package com.seltatra.gaia.naked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.ContentProviderHolder;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.CompatibilityInfo;
import android.os.Binder;
import android.os.Bundle;

import com.seltatra.gaia.naked.compat.android.accounts.IAccountAuthenticatorCompat2;
import com.seltatra.gaia.naked.compat.android.app.ActivityThreadCompat2;
import com.seltatra.gaia.naked.compat.android.app.PendingIntentCompat2;
import com.seltatra.gaia.naked.compat.android.content.ContentProviderHolderCompat2;
import com.seltatra.gaia.naked.compat.android.content.pm.ActivityInfoCompat2;
import com.seltatra.gaia.naked.compat.android.content.pm.ApplicationInfoCompat2;
import com.seltatra.gaia.naked.compat.android.content.res.CompatibilityInfoCompat2;
import com.seltatra.gaia.naked.metadata.android.app.IActivityManagerCAG;
import com.seltatra.gaia.naked.metadata.android.content.res.AssetManagerCAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The *Compat2 classes on the real hidden framework classes of android-all. */
@RunWith(RobolectricTestRunner.class)
public class NakedCompatTest {

    @Test
    public void handlesReachRealHiddenMembersAndAreNullWhereThePlatformLacksThem() {
        // The AssetManager is built through the reflected no-argument constructor handle.
        // addAssetPath returns an int cookie, and a nonzero cookie shows that the test app's own
        // APK path was accepted through the reflected method.
        android.content.res.AssetManager am = AssetManagerCAG.G.ctor().newInstance();
        String apk = RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir;
        assertTrue(AssetManagerCAG.G.addAssetPath().call(am, apk) != 0);
        // API 35 has finishActivity(IBinder, int, Intent, int) but not the pre-21 three-argument form.
        assertNotNull(IActivityManagerCAG.N24.finishActivity());
        assertNull(IActivityManagerCAG._K20.finishActivity());
        // The static-field handle must resolve to the very same constant object, not an equal
        // copy, so identity is checked rather than equality.
        assertSame(CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO, CompatibilityInfoCompat2.Util.DEFAULT_COMPATIBILITY_INFO);
    }

    @Test
    public void dialogStyleIsReadFromTheActivityTheme() {
        android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
        // The ActivityInfo gets the Robolectric application's ApplicationInfo so the theme id
        // belongs to a real package.
        info.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        // A dialog theme must give true and the plain DeviceDefault theme must give false, which
        // shows the answer follows the theme id rather than being fixed.
        info.theme = android.R.style.Theme_DeviceDefault_Dialog;
        assertTrue(ActivityInfoCompat2.isDialogStyle(info));
        info.theme = android.R.style.Theme_DeviceDefault;
        assertFalse(ActivityInfoCompat2.isDialogStyle(info));
    }

    @Test
    public void serviceDataRecordsAreFilledForActivityThread() {
        Binder token = new Binder();
        ServiceInfo info = new ServiceInfo();
        info.name = "a.b.Svc";
        info.packageName = "a.b";
        // The hidden ActivityThread$CreateServiceData record is built reflectively. The class-name
        // check proves a real platform record was made, and its toString shows that the
        // ServiceInfo's name was stored.
        Object create = ActivityThreadCompat2.Util.ctorCreateServiceData(token, info, CompatibilityInfoCompat2.Util.DEFAULT_COMPATIBILITY_INFO);
        assertEquals("android.app.ActivityThread$CreateServiceData", create.getClass().getName());
        assertTrue(create.toString(), create.toString().contains("className=a.b.Svc"));
        Intent args = new Intent("go");
        // The false, 7 and 2 arguments sit between the token and the intent. Only the start id 7
        // shows up in the record's toString, so only that value is checked.
        Object start = ActivityThreadCompat2.Util.ctorServiceArgsData(token, false, 7, 2, args);
        assertTrue(start.toString(), start.toString().contains("startId=7"));
        Object bind = ActivityThreadCompat2.Util.ctorBindServiceData(token, args, true);
        // The bind record's toString embeds its intent, and the intent's action prints as act=go.
        assertTrue(bind.toString(), bind.toString().contains("act=go"));
    }

    @Test
    public void holderPendingIntentAndVersionFields() {
        ProviderInfo first = new ProviderInfo();
        ContentProviderHolder holder = new ContentProviderHolder(first);
        ProviderInfo second = new ProviderInfo();
        // setInfo must overwrite the holder's info field with the second object. assertSame checks
        // that this exact reference was written.
        ContentProviderHolderCompat2.Util.setInfo(holder, second);
        assertSame(second, holder.info);
        // A holder built only from a ProviderInfo carries no provider binder, so the getter
        // returns null instead of throwing.
        assertNull(ContentProviderHolderCompat2.Util.getProvider(holder));

        Context context = RuntimeEnvironment.getApplication();
        PendingIntent pi = PendingIntent.getActivity(context, 1, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
        // The hidden target field read by the handle must be the same object that the public
        // getTarget returns.
        assertSame(pi.getTarget(), PendingIntentCompat2.Util.getMTarget(pi));
        assertNotNull(pi.getTarget());
        // An IntentSender from a PendingIntent wraps the same sender, so the binder the handle
        // pulls out of it must be the one behind pi.getTarget().
        assertSame(pi.getTarget().asBinder(), PendingIntentCompat2.Util.getIIntentSenderBinder(pi.getIntentSender()));

        ApplicationInfo ai = new ApplicationInfo();
        // 5,000,000,001 is larger than Integer.MAX_VALUE (2,147,483,647). The value therefore
        // round-trips only if the getter reads the full long version code and not the int
        // versionCode.
        ai.setVersionCode(5_000_000_001L);
        assertEquals(5_000_000_001L, ApplicationInfoCompat2.Util.getLongVersionCode(ai));
    }

    @Test
    public void authenticatorCallsReachTheGuestAuthenticator() {
        Context context = RuntimeEnvironment.getApplication();
        // The authenticator's binder checks that its caller holds ACCOUNT_MANAGER, and the calls
        // below come from this same process, so the permission is granted first.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.ACCOUNT_MANAGER");
        // Only addAccount and getAuthTokenLabel return data; the other methods are required
        // overrides that answer null.
        AbstractAccountAuthenticator guest = new AbstractAccountAuthenticator(context) {
            @Override
            public Bundle editProperties(AccountAuthenticatorResponse r, String s) {
                return null;
            }

            @Override
            public Bundle addAccount(AccountAuthenticatorResponse r, String s, String s2, String[] f, Bundle o) {
                Bundle b = new Bundle();
                b.putString("added", s + "/" + s2);
                return b;
            }

            @Override
            public Bundle confirmCredentials(AccountAuthenticatorResponse r, Account a, Bundle o) {
                return null;
            }

            @Override
            public Bundle getAuthToken(AccountAuthenticatorResponse r, Account a, String s, Bundle o) {
                return null;
            }

            @Override
            public String getAuthTokenLabel(String s) {
                return "label of " + s;
            }

            @Override
            public Bundle updateCredentials(AccountAuthenticatorResponse r, Account a, String s, Bundle o) {
                return null;
            }

            @Override
            public Bundle hasFeatures(AccountAuthenticatorResponse r, Account a, String[] f) {
                return null;
            }
        };
        // asInterface on a local binder returns the in-process object, so the calls below reach
        // the anonymous authenticator directly on this thread.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(guest.getIBinder());
        // Results fill slot 0 first and slot 1 second, so the answers of the two calls can be told
        // apart by their order.
        final Bundle[] results = new Bundle[2];
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                results[results[0] == null ? 0 : 1] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
                // Any error the authenticator reports fails the test with its message.
                throw new AssertionError(message);
            }
        };
        // The calls run synchronously, so the label result is stored in slot 0 before addAccount
        // is sent.
        IAccountAuthenticatorCompat2.Util.getAuthTokenLabel(authenticator, response, "t");
        IAccountAuthenticatorCompat2.Util.addAccount(authenticator, response, "com.x", "tok", null, new Bundle());
        // The label comes back wrapped in a Bundle under authTokenLabelKey. The second result must
        // lack that key, which shows the addAccount handle reached addAccount and not
        // getAuthTokenLabel.
        assertEquals("label of t", results[0].getString("authTokenLabelKey"));
        assertEquals("com.x/tok", results[1].getString("added"));
        assertFalse(results[1].containsKey("authTokenLabelKey"));
    }
}
