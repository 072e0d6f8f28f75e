/*
 * Adapts the owning PopupMenuList's items list for a list view. Count, items and ids come straight
 * from that list, with the position used as the id. Each row is a pomenu_item layout whose
 * TextView shows the item text.
 */
package com.galmefen.game2048fast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class MenuAdapter extends BaseAdapter {
    final PopupMenuList popupMenu;

    private MenuAdapter(PopupMenuList popupMenuList) {
        this.popupMenu = popupMenuList;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    MenuAdapter(PopupMenuList popupMenuList, byte b) {
        this(popupMenuList);
    }

    @Override
    public final int getCount() {
        return this.popupMenu.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.popupMenu.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and get a ViewHolder as their tag; recycled rows reuse that
        // holder, so findViewById runs only on inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.popupMenu.context).inflate(R.layout.pomenu_item, null);
            viewHolder = new ViewHolder(this, (byte) 0);
            convertView.setTag(viewHolder);
            viewHolder.label = (TextView) convertView.findViewById(R.id.textView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(this.popupMenu.items.get(position));
        // Writes each bound position and its text to standard output.
        System.out.println("wxl positon=" + position + ", string=" + this.popupMenu.items.get(position));
        return convertView;
    }
}
