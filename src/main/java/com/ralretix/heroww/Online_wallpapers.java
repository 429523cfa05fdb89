/*
 * Shows images from one blog post, fetched as JSON from the Blogger API with Volley, in a grid
 * whose column count the user picks. featchJson takes the post's HTML from the content field and
 * uses regular expressions to pull out each image's source URL and a tag text. It hands strings of
 * the form "url Tag text" to CustomAdapter_Online. The adapter sits in a static field that the
 * search box filters and that MainActivity's random button reloads with a shuffle. The chosen
 * column count is stored in the "span" preferences and read back when the fragment is recreated,
 * and a missing network shows a dialog that starts MainActivity.
 */
package com.ralretix.heroww;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Online_wallpapers extends Fragment {

    public static GridView gridView;

    public RequestQueue mQueue;
    public String url;
    /**
     * The grid span count. It is 2 unless the "span" preferences hold a column value, which
     * onCreateView parses with Integer.parseInt.
     */
    private int col;

    /**
     * Set from the search menu item's action view in onCreateOptionsMenu.
     */
    public static SearchView searchView;
    /**
     * Null until the first response is handled in featchJson. The search listener and the random
     * button both call it, when it is set.
     */
    public static CustomAdapter_Online customAdapter_online;
    /**
     * The items the adapter shows, each built as the image URL plus " Tag " plus the tag text. The
     * adapter receives this same list object.
     */
    public List<String> urlTags = new ArrayList<>();
    public String data;
    /**
     * Stored in fields but compiled again on every response, so no matching state carries over
     * from one response to the next.
     */
    private Pattern firstPattern, tagPattern, urlPattern;
    private Matcher tagMatcher, urlMatcher,firstMatcher;
    /**
     * The last column picked in the span dialog, written to preferences when Ok is pressed. It
     * stays null if Ok is pressed before any pick, and putString with null removes the key, so the
     * recreated fragment falls back to 2 columns.
     */
    String selection;
    private SharedPreferences searchPrefs;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    List<String> imageUrls = new ArrayList<>();

    public Online_wallpapers() {

    }


    /**
     * urlTags is cleared before each request, so a reload replaces the items. imageUrls is never
     * cleared here.
     */
    public void featchJson(Boolean shuffle) {
        urlTags.clear();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The post's HTML body is in the content field; a missing field throws
                    // JSONException, which the catch below prints.
                    data = response.getString("content");
                    // Group 1 is the text after "margin-right: " up to the nearest " /></a>".
                    // Inside it, the tag pattern takes what lies between 1em;">< and " border=",
                    // and the URL pattern takes the first src="..." value.
                    firstPattern = Pattern.compile("margin-right: (.*?) /></a>");
                    firstMatcher = firstPattern.matcher(data);
                    while (firstMatcher.find()) {
                        tagPattern = Pattern.compile("1em;\"><(.*?) border=");
                        tagMatcher = tagPattern.matcher(firstMatcher.group(1));
                        urlPattern = Pattern.compile("src=\"(.*?)\"");
                        urlMatcher = urlPattern.matcher(firstMatcher.group(1));
                        // Only blocks where both inner patterns match add an item; any other block
                        // is passed over.
                        if(tagMatcher.find() && urlMatcher.find())
                        {
                            imageUrls.add(urlMatcher.group(1));
                            // Example: the block 1em;"><img alt="sky" border="0" src="a.jpg" gives
                            // the tag img alt="sky" and the URL a.jpg. Every "img" is removed from
                            // the tag, so the item becomes a.jpg Tag  alt="sky", with two spaces.
                            urlTags.add(urlMatcher.group(1) + " Tag " + tagMatcher.group(1).replace("img",""));
                        }
                    }

                    // The random button passes true; the other callers keep the post's order.
                    if(shuffle)
                        Collections.shuffle(urlTags);
                    // Each response replaces the static adapter, so the search filter and the
                    // random button then act on the fresh list.
                    customAdapter_online = new CustomAdapter_Online(getContext(), urlTags);

                    recyclerView.setAdapter(customAdapter_online);
                    // col was set in onCreateView before this request was queued.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),col));
                    // On an error the error listener dismisses it instead.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The post could not be fetched: end the wait and say so.
                progressDialog.dismiss();
                // showDialog builds its dialog from getContext(), so it is skipped once the
                // fragment has no context.
                if (getContext() != null)
                    showDialog();
            }
        });

        mQueue.add(request);
    }

    // SEARCHING
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_view, menu);
        MenuItem menu_item = menu.findItem(R.id.search_bar);
        MenuItem spanItem = menu.findItem(R.id.span);

        searchView = (SearchView) menu_item.getActionView();

        // A "check" value in the "search" preferences opens the search box expanded once. Writing
        // null removes the key, so later menus start collapsed.
        String ch = searchPrefs.getString("check", null);

        if (ch != null) {
            searchView.setIconified(false);
            SharedPreferences.Editor searchEditor = getContext().getSharedPreferences("search", Context.MODE_PRIVATE).edit();
            searchEditor.putString("check", null);
            searchEditor.apply();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting is not handled; filtering happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves the SearchView's default handling in place. Before the
                // first response there is nothing to filter.
                if (customAdapter_online != null)
                    customAdapter_online.getFilter().filter(newText);
                return false;
            }
        });

        // The same columns array backs the dialog's rows, so which indexes straight into it:
        // picking the second row stores stringArray[1].
        final String[] stringArray = getActivity().getResources().getStringArray(R.array.columns);
        spanItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder.setTitle("Choose Column");
                // -1 starts the dialog with no row checked.
                builder.setSingleChoiceItems(R.array.columns, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selection = stringArray[which];
                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor spanEditor = getContext().getSharedPreferences("span", Context.MODE_PRIVATE).edit();
                        spanEditor.putString("column", selection).apply();
                        // Replacing this fragment with a fresh instance makes onCreateView read
                        // the new column value and fetch again.
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new Online_wallpapers()).commit();
                    }
                });
                // Cancel only closes the dialog, leaving the stored column as it was.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                return true;
            }
        });
    }


    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_wallpapers, container, false);
        setHasOptionsMenu(true);
        // searchPrefs must be set here because onCreateOptionsMenu reads it.
        searchPrefs = getContext().getSharedPreferences("search", Context.MODE_PRIVATE);

        recyclerView = v.findViewById(R.id.online_grid);

        progressDialog = new ProgressDialog(getContext(), R.style.AlertDialogTheme);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading...\nImage loading will depend on your internet speed.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        mQueue = Volley.newRequestQueue(getContext());
        url = "https://www.googleapis.com/blogger/v3/blogs/YOUR_BLOG_ID/posts/YOUR_POST_ID?key=YOUR_API_KEY";

        MainActivity.mAdView.setVisibility(View.VISIBLE);
        MainActivity.random_button.setVisibility(View.VISIBLE);
        // The button is rebound each time this view is created, so its listener acts on this
        // instance's dialog, queue and list.
        MainActivity.random_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network only the dialog appears; otherwise the wait dialog shows
                // again and featchJson(true) reloads and shuffles the list.
                if (connectivityManager.getActiveNetworkInfo() == null) {
                    showDialog();
                } else {
                    progressDialog.show();
                    // customAdapter_online is still null before the first response.
                    if (customAdapter_online != null)
                        customAdapter_online.notifyDataSetChanged();
                    featchJson(true);
                }

            }
        });

        getContext().getSharedPreferences("random_Cookie", Context.MODE_PRIVATE).edit().apply();
        getContext().getSharedPreferences("random_Cookie", Context.MODE_PRIVATE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The dialog is shown without returning, so featchJson below still runs.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            showDialog();
        }

        SharedPreferences get_span_status = getContext().getSharedPreferences("span", Context.MODE_PRIVATE);

        if (get_span_status == null || get_span_status.getString("column", null) == null)
        {
            col = 2;
        }
        else
        {
            // A stored value such as "3" gives a three-column grid.
            col = Integer.parseInt(get_span_status.getString("column", null));
        }
        // Runs last, after url, mQueue, recyclerView and col have all been set, because the
        // request and its response handler use each of them.
        featchJson(false);
        return v;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further requests run after the fragment is
        // destroyed.
        mQueue.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The check runs on every resume, so coming back to this screen without a network shows
        // the dialog again.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            showDialog();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The same dialog as in More_Wallpapers: it is not cancelable, and its only button starts
     * MainActivity with a new intent.
     */
    public void showDialog() {
        new AlertDialog.Builder(getContext(),R.style.AlertDialogTheme)
                .setTitle("No Internet Acess")
                .setMessage("Please Check Your Internet Connection, and Try again \nTill then Enjoy Our Offline Wallpapers ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(),MainActivity.class);
                        startActivity(intent);
                    }
                })
                .setIcon(R.drawable.warning)
                .setCancelable(false)
                .show();
    }

}
