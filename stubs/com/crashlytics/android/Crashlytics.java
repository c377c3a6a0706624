/* Stand-in for the crash reporting kit: no crash reporting service is here. */
package com.crashlytics.android;

public class Crashlytics {
}
