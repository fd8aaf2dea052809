/*
 * Drives the commons library through the classes the app uses: a settings row view, the permission
 * request flow, preference-backed observable values, key-indexed sorted lists, the Async executors
 * and provider method calls. Each test builds its own objects and checks results through
 * Robolectric shadows, SharedPreferences or recorded lists. The permission test's order of
 * requests, rationale flags and results decides each expected answer. The executor test relies on
 * filling every thread of the bounded pool so that later tasks must wait in its queue.
 */
package com.seltatra.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.seltatra.commons.async.Async;
import com.seltatra.commons.async.PriorityRunnable;
import com.seltatra.commons.index.MultiIndexSortedList;
import com.seltatra.commons.index.UniqueIndexSortedList;
import com.seltatra.commons.observable.MutableValue;
import com.seltatra.commons.observable.PreferenceValue;
import com.seltatra.commons.observable.PreferenceWrapper;
import com.seltatra.commons.permission.PermissionDispatcher;
import com.seltatra.commons.provider.call.ProviderCallBuilder;
import com.seltatra.commons.ui.settings.SettingEntrySwitchLayout;
import com.seltatra.commons.request.PermissionRequest;
import com.seltatra.commons.request.PermissionType;
import com.seltatra.commons.utils.StorageSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The jobs of com.seltatra.commons, each through the classes the app uses. */
@RunWith(RobolectricTestRunner.class)
public class CommonsJobsTest {

    @Test
    public void settingEntryShowsTitleSummaryAndSwitch() {
        // The application context is wrapped in an AppCompat theme so the row's SwitchCompat can
        // be built.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        // Only title and hideDivider are given; with no subtitle text, the subtitle view is
        // expected GONE until setSubtitle makes it VISIBLE.
        SettingEntrySwitchLayout entry = new SettingEntrySwitchLayout(themed, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Sound").addAttribute(R.attr.hideDivider, "true").build());
        SwitchCompat switchView = entry.findViewById(R.id.switch_view);
        TextView subtitle = entry.findViewById(R.id.subtitle_view);
        assertEquals("Sound", entry.getTitle());
        assertEquals(View.GONE, subtitle.getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.divider_view).getVisibility());
        entry.setSubtitle("On");
        entry.setChecked(true);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("On", subtitle.getText().toString());
        assertTrue(switchView.isChecked());
    }

