/*
 * Shows a full-screen pager of wallpaper images and lets the user save, set or share the page now
 * on screen. onCreate reads the start position, the url and an image list from the launching
 * intent, picks one of two adapters by the url's length, wires the three buttons and schedules the
 * first-run guide. The three button actions share the idle flag: a tap that starts an action
 * clears it, and the delayed runnable of loading_dialog sets it back, so a tap is ignored while
 * another action is running. Every action captures the pager's drawing cache as a bitmap, so what
 * gets saved, set or shared is what is drawn, not a downloaded file. The interstitial ad is loaded
 * in onCreate and shown only from onBackPressed.
 */
package com.ralretix.heroww;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Expects the launching intent to carry url, image_tag, ImageName (an int position) and a BUNDLE
 * extra whose ARRAYLIST entry is a serializable List of strings.
 */
public class DetailsView extends AppCompatActivity {

    public static final int SWIPE_THRESHOLD = 100;
     /**
      * galleryPager, detailsPager and regularPager are all bound to the same R.id.viewpager view;
      * save, set-wallpaper and share take their bitmap from galleryPager's drawing cache, which is
      * whichever page is showing.
      */
     ViewPager galleryPager;
     ViewPager detailsPager;
     ViewPager regularPager;
     Viewpager_Adapter_Regular regularAdapter;
     /**
      * cookieEditor and sh_getCookie write and read the same preferences file, whose "name" key
      * marks the guide as already shown.
      */
     SharedPreferences.Editor cookieEditor, sharedPrefsEditor;
     ProgressDialog progressDialog;
     List<String> imageList;
     private InterstitialAd mInterstitialAd;
     /**
      * checkandRequestPermission requests only the entries here that are not yet granted.
      */
     String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private LinearLayout save, set_wallpaper, share;
    private String url;
    private SharedPreferences sh_getCookie;
    /**
     * imagePosition is the start page from the ImageName extra, 0 if absent; viewPagePosition
     * follows the pager while it scrolls.
     */
    private int imagePosition, viewPagePosition;
    private String image_tag;
    /**
     * Bound to the looper of the thread that builds the activity, the UI thread, so the dialog,
     * wallpaper and guide runnables all run there; onDestroy drops whatever is still pending.
     */
    private Handler handler = new Handler();
    /**
     * A click runs its action only while this is true and sets it false first; loading_dialog's
     * delayed runnable sets it back, and set-wallpaper and share may do so earlier when they
     * succeed.
     */
    private Boolean idle = true;
    /**
     * Static, so it holds the bar of the most recently created viewer; showCaseTutorial waits
     * while its alpha is 0.
     */
    public static RelativeLayout bar;
    private FirebaseRemoteConfigSettings remoteConfigSettings;
    private FirebaseRemoteConfig remoteConfig;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView or the framework throws, which is
        // why the window setup comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_details_view);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        galleryPager = findViewById(R.id.viewpager);
        detailsPager = findViewById(R.id.viewpager);
        save = findViewById(R.id.red);
        set_wallpaper = findViewById(R.id.green);
        share = findViewById(R.id.blue);
        progressDialog = new ProgressDialog(DetailsView.this);
        bar = findViewById(R.id.bar);
        Intent intent = getIntent();
        imagePosition = intent.getIntExtra("ImageName", 0);
        url = intent.getStringExtra("url");
        image_tag = intent.getStringExtra("image_tag");

        // Nothing is pending here, so this apply writes nothing; the guide later puts its marker
        // through the same editor.
        cookieEditor = getSharedPreferences("detailesViewShowcaseCookie", MODE_PRIVATE).edit();
        cookieEditor.apply();
        sh_getCookie = getSharedPreferences("detailesViewShowcaseCookie", Context.MODE_PRIVATE);

        // Needs sh_getCookie, cookieEditor and the three button views already assigned, because
        // its delayed runnable uses them.
        showCaseTutorial();

        sharedPrefsEditor = getSharedPreferences("sharedPreference", MODE_PRIVATE).edit();
        sharedPrefsEditor.apply();

