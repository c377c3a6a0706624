/* Stand-in for the VPN SDK's request callback, which is not served. */
package com.anchorfree.hydrasdk.api;

import com.anchorfree.hydrasdk.exceptions.ApiException;

public interface ApiCallback<T> {
    void success(ApiRequest request, T result);

    void failure(ApiException e);
}