    @Test
    public void permissionRequestReportsGrantedDeniedAndNeverAskAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PermissionDispatcher dispatcher = new PermissionDispatcher();
        dispatcher.setActivity(activity);
        List<String> answers = new ArrayList<>();
        PermissionRequest request = new PermissionRequest(PermissionType.STORAGE);
        dispatcher.addCallback(new PermissionDispatcher.PermissionCallback() {
            @Override public void onResult(int requestCode, int[] grantResults) {
                request.handleResult(requestCode, grantResults);
            }
        });
        PermissionRequest.Callback callback = new PermissionRequest.Callback() {
            @Override public void onGranted(int requestCode) { answers.add("granted"); }
            @Override public void onDenied(PermissionRequest r) { answers.add("denied"); }
            @Override public void onNeverAskAgain(PermissionRequest r) { answers.add("never"); }
        };
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        request.request(dispatcher.getActivity(), callback);
        // Reads the request code the PermissionRequest used from the activity shadow, so results
        // can be sent with a matching or a wrong code.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // A result with another request code is expected to add no answer; only the next call,
        // with the matching code and both permissions granted, adds "granted".
        dispatcher.dispatchResult(code + 1, new int[]{granted, granted});
        dispatcher.dispatchResult(code, new int[]{granted, granted});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        request.request(activity, callback);
        // With the rationale flag set for both permissions, denying both is expected to add
        // "denied".
        dispatcher.dispatchResult(code, new int[]{denied, denied});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, false);
        request.request(activity, callback);
        // Now the read permission is denied while its rationale flag is false; the request is
        // expected to treat this as "never" even though write was granted.
        dispatcher.dispatchResult(code, new int[]{denied, granted});
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions are now held, so the request is expected to answer "granted" without
        // any dispatched result.
        request.request(activity, callback);
        assertEquals(Arrays.asList("granted", "denied", "never", "granted"), answers);
    }

    @Test
    public void preferenceValuesPersistAndNotify() {
        Context context = RuntimeEnvironment.getApplication();
        // The listener is expected to receive the stored value at once (the default 3) and then 7
        // after set. The value lands in the "jobs" file under "count", so a fresh wrapper on the
        // same spec reads 7 back.
        PreferenceWrapper<Integer> count = new PreferenceWrapper<>(new StorageSpec("jobs"), "count", 3, Integer.class);
        List<Integer> seen = new ArrayList<>();
        count.addListener(context, seen::add);
        count.set(context, 7);
        assertEquals(Arrays.asList(3, 7), seen);
        assertEquals(7, context.getSharedPreferences("jobs", 0).getInt("count", 0));
        assertEquals(Integer.valueOf(7),
                new PreferenceWrapper<>(new StorageSpec("jobs"), "count", 3, Integer.class).get(context));

        PreferenceValue<Boolean> flag = new PreferenceValue<>(new StorageSpec("jobs"), "flag", false, Boolean.class);
        // Repeated get calls are expected to return the same object, and setting its value writes
        // through to the "jobs" file.
        assertSame(flag.get(context), flag.get(context));
        flag.get(context).setValue(true);
        assertTrue(context.getSharedPreferences("jobs", 0).getBoolean("flag", false));

        MutableValue<String> value = new MutableValue<>(true, "a");
        List<String> values = new ArrayList<>();
        // As constructed here, attach delivers the current value "a" at once; notifyValue then
        // delivers "b" and keeps it as the value.
        value.attach(values::add, 0);
        value.notifyValue("b");
        assertEquals(Arrays.asList("a", "b"), values);
        assertEquals("b", value.getValue());
    }

    @Test
    public void sortedIndexesFindItemsByKey() {
        // Items are keyed by their first letter and kept in String order: apple, avocado, banana.
        // itemsForKey returns every item under a key, and after removeByKey it gives null rather
        // than an empty set.
        MultiIndexSortedList<Character, String> byLetter =
                new MultiIndexSortedList<>(s -> s.charAt(0), String::compareTo, String.class);
        byLetter.addAll(Arrays.asList("banana", "avocado", "apple"));
        assertEquals("apple", byLetter.get(0));
        assertEquals(new HashSet<>(Arrays.asList("apple", "avocado")), byLetter.itemsForKey('a'));
        byLetter.removeByKey('a');
        assertEquals(1, byLetter.size());
        assertNull(byLetter.itemsForKey('a'));

        // Each length may map to one item. Sorted as "a", "bb", "ccc", the item with key 3 sits at
        // index 2; removing "bb" also drops its key.
        UniqueIndexSortedList<Integer, String> byLength =
                new UniqueIndexSortedList<>(String::length, String::compareTo, String.class);
        byLength.addAll(Arrays.asList("ccc", "a", "bb"));
        assertEquals("bb", byLength.getByKey(2));
        assertEquals(2, byLength.indexOfKey(3));
        byLength.remove("bb");
        assertNull(byLength.getByKey(2));
    }

    @Test
    public void executorsRunByPriorityAndOnMainThread() throws Exception {
        List<Integer> order = new ArrayList<>();
        // One blocking task per pool thread keeps every thread busy, so the two Ranked tasks queue
        // up. Only the first thread is released; it takes them in priority order, and the test
        // expects rank 9 before rank 1.
        int threads = Async.PoolSizes.MAX_POOL_SIZE;
        CountDownLatch started = new CountDownLatch(threads), release = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1), done = new CountDownLatch(2);
        // Every thread of the pool gets busy; only the first is let go for the queued tasks.
        for (int i = 0; i < threads; i++) {
            CountDownLatch held = i == 0 ? release : rest;
            Async.getExecutors().bounded().execute(() -> {
                started.countDown();
                try { held.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            });
        }
        assertTrue(started.await(5, TimeUnit.SECONDS));
        Async.getExecutors().bounded().execute(new Ranked(1, order, done));
        Async.getExecutors().bounded().execute(new Ranked(9, order, done));
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(9, 1), order);
        // Frees the threads still waiting, so they do not block for up to five seconds into later
        // tests.
        rest.countDown();

        Looper[] ranOn = new Looper[1];
        // The task is posted from a non-main thread; join ensures it is posted before the main
        // looper is idled, and idling runs it so the check sees the main looper.
        Thread worker = new Thread(() -> Async.getExecutors().mainThread().execute(() -> ranOn[0] = Looper.myLooper()));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn[0]);
    }

    /**
     * Orders tasks by rank; compareTo casts its argument, so a Ranked can only be compared with
     * another Ranked.
     */
    private static final class Ranked implements PriorityRunnable {
        final int rank; final List<Integer> order; final CountDownLatch done;
        Ranked(int rank, List<Integer> order, CountDownLatch done) { this.rank = rank; this.order = order; this.done = done; }
        @Override public void run() { order.add(rank); done.countDown(); }
        @Override public int compareTo(Object o) { return Integer.compare(rank, ((Ranked) o).rank); }
    }

    @Test
    public void remoteMethodCallReturnsProviderBundle() {
        // Registers the provider under the authority "jobs.echo", so the builder's call reaches
        // EchoProvider.call and gets back the method name.
        Robolectric.buildContentProvider(EchoProvider.class).create("jobs.echo");
        Context context = RuntimeEnvironment.getApplication();
        Bundle answer = new ProviderCallBuilder(context, "jobs.echo").methodName("ping").call();
        assertEquals("ping", answer.getString("method"));
        // An authority with no provider is expected to yield null rather than an exception.
        assertNull(new ProviderCallBuilder(context, "jobs.absent").methodName("ping").call());
    }

    /**
     * Only call does work; the other operations return null or 0 because the tests never use them.
     */
    public static final class EchoProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putString("method", method);
            return b;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
