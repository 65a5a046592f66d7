// Stand-in for the Facebook SDK 3: the Graph API's methods.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
