/*
 * Shows another app's name, description, thumbnail and cover, all taken from intent extras, and
 * sends the download button to that app's store page. The thumbnail extra is either a reference
 * text containing R.drawable, whose part after "drawable." is looked up as a bundled drawable, or
 * any other source that Glide loads directly. The cover image comes from the APP_COVER2 extra.
 */
package com.ralretix.heroww;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class DetailsView_MoreActivity extends AppCompatActivity {

    String appThumb, appUrl, coverUrl;
    ImageView thumbView, coverView;
    Button downloadButton;
    private int resID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_view__more);

        String appName = getIntent().getStringExtra("APP_NAME");
        String appDescription = getIntent().getStringExtra("APP_DESCRIPTION");
        appUrl = getIntent().getStringExtra("APP_URL");
        appThumb = getIntent().getStringExtra("APP_THUMB");
        String appCover = getIntent().getStringExtra("APP_COVER");
        coverUrl = getIntent().getStringExtra("APP_COVER2");

        thumbView = findViewById(R.id.appThubm);
        TextView name = findViewById(R.id.appName);
        TextView description = findViewById(R.id.appDescription);
        coverView = findViewById(R.id.cover_more_details);
        downloadButton = findViewById(R.id.download_Buton);
        name.setText(appName);
        description.setText(appDescription);


        final RequestBuilder<Drawable> options;
        // E.g. "R.drawable.logo" splits on the regex drawable. into "R." and "logo", so parts[1]
        // is "logo"; getIdentifier returns 0 when no drawable has that name.
        if (appThumb.contains("R.drawable")) {

            String[] parts = appThumb.split("drawable.");
            String imageName = parts[1];

            resID = getResources().getIdentifier(imageName, "drawable", getPackageName());

            // Bundled thumbnails are sized to 300 by 300, while the other branch asks for 400 by
            // 400 with fitCenter.
            options = Glide.with(this)
                    .load(resID)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .override(300, 300);
        } else {
            options = Glide.with(this)
                    .load(appThumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .override(400, 400)
                    .fitCenter();
        }

        options.into(thumbView);

        // The cover is center-cropped so it fills coverView.
        RequestBuilder<Drawable> cover = Glide.with(this)
                .load(coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .centerCrop();

        cover.into(coverView);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // appUrl holds a package id. Without an app that handles market: links, the store's
                // web page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appUrl)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=" + appUrl)));
                }
            }
        });
    }
}
