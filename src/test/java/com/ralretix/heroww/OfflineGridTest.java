/*
 * Tests the bundled-wallpaper grid that MainActivity shows when started offline, with a fresh
 * start for each test in startOffline. It covers the shuffled list of bundled drawables, the
 * viewer intent a tap sends, the random button and its ad counter, and the column picker stored in
 * span. It also covers the offline search that moves to the online grid, the bar at the end of the
 * grid, and the online grid's no-network dialog. The grid's images and gridView fields, and
 * MainActivity's static toolbar and random_button, are read directly.
 */
package com.ralretix.heroww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OfflineGridTest extends AppTestSupport {

    private MainActivity main;

    @Before
    public void startOffline() {
        offline();
        main = startMain();
    }

    private Regular_Wallpapers grid() {
        return (Regular_Wallpapers) shown(main);
    }

    @Test
    public void bundledWallpapersShowShuffledInTwoColumnsAndOpenTheViewer() {
        List<String> names = new ArrayList<>(grid().images);
        // 46 names, each of which must resolve to a drawable id other than 0; getIdentifier
        // returns 0 for an unknown name.
        assertEquals(46, names.size());
        assertEquals(46, grid().gridView.getAdapter().getCount());
        for (String name : names) {
            assertNotEquals(name, 0, main.getResources().getIdentifier(name, "drawable", main.getPackageName()));
        }
        List<String> declared = new ArrayList<>(names);
        // Sorting on the number after the five-letter prefix gives the declared order, e.g.
        // image10 after image9, and the shown order must differ from it.
        declared.sort(Comparator.comparingInt(name -> Integer.parseInt(name.substring(5))));
        assertNotEquals(declared, names);
        assertEquals(2, grid().gridView.getNumColumns());

        // Tapping child 3 of the laid-out grid must send index 3, its own url and the whole list.
        grid().gridView.getChildAt(3).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsView.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getIntExtra("ImageName", -1));
        assertEquals(String.valueOf(main.getResources().getIdentifier(names.get(3), "drawable", main.getPackageName())),
                viewer.getStringExtra("url"));
        // The viewer receives the whole shuffled list, so it pages in the order the grid shows.
        assertEquals(names, viewer.getBundleExtra("BUNDLE").getSerializable("ARRAYLIST"));
    }

    @Test
    public void randomButtonReshufflesAndItsTenthTapResetsTheAdCount() {
        List<String> before = new ArrayList<>(grid().images);
        // Nine taps reshuffle and raise count in AD_COUNTER to 9; the tenth tap brings it back to
        // 0.
        for (int tap = 1; tap <= 9; tap++) {
            touch(MainActivity.random_button);
        }
        assertNotEquals(before, grid().images);
        assertEquals(9, prefs("AD_COUNTER").getInt("count", -1));
        touch(MainActivity.random_button);
        assertEquals(0, prefs("AD_COUNTER").getInt("count", -1));
    }

    @Test
    public void columnPickerSavesTheChoiceAndFallsBackToTwo() {
        // Row 2 of the picker is three columns, stored as the string 3.
        pickColumns(2);
        assertEquals("3", prefs("span").getString("column", null));
        assertEquals(3, grid().gridView.getNumColumns());
        // Pressing Ok with no row chosen removes column, and the grid falls back to two columns.
        pickColumns(-1);
        assertNull(prefs("span").getString("column", null));
        assertEquals(2, grid().gridView.getNumColumns());
    }

    /** Opens the toolbar's column picker, chooses row (none when negative) and presses Ok. */
    static void pickColumns(int row) {
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.span, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A negative row skips the item click, so Ok is pressed with nothing picked.
        if (row >= 0) {
            shadowOf(dialog).clickOnItem(row);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void searchOfflineSwitchesToTheOnlineGridWithSearchOpen() {
        // Expanding the offline search view switches to the online grid with its search view
        // already expanded, and leaves check in search unset.
        Regular_Wallpapers.searchView_off.setIconified(false);
        idle(100);
        assertTrue(shown(main) instanceof Online_wallpapers);
        assertTrue(!Online_wallpapers.searchView.isIconified());
        assertNull(prefs("search").getString("check", null));
    }

    @Test
    public void moreWallpapersBarShowsAtTheEndOfTheGridAndOpensTheOnlineGrid() {
        View bar = main.findViewById(R.id.moreWallpaper);
        assertEquals(View.GONE, bar.getVisibility());
        GridView gridView = grid().gridView;
        // Selecting the last of the 46 items and laying out again scrolls to the end, which is
        // when the bar becomes visible.
        gridView.setSelection(45);
        gridView.layout(0, 0, gridView.getWidth(), gridView.getHeight());
        idle(100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        idle(100);
        assertTrue(shown(main) instanceof Online_wallpapers);
    }

    @Test
    public void onlineGridWithoutNetworkSaysSoAndItsButtonRestartsMain() {
        // commitNow attaches the online grid at once while offline, so its no-connection dialog is
        // already the latest on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new Online_wallpapers()).commitNow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Acess", shadowOf(dialog).getTitle().toString());
        // Its positive button starts MainActivity again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
