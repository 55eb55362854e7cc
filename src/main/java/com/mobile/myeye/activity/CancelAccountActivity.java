/*
 * Lets a signed-in user cancel their account by typing a six-digit code into six one-character
 * boxes. initViews gives each box a TextWatcher that moves focus forward on a digit and back on a
 * deletion, and pushes a second typed digit into the next box; two shared fields carry that digit
 * between the callbacks of one edit. initTexts fills the title and a hint saying where the code
 * was sent. On the confirm tap, onViewClick checks that no box is empty, asks for confirmation,
 * then joins the boxes and calls FunSDK.SysCancellationAccount; OnFunSDKResult handles message
 * 5075, either wiping local data and returning to login or showing the error.
 */
package com.mobile.myeye.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.ErrorHandler;
import app.ui.base.BaseActivity;
import app.ui.main.data.local.cache.LocalDataCleaner;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.manager.userinfo.UserInfoManager;
import com.ui.controls.XCRoundRectImageView;
import com.xmeye.tabapro.R;

public class CancelAccountActivity extends BaseActivity {
    public TextView titleContent;
    public TextView hintText;
    public EditText code1Input;
    public EditText code2Input;
    public EditText code3Input;
    public EditText code4Input;
    public EditText code5Input;
    public EditText code6Input;
    /**
     * Text a box held just before it grew past one character, set in beforeTextChanged and written
     * back in afterTextChanged; one field is shared by the watchers of boxes 1 to 5.
     */
    public CharSequence savedCodeText;
    /**
     * Second character of a box that now holds two, taken in onTextChanged and appended to the
     * next box in afterTextChanged; shared by boxes 1 to 5 like savedCodeText.
     */
    public CharSequence overflowText;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cancel_account);
        initViews();
        initTexts();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 5075 is handled; every other message is ignored.
        if (msg.what == 5075) {
            if (msg.arg1 >= 0) {
                Toast.makeText(this, FunSDK.TS("Cancel_Account_Success"), Toast.LENGTH_SHORT).show();
                LocalDataCleaner.getInstance(getApplicationContext()).clearData();
                UserInfoManager.getInstance(getApplicationContext()).release();
                Intent loginIntent = new Intent(this, LoginPageActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the login screen on an emptied task, so
                // Back cannot return to this screen or any screen before it.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                // Only a cancelled account closes the network SDK; after a failure the user stays
                // here and may try again.
                FunSDK.MyUnInitNetSDK();
            } else {
                // A negative arg1 is a failure; ErrorHandler is given the message id, the code and
                // the reply text.
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    public final void initViews() {
        titleContent = findViewById(R.id.title_content);
        hintText = findViewById(R.id.txt_hint);
        code1Input = findViewById(R.id.et_code_1);
        code2Input = findViewById(R.id.et_code_2);
        code3Input = findViewById(R.id.et_code_3);
        code4Input = findViewById(R.id.et_code_4);
        code5Input = findViewById(R.id.et_code_5);
        code6Input = findViewById(R.id.et_code_6);
        findViewById(R.id.img_confirm).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        // Each box keeps one digit; an extra typed digit is moved on to the next box
        code1Input.addTextChangedListener(new TextWatcher() {
            // Box 1 differs from the other boxes: when it becomes empty it asks for focus on
            // itself rather than on a previous box, and it does this on any change that leaves it
            // empty, not only on a deletion.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    code2Input.requestFocus();
                }
                if (s.length() == 0) {
                    code1Input.requestFocus();
                }
                if (s.length() > 1) {
                    overflowText = s.subSequence(1, 2);
                }
            }

            // Runs before the change: if the box already holds one digit, focus is sent on and
            // that digit is kept in savedCodeText so that afterTextChanged can put it back.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 1) {
                    code2Input.requestFocus();
                    savedCodeText = s.toString();
                }
            }

            // Trace with box 1 holding 5, the cursor after it, and 7 typed: beforeTextChanged
            // saves 5, onTextChanged sees 57 and keeps 7, then here the box is cleared, refilled
            // with 5, and 7 is appended to box 2. The clear and the refill run this watcher again
            // (empty, then one digit), and the append runs box 2's watcher, so focus ends on box
            // 3.
            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    s.clear();
                    s.append(savedCodeText);
                    // The append goes through box 2's own watcher, so a box 2 that is already full
                    // passes its extra digit on in the same way.
                    code2Input.append(overflowText);
                }
            }
        });

        code2Input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    code3Input.requestFocus();
                } else if (before > 0 && s.length() == 0) {
                    code1Input.requestFocus();
                }
                if (s.length() > 1) {
                    overflowText = s.subSequence(1, 2);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 1) {
                    code3Input.requestFocus();
                    savedCodeText = s.toString();
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    s.clear();
                    s.append(savedCodeText);
                    code3Input.append(overflowText);
                }
            }
        });

        code3Input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    code4Input.requestFocus();
                } else if (before > 0 && s.length() == 0) {
                    code2Input.requestFocus();
                }
                if (s.length() > 1) {
                    overflowText = s.subSequence(1, 2);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 1) {
                    code4Input.requestFocus();
                    savedCodeText = s.toString();
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    s.clear();
                    s.append(savedCodeText);
                    code4Input.append(overflowText);
                }
            }
        });

        code4Input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    code5Input.requestFocus();
                } else if (before > 0 && s.length() == 0) {
                    code3Input.requestFocus();
                }
                if (s.length() > 1) {
                    overflowText = s.subSequence(1, 2);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 1) {
                    code5Input.requestFocus();
                    savedCodeText = s.toString();
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    s.clear();
                    s.append(savedCodeText);
                    code5Input.append(overflowText);
                }
            }
        });

        code5Input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    code6Input.requestFocus();
                } else if (before > 0 && s.length() == 0) {
                    code4Input.requestFocus();
                }
                if (s.length() > 1) {
                    overflowText = s.subSequence(1, 2);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 1) {
                    code6Input.requestFocus();
                    savedCodeText = s.toString();
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    s.clear();
                    s.append(savedCodeText);
                    code6Input.append(overflowText);
                }
            }
        });

        code6Input.addTextChangedListener(new TextWatcher() {
            // The last box has no overflow handling: a digit here hides the soft keyboard and asks
            // for focus to move to the hint text, so no box is left active.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // hideSoftInputFromWindow only needs a window token, and every box belongs
                        // to this activity's window; a null InputMethodManager skips the hide.
                        imm.hideSoftInputFromWindow(code4Input.getWindowToken(), 0);
                    }
                    hintText.requestFocus();
                } else if (before > 0 && s.length() == 0) {
                    code5Input.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void initTexts() {
        titleContent.setText(FunSDK.TS("Cancel_Account"));
        ((XCRoundRectImageView) findViewById(R.id.img_confirm)).setText(FunSDK.TS("OK"));

        // The boolean extra "type" picks the email wording and is true when absent; the same
        // "email" extra is appended in both branches.
        boolean isSendToEmail = getIntent().getBooleanExtra("type", true);
        String email = getIntent().getStringExtra("email");

        if (isSendToEmail) {
            hintText.setText(FunSDK.TS("Code_Send_To_Email") + email);
        } else {
            hintText.setText(FunSDK.TS("Code_Send_To_Mobile_No") + email);
        }
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.img_confirm:
                // All six boxes must hold text; a single empty box shows the hint_captcha toast
                // and no dialog opens.
                if (code1Input.getText().length() == 0 || code2Input.getText().length() == 0 ||
                        code3Input.getText().length() == 0 || code4Input.getText().length() == 0 ||
                        code5Input.getText().length() == 0 || code6Input.getText().length() == 0) {
                    Toast.makeText(this, FunSDK.TS("hint_captcha"), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(FunSDK.TS("Warm_prompt"));
                    builder.setMessage(FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"));
                    builder.setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The code is the six boxes joined in order, for example boxes holding
                            // 1, 2, 3, 4, 5 and 6 give "123456".
                            StringBuffer sb = new StringBuffer();
                            sb.append(code1Input.getText().toString())
                                    .append(code2Input.getText().toString())
                                    .append(code3Input.getText().toString())
                                    .append(code4Input.getText().toString())
                                    .append(code5Input.getText().toString())
                                    .append(code6Input.getText().toString());
                            // The request is sent only from the dialog's OK button; Cancel, or
                            // dismissing the dialog, sends nothing.
                            FunSDK.SysCancellationAccount(registerSdkId(), sb.toString(), 0);
                        }
                    });
                    builder.setNegativeButton(FunSDK.TS("Cancel"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                }
                break;
        }
    }
}
