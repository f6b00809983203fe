/*
 * Sends one HTTP request per call on a fresh background thread and hands the outcome to a listener
 * on the main thread. request() clears the cancel flag and starts the worker, which builds
 * parameters from the HttpSession, opens the connection, writes any POST body, then stores the
 * response code, headers and handled body back into that session. Every ending of the worker,
 * whether success, cancellation, HTTP error or a caught failure, goes through onResult(), which
 * posts an HttpResult to the main looper. The volatile cancel flag is the only state shared
 * between the caller's thread and the worker, and the worker checks it at three points.
 */
package com.cyrorel.net.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyrorel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnect {

    private static final String TAG = "@CyroRel.Http";
    /**
     * Volatile so that a cancel() made on the caller's thread is seen by the worker thread without
     * further locking.
     */
    private volatile boolean isCancel;
    /**
     * Read again on the main thread when the result is delivered, so a listener replaced or
     * cleared after request() still decides who gets the result.
     */
    protected OnHttpResultListener onHttpResultListener;
    /**
     * Boxed so that null means unset, in which case both the connect and read timeouts fall back
     * to 15000 ms.
     */
    private Integer timeoutMillis;


    public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
        this.onHttpResultListener = onHttpResultListener;

    }

    /**
     * Applies the same value to connect and read separately; the worker reads it only when it
     * configures the connection, so a call made just after request() can still affect that
     * request.
     */
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Only sets a flag; an open connection is not interrupted. The flag is checked before the
     * response code, before the body and after the body is read; the next request() clears it.
     */
    public void cancel() {
        isCancel = true;

    }

    public boolean isCancelled() {
        return isCancel;
    }

    /**
     * A null session is dropped with no callback at all. The flag is cleared first so that a
     * cancel() made for an earlier request does not abort this one.
     */
    public void request(HttpSession session) {
        if (session == null)
            return;
        isCancel = false;
        requestThread(session);
    }

    /**
     * Each normal return and each caught Exception or OutOfMemoryError ends in exactly one
     * onResult call.
     */
    private void requestThread(final HttpSession httpSession) {

        new Thread() {

            public void run() {

                try {
                    HttpURLConnection con = null;
                    String address = httpSession.getAddress();

                    SSLSocketFactory sslSocketFactory = httpSession.getMySSLSocketFactory();

                    StringBuilder requestParams = new StringBuilder();


                    // JSON sessions send their string unchanged. Other sessions join pairs with
                    // "&" and URL-encode only the values, so (q, "a b") and (n, "1") become
                    // "q=a+b&n=1".
                    if (httpSession.getContentType() == HttpSession.ContentType.JSON) {
                        if (httpSession.getJsonRequestParams() != null
                                && httpSession.getJsonRequestParams().length() > 0) {
                            requestParams.append(httpSession.getJsonRequestParams());

                        }
                    } else {
                        if (httpSession.getRequestParams() != null) {
                            for (HttpPair httpPair : httpSession.getRequestParams()) {
                                if (requestParams.length() > 0)
                                    requestParams.append("&");
                                requestParams.append(httpPair.getName());
                                requestParams.append("=");
                                requestParams.append(URLEncoder.encode(httpPair.getValue(), "utf-8"));
                            }
                        }
                    }


                    // Runs before any method check, so whatever method the session holds
                    // afterwards decides which branch below is taken.
                    httpSession.defaultHttpMethod();

                    if (httpSession.getHttpMethod() == HttpSession.HttpMethod.GET) {
                        if (!TextUtils.isEmpty(requestParams)) {
                            address += "?" + requestParams.toString();
                        }
                        LogUtil.d(TAG, "request:" + address);
                        URL url = new URL(address);
                        // A factory supplied by the session takes precedence; without one, an
                        // address starting with "https" uses the platform's default TLS setup.
                        if (sslSocketFactory != null) {
                            con = (HttpsURLConnection) url.openConnection();

                            ((HttpsURLConnection) con).setSSLSocketFactory(httpSession.getMySSLSocketFactory());

                        } else if (address.startsWith("https")) {
                            con = (HttpsURLConnection) url.openConnection();
                        } else {
                            con = (HttpURLConnection) url.openConnection();
                        }
                        con.setRequestMethod("GET");
                        con.setDoOutput(false);
                        con.setDoInput(true);

                    } else if (httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
                        // POST logs the address and its parameters separately, because the
                        // parameters travel in the body written further down.
                        LogUtil.d(TAG, "request:" + address);
                        if (httpSession.getContentType() == HttpSession.ContentType.JSON) {
                            LogUtil.d(TAG, "requestParams:" + httpSession.getJsonRequestParams());
                        } else if (httpSession.getRequestParams() != null) {
                            for (HttpPair requestParam : httpSession.getRequestParams()) {
                                LogUtil.d(TAG, "requestParams:" + requestParam.getName() + "=" + requestParam.getValue());
                            }
                        }


                        URL url = new URL(address);
                        if (sslSocketFactory != null) {
                            con = (HttpsURLConnection) url.openConnection();

                            ((HttpsURLConnection) con).setSSLSocketFactory(httpSession.getMySSLSocketFactory());

                        } else if (address.startsWith("https")) {
                            con = (HttpsURLConnection) url.openConnection();
                        } else {
                            con = (HttpURLConnection) url.openConnection();
                        }
                        con.setRequestMethod("POST");
                        con.setDoOutput(true);
                        con.setDoInput(true);
                    } else if (httpSession.getHttpMethod() == HttpSession.HttpMethod.DELETE) {

                        // DELETE sends the built parameters neither in the address nor in a body.
                        LogUtil.d(TAG, "request:" + address);
                        URL url = new URL(address);
                        if (sslSocketFactory != null) {
                            con = (HttpsURLConnection) url.openConnection();

                            ((HttpsURLConnection) con).setSSLSocketFactory(httpSession.getMySSLSocketFactory());

                        } else if (address.startsWith("https")) {
                            con = (HttpsURLConnection) url.openConnection();
                        } else {
                            con = (HttpURLConnection) url.openConnection();
                        }
                        con.setRequestMethod("DELETE");


                    }


                    // For example, setTimeout(5000) gives a 5 s connect timeout and a separate 5 s
                    // read timeout.
                    con.setConnectTimeout(timeoutMillis != null ? timeoutMillis : 15 * 1000);
                    con.setReadTimeout(timeoutMillis != null ? timeoutMillis : 15 * 1000);
                    // Session headers are applied first; the Connection header set next replaces
                    // any Connection value the session supplied.
                    if (httpSession.getRequestHeaders() != null) {
                        for (HttpPair httpPair : httpSession.getRequestHeaders()) {
                            con.setRequestProperty(httpPair.getName(), httpPair.getValue());
                        }
                    }
                    con.setRequestProperty("Connection", "keep-alive");
                    if (httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
                        // The length is taken from the platform default charset and matches the
                        // UTF-8 JSON body written below because Android's default charset is
                        // UTF-8.
                        con.setRequestProperty("Content-Length", String.valueOf(requestParams.toString().getBytes().length));
                        // Opening the output stream connects, so DNS or socket failures surface
                        // here and reach the catches at the end of run().
                        OutputStream out = con.getOutputStream();
                        // A write failure is logged and then reported through the catches below.
                        try {
                            if (httpSession.getContentType() == HttpSession.ContentType.JSON) {
                                out.write(requestParams.toString().getBytes("UTF-8"));

                            } else {
                                out.write(requestParams.toString().getBytes());
                            }
                            out.flush();
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                            throw e;
                        } finally {
                            out.close();
                        }
                    }

                    // First cancel check, made after the body is sent and before blocking on the
                    // status line.
                    if (isCancelled()) {
                        LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                        con.disconnect();
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                        return;
                    }
                    // Blocks until the status line arrives, so the read timeout applies to this
                    // wait.
                    int responseCode = con.getResponseCode();

                    LogUtil.d(TAG, "responseCode:" + String.valueOf(responseCode));
                    httpSession.setResponseCode(responseCode);

                    // Only 200 and 201 count as success. The error body is read into the session
                    // first, and the error result is posted afterwards.
                    if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {

                        // Failures while reading the error body are only logged, so the
                        // RESPONSE_ERROR result is still posted after them.
                        if (con.getErrorStream() != null) {
                            httpSession.setErrorInputStream(con.getErrorStream());
                            InputStream in = con.getErrorStream();
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            try {
                                byte[] buffer = new byte[1024];
                                int size;
                                while ((size = in.read(buffer)) != -1) {
                                    bos.write(buffer, 0, size);
                                }
                                byte[] data = bos.toByteArray();
                                // The string handler is the default, and it is stored in the
                                // session, so the session keeps using it afterwards.
                                if (httpSession.getResponseHandler() == null)
                                    httpSession.setResponseHandler(new HttpResponseHandlerString());
                                Object responseData = httpSession.getResponseHandler().handleResponse(data);
                                httpSession.setResponseData(responseData);
                                if (responseData instanceof String)
                                    LogUtil.d(TAG, "response:" + responseData);

                            } catch (Exception e) {
                                LogUtil.e(TAG, "", e);
                            } finally {

                                in.close();
                            }
                            bos.close();
                        }
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.RESPONSE_ERROR).setExtra(responseCode));
                        return;
                    }

                    // The status line appears here under a null key and is passed on to the
                    // session with the rest.
                    Map<String, List<String>> headers = con.getHeaderFields();
                    for (String key : headers.keySet()) {
                        // A list such as ["a", "b"] becomes "[a, b]", and removing the brackets
                        // gives "a, b".
                        String value = headers.get(key).toString();
                        // strip the surrounding brackets of the list's string form
                        value = value.substring(1, value.length() - 1);
                        httpSession.addResponseHeaders(key, value);
                    }

                    // Second cancel check, made after headers are stored but before the body is
                    // downloaded.
                    if (isCancelled()) {
                        LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                        con.disconnect();
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                        return;
                    }
                    // The whole body is gathered in memory in 1024-byte chunks, so a very large
                    // body can raise the OutOfMemoryError caught at the end.
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[1024];
                        int size;
                        while ((size = in.read(buffer)) != -1) {
                            bos.write(buffer, 0, size);
                        }

                        byte[] data = bos.toByteArray();
                        if (httpSession.getResponseHandler() == null)
                            httpSession.setResponseHandler(new HttpResponseHandlerString());
                        Object responseData = httpSession.getResponseHandler().handleResponse(data);
                        httpSession.setResponseData(responseData);
                        if (responseData instanceof String) {
                            LogUtil.d(TAG, "response:" + responseData);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                        // Unlike the error-body read, a failure here is rethrown so that it
                        // becomes a failure result rather than a success.
                        throw e;
                    } finally {
                        in.close();
                    }
                    bos.close();
                    // Third cancel check: the handled body is already in the session, yet the
                    // result is still reported as CANCEL.
                    if (isCancelled()) {
                        LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                        return;
                    }

                    // Success carries no error; the data is read from the session the result
                    // wraps.
                    onResult(new HttpResult(httpSession));
                    return;
                } catch (UnknownHostException e) {
                    LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_FAILED));

                } catch (SocketException e) {
                    LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_FAILED));
                } catch (SocketTimeoutException e) {
                    LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.CONNECT_TIME_OUT.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_TIME_OUT));

                } catch (Exception e) {
                    LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.ERROR.toString());
                    LogUtil.w(TAG, e);
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.ERROR));
                } catch (OutOfMemoryError e) {
                    LogUtil.d(TAG, "responseError:" + HttpResult.HttpError.OUT_OF_MEMORY.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.OUT_OF_MEMORY));


                }


            }

        }.start();

    }


    /**
     * The result is always delivered on the main thread. The listener is checked when posting and
     * again when running, so one cleared in between makes the result be dropped.
     */
    private void onResult(final HttpResult httpResult) {
        if (onHttpResultListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnHttpResultListener listener = onHttpResultListener;
                    if (listener != null)
                        listener.onHttpResult(httpResult);
                }
            });
        }
    }

}
