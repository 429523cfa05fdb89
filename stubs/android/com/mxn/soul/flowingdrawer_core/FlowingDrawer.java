// Stand-in for the FlowingDrawer library (no registry serves it): hands the work on to androidx
// DrawerLayout, the menu being the child laid out at the start side.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

public class FlowingDrawer extends DrawerLayout {

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isMenuVisible() {
        return isDrawerOpen(Gravity.START);
    }

    public void closeMenu() {
        closeDrawer(Gravity.START, false);
    }

    public void toggleMenu() {
        if (isMenuVisible()) {
            closeMenu();
        } else {
            openDrawer(Gravity.START, false);
        }
    }

    /** DrawerLayout's own edge drag stands for every touch mode. */
    public void setTouchMode(int mode) {
    }
}
