/*
 * Tests the navigation drawer of MainActivity: four similar-app items filled from similarapps.json
 * in the external Downloads directory, a new download when the cached list is old, default
 * suggested apps when there is no list, and the share, rate and web link items. Each test writes
 * or leaves out the file before launch, then reads the menu titles or the intent that tapping an
 * item starts, as recorded by the shadow application.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

public class DrawerTest extends AppTest {
    /**
     * The four menu items that hold suggested apps.
     */
    private static final int[] similarItems = {R.id.firstSimilarItem, R.id.secondSimilarItem, R.id.thirdSimilarItem, R.id.fourthSimilarItem};

    private File similarApps() {
        // The cached list's path that these tests write, delete-check and rewrite.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "similarapps.json");
    }

    /** Writes the list the server sends: apps com.example.app1..N titled "App 1".."App N". */
    private void writeSimilarApps(int count) throws Exception {
        // Each entry has a package and a namesArray of language and title pairs: language xx
        // titled Other i and language en titled App i. For count 2 the apps are com.example.app1
        // and com.example.app2, and the tests expect the titles App 1 and App 2, that is the en
        // names.
        StringBuilder json = new StringBuilder("{\"similarapps\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"package\":\"com.example.app").append(i)
                    .append("\",\"namesArray\":[[{\"lang\":\"xx\"},{\"title\":\"Other ").append(i)
                    .append("\"}],[{\"lang\":\"en\"},{\"title\":\"App ").append(i).append("\"}]]}");
        }
        // The writer is closed before the activity can read, so the file is complete.
        try (FileWriter writer = new FileWriter(similarApps())) {
            writer.write(json.append("]}").toString());
        }
    }

    private Menu drawerMenu() {
        return ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
    }

    private Set<String> similarTitles() {
        Set<String> found = new HashSet<>();
        for (int id : similarItems) {
            found.add(drawerMenu().findItem(id).getTitle().toString());
        }
        return found;
    }

    /**
     * The titles expected when exactly four apps are written.
     */
    private static final Set<String> appTitles = new HashSet<>(java.util.Arrays.asList("App 1", "App 2", "App 3", "App 4"));

    private Intent tap(int itemId) {
        drawerMenu().performIdentifierAction(itemId, 0);
        // Returns the intent started by the tap, or null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void freshCachedListTitlesTheItemsAndTappingOneOpensItsStorePage() throws Exception {
        // Five apps for four items, so the test only requires four distinct titles, each one of
        // App 1 to App 5.
        writeSimilarApps(5);
        launch();
        Set<String> titles = similarTitles();
        assertEquals(4, titles.size());
        assertTrue(titles.toString(), titles.stream().allMatch(t -> t.matches("App [1-5]")));
        String title = drawerMenu().findItem(R.id.secondSimilarItem).getTitle().toString();
        assertEquals("market://details?id=com.example.app" + title.substring(4), tap(R.id.secondSimilarItem).getDataString());
    }

    @Test
    public void staleListIsDownloadedAgainAndFillsTheItemsWhenDone() throws Exception {
        // The stale-list path is tested with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        writeSimilarApps(4);
        // Eight days times 86,400,000 ms puts the saved download time eight days back, which the
        // activity treats as stale.
        prefs().edit().putLong(DrawerActivity.jsonFileDownloadedKey, System.currentTimeMillis() - 8 * 86_400_000L).apply();
        launch();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(app.getString(R.string.similarAppsUrl), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The stale file is gone and the items do not show the App titles while the new download
        // runs.
        assertFalse(similarApps().exists());
        assertFalse(similarTitles().equals(appTitles));

        // Writes the list as the finished download would, then sends the completion broadcast the
        // activity listens for.
        writeSimilarApps(4);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(0);
        assertEquals(appTitles, similarTitles());
        // The stored download time is reset to the present, here checked as within one minute.
        assertTrue(System.currentTimeMillis() - prefs().getLong(DrawerActivity.jsonFileDownloadedKey, 0) < 60_000);
    }

    @Test
    public void withoutAListTheDefaultAppIsLaunchedWhenInstalled() {
        // Without a list file the first item stands for default_suggested_app_1.
        String packageName = app.getString(R.string.default_suggested_app_1);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // Registering a launcher activity for that package makes it look installed, so tapping the
        // item opens the app rather than its store page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
        launch();
        Intent started = tap(R.id.firstSimilarItem);
        assertEquals(packageName, started.getComponent().getPackageName());
        // The second default app is not registered, so its item opens the store page instead.
        assertEquals("market://details?id=" + app.getString(R.string.default_suggested_app_2), tap(R.id.secondSimilarItem).getDataString());
    }

    @Test
    public void shareRateAndWebLinkStartTheirIntents() {
        launch();
        Intent share = tap(R.id.nav_share);
        // Share wraps an ACTION_SEND in a chooser, and its text ends with the store details query
        // for this app's package.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent message = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertTrue(message.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith("details?id=" + app.getPackageName()));
        assertEquals("market://details?id=" + app.getPackageName(), tap(R.id.nav_rate).getDataString());
        assertEquals(app.getString(R.string.web_link_url), tap(R.id.nav_web_link).getDataString());
    }
}
