/*
 * Holds process-wide lists in static fields: a fixed list of request paths, most relative and two
 * starting with a slash, and domain and IP lists that start empty. Vector synchronizes each single
 * call, not a sequence of calls.
 */
package com.melrevo.net;

import java.util.Arrays;
import java.util.Vector;

public class ApiPaths {

    public static Vector<String> apiPaths = new Vector<String>(Arrays.asList(
            "v4/user/mobileLogin",
            "v4/pay/common/getSdkSwitch",
            "v4/pay/common/getPayInitConfig",
            "v4/pay/common/getBanana",
            "v4/pay/common/getPapaya",
            "v4/pay/common/getPayCenterCfg",
            "v4/pay/common/getOrange",
            "v4/pay/common/getApple",
            "v4/ad/initV5",
            "v4/ad/getV5",
            "v4/ad/aggregation/init",
            "v4/ad/aggregation/get",
            "v4/pay/common/getGrape",
            "v4/uroute/txcos/getContent",
            "/login",
            "/loginX"
    ));
    public static Vector<String> domainList = new Vector<String>();
    public static Vector<String> ipList = new Vector<String>();
}
