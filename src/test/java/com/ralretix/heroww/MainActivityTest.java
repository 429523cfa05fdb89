/*
 * Tests MainActivity and the splash screen under Robolectric. It covers which grid starts online
 * and offline, the double-Back exit, the delayed storage-permission request, the first-run guides,
 * the rating dialog and its feedback upload, and the remote-config update prompt. Some tests set
 * the firebase.database.file and remoteconfig.file system properties to local files, and
 * clearServices removes both after each test. Counts kept in SharedPreferences, such as count
 * under rateus and CHECK_DIALOG under UPDATE_CHECK, are seeded directly to reach the launches that
 * prompt.
 */
package com.ralretix.heroww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class MainActivityTest extends AppTestSupport {

    /**
     * The store page for the app's own package; both the rating flow and the update flow must open
     * exactly this uri.
     */
    private static final String STORE = "market://details?id=com.ralretix.heroww&showAllReviews=true";

    @After
    public void clearServices() {
        System.clearProperty("firebase.database.file");
        System.clearProperty("remoteconfig.file");
    }

    @Test
    public void splashShowsABundledPictureThenOpensMain() {
        SpashScreen splash = Robolectric.buildActivity(SpashScreen.class).setup().get();
        assertNotNull(splash.<ImageView>findViewById(R.id.splash).getDrawable());
        // Idles exactly the splash time read from resources, so the start of MainActivity is due
        // by then.
        idle(Integer.parseInt(splash.getString(R.string.splashTime)));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashDrawsOverAllItsPictures() {
        Set<Integer> seen = new HashSet<>();
        // Builds splashes until both image35 and image42 have appeared, at most 400 times, to show
        // that the random pick can land on either.
        for (int i = 0; i < 400 && !seen.containsAll(Arrays.asList(R.drawable.image35, R.drawable.image42)); i++) {
            SpashScreen splash = Robolectric.buildActivity(SpashScreen.class).create().get();
            seen.add(shadowOf(splash.<ImageView>findViewById(R.id.splash).getDrawable()).getCreatedFromResId());
        }
        assertTrue(seen.contains(R.drawable.image35) && seen.contains(R.drawable.image42));
    }

    @Test
    public void offlineStartShowsToolbarBannerBundledGridAndDrawerMenu() {
        offline();
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.app_name), MainActivity.toolbar.getTitle());
        assertNotNull(MainActivity.toolbar.getNavigationIcon());
        assertEquals(View.VISIBLE, MainActivity.mAdView.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Offline") instanceof Regular_Wallpapers);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.manuContainer) instanceof navFlower);
        // Each start of MainActivity adds one to count in rateus, from 0 to 1 here and to 2 after
        // the next start.
        assertEquals(1, prefs("rateus").getInt("count", 0));
        startMain();
        assertEquals(2, prefs("rateus").getInt("count", 0));
    }

    @Test
    public void onlineStartShowsTheOnlineGrid() {
        MainActivity main = startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("online") instanceof Online_wallpapers);
    }

    @Test
    public void backOnceWarnsAndClosesTheDrawerTwiceWithinTwoSecondsLeaves() {
        offline();
        MainActivity main = startMain();
        // Opens the drawer first, so the first Back can be seen closing it.
        MainActivity.flowingDrawer.toggleMenu();
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.flowingDrawer.isMenuVisible());
        // 2.1 s is past the two-second window, so the next Back counts as a first press again and
        // only warns.
        idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second Back right after the first finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storagePermissionsAreRequestedFiveSecondsAfterStartWhenMissing() {
        // This activity is destroyed before its five-second timer runs, and the null request after
        // idling shows it asked for nothing.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.pause().stop().destroy();
        idle(5000);
        assertNull(shadowOf(left.get()).getLastRequestedPermission());
        MainActivity main = startMain();
        idle(5000);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 1 asks for write and then read storage, in that order.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once both permissions are granted, a fresh start requests nothing.
        MainActivity granted = startMain();
        idle(5000);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void firstRunGuidesShowColumnSearchAndNavigationOnce() {
        offline();
        MainActivity main = startMain();
        // 18 seconds lets the delayed first guide appear.
        idle(18000);
        assertTrue(showsText(guide(main), "Choose Column"));
        tapGuide(main, 0, 0);
        assertTrue(showsText(guide(main), "Search Online Photos"));
        tapGuide(main, 0, 0);
        GuideView navigation = guide(main);
        assertTrue(showsText(navigation, "Navigation Bar"));
        // A tap at (300, 400) leaves the same navigation guide showing; only a tap on toolbar
        // child 1, its target, dismisses it.
        tapGuide(main, 300, 400);
        assertTrue(guide(main) == navigation);
        View target = MainActivity.toolbar.getChildAt(1);
        int[] at = new int[2];
        // Window coordinates of the target plus 5 pixels put the tap inside it; for example, a
        // target at (0, 24) is tapped at (5, 29).
        target.getLocationInWindow(at);
        tapGuide(main, at[0] + 5, at[1] + 5);
        assertNull(guide(main));
        // The finished chain stores Done under name in showCase_Cookie, and a later start then
        // shows no guide even after 20 s.
        assertEquals("Done", prefs("showCase_Cookie").getString("name", null));
        MainActivity again = startMain();
        idle(20000);
        assertNull(guide(again));
    }

    private static void tapGuide(MainActivity main, int x, int y) {
        guide(main).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    @Test
    public void backOnTheFifthAndFifteenthLaunchAsksForARating() {
        offline();
        // Seeding 4 makes this start the fifth launch, on which Back shows the rating dialog.
        prefs("rateus").edit().putInt("count", 4).commit();
        startMain().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Seeding 14 makes this start the fifteenth launch, which also prompts.
        prefs("rateus").edit().putInt("count", 14).commit();
        MainActivity fifteenth = startMain();
        fifteenth.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.cross).performClick();
        fifteenth.onBackPressed();
        // After the cross closes the dialog, the next Back opens no new dialog and finishes the
        // activity.
        assertTrue(ShadowDialog.getLatestDialog() == rating && fifteenth.isFinishing());
        // The sixteenth launch does not prompt.
        startMain().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With check set to Done, even a fifth launch does not prompt.
        prefs("rateus").edit().putInt("count", 4).putString("check", "Done").commit();
        startMain().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratingOneToFourStoresFeedbackUnderANewKeyAndThanks() throws Exception {
        // The database file starts empty and is read back as JSON after both submissions.
        File database = File.createTempFile("database", ".json");
        System.setProperty("firebase.database.file", database.getPath());
        MainActivity main = startMain();
        String[] reasons = {"more skies", "more seas"};
        int sdk = Build.VERSION.SDK_INT;
        for (int i = 0; i < reasons.length; i++) {
            // Three stars is below five, so the reason box is shown.
            Dialog dialog = rate(main, 3);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.reasonBox).getVisibility());
            this.<EditText>find(dialog, R.id.reason).setText(reasons[i]);
            // The second is sent from an OS release newer than this build knows.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk + i);
            try {
                dialog.findViewById(R.id.submit_rating).performClick();
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
            // Submitting swaps the first panel for the second one, and the dialog closes itself
            // within two seconds.
            assertEquals(View.GONE, dialog.findViewById(R.id.first).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.secoend).getVisibility());
            idle(2000);
            assertFalse(dialog.isShowing());
        }
        // Feedback sits under a node named after app_name, with one child per submission under a
        // generated key.
        JSONObject node = new JSONObject(new String(Files.readAllBytes(database.toPath()))).getJSONObject(main.getString(R.string.app_name));
        List<String> keys = new ArrayList<>();
        node.keys().forEachRemaining(keys::add);
        // The checks below rely on the generated keys sorting in submission order.
        Collections.sort(keys);
        assertEquals(2, keys.size());
        JSONObject first = node.getJSONObject(keys.get(0));
        assertEquals("more skies", first.getString("Reason"));
        assertEquals(3.0, first.getDouble("Star"), 0);
        // OS holds the code name of the running level, VANILLA_ICE_CREAM here, and is null for the
        // level above it.
        assertEquals("VANILLA_ICE_CREAM", first.getString("OS"));
        assertEquals("more seas", node.getJSONObject(keys.get(1)).getString("Reason"));
        assertTrue(node.getJSONObject(keys.get(1)).isNull("OS"));
        // Sending feedback also stores Done under check in rateus, which stops later launches from
        // prompting.
        assertEquals("Done", prefs("rateus").getString("check", null));
    }

    @Test
    public void ratingFiveOpensTheStoreNothingWarnsAndTheCrossCloses() {
        MainActivity main = startMain();
        Dialog dialog = rate(main, 5);
        assertEquals(View.GONE, dialog.findViewById(R.id.reasonBox).getVisibility());
        dialog.findViewById(R.id.submit_rating).performClick();
        // Five stars hides the reason box, opens the store page and closes the dialog.
        assertEquals(Uri.parse(STORE), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
        // Zero stars only warns and keeps the dialog open.
        dialog = rate(main, 0);
        dialog.findViewById(R.id.submit_rating).performClick();
        assertEquals("You Selected Nothing", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cross).performClick();
        assertFalse(dialog.isShowing());
    }

    private Dialog rate(MainActivity main, int stars) {
        // Calls the static rateUs_dialog directly instead of going through Back, then finds the
        // dialog as the latest one shown.
        MainActivity.rateUs_dialog(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        this.<RatingBar>find(dialog, R.id.ratingBar).setRating(stars);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    @Test
    public void aNewerVersionPromptsTenSecondsLaterAndUpdateOpensTheStore() throws Exception {
        // Serving version 16 leads to a prompt, while serving 15 in the next test clears the
        // counter instead.
        MainActivity main = startMainServing("currentVersion_heroww=16");
        // No dialog at 9 s and one at 10 s shows that the prompt is posted with a ten-second
        // delay.
        idle(9000);
        assertNull(ShadowDialog.getLatestDialog());
        idle(1000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(showsText(prompt.getWindow().getDecorView(), "New Update Available !!"));
        ((androidx.appcompat.app.AlertDialog) prompt).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Uri.parse(STORE), shadowOf(main).getNextStartedActivity().getData());
        // Choosing the update button removes CHECK_DIALOG from UPDATE_CHECK.
        assertNull(prefs("UPDATE_CHECK").getString("CHECK_DIALOG", null));

        // Left within the 10 s: no prompt on the destroyed screen.
        ShadowDialog.reset();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        left.pause().stop().destroy();
        idle(10000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updatePromptComesOnTheFirstFifthAndTenthDetectionAndResets() throws Exception {
        // Each pair is the stored counter before a start and whether that start prompts. A start
        // adds one, so 4 becomes the fifth detection and 9 the tenth, and both prompt. 3 and 10
        // become 4 and 11 and do not prompt.
        String[] before = {"3", "4", "9", "10"};
        boolean[] prompts = {false, true, true, false};
        for (int i = 0; i < before.length; i++) {
            prefs("UPDATE_CHECK").edit().putString("CHECK_DIALOG", before[i]).commit();
            startMainServing("currentVersion_heroww=16");
            idle(10000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(before[i], prompts[i], dialog != null && dialog.isShowing());
            assertEquals(String.valueOf(Integer.parseInt(before[i]) + 1), prefs("UPDATE_CHECK").getString("CHECK_DIALOG", null));
            ShadowDialog.reset();
        }
        // A served version that does not prompt removes the counter right at startup.
        startMainServing("currentVersion_heroww=15");
        assertNull(prefs("UPDATE_CHECK").getString("CHECK_DIALOG", null));
        prefs("UPDATE_CHECK").edit().putString("CHECK_DIALOG", "4").commit();
        // With a config path that does not exist and no network, no version is fetched, so the
        // counter stays at 4.
        System.setProperty("remoteconfig.file", "/nonexistent/remote.properties");
        offline();
        startMain();
        idle(10000);
        assertEquals("4", prefs("UPDATE_CHECK").getString("CHECK_DIALOG", null));
    }

    private static MainActivity startMainServing(String values) throws Exception {
        // Each call writes values to a fresh temporary properties file and points
        // remoteconfig.file at it before starting; clearServices clears the property afterwards.
        offline();
        File served = File.createTempFile("remote", ".properties");
        Files.write(served.toPath(), values.getBytes());
        System.setProperty("remoteconfig.file", served.getPath());
        return startMain();
    }
}
