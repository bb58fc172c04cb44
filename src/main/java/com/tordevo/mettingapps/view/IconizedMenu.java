/*
 * Wraps a MenuBuilder and a MenuPopupHelper. Callers inflate into getMenu() with
 * getMenuInflater(), set a listener, then call show(). Item selections arrive through
 * MenuBuilder.Callback and are forwarded to the listener.
 */
package com.tordevo.mettingapps.view;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * A popup menu at an anchor view that shows its items' icons, built on the support library's
 * menu classes.
 */
public class IconizedMenu implements MenuBuilder.Callback {
    private final Context context;
    private final MenuBuilder menu;
    private final MenuPopupHelper popup;
    /**
     * May stay null; selections are then reported as not handled.
     */
    private OnMenuItemClickListener listener;

    public IconizedMenu(Context context, View anchor) {
        this.context = context;
        menu = new MenuBuilder(context);
        // Registering this object as the callback is what routes item taps to onMenuItemSelected.
        menu.setCallback(this);
        popup = new MenuPopupHelper(context, menu, anchor);
        // The popup is forced to draw the items' icons.
        popup.setForceShowIcon(true);
    }

    public MenuInflater getMenuInflater() {
        // A new inflater is made on each call; SupportMenuInflater understands the support
        // library's menu attributes.
        return new SupportMenuInflater(context);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        popup.show();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return listener != null && listener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {

    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
