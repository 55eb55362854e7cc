/*
 * Shows a text prompt with left and right buttons plus a second button that starts visible. Any
 * dismissal stores app_update_enable as true in PreferenceHelper, using the activity kept by
 * initView.
 */
package app.ui.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.dialog.BaseDialog;
import app.util.PreferenceHelper;

import com.xmeye.tabapro.R;

public class OperationPromptDialog extends BaseDialog {

   public TextView contentView;

   /**
    * Set in initView and read by the dismiss listener when the dialog closes.
    */
   public Activity activity;

   public OperationPromptDialog(Activity activity) {
      super(activity);
   }

   @Override
   public void initListener() {
      super.initListener();
      setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            PreferenceHelper.getInstance(activity).putBoolean("app_update_enable", true);
         }
      });
   }

   @Override
   public void initView(Activity activity) {
      super.initView(activity);
      this.activity = activity;
      View view = LayoutInflater.from(activity).inflate(R.layout.operation_prompt, null);
      BaseActivity.translateViewTexts(getRootLayout(view));
      // setContentText writes into this view, so it can only be called after initView.
      this.contentView = (TextView) view.findViewById(R.id.content_tv);
      setContentView(view);
      hideTitle();
      holder.secondButton.setVisibility(View.VISIBLE);
   }

   @Override
   public void setOnButtonClickListener(View.OnClickListener listener) {
      super.setOnButtonClickListener(listener);
   }

   public void setSecondButtonVisible(boolean flag) {
      if (flag) {
         holder.secondButton.setVisibility(View.VISIBLE);
      } else {
         holder.secondButton.setVisibility(View.GONE);
      }
   }

   public void setLeftButtonText(String text) {
      // Buttons are addressed by id through setButtonText: left_btn here and right_btn in
      // setRightButtonText.
      setButtonText(R.id.left_btn, text);
   }

   public void setContentText(String content) {
      this.contentView.setText(content);
   }

   public void setRightButtonText(String text) {
      setButtonText(R.id.right_btn, text);
   }
}
