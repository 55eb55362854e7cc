/*
 * Builds a vertical menu dialog in code. The constructor lays out a title above an empty column,
 * and each addItem appends a padded text row. A click on a row first dismisses the dialog and then
 * calls that row's listener, and rows appear in the order they were added.
 */
package app.client.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title and a column of items; choosing an item closes it and tells the item's
 * listener.
 */
public class MenuDialog extends Dialog {
    public LinearLayout layout;
    public TextView titleView;

    public MenuDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        // Padding values are in pixels.
        titleView.setPadding(48, 32, 48, 32);
        layout.addView(titleView);
        setContentView(layout);
    }

    /**
     * This overloads Dialog.setTitle for a String argument, so the text goes into titleView rather
     * than the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** colorResId 0 keeps the default text colour. */
    public void addItem(String text, int colorResId, final MenuItemListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setPadding(48, 32, 48, 32);
        if (colorResId != 0) {
            item.setTextColor(getContext().getResources().getColor(colorResId));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener can open
                // another dialog without this one still showing.
                dismiss();
                listener.onItemClick(view);
            }
        });
        layout.addView(item);
    }

    public interface MenuItemListener {
        void onItemClick(View item);
    }
}
