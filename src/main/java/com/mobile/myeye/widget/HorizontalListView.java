/*
 * Builds a row of text items inside a sideways scroll view and marks one as selected. setItems
 * rebuilds the row and selects the given position. A tap on an item marks it through setSelection
 * and then reports its position to the listener.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text items that scrolls sideways; the tapped item is marked and reported.
 */
public class HorizontalListView extends HorizontalScrollView {
    public LinearLayout row;
    public OnItemSelectedListener listener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // HorizontalScrollView holds a single child, so all items go into this LinearLayout.
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items, int selected) {
        // Old items are removed, so repeated calls replace the row rather than extend it.
        row.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            // A final copy of the index for the click listener, which runs long after the loop has
            // moved on.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped item before the listener hears of it, so the listener sees
                    // the new selection in place.
                    setSelection(position);
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            });
            row.addView(item);
        }
        setSelection(selected);
    }

    public void setSelection(int position) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // Exactly one item is marked when position is within the row; -1 or a position past
            // the end clears every mark.
            row.getChildAt(i).setSelected(i == position);
            // The selected item gets a blue background and the rest a transparent one.
            row.getChildAt(i).setBackgroundColor(i == position ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
