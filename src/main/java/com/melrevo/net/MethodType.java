/*
 * HTTP verbs that HttpParamBuilder.setMethodType accepts for a request.
 */
package com.melrevo.net;

public enum MethodType {
    GET,
    POST
}
