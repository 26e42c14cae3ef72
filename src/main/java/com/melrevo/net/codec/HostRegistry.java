/*
 * Keeps two pairs of concurrent maps so that a host name or request path can be turned into its
 * numeric id and back again. Each register call writes both maps of its pair, and each getter
 * reads one map, returning null for an unknown key. The static block fills the maps when the class
 * loads, so lookups need no setup call. Registering an existing id or name again replaces that
 * entry, but the reverse entry for the earlier pairing stays in place.
 */
package com.melrevo.net.codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-way mapping between host names / request paths and their numeric ids.
 */
public class HostRegistry {

	private static Map<String, Integer> hostIds = new ConcurrentHashMap<String, Integer>();
	private static Map<String, Integer> pathIds = new ConcurrentHashMap<String, Integer>();
	private static Map<Integer, String> hostNames = new ConcurrentHashMap<Integer, String>();
	private static Map<Integer, String> pathNames = new ConcurrentHashMap<Integer, String>();

	static {
		registerHost(0x01, "www.gameportal.example");
		registerHost(0x02, "static.gameportal.example");
		registerHost(0x03, "res.gameportal.example");
		registerHost(0x04, "report.gameportal.example");
		registerHost(0x05, "upload.gameportal.example");
		registerHost(0x06, "ad.gameportal.example");
		registerHost(0x64, "192.168.1.231");
		registerPath(0x01, "/pay/common/getNewPayType");
		registerPath(0x02,"/pay/common/getRecomItem");
	}

	public static void registerHost(int id, String host) {
		hostIds.put(host, id);
		hostNames.put(id, host);
	}

	public static void registerPath(int id, String path) {
		pathIds.put(path, id);
		pathNames.put(id, path);
	}

	public static String getHost(int id) {
		return hostNames.get(id);
	}

	public static String getPath(int id) {
		return pathNames.get(id);
	}

	public static Integer getHostId(String host) {
		return hostIds.get(host);
	}

	public static Integer getPathId(String path) {
		return pathIds.get(path);
	}
}
