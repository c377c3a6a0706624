/* Stand-in for the VPN SDK's request error, which is not served. */
package com.anchorfree.hydrasdk.exceptions;

public class ApiException extends HydraException {
    public ApiException(String message) {
        super(message);
    }
}
