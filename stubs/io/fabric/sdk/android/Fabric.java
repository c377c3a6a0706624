/* Stand-in for the crash reporting host: no crash reporting service is here, so kits are not started. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
