package app.client.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of actions under a title; tapping one closes the menu and runs it.
 */
public class MenuDialog extends Dialog {
    public LinearLayout itemsLayout;
    public TextView titleView;

    public MenuDialog(Context context) {
        super(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(48, 32, 48, 32);
        itemsLayout.addView(titleView);
        setContentView(itemsLayout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** colorRes 0 keeps the default text colour. */
    public void addItem(String text, int colorRes, final MenuItemListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setPadding(48, 32, 48, 32);
        if (colorRes != 0) {
            item.setTextColor(getContext().getResources().getColor(colorRes));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onItemClick(v);
            }
        });
        itemsLayout.addView(item);
    }

    public interface MenuItemListener {
        void onItemClick(View item);
    }
}
