/*
 * Screen side of the safety questions: fills and selects two spinners, then shows the result.
 */
package app.pwd.contract;

public interface PwdSafetyView {
    void finish();
    void setQuestionItems(int spinnerId, String[] items, int[] indexs);
    void selectQuestion(int spinnerId, int position);
    void setResult(int resultCode);
    void showToast(String str);
}
