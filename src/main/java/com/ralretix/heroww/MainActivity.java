/*
 * Runs the app's main screen, which has a flowing drawer menu, a wallpaper fragment chosen by
 * network state, a banner ad and an interstitial ad shown on presses of the random button.
 * onCreate sets the shared static views and preference files, then posts delayed work to the one
 * static handler: a storage permission request after 5 s, a first-run guide tour after about 18 s,
 * and a Remote Config update prompt 10 s after a successful fetch. The "rateus" preferences count
 * launches, and onBackPressed uses that count to open a static rating dialog. The dialog sends low
 * ratings to Firebase Realtime Database and sends five-star ratings to the Play Store. onDestroy
 * clears every pending handler task.
 */
package com.ralretix.heroww;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class MainActivity extends AppCompatActivity {

    /**
     * Root node for feedback records, named after the app_name string; it is set in onCreate, so
     * rateUs_dialog needs onCreate to have run before a rating from 1 to 4 is submitted.
     */
    static DatabaseReference feedbackReference;
    /**
     * Created and preloaded in onCreate; the random button's touch listener shows it once enough
     * presses are counted.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Both storage permissions are checked together; checkandRequestPermission asks only for those
     * that are not yet granted.
     */
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code handed to requestPermissions, so the asynchronous result can be matched to this
     * request.
     */
    int permissionRequestCode = 1;
    /**
     * Public static views are reassigned on every onCreate, so other classes that read them see
     * the views of the most recent instance.
     */
    public static FlowingDrawer flowingDrawer;
    private static LinearLayout cross;
    public static Toolbar toolbar;
    public static RelativeLayout random_rel;
    /**
     * One handler shared by every instance; all delayed work in this class except the back-press
     * flag reset goes through it, so onDestroy can cancel everything with one call.
     */
    private static Handler handler = new Handler();
    /**
     * Reads the "showCase_Cookie" file; a "name" entry there means the guide tour has already run.
     */
    private SharedPreferences sh_getCookie;
    private SharedPreferences.Editor sh_SetCookie;
    /**
     * Reader for the "AD_COUNTER" file; it stays null until the random button is first released,
     * and onDestroy checks it for null.
     */
    private SharedPreferences sp_randomCount;
    private SharedPreferences.Editor sh_randomCount;
    /**
     * Reader for the "rateus" file, which holds "count" (launches) and "check" (set once any
     * rating is submitted).
     */
    private SharedPreferences check_rateus_cookie;

    /**
     * Static so the static rateUs_dialog can record "check"; it is assigned in onCreate.
     */
    private static SharedPreferences.Editor rateus_cookie;
    /**
     * Holds the last result of checkandRequestPermission; false can also mean that a request is
     * still waiting for the user's answer.
     */
    private boolean checkPermission;
    private static AlertDialog rateUsDialog;
    private static AlertDialog.Builder alert;
    public static AdView mAdView;
    AdRequest adRequest;
    /**
     * Set by the first back press and cleared 2 s later; a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce;
    private LinearLayout span_liner;
    private FirebaseRemoteConfig remoteConfig;
    private FirebaseRemoteConfigSettings remoteConfigSettings;
    /**
     * Press target whose touch listener counts releases for the interstitial ad; onDestroy empties
     * its child views.
     */
    public static LinearLayout random_button;


    /**
     * Builds and shows the rating dialog on the given context and wires its controls: a star bar,
     * a reason box, a close cross and a submit button. The rateus_cookie editor must already be
     * set by onCreate, because submit writes "check" through it. Ratings are truncated to whole
     * stars, so 3.5 counts as 3. Five stars opens the Play Store listing. One to four stars writes
     * a feedback record under feedbackReference, switches to the second layout and closes after 2
     * s. Zero stars only shows a toast. The "check" flag is stored on every submit, including
     * zero, so onBackPressed does not offer the dialog again.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void rateUs_dialog(final Context context) {
        alert = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.rate_us, null, false);
        alert.setView(dialogView);
        rateUsDialog = alert.show();
        // The window is made transparent after show(), when getWindow() has a window, so only the
        // inflated layout's own background is drawn.
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches no longer close it; only the cross or a successful
        // submit does.
        rateUsDialog.setCancelable(false);
        final RatingBar bar = dialogView.findViewById(R.id.ratingBar);
        final LinearLayout reasonBox = dialogView.findViewById(R.id.reasonBox);
        final LinearLayout firstLayout = dialogView.findViewById(R.id.first);
        final LinearLayout secondLayout = dialogView.findViewById(R.id.secoend);
        final Button submitButton = dialogView.findViewById(R.id.submit_rating);
        final TextView askReasonView = dialogView.findViewById(R.id.askReason);
        final EditText reasonEditText = dialogView.findViewById(R.id.reason);
        cross = dialogView.findViewById(R.id.cross);


        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Reads the bar's own rating and casts it to int, so a rating of 4.5 takes the
                // four-star branch and not the five-star one.
                int value = (int) ratingBar.getRating();
                // Any rating up to 4 first reveals the reason box; the inner branches then pick
                // the prompt or, for 0, hide the box again.
                if (value <= 4) {
                    reasonBox.setVisibility(View.VISIBLE);
                    reasonBox.animate().scaleX(1).setDuration(300).start();
                    reasonBox.animate().scaleX(1).setDuration(300).start();
                    reasonBox.animate().alpha(1).setDuration(300).start();
                    if (value == 0) {
                        // A value of 0 means the user cleared the bar, so the box just revealed is
                        // hidden again and the user is asked to pick a star.
                        Toast.makeText(context, "Please Rate from 1 to 5", Toast.LENGTH_SHORT).show();
                        reasonBox.setVisibility(View.GONE);
                        reasonBox.animate().scaleX(0).setDuration(300).start();
                        reasonBox.animate().scaleX(0).setDuration(300).start();
                        reasonBox.animate().alpha(0).setDuration(300).start();
                    } else if (value == 1 || value == 2 || value == 3) {
                        askReasonView.setText("Oh Sorry to Disappoint You\n" +
                                "Please Suggest us how we can improve our app to satisfy you");
                    } else if (value == 4) {
                        askReasonView.setText("Thank You Very Much\n" +
                                "How can we satisfy you more to get 5 Star ?");
                    }
                } else {
                    // A five-star rating needs no reason, so the box is hidden and the soft
                    // keyboard that typing may have opened is closed.
                    reasonBox.setVisibility(View.GONE);
                    reasonBox.animate().scaleX(0).setDuration(300).start();
                    reasonBox.animate().scaleX(0).setDuration(300).start();
                    reasonBox.animate().alpha(0).setDuration(300).start();
                    InputMethodManager imm = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                }
            }
        });


        cross.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A press shrinks and dims the cross and a release restores it, so the user sees
                // feedback on touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        cross.animate().scaleX(1).setDuration(200).start();
                        cross.animate().scaleY(1).setDuration(200).start();
                        cross.animate().alpha(1).setDuration(200).start();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        cross.animate().scaleX(0.9F).setDuration(200).start();
                        cross.animate().scaleY(0.9F).setDuration(200).start();
                        cross.animate().alpha(0.7F).setDuration(200).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // gets the tap and dismisses the dialog.
                return false;
            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateUsDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero stars only gets a toast; neither branch below matches, so the dialog stays
                // open, but "check" is still recorded.
                if ((int) bar.getRating() <= 0)
                    Toast.makeText(context, "You Selected Nothing", Toast.LENGTH_SHORT).show();

                // Recorded before the rating branches, so whichever branch runs, onBackPressed
                // stops offering the dialog.
                rateus_cookie.putString("check", "Done");
                rateus_cookie.apply();
                if ((int) bar.getRating() == 5) {
                    try {
                        // Tries the Play Store app through the market scheme first; if no app
                        // handles it, the catch opens the same listing over https.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralretix.heroww&showAllReviews=true")));
                        Toast.makeText(context, "Please Leave a Good Review on Google Play to inspire us to Work Hard ", Toast.LENGTH_LONG).show();
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralretix.heroww&showAllReviews=true")));
                    }
                    bar.animate().alpha(0).setDuration(300).start();
                    bar.animate().scaleX(0).setDuration(300).start();
                    bar.animate().scaleY(0).setDuration(300).start();
                    rateUsDialog.dismiss();
                } else if ((int) bar.getRating() < 5 && (int) bar.getRating() > 0) {
                    // The VERSION_CODES int constant whose value is SDK_INT names the OS; none
                    // for a release newer than this build knows.
                    String codeName = null;
                    // Scans the public static fields of VERSION_CODES; only int fields are
                    // compared, so a field of any other type cannot match SDK_INT.
                    for (Field field : Build.VERSION_CODES.class.getFields()) {
                        try {
                            if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT)
                                codeName = field.getName();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    // Gives the submission day as a four-digit year, month and day joined by
                    // hyphens, in the device's default locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentDate = formatter.format(new Date());
                    // One feedback record: the typed reason, the float star value, device model
                    // and brand, OS code name (null if unmatched), date, and the app version,
                    // where 15 matches current_app_version in update_available_message.
                    Map map = new HashMap();
                    map.put("Reason", reasonEditText.getText().toString());
                    map.put("Star", bar.getRating());
                    map.put("Model", Build.MODEL);
                    map.put("Brand", Build.BRAND);
                    map.put("OS", codeName);
                    map.put("Date", currentDate);
                    map.put("Version Code", 15); // Here Adding Version Code
                    map.put("Version Name", "1.0.14"); // Here Adding Version Name
                    // push() makes a new unique child key, so each submission is stored as its own
                    // record and never overwrites an earlier one.
                    feedbackReference.child(feedbackReference.push().getKey()).setValue(map);
                    bar.animate().alpha(0).setDuration(300).start();
                    bar.animate().scaleX(0).setDuration(300).start();
                    bar.animate().scaleY(0).setDuration(300).start();

                    // Swaps the rating layout for the second layout and hides submit, so the same
                    // feedback cannot be sent twice from this dialog.
                    firstLayout.setVisibility(View.GONE);
                    firstLayout.animate().alpha(0).setDuration(300).start();
                    firstLayout.animate().scaleX(0).setDuration(300).start();
                    firstLayout.animate().scaleY(0).setDuration(300).start();
                    secondLayout.setVisibility(View.VISIBLE);
                    secondLayout.animate().alpha(1).setDuration(300).start();
                    secondLayout.animate().scaleX(1).setDuration(300).start();
                    secondLayout.animate().scaleY(1).setDuration(300).start();
                    submitButton.setVisibility(View.GONE);
                    // Posted to the static handler, so if the activity is destroyed within the 2
                    // s, onDestroy cancels the dismiss.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rateUsDialog.dismiss();
                        }
                    }, 2000);
                }
            }
        });
    }


    /**
     * Runs the first-run guide tour at most once. The tour starts only when no "name" entry is
     * stored and the drawer is closed, and it waits 8 s on the static handler. On top of
     * onCreate's 10 s delay, the first step therefore appears about 18 s after launch. The step
     * order is: the column chooser, then the search view, then the toolbar's second child. Each
     * later step is built inside the previous step's dismiss listener, so the next step starts
     * only after the user closes the one before.
     */
    private void show_showCase() {
        // Both conditions are checked when this is called; a tour that has been shown, or an open
        // drawer, posts nothing.
        if (sh_getCookie.getString("name", null) == null && !flowingDrawer.isMenuVisible()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideView.Builder builder = new GuideView.Builder(MainActivity.this);
                    builder.setTitle("Choose Column")
                            .setContentSpan((Spannable) Html.fromHtml("<h3>You are able to set your column number</h3>"))
                            .setTargetView(span_liner)
                            .setDismissType(DismissType.anywhere)
                            .setGuideListener(new GuideListener() {
                                @Override
                                public void onDismiss(View view) {
                                    // Network state is read again at dismiss time, because the
                                    // fragment on screen was chosen by the same null-network test
                                    // in onCreate and each fragment class exposes its own search
                                    // view.
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                                    // A null active network matches the Regular_Wallpapers
                                    // fragment loaded offline, so its static searchView_off is the
                                    // target.
                                    if (activeNetwork == null) {
                                        GuideView guideView = new GuideView.Builder(MainActivity.this)
                                                .setTitle("Search Online Photos")
                                                .setContentSpan((Spannable) Html.fromHtml("<h3>You can easily search from online</h3>"))
                                                .setTargetView(Regular_Wallpapers.searchView_off)
                                                .setDismissType(DismissType.anywhere)
                                                .setGuideListener(new GuideListener() {
                                                    @Override
                                                    public void onDismiss(View view) {
                                                        new GuideView.Builder(MainActivity.this)
                                                                .setTitle("Navigation Bar")
                                                                .setContentSpan((Spannable) Html.fromHtml("<h3>Here We have Added <font color='red'>Online Wallpapers</font>. Click Here to get more Free Wallpapers from Online. </h3>"))
                                                                .setTargetView(toolbar.getChildAt(1))
                                                                .setContentTextSize(12).setTitleTextSize(14)
                                                                .setDismissType(DismissType.targetView)
                                                                .build()
                                                                .show();
                                                    }
                                                })
                                                .build();
                                        guideView.show();
                                    } else {
                                        // With a network, Online_wallpapers was loaded in
                                        // onCreate, so its static searchView is the target.
                                        GuideView guideView = new GuideView.Builder(MainActivity.this)
                                                .setTitle("Search Online Photos")
                                                .setContentSpan((Spannable) Html.fromHtml("<h3>You can easily search from online</h3>"))
                                                .setTargetView(Online_wallpapers.searchView)
                                                .setDismissType(DismissType.anywhere)
                                                .setGuideListener(new GuideListener() {
                                                    @Override
                                                    public void onDismiss(View view) {
                                                        // This last step closes only when its target view is
                                                        // tapped, unlike the earlier steps, which close on a
                                                        // tap anywhere.
                                                        new GuideView.Builder(MainActivity.this)
                                                                .setTitle("Navigation Bar")
                                                                .setContentSpan((Spannable) Html.fromHtml("<h3>Here We have Added <font color='red'>Online Wallpapers</font>. Click Here to get more Free Wallpapers from Online. </h3>"))
                                                                .setTargetView(toolbar.getChildAt(1))
                                                                .setContentTextSize(12).setTitleTextSize(14)
                                                                .setDismissType(DismissType.targetView)
                                                                .build()
                                                                .show();
                                                    }
                                                })
                                                .build();
                                        guideView.show();
                                    }
                                }
                            });

                    // The drawer is checked again after the delay; the "Done" flag is written only
                    // when the tour actually starts, so a tour that is not shown can still run on
                    // a later launch.
                    if (!flowingDrawer.isMenuVisible()) {
                        builder.build().show();
                        sh_SetCookie.putString("name", "Done");
                        sh_SetCookie.apply();
                    } else
                        show_showCase();
                }
            }, 8000);
        }
    }


    /**
     * Fetches the Remote Config value named by currentVersion_keyword and compares it with the
     * built-in version 15. The default map makes a missing remote value equal 15, which reports no
     * update. When an update exists, the "CHECK_DIALOG" counter in UPDATE_CHECK rises by one per
     * call. The prompt appears 10 s later only on counts 1, 5 and 10. For example, the first
     * launch after a release stores "1" and prompts, launches two to four stay silent, and the
     * fifth prompts again. The counter is cleared when no update is found or when Update is
     * tapped.
     */
    private void update_available_message(final String currentVersion_keyword) {
        final String TAG = "123as123";
        final int current_app_version = 15; // Here Adding Current App Version
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(remoteConfigSettings);
        Map<String, Object> map = new HashMap<>();
        map.put(currentVersion_keyword, current_app_version);
        remoteConfig.setDefaults(map);
        // 20 is the cache expiration in seconds, so values fetched in the last 20 s are reused and
        // not fetched again.
        remoteConfig.fetch(20)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Applying an editor with no changes writes nothing; the editor is
                            // kept so the listeners below can change the counter.
                            SharedPreferences.Editor editor = getSharedPreferences("UPDATE_CHECK", Context.MODE_PRIVATE).edit();
                            editor.apply();
                            SharedPreferences sharedPrefs = getSharedPreferences("UPDATE_CHECK", Context.MODE_PRIVATE);
                            // Fetched values are not visible to getLong until they are activated.
                            remoteConfig.activateFetched();
                            int latest_version = (int) remoteConfig.getLong(currentVersion_keyword);
                            Log.d(TAG, "Current App Version : " + current_app_version);
                            Log.d(TAG, "Remote Config App Version : " + latest_version);
                            if (latest_version > current_app_version) {
                                Log.d(TAG, "New Update Available !!!");
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);
                                builder.setTitle("New Update Available !!");
                                builder.setMessage("You are using old version of "+ getResources().getString(R.string.app_name) +" app. We fixed old bugs and also added new wallpaper and new features in our new update.");
                                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralretix.heroww&showAllReviews=true")));
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralretix.heroww&showAllReviews=true")));
                                        }
                                        // Clears the counter once the user goes to the store, so
                                        // the next update found starts again at "1" and prompts at
                                        // once.
                                        editor.putString("CHECK_DIALOG", null).apply();
                                    }
                                });
                                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                // The counter is stored as a decimal string: absent becomes "1",
                                // and otherwise the stored text is parsed and incremented, as "4"
                                // becomes "5".
                                if (sharedPrefs.getString("CHECK_DIALOG", null) == null) {
                                    editor.putString("CHECK_DIALOG", "1").apply();
                                } else {
                                    editor.putString("CHECK_DIALOG", String.valueOf(Integer.parseInt(sharedPrefs.getString("CHECK_DIALOG", null)) + 1)).apply();
                                }
                                // apply() updates the in-memory preferences at once, so this read
                                // already sees the value written just above.
                                Log.d(TAG, "Current SharedPreference Value is :" + sharedPrefs.getString("CHECK_DIALOG", null));
                                if (sharedPrefs.getString("CHECK_DIALOG", null).equals("1") || sharedPrefs.getString("CHECK_DIALOG", null).equals("5") || sharedPrefs.getString("CHECK_DIALOG", null).equals("10")) {
                                    Log.d(TAG, "Alert Dialog will be show in 10 Sec");
                                    // This goes through the static handler, so onDestroy cancels
                                    // it and no dialog shows on a destroyed activity.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            builder.show();
                                            Log.d(TAG, "Alert Dialog is on the screen");
                                        }
                                    }, 10000);
                                }else{
                                    Log.d(TAG, "This app is backdated");
                                }
                            } else {
                                // No newer version exists, so the counter is cleared and a later
                                // release starts the prompt cycle from "1".
                                editor.putString("CHECK_DIALOG", null).apply();
                                Log.d(TAG, "No New Update Available At this Moment");
                            }
                        } else {
                            Log.d("TAG", "No Data found.");
                        }
                    }
                });
    }

    /**
     * Collects each storage permission that is not yet granted. If there are any, it requests only
     * those under permissionRequestCode and returns false, because the user's answer arrives
     * later; it returns true only when all are already granted. With nothing missing, no request
     * is made.
     */
    public boolean checkandRequestPermission() {
        List<String> listPermissionNeeded = new ArrayList<>();

        for (String perm : storagePermissions) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {
                listPermissionNeeded.add(perm);
            }
        }

        if (!listPermissionNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(MainActivity.this, listPermissionNeeded.toArray(new String[listPermissionNeeded.size()]), permissionRequestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // count is raised once per onCreate: the first launch stores 1, the fifth stores 5. On
        // count 5 or 15 the dialog is shown and count is bumped by one, so later back presses in
        // that session fall through.
        if (check_rateus_cookie.getInt("count", 0) == 5 && check_rateus_cookie.getString("check", null) == null) {
            // The dialog is static and is given this activity as its context; the count is then
            // raised to 6, or to 16 below, so the next back press in this session no longer
            // matches.
            MainActivity.rateUs_dialog(MainActivity.this);
            rateus_cookie.putInt("count", check_rateus_cookie.getInt("count", 0) + 1);
            rateus_cookie.apply();
        } else if (check_rateus_cookie.getInt("count", 0) == 15 && check_rateus_cookie.getString("check", null) == null) {
            MainActivity.rateUs_dialog(MainActivity.this);
            rateus_cookie.putInt("count", check_rateus_cookie.getInt("count", 0) + 1);
            rateus_cookie.apply();
        } else if (doubleBackToExitPressedOnce) {
            // When Double Time Back Pressed
            super.onBackPressed();
            return;
        }
        // When 1st Time Back Pressed
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // This is a fresh handler, not the shared static one, so onDestroy does not cancel it; it
        // only clears the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
        // A first press also closes an open drawer.
        if (flowingDrawer.isMenuVisible()) {
            flowingDrawer.closeMenu();
        }
    }

    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which fill the static view
        // fields the other methods use.
        setContentView(R.layout.activity_main);
        overridePendingTransition(0, 0); // No transition animation

        // All XML init
        random_button = findViewById(R.id.random);
        flowingDrawer = findViewById(R.id.flowerDrawer);
        mAdView = findViewById(R.id.adView);
        toolbar = findViewById(R.id.toolbar);
        random_rel = findViewById(R.id.random_rel);

        span_liner = findViewById(R.id.span_liner);
        // The node name comes from the app_name resource, so the feedback records are grouped
        // under the app's display name.
        feedbackReference = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.app_name));

        // Here, Asking user for storage permission
        Runnable askPermission = new Runnable() {
            @Override
            public void run() {
                // Runs 5 s after creation so the screen is visible before the permission prompt
                // appears.
                checkPermission = checkandRequestPermission();
            }
        };

        // Posted to the static handler, so onDestroy cancels it and it never asks for a screen
        // that is gone.
        handler.postDelayed(askPermission, 5000); // Delay handler of 5 seconds to ask storage permission
        // end of permission

        // Google's Admob Ads Here
        MobileAds.initialize(this, getString(R.string.Admob_App_ID));
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Loaded now so it has time to be ready before the random-button counter reaches its show
        // point.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Random_Interstitial_Ads));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        //  Regular Fragment Container
        // Always put default Fragment on the first time loading , (using with framelayout )
        setSupportActionBar(toolbar);
        // The title is set after setSupportActionBar so that it applies to the toolbar acting as
        // the action bar.
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        // The navigation icon opens and closes the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flowingDrawer.toggleMenu();
            }
        });

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection, so the offline wallpaper fragment goes into
        // the container; otherwise the online one does.
        if (activeNetwork == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment, new Regular_Wallpapers(), "Offline").setCustomAnimations(R.anim.fade_in, R.anim.fade_out).commit();
            navFlower drawerMenu = (navFlower) supportFragmentManager.findFragmentById(R.id.manuContainer);
            // A recreated activity gets its menu back from the fragment manager.
            if (drawerMenu == null)
                supportFragmentManager.beginTransaction().add(R.id.manuContainer, new navFlower()).commit();
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.fragment, new Online_wallpapers(), "online").setCustomAnimations(R.anim.fade_in, R.anim.fade_out).commit();
            navFlower drawerMenu = (navFlower) supportFragmentManager.findFragmentById(R.id.manuContainer);
            // A recreated activity gets its menu back from the fragment manager.
            if (drawerMenu == null)
                supportFragmentManager.beginTransaction().add(R.id.manuContainer, new navFlower()).commit();
        }

        // Here ,We Start  OneSignal initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        // Creating Cookie , that show showcase only first time,
        // if user then use it , after second time on wards , cookie automatically
        // detect that app is used previously
        sh_SetCookie = getSharedPreferences("showCase_Cookie", Context.MODE_PRIVATE).edit();
        sh_SetCookie.apply();
        // The same "showCase_Cookie" file as the editor above; show_showCase reads it and writes
        // to it.
        sh_getCookie = getSharedPreferences("showCase_Cookie", Context.MODE_PRIVATE);
        Runnable showGuides = new Runnable() {
            @Override
            public void run() {
                show_showCase();
            }
        };
        // The guide tour adds its own 8 s delay, so the first guide appears about 18 s after
        // launch.
        handler.postDelayed(showGuides, 10000);

        rateus_cookie = getSharedPreferences("rateus", Context.MODE_PRIVATE).edit();
        rateus_cookie.apply();

        check_rateus_cookie = getSharedPreferences("rateus", Context.MODE_PRIVATE);

        // Both branches raise the launch count by one: a missing count of 0 becomes 1, and 4
        // becomes 5, which makes the next back press offer the rating dialog.
        if (check_rateus_cookie.getInt("count", 0) == 0) {
            rateus_cookie.putInt("count", 1);
        } else {
            rateus_cookie.putInt("count", check_rateus_cookie.getInt("count", 0) + 1);
        }
        rateus_cookie.apply();

        //Flower Menu
        flowingDrawer.setTouchMode(1);
        // A press shrinks and dims the button and a release restores it. Each release also counts
        // one press in "AD_COUNTER", which persists across launches until onDestroy resets it.
        // Returning false lets the button's own click handling, set elsewhere, still run.
        random_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        random_button.animate().alpha(1).setDuration(200).start();
                        random_button.animate().scaleX(1).setDuration(200).start();
                        random_button.animate().scaleY(1).setDuration(200).start();

                        // Counter which count your Click on Random button
                        sh_randomCount = getSharedPreferences("AD_COUNTER", MODE_PRIVATE).edit();
                        sp_randomCount = getSharedPreferences("AD_COUNTER", MODE_PRIVATE);
                        // The value is read back right after apply(); apply updates memory at
                        // once, so the checks below see the new count.
                        sh_randomCount.putInt("count", sp_randomCount.getInt("count", 0) + 1).apply();

                        // When the click count reaches 10 or 15, an interstitial ad is shown
                        // (or loaded if not ready) and the counter is reset
                        if (sp_randomCount.getInt("count", 0) == 10) {
                            // If the ad is not loaded, a load starts and nothing is shown on this
                            // press; the counter still resets, so the next chance comes after
                            // another full count.
                            if (!mInterstitialAd.isLoaded()) {
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            } else {
                                mInterstitialAd.show();

                            }
                            sh_randomCount.putInt("count", 0).apply();
                        } else if (sp_randomCount.getInt("count", 0) == 15) {
                            if (!mInterstitialAd.isLoaded()) {
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            } else {
                                mInterstitialAd.show();

                            }
                            sh_randomCount.putInt("count", 0).apply();
                        }


                        break;
                    case MotionEvent.ACTION_DOWN:
                        random_button.animate().scaleX(0.9F).setDuration(200).start();
                        random_button.animate().scaleY(0.9F).setDuration(200).start();
                        random_button.animate().alpha(0.7F).setDuration(200).start();
                        break;
                }
                return false;
            }
        });
        // The key names the Remote Config parameter that holds the latest version number for this
        // app.
        update_available_message("currentVersion_heroww");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending task on the shared handler: the permission prompt, the tour, the
        // update prompt and the rating dialog's auto-dismiss, so none of them runs against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);

        random_button.removeAllViews();
        // sp_randomCount is set only after the random button's first release, so the press counter
        // is reset at exit only if the button was used during this instance.
        if (sp_randomCount != null)
            sh_randomCount.putInt("count", 0).apply();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
