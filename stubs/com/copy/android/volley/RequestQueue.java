// Stand-in for the renamed Volley copy (com.copy.android.volley): sends each request with
// HttpURLConnection on worker threads and delivers the result, then the finished listeners, on the
// main Looper, as Volley does. The connection goes to the address that the app's host setting gives
// for the URL's host (com.melrevo.net.VolleyUtils.route); the URL itself stays as the app set it.
package com.copy.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melrevo.net.VolleyUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    public interface RequestFinishedListener<T> {
        void onRequestFinished(Request<T> request);
    }

    private final ExecutorService workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RequestFinishedListener<?>> finishedListeners = new CopyOnWriteArrayList<>();

    /**
     * Workers start here and take requests at once; stock Volley's RequestQueue also takes a cache
     * and a network, runs a cache thread and sends nothing until start() is called.
     */
    public RequestQueue(int threads) {
        workers = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "volley-worker");
            t.setDaemon(true);
            return t;
        });
    }

    public <T> void addRequestFinishedListener(RequestFinishedListener<T> listener) {
        finishedListeners.add(listener);
    }

    /** A request may be added again (for instance after setUrl) once it has been delivered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Request<T> add(final Request<T> request) {
        workers.execute(() -> {
            final NetworkResponse[] received = new NetworkResponse[1];
            final Response<T> response = perform(request, received);
            mainHandler.post(() -> {
                request.networkResponse = received[0];
                request.response = response;
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
                for (RequestFinishedListener listener : finishedListeners) {
                    listener.onRequestFinished(request);
                }
            });
        });
        return request;
    }

    private static <T> Response<T> perform(Request<T> request, NetworkResponse[] received) {
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection c = null;
        try {
            URL url = new URL(request.getUrl());
            String from = url.getHost() + ":" + (url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
            String to = VolleyUtils.route(from);
            if (!to.equals(from)) {
                int colon = to.lastIndexOf(':');
                url = new URL(url.getProtocol(), to.substring(0, colon), Integer.parseInt(to.substring(colon + 1)), url.getFile());
            }
            c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(request.getTimeoutMs());
            c.setReadTimeout(request.getTimeoutMs());
            c.setUseCaches(false);
            boolean post = request.getMethod() == Request.Method.POST;
            c.setRequestMethod(post ? "POST" : "GET");
            Map<String, String> headers = request.getHeaders();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                c.setRequestProperty(e.getKey(), e.getValue());
            }
            byte[] body = post ? request.getBody() : null;
            if (body != null) {
                if (!headers.containsKey("Content-Type")) {
                    c.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            byte[] data = readAll(code >= 400 ? c.getErrorStream() : c.getInputStream());
            Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    responseHeaders.put(e.getKey(), e.getValue().get(0));
                }
            }
            NetworkResponse nr = new NetworkResponse(code, data, responseHeaders, SystemClock.elapsedRealtime() - start);
            received[0] = nr;
            if (code < 200 || code > 299) {
                return Response.error(code == 401 || code == 403 ? new AuthFailureError(nr) : new ServerError(nr));
            }
            Response<T> parsed = request.parseNetworkResponse(nr);
            return parsed != null ? parsed : Response.error(new ParseError(nr));
        } catch (SocketTimeoutException e) {
            return Response.error(new TimeoutError(e));
        } catch (IOException e) {
            return Response.error(new NoConnectionError(e));
        } catch (VolleyError e) {
            return Response.error(e);
        } catch (RuntimeException e) {
            // Any other runtime failure, such as a route whose port does not parse, becomes
            // ParseError here; stock Volley's dispatcher wraps unexpected exceptions in a plain
            // VolleyError.
            return Response.error(new ParseError(e));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
