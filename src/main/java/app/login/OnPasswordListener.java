/*
 * onPasswordEntered carries only the password, not the user name.
 */
package app.login;

/**
 * Answer of the device login dialog.
 */
public interface OnPasswordListener {
    void onCancel();

    void onPasswordEntered(String password);
}
