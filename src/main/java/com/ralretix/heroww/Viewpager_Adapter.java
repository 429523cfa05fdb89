/*
 * Pages through remote image URLs, inflating one viewpager_layout page per position and loading a
 * larger size of each image with Glide. The last built page is exposed through public fields.
 * Tapping any image toggles the bar on DetailsView.
 */
package com.ralretix.heroww;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class Viewpager_Adapter extends PagerAdapter {

    Context context;
    public List<String> image_url;
    public int startPosition;
    public String currentURL;
    public int currentPosition;
    public ImageView imageView;

    /**
     * Only context, the URL list and startPosition are kept; the url argument is not stored.
     */
    public Viewpager_Adapter(Context context, List<String> image_url, int startPosition, String url) {
        this.context = context;
        this.image_url = image_url;
        this.startPosition = startPosition;
    }

    @Override
    public int getCount() {
        return image_url.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_layout, container, false);

        imageView = view.findViewById(R.id.imageViewInDetails);

        // ViewPager also builds neighbouring pages ahead of time. So currentPosition, currentURL
        // and imageView hold the most recently built page, not necessarily the one on screen.
        currentPosition = position;
        currentURL = image_url.get(position);
        // Size tokens are swapped for s1600, e.g. ".../s320/a.jpg" loads ".../s1600/a.jpg". A URL
        // containing s320 takes the first branch; otherwise s400 is replaced, and a URL with
        // neither token loads unchanged.
        if (image_url.get(position).contains("s320")){
            Glide.with(context).load(image_url.get(position).replace("s320","s1600"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } else{
            Glide.with(context).load(image_url.get(position).replace("s400","s1600"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the bar only when it is fully opaque and visible, and shows it only at
                // alpha 0. A tap during the 400 ms fade, with alpha in between, does nothing.
                if (DetailsView.bar.getAlpha() == 1 && DetailsView.bar.getVisibility() == View.VISIBLE){
                    DetailsView.bar.animate().alpha(0).setDuration(400).start();
                    DetailsView.bar.animate().scaleX(0).setDuration(400).start();
                    DetailsView.bar.animate().scaleY(0).setDuration(400).start();
                    DetailsView.bar.setVisibility(View.GONE);
                } else if (DetailsView.bar.getAlpha() == 0){
                    DetailsView.bar.animate().alpha(1).setDuration(400).start();
                    DetailsView.bar.animate().scaleX(1).setDuration(400).start();
                    DetailsView.bar.animate().scaleY(1).setDuration(400).start();
                    DetailsView.bar.setVisibility(View.VISIBLE);
                }
            }
        });

        // The page must be added to the container and returned, since isViewFromObject matches
        // pages by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
