/*
 * Converts between URLs and the RequestUrl message. buildRequest parses a URL, its query string
 * and optional body sources into a RequestUrl, then encodes it through a growing ProxyBuffer.
 * buildUrl and buildQueryString go the other way, turning a RequestUrl's fields back into URL
 * text. Both directions use HostRegistry, so a registered host travels as a numeric domain id
 * rather than as its name. gzip and gunzip are separate helpers that compress and expand byte
 * arrays.
 */
package com.melrevo.net.codec;

import android.text.TextUtils;

import com.melrevo.net.protocol.message.KeyValue;
import com.melrevo.net.protocol.message.RequestBody;
import com.melrevo.net.protocol.message.RequestParams;
import com.melrevo.net.protocol.message.RequestUrl;
import com.melrevo.net.webproxy.buff.ProxyBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUrlBuilder {

	/**
	 * Turns a URL plus optional body data into an encoded RequestUrl. Returns null when the URL
	 * cannot be parsed, a JSON body value cannot be read or encoding fails.
	 */
	public static byte[] buildRequest(String urlString, JSONObject body,
			Map<String, String> staticBodyMap, String charsetName, byte[] bytes) {
		// Declared outside the try so the encoding step after it can use the message; every exit
		// from the catch returns first.
		RequestUrl requestUrl = null;
		try {
			requestUrl = new RequestUrl();
			// An unparseable string or unknown protocol throws MalformedURLException here, which
			// the outer catch turns into a null result.
			URL url = new URL(urlString);

			// A registered host is sent only as its id, for example "res.gameportal.example" gives
			// 3, and the host text is left unset. Any other host name is sent as text.
			Integer domainId = HostRegistry.getHostId(url.getHost());
			if (domainId != null && domainId.intValue() >= 0) {
				requestUrl.setDomainId(domainId.intValue());
			} else {
				requestUrl.setHost(url.getHost());
			}

			requestUrl.setPath(url.getPath());
			// getPort gives -1 when the URL names no port, so the scheme's default port is never
			// written here.
			if (url.getPort() != -1) {
				requestUrl.setPort(url.getPort());
			}
			// http body to new Request body
			if (body != null) {
				List<KeyValue> keyValues = new ArrayList<KeyValue>();
				try {

					@SuppressWarnings("unchecked")
					Iterator<String> keys = body.keys();
					while (keys.hasNext()) {
						KeyValue keyValue = new KeyValue();
						String key = keys.next();
						keyValue.setKey(key);
						// Each value is stored as its toString form, so a number 5 becomes "5" and
						// a nested object or array becomes its JSON text.
						keyValue.setValue(body.get(key).toString());
						keyValues.add(keyValue);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				requestUrl.setBodyParams(keyValues);
			}

			RequestParams params = new RequestParams();
			String queryString = url.getQuery();
			// A split on "&" keeps inner empty pieces, so "a=1&&b=2" yields an empty piece, which
			// is parsed as key "" with value "" and lands in the extra params.
			String[] queryParams = queryString != null ? queryString.split("&") : new String[0];
			for (String queryParam : queryParams) {
				// Keys match case-insensitively, so "AppId" and "appid" both set appId. A value
				// containing "=" is cut there: "key=a=b" keeps "a". "key=" and "key" give an empty
				// value.
				String[] param = (queryParam + "=").split("=", -1);
				if ("appid".equals(param[0].toLowerCase())) {
					params.setAppId(param[1]);
				} else if ("gameid".equals(param[0].toLowerCase())) {
					// An empty value reads as 0. A non-numeric value here throws
					// NumberFormatException, which is not caught in this method.
					params.setGameId(TextUtils.isEmpty(param[1]) ? 0 : Integer.valueOf(param[1]));
				} else if ("channel".equals(param[0].toLowerCase())) {
					params.setChannel(param[1]);
				} else if ("userid".equals(param[0].toLowerCase())) {
					// Follows the same number rules as gameId. "-5" gives -5, while "1.0" or a
					// value beyond the int range throws NumberFormatException.
					params.setUserId(TextUtils.isEmpty(param[1]) ? 0 : Integer.valueOf(param[1]));
				} else if ("apkversion".equals(param[0].toLowerCase())
						|| "version".equals(param[0].toLowerCase())) {
					params.setApkVersion(param[1]);
				} else if ("sdkversion".equals(param[0].toLowerCase())) {
					params.setSdkVersion(param[1]);
				} else if ("gameversion".equals(param[0].toLowerCase())) {
					params.setGameVersion(param[1]);
				} else if ("imei".equals(param[0].toLowerCase())) {
					params.setImei(param[1]);
				} else if ("imsi".equals(param[0].toLowerCase())) {
					params.setImsi(param[1]);
				} else if ("iccid".equals(param[0].toLowerCase())) {
					params.setIccid(param[1]);
				} else if ("carrier".equals(param[0].toLowerCase())) {
					params.setCarrier(param[1]);
				} else if ("network".equals(param[0].toLowerCase())) {
					params.setNetwork(param[1]);
				} else if ("networksubtype".equals(param[0].toLowerCase())) {
					params.setNetworkSubtype(param[1]);
				} else if ("device".equals(param[0].toLowerCase())) {
					params.setDevice(param[1]);
				} else if ("osinfo".equals(param[0].toLowerCase())) {
					params.setOsInfo(param[1]);
				} else if ("mfr".equals(param[0].toLowerCase())) {
					params.setMfr(param[1]);
				} else if ("dpi".equals(param[0].toLowerCase())) {
					params.setDpi(param[1]);
				} else if ("addr".equals(param[0].toLowerCase())) {
					params.setAddr(param[1]);
				} else if ("radius".equals(param[0].toLowerCase())) {
					params.setRadius(param[1]);
				} else if ("latitude".equals(param[0].toLowerCase())) {
					params.setLatitude(param[1]);
				} else if ("lontitude".equals(param[0].toLowerCase())) {
					// The query key "lontitude" is matched here, and buildQueryString writes the
					// same key back, so the value round-trips.
					params.setLongitude(param[1]);
				} else if ("mcc".equals(param[0].toLowerCase())) {
					params.setMcc(param[1]);
				} else if ("mnc".equals(param[0].toLowerCase())) {
					params.setMnc(param[1]);
				} else if ("cid".equals(param[0].toLowerCase())) {
					params.setCid(param[1]);
				} else if ("lac".equals(param[0].toLowerCase())) {
					params.setLac(param[1]);
				} else if ("devicetoken".equals(param[0].toLowerCase())) {
					params.setDeviceToken(param[1]);
				} else if ("key".equals(param[0].toLowerCase())) {
					params.setKey(param[1]);
				} else if ("time".equals(param[0].toLowerCase())) {
					params.setTime(TextUtils.isEmpty(param[1]) ? 0 : Integer.valueOf(param[1]));
				} else if ("embedgameid".equals(param[0].toLowerCase())) {
					params.setEmbedGameId(TextUtils.isEmpty(param[1]) ? 0 : Integer.valueOf(param[1]));
				} else if ("supporttype".equals(param[0].toLowerCase())) {
					params.setSupportType(param[1]);
				} else {
					// Unmatched keys keep their original case. The list is read, appended to and
					// stored back, so extras keep their query order.
					KeyValue keyValue = new KeyValue();
					keyValue.setKey(param[0]);
					keyValue.setValue(param.length > 1 ? param[1] : "");

					List<KeyValue> keyValues = params.getExtraParams();
					keyValues.add(keyValue);
					params.setExtraParams(keyValues);
				}
			}

			requestUrl.setParams(params);
			RequestBody staticBody = null;
			// Raw bytes become the body only when they are supplied.
			if (bytes != null) {
				staticBody = new RequestBody();
				staticBody.setData(bytes);
			}

			if (staticBody != null) {
				requestUrl.setBody(staticBody);
			}

			// When a charset or a non-empty map is given, setBody is called with formBody after
			// any raw-bytes body. In that case the form body is the last one set.
			RequestBody formBody = new RequestBody();
			if (!TextUtils.isEmpty(charsetName)) {
				formBody.setCharset(charsetName);
				requestUrl.setBody(formBody);
			}
			if (staticBodyMap != null) {
				if (!staticBodyMap.isEmpty()) {
					// Iteration follows the map's own order, which for a HashMap differs from
					// insertion order.
					for (String key : staticBodyMap.keySet()) {
						KeyValue keyValue = new KeyValue();
						keyValue.setKey(key);
						keyValue.setValue(staticBodyMap.get(key));

						List<KeyValue> kvs = formBody.getParams();
						// The form body may have no list before its first key, so one is created
						// here. Each pass re-reads the list and stores it back.
						if (kvs == null) {
							kvs = new ArrayList<KeyValue>();
						}
						kvs.add(keyValue);
						formBody.setParams(kvs);
					}
					requestUrl.setBody(formBody);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		// Starts at 8 bytes and relies on auto-expansion to grow to the message's encoded size.
		ProxyBuffer buff = ProxyBuffer.allocate(8);
		buff.setAutoExpand(true);
		// Returns null when the message reports that it could not encode.
		if (requestUrl.encode(buff)) {
			buff.flip();
			byte[] encoded = new byte[buff.remaining()];
			buff.get(encoded);
			return encoded;
		} else {
			return null;
		}
	}

	public static String buildUrl(RequestUrl requestUrl) {
		StringBuilder sb = new StringBuilder();
		if (requestUrl.getProtocol() == 1) {
			sb.append("https");
		} else {
			sb.append("http");
		}
		sb.append("://");
		if (HostRegistry.getHost(requestUrl.getDomainId()) != null) {
			sb.append(HostRegistry.getHost(requestUrl.getDomainId()));
		} else {
			sb.append(requestUrl.getHost());
		}
		if (requestUrl.getPort() != 80) {
			sb.append(":");
			sb.append(requestUrl.getPort());
		}
		sb.append(requestUrl.getPath());
		return sb.toString();
	}

	/**
	 * Same prefix as buildUrl (the registered host of the domain id, else the host name), followed
	 * by the query string.
	 */
	public static String buildQueryString(RequestUrl requestUrl) {
		// Values are appended without URL-encoding. The result always ends with "?" even when no
		// parameter is set.
		StringBuilder sb = new StringBuilder();
		if (requestUrl.getProtocol() == 1) {
			sb.append("https");
		} else {
			sb.append("http");
		}
		sb.append("://");
		if (HostRegistry.getHost(requestUrl.getDomainId()) != null) {
			sb.append(HostRegistry.getHost(requestUrl.getDomainId()));
		} else {
			sb.append(requestUrl.getHost());
		}
		if (requestUrl.getPort() != 80) {
			sb.append(":");
			sb.append(requestUrl.getPort());
		}
		sb.append(requestUrl.getPath());
		sb.append("?");

		Map<String, String> paramsMap = new HashMap<String, String>();

		RequestParams rp = requestUrl.getParams();

		if (!TextUtils.isEmpty(rp.getAppId())) {
			paramsMap.put("appId", rp.getAppId());
		}
		// Numeric fields are written only when they are non-zero, and text fields only when they
		// are non-empty. A gameId of 0 is therefore left out, just as parsing an empty gameId
		// produced 0.
		if (rp.getGameId() != 0) {
			paramsMap.put("gameId", "" + rp.getGameId());
		}
		if (!TextUtils.isEmpty(rp.getChannel())) {
			paramsMap.put("channel", rp.getChannel());
		}
		if (rp.getUserId() != 0) {
			paramsMap.put("userId", "" + rp.getUserId());
		}
		if (!TextUtils.isEmpty(rp.getApkVersion())) {
			paramsMap.put("apkVersion", rp.getApkVersion());
		}
		if (!TextUtils.isEmpty(rp.getSdkVersion())) {
			paramsMap.put("sdkVersion", rp.getSdkVersion());
		}
		if (!TextUtils.isEmpty(rp.getGameVersion())) {
			paramsMap.put("gameVersion", rp.getGameVersion());
		}
		if (!TextUtils.isEmpty(rp.getImei())) {
			paramsMap.put("imei", rp.getImei());
		}
		if (!TextUtils.isEmpty(rp.getImsi())) {
			paramsMap.put("imsi", rp.getImsi());
		}
		if (!TextUtils.isEmpty(rp.getIccid())) {
			paramsMap.put("iccid", rp.getIccid());
		}
		if (!TextUtils.isEmpty(rp.getCarrier())) {
			paramsMap.put("carrier", rp.getCarrier());
		}
		if (!TextUtils.isEmpty(rp.getNetwork())) {
			paramsMap.put("network", rp.getNetwork());
		}
		if (!TextUtils.isEmpty(rp.getNetworkSubtype())) {
			paramsMap.put("networkSubtype", rp.getNetworkSubtype());
		}
		if (!TextUtils.isEmpty(rp.getDevice())) {
			paramsMap.put("device", rp.getDevice());
		}
		if (!TextUtils.isEmpty(rp.getOsInfo())) {
			paramsMap.put("osInfo", rp.getOsInfo());
		}
		if (!TextUtils.isEmpty(rp.getMfr())) {
			paramsMap.put("mfr", rp.getMfr());
		}
		if (!TextUtils.isEmpty(rp.getDpi())) {
			paramsMap.put("dpi", rp.getDpi());
		}
		if (!TextUtils.isEmpty(rp.getAddr())) {
			paramsMap.put("addr", rp.getAddr());
		}
		if (!TextUtils.isEmpty(rp.getRadius())) {
			paramsMap.put("radius", rp.getRadius());
		}
		if (!TextUtils.isEmpty(rp.getLatitude())) {
			paramsMap.put("latitude", rp.getLatitude());
		}
		if (!TextUtils.isEmpty(rp.getLongitude())) {
			paramsMap.put("lontitude", rp.getLongitude());
		}
		if (!TextUtils.isEmpty(rp.getMcc())) {
			paramsMap.put("mcc", rp.getMcc());
		}
		if (!TextUtils.isEmpty(rp.getMnc())) {
			paramsMap.put("mnc", rp.getMnc());
		}
		if (!TextUtils.isEmpty(rp.getCid())) {
			// Written as "cId". The parser compares lowercased keys, so this still reads back into
			// the same field.
			paramsMap.put("cId", rp.getCid());
		}
		if (!TextUtils.isEmpty(rp.getLac())) {
			paramsMap.put("lac", rp.getLac());
		}
		if (!TextUtils.isEmpty(rp.getDeviceToken())) {
			paramsMap.put("deviceToken", rp.getDeviceToken());
		}
		if (!TextUtils.isEmpty(rp.getKey())) {
			paramsMap.put("key", rp.getKey());
		}
		if (rp.getTime() != 0) {
			paramsMap.put("time", "" + rp.getTime());
		}
		if (rp.getEmbedGameId() != 0) {
			paramsMap.put("embedGameId", "" + rp.getEmbedGameId());
		}
		if (!TextUtils.isEmpty(rp.getSupportType())) {
			paramsMap.put("supportType", rp.getSupportType());
		}

		List<KeyValue> kvs = rp.getExtraParams();
		for (KeyValue kv : kvs) {
			// Extra params go in last, so an extra key equal to one of the names above replaces
			// that value.
			paramsMap.put(kv.getKey(), kv.getValue());
		}

		boolean isFirst = true;
		// Pairs come out in HashMap key order, not the order they were added. isFirst puts "&"
		// only between pairs.
		Set<String> paramKeys = paramsMap.keySet();
		for (String key : paramKeys) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			sb.append(paramsMap.get(key));
		}

		return sb.toString();
	}

	/**
	 * finish writes the gzip trailer before the bytes are copied out. An IOException returns null.
	 * A null input is not caught and fails in write.
	 */
	public static byte[] gzip(byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzipOS;
		byte[] resultByteArray = null;
		try {
			gzipOS = new GZIPOutputStream(baos);
			gzipOS.write(data);
			gzipOS.finish();
			gzipOS.flush();
			gzipOS.close();
			resultByteArray = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultByteArray;
	}

	/**
	 * Null or empty input is returned unchanged. Input that is not in gzip format throws
	 * IOException from the GZIPInputStream constructor. Otherwise the data is read in 256-byte
	 * chunks until read returns -1.
	 */
	public static byte[] gunzip(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
