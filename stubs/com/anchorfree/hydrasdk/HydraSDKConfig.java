/* Stand-in for the VPN SDK's configuration, which is not served: no settings are used here. */
package com.anchorfree.hydrasdk;

public class HydraSDKConfig {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public HydraSDKConfig build() {
            return new HydraSDKConfig();
        }
    }
}
