/*
 * Lists entries as cards with a name, description, logo and cover, where each entry is spread
 * across six parallel lists at the same index. The item count comes from appCovers, so every other
 * list needs an entry at each of those positions. Tapping a cover opens DetailsView_MoreActivity
 * with all six values for that index as extras.
 */
package com.ralretix.heroww;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class moreWallpaper_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Scratch resource id reused by every bind that resolves a drawable-name thumbnail.
     */
    private int resID;
    List<String> appNames,appDescriptions,appUrls,appThumbs,appCovers;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    List<String> appCovers2 = new ArrayList<>();

    public moreWallpaper_adapter(Context context, List<String> appNames, List<String> appDescriptions, List<String> appUrls, List<String> appThumbs, List<String> appCovers, List<String> appCovers2) {
        this.context = context;
        this.appNames = appNames;
        this.appDescriptions = appDescriptions;
        this.appUrls = appUrls;
        this.appThumbs = appThumbs;
        this.appCovers = appCovers;
        this.appCovers2 = appCovers2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_wallpaper_grid,parent,false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        viewHolder v = (viewHolder)holder;
        v.title.setText(appNames.get(position));
        v.description.setText(appDescriptions.get(position));

        // Thumbs are either text naming a bundled drawable or a loadable address. split takes a
        // regex, so the dot matches any character: "R.drawable.logo" splits into "R." and "logo",
        // and "logo" is looked up. getIdentifier gives 0 if no such drawable exists.
        if (appThumbs.get(position).contains("R.drawable")) {
            String imageName = appThumbs.get(position).split("drawable.")[1];
            resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            // Both logo loads are decoded at 300 by 300 and cross-fade in over 300 ms.
            Glide.with(context).load(resID)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade(300)).override(300, 300).into(v.logo);
        } else {
            Glide.with(context).load(appThumbs.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade(300)).override(300, 300).into(v.logo);
        }

        // The placeholder drawable is shown as a thumbnail request while the cover loads.
        Glide.with(context).load(appCovers.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(Glide.with(context).load(R.drawable.placeholder).centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade(300)).override(0,500).into(v.thumb);

        v.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position bound here, so the extras match the card as it was last bound.
                Intent intent = new Intent(context,DetailsView_MoreActivity.class);
                intent.putExtra("APP_NAME",appNames.get(position));
                intent.putExtra("APP_DESCRIPTION",appDescriptions.get(position));
                intent.putExtra("APP_URL",appUrls.get(position));
                intent.putExtra("APP_THUMB",appThumbs.get(position));
                intent.putExtra("APP_COVER",appCovers.get(position));
                intent.putExtra("APP_COVER2",appCovers2.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appCovers.size();
    }

    /**
     * Holds the card's four views, looked up once when the holder is created so that binds don't
     * search the layout again.
     */
    class viewHolder extends RecyclerView.ViewHolder{

        ImageView thumb, logo;
        TextView title, description;
        public viewHolder(@NonNull View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thubm_grid);
            logo = itemView.findViewById(R.id.app_logo_wallpaper_grid);
            title = itemView.findViewById(R.id.title_ofAppName_wallGrid);
            description = itemView.findViewById(R.id.des_ofAppName_wallGrid);
        }
    }
}
