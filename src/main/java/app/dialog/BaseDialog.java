/*
 * Shows a shared dialog layout whose title, message, content area and buttons are looked up once
 * into a ViewHolder. The constructor inflates dlg_base, translates its texts and installs it, then
 * sends every button to this dialog's onClick. The close button always dismisses the dialog, and
 * the other buttons go to the listener if one is set. setContentView is overridden to fill only
 * the content area, so the dialog's own layout goes in through super.setContentView.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.base.BaseActivity;

import com.xmeye.tabapro.R;

/**
 * Dialog with a title, a message, a content area and a row of buttons (left cancel, second,
 * right OK). Subclasses fill the content in initView; clicks on the buttons go to the listener
 * given through setOnButtonClickListener.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    public ViewHolder holder;
    public View.OnClickListener buttonClickListener;

    public BaseDialog(Activity activity) {
        super(activity);
        // Subclasses use their views right after construction, so both run here.
        initView(activity);
        initListener();
    }

    public void initView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_base, null);
        // Texts are translated inside the layoutRoot group of the inflated view before it is
        // installed.
        BaseActivity.translateViewTexts(getRootLayout(view));
        // super is needed because this class's setContentView writes only into holder's content
        // area, and holder does not exist yet at this point.
        super.setContentView(view);
        holder = new ViewHolder(view);
    }

    public void initListener() {
        holder.okButton.setOnClickListener(this);
        holder.cancelButton.setOnClickListener(this);
        holder.secondButton.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The close button is handled here and never reaches the listener. With no listener set,
        // the other buttons do nothing.
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }

    public ViewGroup getRootLayout(View view) {
        return (ViewGroup) view.findViewById(R.id.layoutRoot);
    }

    /** Puts the view into the content area; the title and the buttons stay. */
    @Override
    public void setContentView(View view) {
        // Old content is removed first, so each call replaces the content rather than adding to
        // it.
        holder.contentLayout.removeAllViews();
        holder.contentLayout.addView(view);
    }

    public void hideTitle() {
        holder.titleText.setVisibility(View.GONE);
        holder.closeButton.setVisibility(View.GONE);
    }

    /**
     * viewId must name a TextView in the installed layout, e.g. R.id.right_btn for OK.
     */
    public void setButtonText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    public static class ViewHolder {
        public TextView titleText;
        public View messageText;
        public ViewGroup contentLayout;
        public View buttonLayout;
        public TextView okButton;
        public TextView cancelButton;
        public TextView secondButton;
        public TextView closeButton;

        public ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.title_tv);
            messageText = view.findViewById(R.id.message_tv);
            contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
            buttonLayout = view.findViewById(R.id.button_layout);
            // OK is the right button and cancel the left one.
            okButton = (TextView) view.findViewById(R.id.right_btn);
            cancelButton = (TextView) view.findViewById(R.id.left_btn);
            secondButton = (TextView) view.findViewById(R.id.second_btn);
            closeButton = (TextView) view.findViewById(R.id.close_btn);
        }
    }
}