        // Loaded now so it has time to arrive before onBackPressed, the only place it is shown.
        mInterstitialAd = new InterstitialAd(DetailsView.this);
        mInterstitialAd.setAdUnitId(getString(R.string.Image_View_Interstitial_Ads));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        //remote config

        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(remoteConfigSettings);

        // In-app default for showAd_details, in effect until a fetched value replaces it.
        Map<String, Object> remoteConfigMap = new HashMap<>();
        remoteConfigMap.put("showAd_details", "TRUE");
        remoteConfig.setDefaults(remoteConfigMap);


        // Returning false lets the event go on to the click listener; DOWN shrinks the button to
        // 90% and dims it to 70% over 150 ms, UP restores both.
        save.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        save.animate().scaleX(0.9f).setDuration(150).start();
                        save.animate().scaleY(0.9f).setDuration(150).start();
                        save.animate().alpha(.7f).setDuration(150).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        save.animate().alpha(1f).setDuration(150).start();
                        save.animate().scaleX(1f).setDuration(150).start();
                        save.animate().scaleY(1f).setDuration(150).start();
                        break;
                }
                return false;
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkandRequestPermission is evaluated first, so missing permissions are
                // requested on every tap, whether or not another action is running. A tap while
                // another action runs does nothing.
                if (checkandRequestPermission()) {
                    if (idle) {
                        idle = false;
                        // startSave runs synchronously on the UI thread; the dialog then says
                        // whether it worked and re-enables the buttons after 1000 ms.
                        loading_dialog(1000, startSave() ? "Bingoo !! Wallpaper Saved \uD83D\uDE0E " : "Can't Save \uD83D\uDE12");
                    }
                } else {
                    Toast.makeText(DetailsView.this, "Please Allow Storage Permission to Save the Wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same press animation as the save button.
        set_wallpaper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        set_wallpaper.animate().scaleX(0.9f).setDuration(150).start();
                        set_wallpaper.animate().scaleY(0.9f).setDuration(150).start();
                        set_wallpaper.animate().alpha(.7f).setDuration(150).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        set_wallpaper.animate().alpha(1f).setDuration(150).start();
                        set_wallpaper.animate().scaleX(1f).setDuration(150).start();
                        set_wallpaper.animate().scaleY(1f).setDuration(150).start();
                        break;
                }
                return false;
            }
        });
        set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetWorldReadable")
            @Override
            public void onClick(View v) {
                if (idle) {
                    idle = false;
                    loading_dialog(2000, "Check Your Beautiful Wallpaper \uD83D\uDE0D");

                    // The capture runs 800 ms later on the UI thread, after the progress dialog
                    // has been asked to show.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WallpaperManager wallMgr = WallpaperManager.getInstance(getApplicationContext());

                            try {
                                galleryPager.setDrawingCacheEnabled(true);
                                Bitmap b = Bitmap.createBitmap(galleryPager.getDrawingCache());
                                galleryPager.setDrawingCacheEnabled(false);
                                // If setBitmap throws, idle stays false until the dialog's
                                // runnable resets it at 2000 ms.
                                wallMgr.setBitmap(b);
                                idle = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 800);
                }
            }
        });
        // Same press animation as the save button.
        share.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        share.animate().scaleX(0.9f).setDuration(150).start();
                        share.animate().scaleY(0.9f).setDuration(150).start();
                        share.animate().alpha(.7f).setDuration(150).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        share.animate().alpha(1f).setDuration(150).start();
                        share.animate().scaleX(1f).setDuration(150).start();
                        share.animate().scaleY(1f).setDuration(150).start();
                        break;
                }
                return false;
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idle) {
                    idle = false;
                    loading_dialog(1500, "Start Sharing \uD83C\uDF39");
                    // Runs synchronously; on success it opens the chooser and sets idle itself,
                    // before the 1500 ms dialog runnable does.
                    share();
                }
            }
        });

        // A url longer than 12 characters uses Viewpager_Adapter with the image list; a shorter
        // one uses Viewpager_Adapter_Regular, which also gets this activity. A url of exactly 12
        // characters matches neither branch and leaves the pager without an adapter.
        if (url.length() > 12) {
            Bundle args = intent.getBundleExtra("BUNDLE");
            // Unchecked cast: the sender must have put a List of strings under ARRAYLIST.
            imageList = (List<String>) args.getSerializable("ARRAYLIST");

            Viewpager_Adapter adapter = new Viewpager_Adapter(getApplicationContext(), imageList,
                    imagePosition, url);
            detailsPager.setAdapter(adapter);
            // Set after the adapter, so the pager opens on the tapped image rather than page 0.
            detailsPager.setCurrentItem(imagePosition);

        } else if (url.length() < 12) {
            Bundle args = intent.getBundleExtra("BUNDLE");
            List<String> regularList = (List<String>) args.getSerializable("ARRAYLIST");

            regularPager = findViewById(R.id.viewpager);
            regularAdapter = new Viewpager_Adapter_Regular(getApplicationContext(), regularList,
                    imagePosition, url, this);
            regularPager.setAdapter(regularAdapter);
            regularPager.setCurrentItem(imagePosition);
        }


        //get current position after swipe left or right
        detailsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewPagePosition = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending dialog, wallpaper and guide runnables so none of them touches this
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Lets go of this activity's bar, unless a newer viewer has already taken the field.
        if (bar == findViewById(R.id.bar))
            bar = null;
        galleryPager.removeView(null);
        save.removeAllViews();
        set_wallpaper.removeAllViews();
        share.removeAllViews();

    }

    /**
     * Shows the dialog now and, after delay ms, dismisses it, sets idle back to true and shows
     * message; e.g. save passes 1000, so the buttons respond again one second after the tap.
     */
    private void loading_dialog(int delay, final String message) {
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Working...");
        progressDialog.show();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                idle = true;
                Toast.makeText(DetailsView.this, message, Toast.LENGTH_SHORT).show();
            }
        }, delay);
    }

    /**
     * Runs only while the "name" marker is absent. After 6000 ms it checks the bar: if visible, it
     * shows the save guide, whose dismissal shows the set-wallpaper guide, whose dismissal shows
     * the share guide; if hidden, it calls itself, which waits another 6000 ms. E.g. with the bar
     * hidden at 6 s and visible at 9 s, the guide appears at 12 s.
     */
    private void showCaseTutorial() {

        if (sh_getCookie.getString("name", null) == null) {
            final GuideView.Builder saveTutorial = new GuideView.Builder(this);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveTutorial
                            .setTitle("Save Wallpaper")
                            .setContentSpan((Spannable) Html.fromHtml("<h3>You can Save Wallpapers by Clicking Here ✌ </h3>"))
                            .setTargetView(save)
                            .setContentTextSize(12)
                            .setTitleTextSize(14)
                            .setDismissType(DismissType.anywhere)
                            .setGuideListener(new GuideListener() {
                                @Override
                                public void onDismiss(View view) {
                                    GuideView.Builder setWallpaperTutorial = new GuideView.Builder(DetailsView.this);
                                    setWallpaperTutorial
                                            .setTitle("Set As Wallpaper")
                                            .setContentSpan((Spannable) Html.fromHtml("<h3>You can set our beautifull wallpapers in Your handsome cellphone \uD83D\uDE0E</h3>"))
                                            .setTargetView(set_wallpaper)
                                            .setContentTextSize(12)
                                            .setTitleTextSize(14)
                                            .setDismissType(DismissType.anywhere)
                                            .setGuideListener(new GuideListener() {
                                                @Override
                                                public void onDismiss(View view) {
                                                    GuideView.Builder shareTutorial = new GuideView.Builder(DetailsView.this);
                                                    shareTutorial
                                                            .setTitle("Share Wallpaper")
                                                            .setContentSpan((Spannable) Html.fromHtml("<h3>Want to share wallpaper with Our friend ? Just Click me \uD83E\uDD29</h3>"))
                                                            .setTargetView(share)
                                                            .setContentTextSize(12)
                                                            .setTitleTextSize(14)
                                                            .setDismissType(DismissType.anywhere)
                                                            .setGuideListener(new GuideListener() {
                                                                @Override
                                                                public void onDismiss(View view) {

                                                                }
                                                            })
                                                            .build()
                                                            .show();
                                                }
                                            })
                                            .build()
                                            .show();
                                }
                            });
                    if (bar.getAlpha() != 0.0F) {
                        saveTutorial.build()
                                .show();
                        // The marker is written as soon as the first guide appears, so leaving
                        // before the chain ends does not bring the guide back.
                        cookieEditor.putString("name", "Done");
                        cookieEditor.apply();
                    } else {
                        showCaseTutorial();
                    }
                }
            }, 6000);

        }
    }

    /**
     * Returns the folder named by SaveFolderName inside the public DCIM directory; it does not
     * create the folder.
     */
    private File getDisc() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(file, getString(R.string.SaveFolderName));
    }

    /**
     * Draws v at the canvas origin into a new ARGB_8888 bitmap of width by height; whatever lies
     * outside that size is cut off, and a width or height of 0 makes createBitmap throw.
     */
    public static Bitmap viewTobitmap(View v, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Checks each storage permission and, if any is missing, requests just those with request code
     * 2 and returns false; the calling click does not retry, so after granting the user taps save
     * again.
     */
    public boolean checkandRequestPermission() {
        List<String> listPermissionNeeded = new ArrayList<>();
        for (String perm : storagePermissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                listPermissionNeeded.add(perm);
            }
        }

        if (!listPermissionNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionNeeded.toArray(new String[listPermissionNeeded.size()]), 2);
            return false;
        }
        return true;
    }

    /**
     * Asks the media scanner to index the new file so gallery apps list it.
     */
    private void refreshGallery(File file) {

        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        media.setData(Uri.fromFile(file));
        sendBroadcast(media);
    }

    /**
     * super finishes the activity first, so the ad appears as the viewer closes; if the ad has not
     * loaded yet, the back press only closes the viewer.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Captures the pager, writes it at JPEG quality 100 into WishCard.png in the cache directory,
     * overwritten on each share, and hands it out as a content URI. The authority must match a
     * FileProvider declared for this app whose paths include the cache directory, or getUriForFile
     * throws.
     */
    public void share() {
        galleryPager.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(galleryPager.getDrawingCache());
        galleryPager.setDrawingCacheEnabled(false);
        try {
            File file = new File(getApplicationContext().getCacheDir(), "WishCard.png");
            FileOutputStream fOut = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            file.setReadable(true, false);
            final Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.ralretix.heroww.provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
            // Reset only on success. After an exception, idle stays false until
            // loading_dialog's runnable resets it at 1500 ms.
            idle = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the picture could not be written; the gallery is refreshed only for a
     * written file.
     */
    public Boolean startSave() {
        FileOutputStream fos;

        File imageDirectory = getDisc();
        if (!imageDirectory.exists()) {
            // mkdir creates only the last path level. On failure a toast appears, but the write is
            // still attempted and ends in the catch, which returns false.
            if (!imageDirectory.mkdir()) {
                Toast.makeText(getApplicationContext(), "Can't Save \uD83D\uDE12", Toast.LENGTH_SHORT).show();
            }
        }

        // Names have one-second resolution: e.g. 14:03:07 ends the name in 140307.png, and two
        // saves in the same second give the same name, the second overwriting the first.
        String imageName = "img" + new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()) + ".png";

        String file_path = imageDirectory.getAbsolutePath() + "/" + imageName;
        File newFile = new File(file_path);
        try {
            // Opened before the capture, so if the folder is missing the catch returns false
            // without capturing anything.
            fos = new FileOutputStream(newFile);

            galleryPager.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(galleryPager.getDrawingCache());
            galleryPager.setDrawingCacheEnabled(false);

            // PNG is lossless, so the quality value 100 is ignored.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        refreshGallery(newFile);

        return true;
    }
}
