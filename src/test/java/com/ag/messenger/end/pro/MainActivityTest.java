/*
 * Drives the whole app under Robolectric from its own launcher intent and checks each pager page
 * by what it shows and what it stores or starts. Helpers install fake launchable packages,
 * register an in-memory SMS provider and answer the permission request. start must run before page
 * or startedPackage, since both read the activity it sets; answerSmsRequest calls start itself.
 */
package com.ag.messenger.end.pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.ag.messenger.end.pro.bactivityag.MainActivity;
import com.ag.messenger.end.pro.bactivityag.PrivacyLinkActivity;
import com.ag.messenger.end.pro.bactivityag.WebAppActicity;
import com.ag.messenger.end.pro.data.ClickTracker;
import com.ag.messenger.end.pro.hviewag.PieView;
import com.ag.messenger.end.pro.util.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The runner gives each test a fresh application, so preferences and installed packages do not
 * carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set only by answerSmsRequest, so only the SMS tests can inspect its last cursor.
     */
    private SmsProvider smsProvider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    // Starts the app as the launcher does, with its launch intent.
    private void start() {
        // Resolves the launcher activity declared for this app; the assertion fails if
        // MainActivity stops being the launch entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    // Moves the pager to page i, as a swipe does, and returns that page's view.
    private View page(int i) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(i, false);
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment it adds with android:switcher:, the pager's id
        // and the position, which is how the page's fragment is found here.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
    }

    // The shown row of a list that holds text, or null.
    private static View row(ViewGroup list, String text) {
        // Only children currently attached to the list are searched, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text views whose text contains the given text, ignoring
            // case; the first matching row is returned.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // This label is what the rows show, and the tests look rows up by it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN plus LAUNCHER filter is what the service's launcher query and
        // getLaunchIntentForPackage look for.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private String startedPackage() {
        // Takes the oldest recorded started intent off the queue, so each call reports a different
        // start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getPackageName();
    }

    @Test
    public void startShowsEachOfTheFivePages() {
        start();
        // Entry i is the view expected on page i.
        int[] shown = {R.id.rv_app_list, R.id.gv, R.id.sms_listview, R.id.pv_content, R.id.text_version_name};
        for (int i = 0; i < shown.length; i++) {
            assertTrue(page(i).findViewById(shown[i]).isShown());
        }
        // Paging back makes the app list's and the statistics' views again; closing the app
        // leaves no service bound.
        page(0);
        // ViewPager keeps only one neighbour on each side by default, so pages left far behind
        // lose their views and must rebuild them.
        page(3);
        controller.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void appListShowsLaunchableAppsAndOpensTheTappedOne() {
        install("com.chat.one", "Chat One");
        install("com.chat.two", "Chat Two");
        start();
        RecyclerView list = page(0).findViewById(R.id.rv_app_list);
        assertNotNull(row(list, "Chat One"));
        row(list, "Chat Two").performClick();
        // The tap records a click, so the count stored under the package name goes from 0 to 1.
        assertEquals(1, app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getInt("com.chat.two", 0));
        assertEquals("com.chat.two", startedPackage());
    }

    @Test
    public void statisticsShowsClickedAppsWithCountsTimesAndPie() {
        install("com.chat.one", "Chat One");
        install("com.chat.two", "Chat Two");
        install("com.chat.idle", "Chat Idle");
        // Clicks one, two, one: counts end at 2 and 1, and the idle app stays at 0.
        ClickTracker.recordClick(app, "com.chat.one");
        ClickTracker.recordClick(app, "com.chat.two");
        ClickTracker.recordClick(app, "com.chat.one");
        // Read after the last click on com.chat.one, so it is that click's time.
        long clickTime = app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong("com.chat.one" + "time", 0);
        start();
        View page = page(3);
        // The header total is 2 + 1 = 3 clicks, and the idle app gets no row.
        assertEquals("3", text(page, R.id.tv_click_count));
        RecyclerView list = page.findViewById(R.id.rv_click_apps);
        assertEquals(2, list.getChildCount());
        View one = row(list, "Chat One");
        assertEquals(" x2", text(one, R.id.tv_count));
        // With no usage stats added, the row's time is the last click time.
        assertEquals(TimeFormatter.format(clickTime), text(one, R.id.tv_times));
        assertEquals(" x1", text(row(list, "Chat Two"), R.id.tv_count));

        final List<Float> sweeps = new ArrayList<>();
        ((PieView) page.findViewById(R.id.pv_content)).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                sweeps.add(sweep);
            }
        });
        assertEquals(2, sweeps.size());
        assertEquals(360f, sweeps.get(0) + sweeps.get(1), 0.01f);
        // Counts 2 and 1 out of 3 give sweeps of 240 and 120 degrees.
        assertEquals(240f, Math.max(sweeps.get(0), sweeps.get(1)), 0.01f);

        row(list, "Chat Two").performClick();
        assertEquals("com.chat.two", startedPackage());
        // Tapping in the statistics list also records a click, raising Chat Two's count from 1 to
        // 2.
        assertEquals(2, app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getInt("com.chat.two", 0));

        // An app that has lost its launcher activity since the list was made is not opened.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.chat.one", "com.chat.one.Main"));
        shadowOf(getMainLooper()).idle();
        // Clears recorded intents so an earlier start cannot be mistaken for one caused by the
        // next tap.
        shadowOf(activity).clearNextStartedActivities();
        row(list, "Chat One").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void statisticsShowsUsageStatsTimeWhenThereAreUsageStats() {
        install("com.chat.one", "Chat One");
        ClickTracker.recordClick(app, "com.chat.one");
        // One day in milliseconds before now, well inside the service's one-year window.
        long used = System.currentTimeMillis() - 86400000L;
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.chat.one")
                .setFirstTimeStamp(used - 1000).setLastTimeStamp(used).setLastTimeUsed(used).build();
        // The phone answers the page's daily query and the service's query for the best interval.
        for (int interval : new int[]{UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_BEST}) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(interval, stats);
        }
        start();
        RecyclerView list = page(3).findViewById(R.id.rv_click_apps);
        // The click was recorded after that moment, yet the row shows the usage time, so usage
        // stats win over click time when present.
        assertEquals(TimeFormatter.format(used), text(row(list, "Chat One"), R.id.tv_times));
    }

    /** The phone's SMS store: answers queries from its own table. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;
        /**
         * Holds the most recent query's cursor so tests can check that the caller closed it.
         */
        private Cursor last;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms (_id integer primary key, address text, person text, body text, date integer, type integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order go straight to SQLite, so any
            // ordering the caller asks for is done there.
            return last = db.query("sms", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The uri is ignored: every insert goes to the one sms table, and the given uri is
            // returned rather than a row uri.
            db.insert("sms", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void sms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        // The sms authority routes this insert to the provider registered in answerSmsRequest.
        app.getContentResolver().insert(Uri.parse("content://sms/"), values);
    }

    // Asks for READ_SMS on the SMS page and answers the request with result.
    private RecyclerView answerSmsRequest(int result) {
        // Registered under authority sms before start, so the page's query finds both messages.
        smsProvider = Robolectric.setupContentProvider(SmsProvider.class, "sms");
        sms("555-0001", "older", 1000);
        sms("555-0002", "newer", 2000);
        start();
        RecyclerView list = page(2).findViewById(R.id.sms_listview);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_SMS, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted before the result is delivered, so a permission check made while handling it
            // passes.
            shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        }
        // Passing the recorded request code back lets the activity route the result to whatever
        // made the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(getMainLooper()).idle();
        return list;
    }

    @Test
    public void smsAsksForPermissionThenListsNewestFirstAndOpensReply() {
        RecyclerView list = answerSmsRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(smsProvider.last.isClosed());
        View first = list.getChildAt(0);
        // Newest first: date 2000 comes before date 1000.
        assertEquals("555-0002", text(first, R.id.phone));
        assertEquals("newer", text(first, R.id.msg));
        assertEquals("555-0001", text(list.getChildAt(1), R.id.phone));
        first.performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, reply.getAction());
        // A tap opens a reply addressed with an smsto: uri built from the row's number.
        assertEquals(Uri.parse("smsto:555-0002"), reply.getData());
    }

    @Test
    public void smsDeniedListsNothing() {
        // A denied request leaves the list with no adapter at all, not an empty one.
        assertNull(answerSmsRequest(PackageManager.PERMISSION_DENIED).getAdapter());
    }

    @Test
    public void webAppsShowsTheTilesAndOpensTheTappedOne() {
        start();
        GridView grid = page(1).findViewById(R.id.gv);
        // The grid adapter counts every tile, whether or not it is on screen.
        assertEquals(48, grid.getAdapter().getCount());
        assertEquals("Facebook", text(grid.getChildAt(0), R.id.tv));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppActicity.class.getName(), opened.getComponent().getClassName());
        // Starting the web page with the exact intent the tap sent checks that the address travels
        // in its extra.
        WebAppActicity web = Robolectric.buildActivity(WebAppActicity.class, opened).setup().get();
        assertEquals("https://twitter.com/login", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsShowsVersionKeepsSwitchesAndOpensPrivacyPolicy() {
        start();
        View page = page(4);
        assertEquals("v1.0", text(page, R.id.text_version_name));
        CompoundButton notification = page.findViewById(R.id.switch_notification);
        assertTrue(notification.isChecked());
        notification.performClick();
        // The default true makes the assertion fail if nothing was written.
        assertFalse(app.getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_notification", true));
        // A second start builds a new activity, which must read the switch back from preferences.
        start();
        page = page(4);
        assertFalse(((CompoundButton) page.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((CompoundButton) page.findViewById(R.id.switch_screen)).isChecked());

        page.findViewById(R.id.relative_priacy_policy).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyLinkActivity.class.getName(), opened.getComponent().getClassName());
        PrivacyLinkActivity privacy = Robolectric.buildActivity(PrivacyLinkActivity.class, opened).setup().get();
        // The privacy page loads the address from its string resource, the same one read here.
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
