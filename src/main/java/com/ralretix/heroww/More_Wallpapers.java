/*
 * Shows a one-column list of app entries read from a JSON array, each with a name, description,
 * app link, logo and two cover images. onCreateView shows a non-cancelable progress dialog and
 * checks for an active network. With a network, featchJson downloads the array through a Volley
 * queue, saves its text to a private file and fills the list. Without one, offlineJSON reads that
 * saved file, or the bundled asset data.json when no file exists yet. Each successful path appends
 * to the six shared lists and hands them to a new moreWallpaper_adapter, while a failed download
 * shows a dialog whose button starts MainActivity.
 */
package com.ralretix.heroww;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class More_Wallpapers extends Fragment {

    /**
     * Six lists that are filled in the same order for each accepted entry and passed together to
     * moreWallpaper_adapter. Nothing here clears them, so a second load in the same fragment
     * appends to what the first one left.
     */
    List<String> appNames =  new ArrayList<>();
    List<String> appDescriptions =  new ArrayList<>();
    List<String> appUrls =  new ArrayList<>();
    List<String> logoUrls =  new ArrayList<>();
    List<String> coverUrls =  new ArrayList<>();
    List<String> coverUrls2 =  new ArrayList<>();

    /**
     * recyclerView and mQueue are set in onCreateView, which has to run before featchJson or
     * either loader uses them.
     */
    private RecyclerView recyclerView ;
    private RequestQueue mQueue;
    /**
     * The endpoint featchJson requests; onCreateView assigns it before the first fetch.
     */
    String url;
    /**
     * Holds the text read by whichever loadOfflineWallpapers overload ran last; each call starts a
     * new builder.
     */
    private StringBuilder sb;

    /**
     * Created and shown in onCreateView; the loaders, the response handler and the error handler
     * each dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Writes the raw response text to the app-private file "More_wallpaper.JSON", replacing what an
     * earlier save left there. I/O errors are printed and the fragment carries on.
     */
    private void saveForOfflineView(String JSONtoSave) {
        try {
            // The file name must match the one offlineJSON opens with openFileInput, or the saved
            // list is never found.
            FileOutputStream fos = getContext().openFileOutput("More_wallpaper.JSON", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(JSONtoSave);
            // Closing the writer flushes its buffered characters into fos before the stream itself
            // is closed.
            outputStreamWriter.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }// END OF SAVE TO DEV STORAGE

    // Shows the list read from the stream, the one saved by the last fetch.
    void loadOfflineWallpapers(FileInputStream fileInputStream){
        try {

            InputStreamReader isr = new InputStreamReader(fileInputStream);

            BufferedReader br = new BufferedReader(isr);

            sb = new StringBuilder();
            String brs;
            // readLine drops line breaks. The file written by saveForOfflineView holds the
            // one-line text of JSONArray.toString, so joining the lines gives back the same JSON.
            while ((brs = br.readLine()) != null) {
                sb.append(brs);
            }
            String off_JSON = sb.toString();
            Log.d("123as123", "More_Wallpapers : offlineJSON" + off_JSON);
            JSONArray array = new JSONArray(off_JSON);
            // Runs i from 0 to length-1; an empty array adds nothing, and the list is then shown
            // empty.
            for (int i = 0; array.length() > i; i++) {

                // A JSONException from one element is printed and the loop goes on with the next,
                // so one bad element does not stop the rest.
                try {
                    JSONObject object = array.getJSONObject(i);
                    // Entries whose APP_URL contains this app's package name are left out. With
                    // package name a.b, an APP_URL ending in id=a.b is skipped and one ending in
                    // id=a.c is kept; contains is a substring test, so id=a.bc is skipped as well.
                    if(!object.getString("APP_URL").contains(getContext().getPackageName()))
                    {
                        appNames.add(object.getString("APP_NAME"));
                        appDescriptions.add(object.getString("APP_DESC"));
                        appUrls.add(object.getString("APP_URL"));
                        logoUrls.add(object.getString("LOGO_URL"));
                        coverUrls.add(object.getString("COVER_URL"));
                        coverUrls2.add(object.getString("COVER_URL2"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressDialog.dismiss();
            // The new adapter is built over the same list objects, and a GridLayoutManager with
            // span count 1 lays the entries out in a single column.
            moreWallpaper_adapter wallpaper_adapter = new moreWallpaper_adapter(getContext(),appNames,appDescriptions,appUrls,logoUrls,coverUrls, coverUrls2);
            recyclerView.setAdapter(wallpaper_adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            fileInputStream.close();
            isr.close();

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the asset stream opened in offlineJSON. It reads the stream through, then shows the
     * asset list.
     */
    void loadOfflineWallpapers(InputStream fileInputStream){
        try {

            InputStreamReader isr = new InputStreamReader(fileInputStream);

            BufferedReader br = new BufferedReader(isr);

            sb = new StringBuilder();
            String brs;
            while ((brs = br.readLine()) != null) {
                sb.append(brs);
            }
            // The text parsed here comes from loadJSONFromAsset, which opens and reads data.json
            // on its own.
            String off_JSON = loadJSONFromAsset();
            Log.d("123as123", "More_Wallpapers : offlineJSON" + off_JSON);
            JSONArray array = new JSONArray(off_JSON);
            for (int i = 0; array.length() > i; i++) {

                try {
                    JSONObject object = array.getJSONObject(i);
                    // Uses the same package-name filter and per-element error handling as the file
                    // loader above.
                    if(!object.getString("APP_URL").contains(getContext().getPackageName()))
                    {
                        appNames.add(object.getString("APP_NAME"));
                        appDescriptions.add(object.getString("APP_DESC"));
                        appUrls.add(object.getString("APP_URL"));
                        logoUrls.add(object.getString("LOGO_URL"));
                        coverUrls.add(object.getString("COVER_URL"));
                        coverUrls2.add(object.getString("COVER_URL2"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressDialog.dismiss();
            moreWallpaper_adapter wallpaper_adapter = new moreWallpaper_adapter(getContext(),appNames,appDescriptions,appUrls,logoUrls,coverUrls, coverUrls2);
            recyclerView.setAdapter(wallpaper_adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            fileInputStream.close();
            isr.close();

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * shuffle is not read here. The dialog is dismissed when a response or an error arrives; the
     * adapter is attached only with a response.
     */
    public void featchJson(Boolean shuffle) {
        // Volley runs the request off the main thread and calls both listeners on the main thread,
        // so the views can be changed inside them.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("123as123", "More_Wallpapers : onResponse");
                // A fragment left before the answer came has no context any more.
                if (getContext() == null)
                    return;
                // The full array is saved before filtering, so the offline loader applies the same
                // filter again when it reads the stored text.
                saveForOfflineView(String.valueOf(response));
                for (int i = 0; response.length() > i; i++) {

                    try {
                        JSONObject object = response.getJSONObject(i);
                        if(!object.getString("APP_URL").contains(getContext().getPackageName()))
                        {
                            appNames.add(object.getString("APP_NAME"));
                            appDescriptions.add(object.getString("APP_DESC"));
                            appUrls.add(object.getString("APP_URL"));
                            logoUrls.add(object.getString("LOGO_URL"));
                            coverUrls.add(object.getString("COVER_URL"));
                            coverUrls2.add(object.getString("COVER_URL2"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                progressDialog.dismiss();
                Log.d("123as123", "More_Wallpapers: Size Checking" + appNames.size());

                moreWallpaper_adapter wallpaper_adapter = new moreWallpaper_adapter(getContext(),appNames,appDescriptions,appUrls,logoUrls,coverUrls, coverUrls2);
                recyclerView.setAdapter(wallpaper_adapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server could not be reached: end the wait and say so.
                progressDialog.dismiss();
                // showDialog builds its dialog from getContext(), so it is skipped once the
                // fragment has no context.
                if (getContext() != null)
                    showDialog();
            }
        });
        // Nothing is sent until the request is added to the queue.
        mQueue.add(request);
    }

    /**
     * Reads data.json into a buffer of available() bytes and decodes it as UTF-8. Returns null
     * when the asset can't be opened or read, after printing the error.
     */
    public String loadJSONFromAsset() {
        Log.d("123as123", "More_Wallpapers : loadJSONFromAsset : Reading Data From Asset");
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("data.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Prefers the file saved by the last successful fetch. Only when openFileInput throws
     * FileNotFoundException, for example before any fetch has been saved, does it fall back to
     * data.json. The static types choose the overloads: the FileInputStream goes to the file
     * loader and the asset InputStream to the other one.
     */
    public void offlineJSON() {
        Log.d("123as123", "More_Wallpapers: Method : offlineJSON");
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = getContext().openFileInput("More_wallpaper.JSON");
            loadOfflineWallpapers(fileInputStream);
        }
        catch (FileNotFoundException e)
        {
            InputStream input = null;
            try {
                input = getActivity().getAssets().open("data.json");
                loadOfflineWallpapers(input);
            } catch (IOException assetError) {
                assetError.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further requests run after the fragment is
        // destroyed.
        mQueue.stop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more__wallpapers_fragment, container, false);
       setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.more_Wallpaper_recyclerview);
        // Each view creation makes a new Volley queue, and onDestroy stops it.
        mQueue = Volley.newRequestQueue(getContext());
        // This screen hides MainActivity's banner and random button; Online_wallpapers makes both
        // visible again.
        MainActivity.mAdView.setVisibility(View.GONE);
        MainActivity.random_button.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(getContext(), R.style.AlertDialogTheme);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading...\nImage loading will depend on your internet speed.");
        // Because the dialog is not cancelable, only code closes it: the response, error or
        // offline path.
        progressDialog.setCancelable(false);
        progressDialog.show();

        url = "https://app-list.example/app_list_api/show_json.php";
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. In that case the stored or
        // bundled list is shown instead of fetching.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            progressDialog.dismiss();
            offlineJSON();
            Log.d("123as123", "More_Wallpapers: NO INTERNET");
        }else
        {
            featchJson(false);
        }

        return view;
    }

    /**
     * Shown when the list can't be fetched. Clicking OK starts MainActivity with a new intent.
     * Since the dialog is not cancelable, that button is the only way to close it.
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
