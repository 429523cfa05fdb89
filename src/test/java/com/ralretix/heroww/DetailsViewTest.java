/*
 * Tests the full-screen picture viewer DetailsView, launched the way the grids launch it: with a
 * list, a start index and a url. It checks paging from the tapped index and toggling the static
 * bar by tapping the picture. It also checks saving to a DCIM folder, including the permission and
 * failure paths, setting the system wallpaper, sharing through the FileProvider, and the one-time
 * guides. Native graphics mode gives real bitmaps, so saved and shared files have content.
 */
package com.ralretix.heroww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsViewTest extends AppTestSupport {

    /**
     * Three bundled drawable names; openBundled passes the chosen one's resource id, as a string,
     * as the url.
     */
    private static final ArrayList<String> BUNDLED = new ArrayList<>(Arrays.asList("image1", "image2", "image3"));

    /** Opens the viewer as the grids do: the list, the tapped index and its url. */
    static DetailsView open(ArrayList<String> list, int index, String url) {
        Bundle args = new Bundle();
        // The viewer reads the list from ARRAYLIST inside BUNDLE, and reads the start index from
        // ImageName; OfflineGridTest reads these same extras back from a grid tap.
        args.putSerializable("ARRAYLIST", list);
        Intent intent = new Intent(app(), DetailsView.class).putExtra("BUNDLE", args)
                .putExtra("ImageName", index).putExtra("url", url);
        DetailsView viewer = Robolectric.buildActivity(DetailsView.class, intent).setup().get();
        idle(0);
        return viewer;
    }

    private static DetailsView openBundled(int index) {
        return open(BUNDLED, index, String.valueOf(app().getResources().getIdentifier(BUNDLED.get(index), "drawable", app().getPackageName())));
    }

    private static void tapPicture(DetailsView viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // Clicks the picture in the pager's first child; the 500 ms idle lets the bar's change
        // complete before its state is read.
        pager.getChildAt(0).findViewById(R.id.imageViewInDetails).performClick();
        idle(500);
    }

    @Test
    public void viewerPagesBundledPicturesFromTheTappedOneAndTapTogglesTheBar() {
        DetailsView viewer = openBundled(2);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
        tapPicture(viewer);
        // The first tap takes the bar to alpha 0 and the second brings it back to 1, so a tap
        // toggles it.
        assertEquals(0f, DetailsView.bar.getAlpha(), 0);
        tapPicture(viewer);
        assertEquals(1f, DetailsView.bar.getAlpha(), 0);
    }

    @Test
    public void viewerPagesOnlinePicturesFromEitherHalfOfTheList() {
        ArrayList<String> urls = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            // Each entry is one string holding an image url on a local address, a second url, a
            // Tag marker and alt text.
            urls.add("http://127.0.0.1:9/img/" + name + ".png/s320/" + name + ".jpg Tag  alt=\"" + name + "\"");
        }
        // Indexes 0 and 3 are the first and last of four, one in each half of the list.
        for (int index : new int[]{0, 3}) {
            DetailsView viewer = open(urls, index, urls.get(index));
            assertEquals(index, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
        }
        tapPicture(open(urls, 1, urls.get(1)));
        // With online entries, one tap leaves the bar GONE.
        assertEquals(View.GONE, DetailsView.bar.getVisibility());
    }

    @Test
    public void saveWritesThePictureToDcimAndAsksTheMediaScannerOrAsksForPermission() throws Exception {
        DetailsView viewer = openBundled(0);
        viewer.findViewById(R.id.red).performClick();
        // Without storage permission, the save button asks for it with request code 2 and shows
        // this toast.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        assertEquals("Please Allow Storage Permission to Save the Wallpaper", ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), viewer.getString(R.string.SaveFolderName));
        // A plain file stands where the folder should be, so the save fails and says so.
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was at that path, which proves the plain file
        // is in place.
        assertTrue(folder.createNewFile());
        viewer.findViewById(R.id.red).performClick();
        idle(1000);
        assertEquals("Can't Save \uD83D\uDE12", ShadowToast.getTextOfLatestToast());
        // A failed save sends no media-scanner broadcast.
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        assertTrue(folder.delete());

        // Whole seconds before and after the click bracket the save, because the file name has
        // one-second resolution. For example, a click at 12:00:00.9 that finishes at 12:00:01.1
        // allows two candidate names.
        long before = System.currentTimeMillis() / 1000;
        viewer.findViewById(R.id.red).performClick();
        long after = System.currentTimeMillis() / 1000;
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Named after the date and time of the save, so saves on other days never share a name.
        Set<String> names = new HashSet<>();
        // Builds each name the save could have produced in the bracketed seconds: img, then local
        // yyyyMMddHHmmss, then .png.
        for (long second = before; second <= after; second++) {
            names.add("img" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(second * 1000)) + ".png");
        }
        assertTrue(saved[0].getName(), names.contains(saved[0].getName()));
        // The first broadcast asks the media scanner to index exactly the saved file.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void setWallpaperSetsThePictureShown() {
        DetailsView viewer = openBundled(1);
        viewer.findViewById(R.id.green).performClick();
        idle(800);
        // A non-null bitmap under FLAG_SYSTEM shows that the wallpaper manager received the
        // picture for the home screen.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() {
        DetailsView viewer = openBundled(1);
        viewer.findViewById(R.id.blue).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream uri goes through the provider whose authority is the package name plus
        // .provider.
        assertEquals("com.ralretix.heroww.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The shared picture is first written to WishCard.png in the cache directory.
        assertTrue(new File(app().getCacheDir(), "WishCard.png").length() > 0);
    }

    @Test
    public void firstRunGuidesShowSaveSetAndShareOnce() {
        DetailsView viewer = openBundled(0);
        // The guides start after a delay, so six seconds pass before the first one is expected.
        idle(6000);
        for (String title : new String[]{"Save Wallpaper", "Set As Wallpaper", "Share Wallpaper"}) {
            assertTrue(title, showsText(guide(viewer), title));
            // An ACTION_UP on the guide dismisses it and brings up the next of the three titles.
            guide(viewer).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            idle(0);
        }
        assertNull(guide(viewer));
        // Finishing the chain stores Done under name in detailesViewShowcaseCookie, and the second
        // launch then shows no guide even after seven seconds.
        assertEquals("Done", prefs("detailesViewShowcaseCookie").getString("name", null));
        DetailsView again = openBundled(0);
        idle(7000);
        assertNull(guide(again));
    }
}
