/*
 * Maintains the shared ApiPaths IP and domain lists, which each method changes while holding the
 * lock on ApiPaths.class. IPs from a comma list or from single calls are only ever appended,
 * without duplicates. The domain list is replaced from a JSON array of objects. route rewrites a
 * "host:port" through the zg.net.hosts system property.
 */
package com.melrevo.net;

import android.text.TextUtils;
import android.util.Log;

import com.melrevo.log.ZGLog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyUtils {

    public static final String KEY = "YOUR_KEY_HERE";

    /**
     * Where a "host:port" that the code names is reached. The setting is the system property
     * zg.net.hosts, a comma list of "host:port=host:port" (e.g. "203.0.113.10:8992=127.0.0.1:18081"),
     * by which runs and tests point the hosts and IPs at this machine. Unlisted ones stay as they are.
     */
    public static String route(String hostPort) {
        String hosts = System.getProperty("zg.net.hosts");
        if (!TextUtils.isEmpty(hosts)) {
            for (String entry : hosts.split(",")) {
                String[] pair = entry.trim().split("=");
                // Matching trims the key and ignores case, and the first matching entry wins;
                // entries without exactly one '=' are skipped.
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(hostPort)) {
                    return pair[1].trim();
                }
            }
        }
        return hostPort;
    }

    public static void addIpList(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        try {
            // Holds the same lock as doIpList and doDomainList, so the contains check and the add
            // cannot interleave with them.
            synchronized (ApiPaths.class) {
                if (!TextUtils.isEmpty(ip)) {
                    if (!ApiPaths.ipList.contains(ip)) {
                        ApiPaths.ipList.add(ip);
                        Log.i("dns", "add-" + Arrays.asList(ApiPaths.ipList).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doDomainList(String list) {
        if (TextUtils.isEmpty(list)) {
            return;
        }

        try {
            // Bad JSON throws here, before the clear, and leaves the list as it was.
            JSONArray domains = new JSONArray(list);
            // The list is cleared and refilled only when the array has at least one element, so
            // "[]" keeps the current domains. Objects without "domain", or with an empty value,
            // are skipped.
            if (domains.length() > 0) {
                synchronized (ApiPaths.class) {
                    ApiPaths.domainList.clear();
                    for (int i = 0; i < domains.length(); i++) {
                        JSONObject entry = domains.optJSONObject(i);
                        if (entry.has("domain")) {
                            String domain = entry.optString("domain");

                            if (TextUtils.isEmpty(domain)) {
                                continue;
                            }
                            ApiPaths.domainList.add(domain);
                        }
                    }
                    ZGLog.d("domain", "all:" + Arrays.asList(ApiPaths.domainList).toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void doIpList(String ips) {
        if (TextUtils.isEmpty(ips)) {
            return;
        }

        try {
            synchronized (ApiPaths.class) {
                try {
                    String[] ipArray = ips.split(",");

                    Log.e("dns", "do-" + Arrays.asList(ipArray));
                    for (String ip : ipArray) {
                        if (TextUtils.isEmpty(ip)) {
                            continue;
                        }

                        if (!ApiPaths.ipList.contains(ip)) {
                            ApiPaths.ipList.add(ip);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ZGLog.d("dns", "all-" + Arrays.asList(ApiPaths.ipList).toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
