/*
 * Inflates the drawer menu layout and gives its three entries one shared click listener. The
 * listener picks a grid fragment by the tapped entry's id, swaps it into the host's R.id.fragment
 * container, then closes the drawer that MainActivity holds in a static field.
 */
package com.ralretix.heroww;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The drawer's menu: each entry puts its fragment in R.id.fragment and closes the drawer.
 */
public class navFlower extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_flower, container, false);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View entry) {
                Fragment fragment;
                if (entry.getId() == R.id.nav_online) {
                    fragment = new Online_wallpapers();
                } else if (entry.getId() == R.id.nav_more_apps) {
                    fragment = new More_Wallpapers();
                } else {
                    // Any other id falls through to the bundled grid; of the three wired entries,
                    // only nav_offline takes this branch.
                    fragment = new Regular_Wallpapers();
                }
                // Replaces whatever holds R.id.fragment with no back stack entry, so Back does not
                // return to the previous grid.
                getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
                // Reads the static MainActivity.flowingDrawer, so MainActivity must have set it
                // before any entry is tapped.
                MainActivity.flowingDrawer.closeMenu();
            }
        };
        view.findViewById(R.id.nav_offline).setOnClickListener(open);
        view.findViewById(R.id.nav_online).setOnClickListener(open);
        view.findViewById(R.id.nav_more_apps).setOnClickListener(open);
        return view;
    }
}
