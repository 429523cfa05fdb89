/*
 * Shows a list of drawable resource names as image rows. Each row view is inflated from the album
 * layout once and then reused. The name at the row's position is resolved to a drawable id in the
 * app's own package, and Glide loads that drawable over a placeholder thumbnail. Tapping a row
 * opens DetailsView with the whole name list, the row's position and the resolved id as a string.
 */
package com.ralretix.heroww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {
    Context context;
    int imageResId;
    LayoutInflater inflater;
    List<String> imageNames = new ArrayList<String>();
    private ImageView imageView;

    public CustomAdapter(Context context, List<String> imageNames) {
        this.context=context;
        this.imageNames=imageNames;
    }
    @Override
    public int getCount() {
        return imageNames.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are addressed by position into imageNames only, so getItem and getItemId return
        // fixed values.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.image_album, viewGroup, false);
        }
        imageView = view.findViewById(R.id.album_image);
        // Builds a "package:drawable/name" reference. getIdentifier returns 0 when no drawable has
        // that name, and imageResId is then 0.
        imageResId = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + imageNames.get(position), null, null);
        Glide.with(context).load(imageResId)
                .thumbnail(Glide.with(context).load(R.drawable.placeholder).centerCrop())
                .into(imageView);
        // keep this item's resource id; the field is overwritten by later bindings
        final int clickedResId = imageResId;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,DetailsView.class);
                Bundle args = new Bundle();
                // This cast succeeds only if the list given to the constructor is itself
                // Serializable, such as an ArrayList.
                args.putSerializable("ARRAYLIST",(Serializable)imageNames);
                intent.putExtra("BUNDLE",args);
                intent.putExtra("ImageName",position);
                intent.putExtra("url",String.valueOf(clickedResId));
                context.startActivity(intent);
            }
        });

        return view;
    }
}
