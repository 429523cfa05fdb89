/*
 * Pages through bundled wallpapers given as drawable names, resolving each name to a resource id
 * and loading it with Glide. Tapping an image fades and scales DetailsView's bar in or out.
 */
package com.ralretix.heroww;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

public class Viewpager_Adapter_Regular extends PagerAdapter {

    Context context;
    List<String> images;

    /**
     * Only context and the name list are kept; the other arguments are ignored.
     */
    public Viewpager_Adapter_Regular(Context context, List<String> images, int startPosition, String url, Activity activity) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_layout, container, false);

        ImageView imageView = view.findViewById(R.id.imageViewInDetails);

        // Builds "<package>:drawable/<name>", e.g. "image12" becomes "<package>:drawable/image12".
        // getIdentifier returns 0 when no drawable has that name.
        int id = context.getResources().getIdentifier(context.getPackageName() + ":drawable/"
                + images.get(position), null, null);

        Glide.with(context).load(id).into(imageView);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the URL pager, this toggles only alpha and scale and never changes
                // visibility. Taps while alpha is between 0 and 1 are ignored.
                if (DetailsView.bar.getAlpha() == 1){
                    DetailsView.bar.animate().alpha(0).setDuration(400).start();
                    DetailsView.bar.animate().scaleX(0).setDuration(400).start();
                    DetailsView.bar.animate().scaleY(0).setDuration(400).start();
                } else if (DetailsView.bar.getAlpha() == 0){
                    DetailsView.bar.animate().alpha(1).setDuration(400).start();
                    DetailsView.bar.animate().scaleX(1).setDuration(400).start();
                    DetailsView.bar.animate().scaleY(1).setDuration(400).start();
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view drops a page the pager no longer keeps.
        container.removeView((View) object);
    }
}
