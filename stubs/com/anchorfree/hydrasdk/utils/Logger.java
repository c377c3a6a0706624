/* Stand-in for the VPN SDK's logger, which is not served: hands messages to the set delegate. */
package com.anchorfree.hydrasdk.utils;

public class Logger {
    private static LogDelegate delegate;

    public static void setLogDelegate(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    public static void i(String tag, String message) {
        if (delegate != null) {
            delegate.i(tag, message);
        }
    }
}
