/* Stand-in for the VPN SDK's notification settings, which is not served: no notification is shown here. */
package com.anchorfree.hydrasdk.vpnservice.connectivity;

public class NotificationConfig {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder title(String title) {
            return this;
        }

        public Builder enableConnectionLost() {
            return this;
        }

        public NotificationConfig build() {
            return new NotificationConfig();
        }
    }
}
