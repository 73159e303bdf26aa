// Stand-in for the billing library's result type (obfuscated h_2): a response code and a debug
// message. Part of the billing stand-in (see d_2); no Play billing service exists in this build.
package com.android.billingclient.api;

public class h_2 {
    private final int responseCode;
    private final String debugMessage;

    h_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public static Builder d() {
        return new Builder();
    }

    /** The response code: 0 OK, 1 user cancelled, -1 not connected, 5 developer error, 8 not owned. */
    public int c() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }

    public static class Builder {
        private int responseCode;

        public Builder d(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        /**
         * The debug message is always empty here; the real builder also takes one.
         */
        public h_2 a() {
            return new h_2(responseCode, "");
        }
    }
}
