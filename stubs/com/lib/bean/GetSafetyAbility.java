/*
 * Stand-in for the camera SDK's "GetSafetyAbility" bean (com.lib.bean), written for this project:
 * how many safety questions a device keeps and whether it verifies by QR code.
 */
package com.lib.bean;

public class GetSafetyAbility {
    public int Question;
    public int VerifyQRCode;

    public int getQuestion() {
        return Question;
    }

    public int getVerifyQRCode() {
        return VerifyQRCode;
    }
}
