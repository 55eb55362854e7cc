/* Stand-in for the camera SDK's "SystemFunction" config bean (com.lib.bean), written for this project. */
package com.lib.bean;

public class SystemFunctionBean {
    public EncodeFunction EncodeFunction = new EncodeFunction();

    public static class EncodeFunction {
        public boolean MultiChannel;
    }
}
