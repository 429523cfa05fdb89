/*
 * Tests the drawer's three entries and the more-apps screens. The drawer is opened by clicking
 * every ImageButton child of the static toolbar, and each entry must put its screen in
 * R.id.fragment and close the drawer. Offline, the more-apps list shows two bundled rows, and
 * tapping a row's thumbnail opens DetailsView_MoreActivity with that app's package. That screen
 * shows the app's texts and images, and its Download button opens the store, or the store's web
 * page when only a browser can handle the request.
 */
package com.ralretix.heroww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreAppsTest extends AppTestSupport {

    @Test
    public void drawerEntriesOpenTheirScreensAndCloseTheDrawer() {
        offline();
        MainActivity main = startMain();
        // The order More, Online, Offline makes each entry replace a different screen from the one
        // shown, starting from the offline grid.
        int[] entries = {R.id.nav_more_apps, R.id.nav_online, R.id.nav_offline};
        Class<?>[] screens = {More_Wallpapers.class, Online_wallpapers.class, Regular_Wallpapers.class};
        for (int i = 0; i < entries.length; i++) {
            // Clicking every ImageButton in the toolbar opens the drawer, and the assertion right
            // after checks that it did.
            for (int child = 0; child < MainActivity.toolbar.getChildCount(); child++) {
                if (MainActivity.toolbar.getChildAt(child) instanceof ImageButton) {
                    MainActivity.toolbar.getChildAt(child).performClick();
                }
            }
            assertTrue(MainActivity.flowingDrawer.isMenuVisible());
            main.findViewById(entries[i]).performClick();
            // The 100 ms idle lets the committed fragment transaction run before shown reads the
            // container.
            idle(100);
            assertTrue(screens[i].isInstance(shown(main)));
            assertFalse(MainActivity.flowingDrawer.isMenuVisible());
        }
    }

    @Test
    public void offlineMoreAppsShowsTheBundledListWithoutThisAppAndOpensAnApp() {
        offline();
        MainActivity main = startMain();
        main.findViewById(R.id.nav_more_apps).performClick();
        idle(100);
        RecyclerView list = main.findViewById(R.id.more_Wallpaper_recyclerview);
        // The rows can arrive after background work, so the looper runs until exactly two rows are
        // bound.
        idleUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Sky Wallpapers", ((TextView) row.findViewById(R.id.title_ofAppName_wallGrid)).getText().toString());
        assertEquals("Skies at dawn and dusk.", ((TextView) row.findViewById(R.id.des_ofAppName_wallGrid)).getText().toString());
        assertEquals("Ocean Wallpapers", ((TextView) list.getChildAt(1).findViewById(R.id.title_ofAppName_wallGrid)).getText().toString());

        row.findViewById(R.id.thubm_grid).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsView_MoreActivity.class.getName(), details.getComponent().getClassName());
        // APP_URL carries the app's package name, not a web address.
        assertEquals("com.example.skywallpapers", details.getStringExtra("APP_URL"));
    }

    @Test
    public void appDetailsShowNameDescriptionLogoAndCoverAndDownloadOpensTheStore() {
        Intent intent = new Intent(app(), DetailsView_MoreActivity.class).putExtra("APP_NAME", "Sky Wallpapers")
                .putExtra("APP_DESCRIPTION", "Skies at dawn and dusk.").putExtra("APP_URL", "com.example.skywallpapers")
                .putExtra("APP_THUMB", "R.drawable.image5").putExtra("APP_COVER", "android.resource://com.ralretix.heroww/drawable/image6")
                .putExtra("APP_COVER2", "android.resource://com.ralretix.heroww/drawable/image7");
        DetailsView_MoreActivity details = Robolectric.buildActivity(DetailsView_MoreActivity.class, intent).setup().get();
        assertEquals("Sky Wallpapers", ((TextView) details.findViewById(R.id.appName)).getText().toString());
        assertEquals("Skies at dawn and dusk.", ((TextView) details.findViewById(R.id.appDescription)).getText().toString());
        ImageView logo = details.findViewById(R.id.appThubm);
        ImageView cover = details.findViewById(R.id.cover_more_details);
        // The images load off the main thread, so idleUntil waits for both drawables.
        idleUntil(() -> logo.getDrawable() != null && cover.getDrawable() != null);
        details.findViewById(R.id.download_Buton).performClick();
        // With no resolution check in place, Download starts the market uri for the package.
        assertEquals(Uri.parse("market://details?id=com.example.skywallpapers"), shadowOf(details).getNextStartedActivity().getData());

        // A phone with a browser but no store app: the store's web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.skywallpapers"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities(true), starting an intent that nothing resolves fails. The market
        // intent now fails, and the https page registered for the browser opens instead.
        shadowOf(app()).checkActivities(true);
        details.findViewById(R.id.download_Buton).performClick();
        assertEquals(web.getData(), shadowOf(details).getNextStartedActivity().getData());
    }
}
