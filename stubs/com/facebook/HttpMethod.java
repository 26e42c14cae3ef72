/* Stand-in for the Facebook SDK (com.facebook:facebook-core): plain sign-in service stand-in. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
