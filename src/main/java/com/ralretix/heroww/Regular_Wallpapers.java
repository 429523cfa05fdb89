/*
 * Shows a grid of bundled wallpapers, held as drawable names, in a column count the user picks and
 * keeps in the "span" preferences. onCreateView fills the name list and binds the grid through
 * loadImages. It then binds the grid again with a shuffled list and the saved column count, and
 * wires the shared random button to reshuffle through loadImages. The options menu adds a search
 * view and a column picker. The search view records a flag in the "search" preferences and swaps
 * in Online_wallpapers, and the column picker saves its choice and rebuilds this fragment.
 * Scrolling to the end slides up a bar that also opens Online_wallpapers.
 */
package com.ralretix.heroww;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Regular_Wallpapers extends Fragment {
    private static final String TAG = "DEBUG";
    GridView gridView;
    /**
     * Value last tapped in the column dialog, as text from R.array.columns; it stays null until an
     * item is tapped.
     */
    String selection;


    /**
     * Drawable names shown in the grid; loadImages and onCreateView shuffle this list in place, so
     * its order changes for everything that holds it.
     */
    List<String> images = new ArrayList<>();

    public static View spanView;
    /**
     * Set each time the options menu is built; it is static, so other classes can reach the latest
     * search view.
     */
    public static SearchView searchView_off;
    /**
     * Text of the internal "Offline" file with its line breaks dropped; left null when the file
     * can't be opened.
     */
    private StringBuilder sb;
    public RequestQueue mQueue;
    View rootView;
    /**
     * Copy of images in the order it had right after the shuffle in onCreateView.
     */
    List<String> shuffledImages = new ArrayList<>();

    private String data;
    /**
     * Bar that leads to the online wallpapers; it is shown only while the grid is scrolled to its
     * end.
     */
    private LinearLayout moreWallpaper;


    public Regular_Wallpapers() {
        // Required empty public constructor
    }

    /**
     * Rebinds the grid to a fresh adapter over images. With shuffle true the list is shuffled in
     * place first, so later rebinds keep the new order. The column count set in onCreateView is
     * left as it is.
     */
    public void loadImages(Boolean shuffle) {

        // rootView is set in onCreateView, so calling this before the view is inflated throws a
        // NullPointerException.
        gridView = rootView.findViewById(R.id.grid_view);

        if (shuffle)
            Collections.shuffle(images);

        CustomAdapter adapter = new CustomAdapter(getActivity(), images);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_view, menu);
        MenuItem item = menu.findItem(R.id.search_bar);
        MenuItem span = menu.findItem(R.id.span);
        searchView_off = (SearchView) item.getActionView();

        searchView_off.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores "check" = "TRUE" in the "search" preferences before handing the
                // R.id.fragment container over to Online_wallpapers.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("search", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("check", "TRUE");
                editor.apply();
                getFragmentManager().beginTransaction().replace(R.id.fragment, new Online_wallpapers()).commit();
            }
        });
        // Read from the same array resource the dialog lists, so the tapped index maps straight to
        // its text value.
        final String stringArray[] = getActivity().getResources().getStringArray(R.array.columns);
        span.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder.setTitle("Choose Column");
                // -1 leaves every item unchecked when the dialog opens.
                int checkeditem = -1;

                builder.setSingleChoiceItems(R.array.columns, checkeditem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selection = stringArray[which];
                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If OK is pressed with nothing tapped, selection is null, and putString
                        // with null removes the key, so the rebuilt grid falls back to 2 columns.
                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("span", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("column", selection);
                        editor.apply();
                        // apply updates the in-memory preferences at once, so the new instance's
                        // onCreateView reads the new count even if the disk write is still
                        // pending.
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new Regular_Wallpapers()).commit();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                // Returning false leaves the click unconsumed, so the menu's normal item handling
                // still runs.
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_regular__wallpapers, container, false);
        moreWallpaper = rootView.findViewById(R.id.moreWallpaper);
        // These are static views on MainActivity, so that activity must have built them before
        // this fragment's view is created.
        MainActivity.mAdView.setVisibility(View.VISIBLE);
        MainActivity.random_button.setVisibility(View.VISIBLE);
        setHasOptionsMenu(true);

        images.add("image1");
        images.add("image2");
        images.add("image3");
        images.add("image4");
        images.add("image5");
        images.add("image6");
        images.add("image7");
        images.add("image9");
        images.add("image10");
        images.add("image11");
        images.add("image12");
        images.add("image13");
        images.add("image14");
        images.add("image15");
        images.add("image16");
        images.add("image17");
        images.add("image18");
        images.add("image19");
        images.add("image20");
        images.add("image21");
        images.add("image22");
        images.add("image23");
        images.add("image25");
        images.add("image26");
        images.add("image27");
        images.add("image28");
        images.add("image29");
        images.add("image30");
        images.add("image31");
        images.add("image32");
        images.add("image33");
        images.add("image35");
        images.add("image36");
        images.add("image37");
        images.add("image38");
        images.add("image39");
        images.add("image40");
        images.add("image41");
        images.add("image42");
        images.add("image43");
        images.add("image44");
        images.add("image46");
        images.add("image47");
        images.add("image48");
        images.add("image49");
        images.add("image50");

        try {
            // Reads the app's private "Offline" file, whose text is only logged here. A missing
            // file is caught, and the grid still loads.
            FileInputStream fileInputStream = getContext().openFileInput("Offline");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            Log.d("123as123", "Regular_Wallpapers: Online Data File " + sb);
            fileInputStream.close();
            inputStreamReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        gridView = rootView.findViewById(R.id.grid_view);
        // Binds an unshuffled adapter first; the adapter set a few lines below replaces it.
        loadImages(false);

        // The shuffle comes after that first bind, so the grid shows a fresh random order each
        // time this view is created.
        Collections.shuffle(images);
        Collections.shuffle(shuffledImages);
        shuffledImages.addAll(images);


        CustomAdapter adapter = new CustomAdapter(getActivity(), images);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("span", Context.MODE_PRIVATE);
        // Defaults to 2 columns. A stored value must be an integer string: "3" gives three
        // columns, while a non-number makes parseInt throw.
        int totalColumn = 2;
        if (sharedPreferences.getString("column", null) == null) {
            totalColumn = 2;
        } else {
            String column = sharedPreferences.getString("column", null);
            totalColumn = Integer.parseInt(column);
        }
        gridView.setNumColumns(totalColumn);
        gridView.setAdapter(adapter);

        // The shared button's listener is replaced each time this view is made, so the button
        // reshuffles the grid of the newest instance.
        MainActivity.random_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImages(true);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The first visible position plus the visible count reaching the total means the
                // last cell is on screen, e.g. 40 + 6 >= 46. An empty grid gives 0 + 0 >= 0, so the
                // bar shows there too.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    // translationY is in pixels, so with a 150 px ad the bar rises by 176 px to
                    // sit above the banner. It becomes visible 80 ms into the 300 ms slide.
                    moreWallpaper.animate().translationY(-(MainActivity.mAdView.getHeight() + 26)).setDuration(300).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moreWallpaper.setVisibility(View.VISIBLE);
                        }
                    }, 80);
                } else {
                    // Slides back down and hides after 80 ms; onScroll fires often, so these
                    // animations restart on each scroll callback.
                    moreWallpaper.animate().translationY(0).setDuration(300).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moreWallpaper.setVisibility(View.GONE);
                        }
                    }, 80);
                }
            }
        });

        moreWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction().replace(R.id.fragment, new Online_wallpapers()).commit();
            }
        });

        // Pressing dims the bar to half and shrinks it to 90%, and releasing restores it.
        // Returning false passes the events on, so the click listener still fires.
        moreWallpaper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moreWallpaper.animate().alpha(0.5f).setDuration(100).start();
                        moreWallpaper.animate().scaleX(0.9f).setDuration(100).start();
                        moreWallpaper.animate().scaleY(0.9f).setDuration(100).start();
                        break;

                    case MotionEvent.ACTION_UP:
                        moreWallpaper.animate().alpha(1).setDuration(100).start();
                        moreWallpaper.animate().scaleX(1).setDuration(100).start();
                        moreWallpaper.animate().scaleY(1).setDuration(100).start();
                        break;

                }
                return false;
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
