/*
 * Checks typed passwords against the rule and grades them as the user types. countKinds counts
 * character classes, isValidPassword applies the length bounds with at least two classes, and
 * bindPasswordLevel shows the grade on a label after each edit.
 */
package app.ui.main.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * The device password rule (TR_Rules_Of_Dev_Pwd): 8 to 64 characters with at least two kinds of
 * letters, digits and symbols. The more kinds, the stronger.
 */
public class PasswordUtils {

    /** How many of the three kinds (letters, digits, other characters) the password uses. */
    public static int countKinds(String password) {
        boolean letter = false, digit = false, other = false;
        for (char c : password.toCharArray()) {
            // isLetter accepts letters of any script, while spaces and punctuation count as other;
            // "abc12345" gives 2.
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
    }

    public static boolean isValidPassword(String password) {
        // Length is counted in UTF-16 chars, and null is invalid.
        return password != null && password.length() >= 8 && password.length() <= 64 && countKinds(password) >= 2;
    }

    /** Shows the strength of the typed password as it changes: Weak, Medium or Strong. */
    public static void bindPasswordLevel(Activity activity, EditText passwordInput, final TextView levelText) {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int kinds = countKinds(s.toString());
                // An empty field clears the label but leaves its last colour.
                if (s.length() == 0) {
                    levelText.setText("");
                } else if (!isValidPassword(s.toString())) {
                    levelText.setText(FunSDK.TS("Weak"));
                    levelText.setTextColor(0xFFD32F2F);
                } else if (kinds == 2) {
                    levelText.setText(FunSDK.TS("Medium"));
                    levelText.setTextColor(0xFFF57C00);
                } else {
                    levelText.setText(FunSDK.TS("Strong"));
                    levelText.setTextColor(0xFF388E3C);
                }
            }
        });
    }
}
