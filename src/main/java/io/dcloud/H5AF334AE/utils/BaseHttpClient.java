/*
 * Sends requests to the backend over HttpURLConnection and returns reply bodies as strings.
 * doGetRequest and the form POSTs go through open, postForm and readBody and block until the reply
 * is read. doPostRequestSaveCookies stores the reply's cookies in SharedPreferences, and
 * doPostWithCoCookiesRequest reads and sends them, so a session only carries over once the saving
 * call has run. doPostWithSignRequest adds a timestamp and an MD5 sign before posting, and
 * doPostRequestWithFile builds a multipart body on its own thread and answers on the main thread
 * through an xUtils RequestCallBack.
 */
package io.dcloud.H5AF334AE.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Synchronous HTTP calls (except doPostRequestWithFile): each returns the response body, or null
 * when the request could not be made. Call them off the main thread.
 */
public class BaseHttpClient {

    /**
     * Used for the form body, the multipart headers and text, and the bytes hashed for sign, so
     * the server has to decode all of them as UTF-8.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * Milliseconds: 15 s to connect, then up to 30 s without data on any single read before a
     * SocketTimeoutException, which the callers turn into null or onFailure.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /** Shared with the backend, which recomputes the signature. */
    private static final String SIGN_SECRET = "H5AF334AE-stand-in-secret";

    /**
     * One prefs file and one key hold a single cookie string for every host, so a login on one
     * server replaces what another server set.
     */
    private static final String COOKIE_PREFS = "cookies";
    private static final String COOKIE_KEY = "cookie";

