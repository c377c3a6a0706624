/* Stand-in for the VPN SDK's request handle, which is not served. */
package com.anchorfree.hydrasdk.api;

public class ApiRequest {
}
