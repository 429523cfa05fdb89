/*
 * Serves a generated blog post and app list from a local HTTP server, then drives the app's online
 * wallpaper grid and its more-apps list against it. Setup writes three one-colour PNGs into a
 * temporary folder, along with a post linking them plus a repeated source and a source-less image,
 * and then starts MainActivity. Each test points a fragment's url field at the server and calls
 * featchJson. It then idles the main looper until the views reach the awaited state, because the
 * answers come back asynchronously.
 */
package com.ralretix.heroww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import webstub.StandInWebServer;

/** The online jobs against the stand-in web server, with a post and an app list written here. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest extends AppTestSupport {

    /**
     * Paired by index with NAMES: picture i is filled with COLOURS[i] and saved as NAMES[i].png,
     * so a drawn grid cell can be checked against its colour.
     */
    private static final int[] COLOURS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
    private static final String[] NAMES = {"red", "green", "blue"};

    /**
     * JUnit runs startServer before every test, so each test gets a fresh folder, files and
     * server, and the folder is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInWebServer server;
    private Path appList;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        File pictures = folder.newFolder("pictures");
        Path html = folder.newFile("post.html").toPath();
        appList = folder.newFile("apps.json").toPath();
        // The server binds port 0 on the loopback address, so its port is only known once it runs;
        // every URL is therefore built through server.url after this line.
        server = new StandInWebServer(html, pictures.toPath(), appList);
        StringBuilder post = new StringBuilder("<p>Wallpapers</p>");
        for (int i = 0; i < NAMES.length; i++) {
            // One colour over the whole 60 by 100 picture means any pixel drawn from it, the
            // centre included, carries that colour.
            BufferedImage picture = new BufferedImage(60, 100, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 100; y++) {
                    picture.setRGB(x, y, COLOURS[i]);
                }
            }
            ImageIO.write(picture, "png", new File(pictures, NAMES[i] + ".png"));
            post.append(anchor("<img alt=\"" + NAMES[i] + " sky\" border=\"0\" src=\"" + picture(i) + "\" width=\"180\" />"));
            // After green come an image whose src repeats red but has no alt, and an image with no
            // src; the tests expect neither to add an item, leaving red, green, blue.
            if (i == 1) {
                post.append(anchor("<img src=\"" + picture(0) + "\" width=\"180\" />"));
                post.append(anchor("<img alt=\"no source\" border=\"0\" width=\"180\" />"));
            }
        }
        Files.write(html, post.toString().getBytes());
        writeApps("Forest Wallpapers", "Desert Wallpapers");
        main = startMain();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * For red this gives /img/red.png/s320/red.jpg, which the server splits into empty, img,
     * red.png, s320 and red.jpg; s320 matches s plus digits, so it serves pictures/red.png
     * whatever the size and trailing name.
     */
    private String picture(int i) {
        return server.url("/img/" + NAMES[i] + ".png/s320/" + NAMES[i] + ".jpg");
    }

    private static String anchor(String image) {
        return "<div class=\"separator\" style=\"clear: both;\"><a href=\"#\" style=\"margin-left: 1em; margin-right: 1em;\">"
                + image + "</a></div>";
    }

    /** The app list: this app's own entry, then one entry a name. */
    private void writeApps(String... names) throws Exception {
        StringBuilder json = new StringBuilder("[" + app("Heroww Wallpapers", "com.ralretix.heroww"));
        for (String name : names) {
            // The id is com.example plus the first word in lower case, so Forest Wallpapers gets
            // com.example.forest.
            json.append(',').append(app(name, "com.example." + name.split(" ")[0].toLowerCase()));
        }
        Files.write(appList, json.append(']').toString().getBytes());
    }

    private static String app(String name, String id) {
        return "{\"APP_NAME\":\"" + name + "\",\"APP_DESC\":\"About " + name + "\",\"APP_URL\":\"" + id
                + "\",\"LOGO_URL\":\"R.drawable.image4\",\"COVER_URL\":\"android.resource://com.ralretix.heroww/drawable/image6\","
                + "\"COVER_URL2\":\"android.resource://com.ralretix.heroww/drawable/image7\"}";
    }

    /** Points the online grid shown at the stand-in and fetches, as the random button does. */
    private Online_wallpapers fetchPost() {
        Online_wallpapers online = (Online_wallpapers) shown(main);
        // This path splits into seven parts with posts sixth, which the server needs before it
        // answers with the post; the query string is not part of the path.
        online.url = server.url("/blogger/v3/blogs/1/posts/2?key=k");
        online.featchJson(false);
        RecyclerView grid = main.findViewById(R.id.online_grid);
        // Three child views mean the fetch has finished and the grid has been laid out with the
        // three tagged pictures.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        return online;
    }

    private List<String> expectedItems() {
        // Each item is the picture URL, the word Tag, two spaces, then the alt attribute exactly
        // as written in the post.
        return Arrays.asList(picture(0) + " Tag  alt=\"red sky\"", picture(1) + " Tag  alt=\"green sky\"",
                picture(2) + " Tag  alt=\"blue sky\"");
    }

    @Test
    public void onlineGridShowsEachTaggedPictureInPostOrderAndOpensItInTheViewer() {
        Online_wallpapers online = fetchPost();
        assertEquals(expectedItems(), online.urlTags);
        RecyclerView grid = main.findViewById(R.id.online_grid);
        ImageView first = grid.getChildAt(0).findViewById(R.id.album_image);
        // The cell counts as loaded only once its centre pixel has the first colour, which rules
        // out a placeholder or empty image.
        idleUntil(() -> centre(first) == COLOURS[0]);

        grid.getChildAt(1).findViewById(R.id.album_image).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsView.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the clicked position, 1 for green, and the whole item string rather than
        // the bare URL.
        assertEquals(1, viewer.getIntExtra("ImageName", -1));
        assertEquals(expectedItems().get(1), viewer.getStringExtra("url"));
    }

    /**
     * A view of zero width or height would make createBitmap throw, so this is only called on
     * laid-out cells.
     */
    private static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void searchFilterIgnoresCaseAndSpacesAndAnEmptyQueryRestoresAll() {
        // Typing before any post arrived (the grid is static, so clear what other tests left).
        Online_wallpapers.customAdapter_online = null;
        // A query typed while the static adapter is null must be dropped without a crash;
        // fetchPost then still waits for all three cells, so the query has not filtered the post.
        Online_wallpapers.searchView.setQuery("sky", false);
        idle(0);
        Online_wallpapers online = fetchPost();
        // Surrounding spaces and case are ignored, so only the green item matches.
        Online_wallpapers.searchView.setQuery("  GREEN ", false);
        idleUntil(() -> online.urlTags.size() == 1);
        assertEquals(expectedItems().get(1), online.urlTags.get(0));
        // blue.png occurs only in the picture URL, so the filter searches the whole item string,
        // not just the alt text.
        Online_wallpapers.searchView.setQuery("blue.png", false);
        idleUntil(() -> online.urlTags.size() == 1 && online.urlTags.get(0).equals(expectedItems().get(2)));
        Online_wallpapers.searchView.setQuery("", false);
        idleUntil(() -> online.urlTags.size() == 3);
        assertEquals(expectedItems(), online.urlTags);
    }

    @Test
    public void randomButtonOnlineFetchesThePostAgainInARandomOrder() {
        // Tapped before any post arrived, with the post's server failing: the wait ends, and says so.
        Online_wallpapers online = (Online_wallpapers) shown(main);
        Online_wallpapers.customAdapter_online = null;
        // Six path parts instead of seven, so the server answers 404 and the fetch fails.
        online.url = server.url("/blogger/v3/blogs/1/missing");
        MainActivity.random_button.performClick();
        // On failure the progress dialog must close, and the alert that follows carries the title
        // below, spelled as the app spells it.
        idleUntil(() -> !waiting());
        assertEquals("No Internet Acess", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        fetchPost();
        boolean reordered = false;
        // A shuffle may keep the post order by chance, so up to ten taps are tried and the test
        // fails only if every one kept it.
        for (int tap = 0; tap < 10 && !reordered; tap++) {
            CustomAdapter_Online before = Online_wallpapers.customAdapter_online;
            MainActivity.random_button.performClick();
            // Each tap is expected to install a new adapter, which is how the loop knows the
            // refetch finished.
            idleUntil(() -> Online_wallpapers.customAdapter_online != before);
            // Reordering must keep the same three items, none lost or repeated.
            assertEquals(new HashSet<>(expectedItems()), new HashSet<>(online.urlTags));
            reordered = !online.urlTags.equals(expectedItems());
        }
        assertTrue(reordered);
    }

    @Test
    public void columnPickerRebuildsTheOnlineGridWithTheChoice() {
        fetchPost();
        // The post is fetched again so the grid is rebuilt after the choice; the test expects
        // choice 3 to give four columns and choice -1 two.
        OfflineGridTest.pickColumns(3);
        fetchPost();
        RecyclerView grid = main.findViewById(R.id.online_grid);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        OfflineGridTest.pickColumns(-1);
        fetchPost();
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) main.findViewById(R.id.online_grid)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void moreAppsListsOtherAppsSavesTheLatestListAndShowsItOffline() throws Exception {
        // The served list starts with the app's own entry, yet only the two others are expected as
        // rows.
        fetchApps();
        assertEquals(Arrays.asList("Forest Wallpapers", "Desert Wallpapers"), rowTitles());
        // The server reads the file on each request, so rewriting it changes the next answer.
        writeApps("Night Wallpapers");
        fetchApps();
        assertEquals(Arrays.asList("Night Wallpapers"), rowTitles());
        // With no network the list must come from what the last successful fetch saved, the Night
        // list, not the first one.
        offline();
        main.findViewById(R.id.nav_more_apps).performClick();
        idle(100);
        assertEquals(Arrays.asList("Night Wallpapers"), rowTitles());
    }

    @Test
    public void moreAppsEndsTheWaitWhenTheServerFailsAndDropsAnAnswerThatComesAfterItWasLeft() throws Exception {
        // The list's own server can't be reached from here.
        main.findViewById(R.id.nav_more_apps).performClick();
        // The fragment first tries its own default address, which cannot be reached here, so it
        // must end in the no-access alert.
        idle(100);
        idleUntil(() -> !waiting());
        assertEquals("No Internet Acess", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        More_Wallpapers more = (More_Wallpapers) shown(main);
        more.url = server.url("/app_list_api/show_json.php");
        more.featchJson(false);
        // Spins in real time, up to fifteen seconds, until the server's answer has been posted to
        // the main looper, without running it.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The answer must already be queued when the user leaves, or the test would not cover an
        // answer arriving late.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Leaving for the offline screen and only then running the queued answer must not crash
        // and must keep Regular_Wallpapers shown.
        main.findViewById(R.id.nav_offline).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        idle(100);
        assertTrue(shown(main) instanceof Regular_Wallpapers);
    }

    /** Whether a "Please Wait" progress dialog is up. */
    private static boolean waiting() {
        // Only ProgressDialogs still showing count, so an alert left on screen does not read as
        // waiting.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void fetchApps() {
        main.findViewById(R.id.nav_more_apps).performClick();
        idle(100);
        More_Wallpapers more = (More_Wallpapers) shown(main);
        more.url = server.url("/app_list_api/show_json.php");
        more.featchJson(false);
        idleUntil(() -> ((RecyclerView) main.findViewById(R.id.more_Wallpaper_recyclerview)).getAdapter() != null);
    }

    private List<String> rowTitles() {
        RecyclerView list = main.findViewById(R.id.more_Wallpaper_recyclerview);
        // Titles are read only once every item has a child view, so a partly laid-out list is not
        // taken for the whole.
        idleUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        String[] titles = new String[list.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) list.getChildAt(i).findViewById(R.id.title_ofAppName_wallGrid)).getText().toString();
        }
        return Arrays.asList(titles);
    }
}