    /**
     * GET with the params (may be null) appended to the url as a query string.
     */
    public static String doGetRequest(String url, Map<String, String> params) {
        // encodeParams gives "" for a null or empty map, and the url is then left as it is.
        String query = encodeParams(params);
        if (query.length() > 0) {
            // An existing query is extended: list?type=1 with page=2 becomes list?type=1&page=2.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("GET");
            // readBody also returns the reply for a 4xx or 5xx status, so a non-null result does
            // not mean success; null comes only from an IOException such as a timeout or a bad
            // url.
            return readBody(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * POST of the params as a form.
     */
    public static String doPostRequest(String url, Map<String, String> params) {
        // No cookie is sent and none is kept.
        return post(url, params, null, null);
    }

    /**
     * POST like doPostRequest, and keeps the cookies the reply sets (the login session), for
     * doPostWithCoCookiesRequest.
     */
    public static String doPostRequestSaveCookies(Context context, String url, Map<String, String> params) {
        return post(url, params, null, context);
    }

    /**
     * POST like doPostRequest, sending the cookies kept by doPostRequestSaveCookies.
     */
    public static String doPostWithCoCookiesRequest(Context context, String url, Map<String, String> params) {
        // getString gives null when nothing has been saved yet, and post then sends no Cookie
        // header.
        SharedPreferences prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        return post(url, params, prefs.getString(COOKIE_KEY, null), null);
    }

    /**
     * The form POST behind the three above: sends cookie when given, and keeps the cookies of the
     * reply in the prefs of saveCookiesIn when given.
     */
    private static String post(String url, Map<String, String> params, String cookie, Context saveCookiesIn) {
        HttpURLConnection conn = null;
        try {
            conn = postForm(url, params, cookie);
            String body = readBody(conn);
            // Cookies are saved after the body has been read and for any status, since readBody
            // does not throw on 4xx or 5xx.
            if (saveCookiesIn != null) {
                saveCookies(saveCookiesIn, conn);
            }
            return body;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins every Set-Cookie value into one Cookie header string: "sid=abc; Path=/" and "uid=7;
     * HttpOnly" become "sid=abc; uid=7".
     */
    private static void saveCookies(Context context, HttpURLConnection conn) {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            // The status line comes back under a null key; calling equalsIgnoreCase on the
            // constant keeps that entry from throwing.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) {
                    // Only name=value is sent back; attributes such as Path are dropped.
                    int end = value.indexOf(';');
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    cookie.append((end >= 0 ? value.substring(0, end) : value).trim());
                }
            }
        }
        // A reply without Set-Cookie leaves the stored string as it was; a reply with any replaces
        // it whole, dropping cookies the reply did not repeat.
        if (cookie.length() > 0) {
            SharedPreferences prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
            // commit writes to storage before returning, on the caller's thread.
            prefs.edit().putString(COOKIE_KEY, cookie.toString()).commit();
        }
    }

    /**
     * POST with two params added: "timestamp" (unix seconds) and "sign", the lowercase hex MD5 of
     * all other params sorted by key as k1=v1&k2=v2..., followed by "&secret=" and the secret.
     * The caller's map is not changed.
     */
    public static String doPostWithSignRequest(String url, Map<String, String> params) {
        // A TreeMap orders keys by String comparison, which is case-sensitive with capitals first
        // ("Z" before "a"), so the server has to sort the same way; a null key throws
        // NullPointerException here.
        Map<String, String> signed = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values become "" so the signed text matches the form, where encodeParams
                // also sends "".
                signed.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // A caller's own sign is removed so it cannot enter the signed text.
        signed.remove("sign");
        // Overwrites any caller timestamp; dividing the milliseconds by 1000 truncates to whole
        // seconds.
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        // {uid=7, page=2} at timestamp T gives page=2&timestamp=T&uid=7, then "&secret=" and the
        // secret. Values go in raw, while the form sends them URL-encoded, so the server has to
        // check against the decoded values.
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(entry.getKey()).append('=').append(entry.getValue());
        }
        plain.append("&secret=").append(SIGN_SECRET);
        // sign is added only after the text is built, so it never signs itself; the TreeMap is
        // posted as is, so the form lists its keys in sorted order.
        signed.put("sign", md5(plain.toString()));
        return doPostRequest(url, signed);
    }

    /**
     * Multipart POST on its own thread: the params as text parts, and each file of filePaths as a
     * part named by the fileKey at the same index. The callback runs on the main thread:
     * onSuccess with the reply body for a 2xx answer, onFailure otherwise.
     */
    public static void doPostRequestWithFile(final String url, final Map<String, String> params,
                                             final List<String> fileKeys, final List<String> filePaths,
                                             final RequestCallBack<String> callBack) {
        // Bound to the main Looper whatever thread calls this, so the callback runs on the UI
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    // Parts are separated by this line, which changes every millisecond; no text
                    // value or file may contain "--" followed by it.
                    String boundary = "----H5AF334AE" + System.currentTimeMillis();
                    conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // No streaming mode is set, so HttpURLConnection buffers the whole request
                    // body, files included, before sending it.
                    OutputStream out = conn.getOutputStream();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // A null value is sent as an empty part; each text part declares
                            // UTF-8.
                            String value = entry.getValue() == null ? "" : entry.getValue();
                            out.write(("--" + boundary + "\r\n"
                                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                                    + "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
                            out.write(value.getBytes(CHARSET));
                            out.write("\r\n".getBytes(CHARSET));
                        }
                    }
                    if (fileKeys != null && filePaths != null) {
                        // Keys and paths are paired by index and stop at the shorter list: two
                        // keys with three paths send only the first two files.
                        for (int i = 0; i < fileKeys.size() && i < filePaths.size(); i++) {
                            File file = new File(filePaths.get(i));
                            out.write(("--" + boundary + "\r\n"
                                    + "Content-Disposition: form-data; name=\"" + fileKeys.get(i)
                                    + "\"; filename=\"" + file.getName() + "\"\r\n"
                                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                            // A missing file throws FileNotFoundException, an IOException, so no
                            // reply is read and the callback gets onFailure with that message.
                            InputStream in = new FileInputStream(file);
                            try {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            } finally {
                                // Closed even when a write fails, so the file handle is released.
                                in.close();
                            }
                            out.write("\r\n".getBytes(CHARSET));
                        }
                    }
                    // The closing delimiter, with its trailing "--", marks the end of the
                    // multipart body.
                    out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
                    out.close();
                    // getResponseCode sends the body and waits for the status; the call inside
                    // readBody returns the same code.
                    int code = conn.getResponseCode();
                    body = readBody(conn);
                    // Any status outside 200..299, 3xx included, is a failure: a 500 reply with
                    // body "err" gives "HTTP 500: err".
                    if (code < 200 || code >= 300) {
                        error = "HTTP " + code + (body != null ? ": " + body : "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Some IOExceptions carry no message; toString then still gives at least the
                    // class name.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into finals so the Runnable below can read them.
                final String result = body;
                final String msg = error;
                // msg picks the branch: null means a 2xx reply was read.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        } else {
                            callBack.onFailure(new HttpException(msg), msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Every request gets the timeouts above and bypasses HTTP caches, so a GET reply is never
     * served from a cache.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }

    private static HttpURLConnection postForm(String url, Map<String, String> params, String cookie) throws IOException {
        // Encoding happens before the connection is opened, so a failure there leaves no
        // connection to close.
        byte[] body = encodeParams(params).getBytes(CHARSET);
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        // The Cookie header is set only when a cookie string is given.
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        OutputStream out = conn.getOutputStream();
        out.write(body);
        // Closing the stream ends the body; the caller reads the reply afterwards through
        // readBody.
        out.close();
        return conn;
    }

    /**
     * The body of the reply; for an error status the error body (or "" when there is none).
     */
    private static String readBody(HttpURLConnection conn) throws IOException {
        // Sends the request if it has not gone yet and blocks until the status arrives, within the
        // timeouts.
        int code = conn.getResponseCode();
        // getInputStream throws for 4xx and 5xx, so the error stream is read instead and error
        // bodies come back as text.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        // getErrorStream can be null when there is no body, which gives "".
        return in == null ? "" : InputStreamUtils.InputStreamTOString(in);
    }

    /**
     * k1=v1&k2=v2 with URL-encoded names and values; a null value is sent as empty.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        // A null map gives "", which leaves a GET url unchanged and sends an empty form.
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // URLEncoder turns a space into "+" and "&" into "%26": {q="a b&c"} gives
                // q=a+b%26c. Pairs follow the map's iteration order, so a HashMap may send them in
                // any order.
                query.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
            }
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException; UTF-8 must be supported on every
            // Java platform.
            throw new RuntimeException(e);
        }
        return query.toString();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text, used as the sign.
     */
    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(CHARSET));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so a
                // byte of 10 gives "0a" and the 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
