/*
 * Shows a filterable grid of image URLs in a RecyclerView. The constructor keeps the caller's list
 * as the displayed list and copies it as the unfiltered source. The filter searches that copy and
 * rewrites the displayed list in place, so the caller's list object changes too. Each row loads a
 * larger version of its URL through Glide, and a tap opens DetailsView with the current list and
 * the row's position. getItemViewType always returns TYPE_ITEM, so this adapter never creates the
 * footer holder.
 */
package com.ralretix.heroww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomAdapter_Online extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final static int TYPE_ITEM = 2;
    private final static int TYPE_FOOTER = 1;
    Context context;
    private List<String> list_url_tag;
    /**
     * This is the source every filter run searches; it does not change after construction.
     */
    private List<String> dup_list_url_tag;
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<String> filtered_list = new ArrayList<>();
            // A null or empty query restores every tag from the copy.
            if (charSequence == null || charSequence.length() == 0) {
                filtered_list.addAll(dup_list_url_tag);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query. For example,
                // " S320 " becomes "s320" and matches ".../s320/a.jpg".
                String searchquery = charSequence.toString().toLowerCase().trim();
                for (String tag : dup_list_url_tag) {
                    if (tag.toLowerCase().contains(searchquery)) {
                        filtered_list.add(tag);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filtered_list;
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // filterResults.values is always a fresh list built in performFiltering, so clearing
            // list_url_tag first does not empty the results being copied in.
            list_url_tag.clear();
            list_url_tag.addAll((List<String>) filterResults.values);
            notifyDataSetChanged();

        }
    };

    public CustomAdapter_Online(Context context, List<String> list_url_tag) {
        this.context = context;
        this.list_url_tag = list_url_tag;
        // Items added to the shared list after this copy are shown until the next filter run, but
        // never appear in its results.
        dup_list_url_tag = new ArrayList<>(this.list_url_tag);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return list_url_tag.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other view type falls through to the null return below.
        if (viewType == TYPE_ITEM) {
            View image_album = LayoutInflater.from(context).inflate(R.layout.image_album, parent, false);
            return new view_holder(image_album);
        } else if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(context).inflate(R.layout.more_wallpaper_footer, parent, false);
            return new FooterViewHolder(footer);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof view_holder) {
            view_holder row = (view_holder) holder;

            // An exception thrown while binding, such as an index outside the current list, is
            // caught and ignored, and the row gets no new load.
            try {
                if (list_url_tag.size() != 0) {
                    // Rewrites the size token to "s1600", e.g. ".../s320/a.jpg" becomes
                    // ".../s1600/a.jpg". Only URLs containing "s320" or "s400" get a load; a
                    // recycled row for any other URL is cleared.
                    if (list_url_tag.get(position).contains("s320")) {
                        // Glide caches the original data on disk, resizes the image to 300x500 and
                        // center-crops it, and cross-fades over the placeholder thumbnail for 300
                        // ms.
                        Glide.with(context)
                                .load(list_url_tag.get(position).replace("s320", "s1600"))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .thumbnail(Glide.with(context).load(R.drawable.placeholder).centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade(300))
                                .override(300, 500)
                                .centerCrop()
                                .into(row.albumImage);
                    } else if (list_url_tag.get(position).contains("s400")) {
                        Glide.with(context)
                                .load(list_url_tag.get(position).replace("s400", "s1600"))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .thumbnail(Glide.with(context).load(R.drawable.placeholder).centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade(300))
                                .override(300, 500)
                                .centerCrop()
                                .into(row.albumImage);
                    } else {
                        Glide.with(context).clear(row.albumImage);
                    }
                }else  {
                    // With an empty list nothing is loaded; instead, deferNotifyDataSetChanged is
                    // called on the grid held in Online_wallpapers.
                    Online_wallpapers.gridView.deferNotifyDataSetChanged();

                }
            } catch (Exception e) {

            }
            // The listener captures this binding's position but reads list_url_tag at click time,
            // so after a filter the position indexes the current, filtered list.
            row.albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before building the intent, the click notifies the adapter instance held
                    // statically in Online_wallpapers.
                    Online_wallpapers.customAdapter_online.notifyDataSetChanged();
                    Intent intent = new Intent(context, DetailsView.class);
                    // If the list is empty at click time, a short toast is shown instead of
                    // opening the detail view.
                    if (list_url_tag.size() != 0) {
                        Bundle args = new Bundle();
                        // The cast succeeds only if the list given to the constructor is
                        // Serializable; publishResults refills that same object and does not
                        // replace it.
                        args.putSerializable("ARRAYLIST", (Serializable) list_url_tag);
                        intent.putExtra("BUNDLE", args);
                        intent.putExtra("ImageName", position);
                        // Both image_tag and url carry the raw URL, without the s1600 rewrite used
                        // for the grid image.
                        intent.putExtra("image_tag", list_url_tag.get(position));
                        intent.putExtra("url", list_url_tag.get(position));
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context, "Oh ! I am Tired\nPlease Slow Down \uD83D\uDE44", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {

        }
    }

    /**
     * Looks up the album image view once per holder, so binds reuse it without searching the
     * layout again.
     */
    class view_holder extends RecyclerView.ViewHolder {
        ImageView albumImage;

        public view_holder(@NonNull View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.album_image);
        }
    }

    /**
     * The footer holder binds no views, and onBindViewHolder leaves it untouched.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
