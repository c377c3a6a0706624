/* Stand-in for the VPN SDK's client settings, which is not served: the backend host and carrier. */
package com.anchorfree.hydrasdk.api;

public class ClientInfo {
    private String baseUrl;
    private String carrierId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public static class Builder {
        private final ClientInfo info = new ClientInfo();

        public Builder baseUrl(String baseUrl) {
            info.baseUrl = baseUrl;
            return this;
        }

        public Builder carrierId(String carrierId) {
            info.carrierId = carrierId;
            return this;
        }

        /**
         * Here appKey and checkCaptive below ignore their arguments, unlike the SDK's builder,
         * which keeps both.
         */
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder checkCaptive(boolean checkCaptive) {
            return this;
        }

        public ClientInfo build() {
            return info;
        }
    }
}
