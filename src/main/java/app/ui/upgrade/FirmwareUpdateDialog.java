/*
 * Shows firmware upgrade progress in a BaseDialog with an animated DownloadProgressBar, a
 * percentage text, and Cancel and OK buttons. OK starts disabled; the bar's listener disables it
 * while progress runs and enables it once a result is shown. The caller drives the states:
 * showUpgrading starts the bar, updateProgress moves it below 100, and showSuccess, markSucceeded
 * or markFailed set the final value, with updateSucceeded choosing which result text appears.
 */
package app.ui.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.dialog.BaseDialog;

import com.lib.FunSDK;
import com.mobile.myeye.widget.DownloadProgressBar;
import com.xmeye.tabapro.R;

public class FirmwareUpdateDialog extends BaseDialog {

   /**
    * 进度条
    */
   public DownloadProgressBar progressBar;
   /**
    * 进度条文本
    */
   public TextView progressText;
   /**
    * Read by onResultShown to choose the success or failure text. Set by showSuccess,
    * markSucceeded and markFailed.
    */
   public boolean updateSucceeded = false;

   public FirmwareUpdateDialog(Activity activity) {
      super(activity);
   }

   @Override
   @SuppressLint("ResourceAsColor")
   public void initView(Activity activity) {
      super.initView(activity);
      View contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_firmware_updater, null);
      BaseActivity.translateViewTexts(getRootLayout(contentView));
      holder.messageText.setVisibility(View.GONE);
      holder.contentLayout.setVisibility(View.VISIBLE);
      setContentView(contentView);

      progressBar = contentView.findViewById(R.id.progress_view);
      progressText = contentView.findViewById(R.id.progress_tv);

      holder.cancelButton.setText(FunSDK.TS("Cancel"));
      holder.cancelButton.setVisibility(View.VISIBLE);
      holder.okButton.setText(FunSDK.TS("OK"));
      holder.okButton.setVisibility(View.VISIBLE);
      holder.okButton.setEnabled(false);
      holder.buttonLayout.setVisibility(View.VISIBLE);
      holder.secondButton.setVisibility(View.GONE);
      holder.titleText.setText(FunSDK.TS("Device_Update"));
      holder.closeButton.setVisibility(View.GONE);
      // Clicks on the bar go to this dialog's own click handling.
      progressBar.setOnClickListener(this);
      progressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
         @Override
         public void onProgressUpdate(float progress) {
         }

         @Override
         public void onAnimationStarted() {
         }

         @Override
         public void onDownloadFailed() {
            progressText.setText(FunSDK.TS("Download_Failed"));
         }

         @Override
         public void onAnimationEnded() {
         }

         @Override
         public void onResultShown() {
            // Only a failure re-enables the bar, matching the click-to-retry text. OK becomes
            // usable in both cases.
            if (updateSucceeded) {
               progressText.setText(FunSDK.TS("TR_download_success_click"));
            } else {
               progressBar.setEnabled(true);
               progressText.setText(FunSDK.TS("TR_download_failure_click"));
            }
            setOkEnabled(true);
         }

         @Override
         public void onProgressStarted() {
            // The bar and OK stay disabled until onResultShown.
            progressBar.setEnabled(false);
            setOkEnabled(false);
         }

         @Override
         public void onProgressEnded() {
         }
      });
   }

   @Override
   public void setOnButtonClickListener(View.OnClickListener listener) {
      super.setOnButtonClickListener(listener);
   }

   @Override
   public void show() {
      super.show();
   }

   public void showUpgrading() {
      progressBar.start();
      holder.titleText.setText(FunSDK.TS("TR_is_upgrading"));
      progressText.setText("0%");
   }

   public void showSuccess() {
      progressBar.setProgress(100);
      progressBar.setSuccessResultState();
      this.updateSucceeded = true;
   }

   public void setOkText(String text) {
      holder.okButton.setText(text);
   }

   public void setOkEnabled(boolean enabled) {
      holder.okButton.setEnabled(enabled);
   }

   public void updateProgress(String text, int progress) {
      // Values of 100 and above are ignored here, so the end state is set through showSuccess,
      // markSucceeded or markFailed. For 42 the text is the translated TR_Complete followed by
      // 42%.
      if (progress < 100) {
         holder.titleText.setText(text);
         progressBar.setProgress(progress);
         progressText.setText(FunSDK.TS("TR_Complete") + progress + "%");
      }
   }

   public void setCancelEnabled(boolean enabled) {
      holder.cancelButton.setEnabled(enabled);
   }

   public void markFailed() {
      progressBar.setProgress(100);
      progressBar.setErrorResultState();
      this.updateSucceeded = false;
   }

   /**
    * Unlike showSuccess, this does not switch the bar to its success state.
    */
   public void markSucceeded() {
      progressBar.setProgress(100);
      this.updateSucceeded = true;
   }

   public void stopProgress() {
      progressBar.stop();
   }

   public boolean checkUpdateSucceeded() {
      return this.updateSucceeded;
   }

}
