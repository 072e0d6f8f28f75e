/*
 * Wraps a ListPopupWindow whose rows come from the items list through MenuAdapter. setItems
 * replaces the whole list and setAutoRunLabel one entry, each telling the adapter to redraw its
 * rows; show anchors the window to a view and dismiss closes it.
 */
package com.galmefen.game2048fast;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A popup list of labels shown at a button; MenuAdapter makes its rows from items.
 */
final class PopupMenuList {
    final Context context;
    final List<String> items = new ArrayList<String>();
    private final ListPopupWindow window;
    private final MenuAdapter adapter;

    PopupMenuList(MainActivity activity) {
        this.context = activity;
        this.window = new ListPopupWindow(activity);
        this.adapter = new MenuAdapter(this, (byte) 0);
        window.setAdapter(adapter);
        // Modal: the popup takes focus and input while it shows.
        window.setModal(true);
    }

    final void setItems(String[] values) {
        items.clear();
        items.addAll(Arrays.asList(values));
        adapter.notifyDataSetChanged();
    }

    final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        window.setOnItemClickListener(listener);
    }

    /** Replaces the first row's label, the auto-run row of the menu popup. */
    final void setAutoRunLabel(String label) {
        // Needs at least one item, so setItems must run first; set on an empty list throws
        // IndexOutOfBoundsException.
        items.set(0, label);
        adapter.notifyDataSetChanged();
    }

    final void show(View anchor) {
        window.setAnchorView(anchor);
        window.show();
    }

    final void dismiss() {
        window.dismiss();
    }
}
