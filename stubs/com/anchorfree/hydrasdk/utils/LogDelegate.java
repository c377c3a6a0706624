/* Stand-in for the VPN SDK's log output interface, which is not served. */
package com.anchorfree.hydrasdk.utils;

public interface LogDelegate {
    void d(String tag, String message);

    void v(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void w(String tag, String message, Throwable tr);

    void e(String tag, String message, Throwable tr);
}
