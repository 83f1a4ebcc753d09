/*
 * Sends blocking HTTP GET or POST requests through the shared client from CustomerHttpClient and
 * returns a status-200 response body as one string. syncConnect asks getRequest to turn the URL,
 * parameter map and method into a request. It then executes that request on the calling thread and
 * yields null for any other status or any failure. abortRequest and shutdown act from outside a
 * call, on a given request or on the shared client's connection manager.
 */
package com.pritero.showvideo.http.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 访问网络的工具类。
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        GET, POST
    }

    private HttpConnectionUtil() {
    }

    /**
     * Returns a new instance on every call; instances hold no fields, so any one behaves the same.
     */
    public static HttpConnectionUtil getInstance() {
        return new HttpConnectionUtil();
    }

    /**
     * 建立连接,消息的发送与接收都是在这里
     *
     * @param url    連結的地址
     * @param params 連結的參數
     * @return 返回字符串
     */
    public String syncConnect(final String url, final Map<String, String> params, final HttpMethod method) {
        // Stays null unless a 200 body is fully read, so callers cannot tell a non-200 status from
        // a transport error.
        String resultStr = null;
        BufferedReader in = null;
        try {
            HttpClient client = CustomerHttpClient.getHttpClient1();
            HttpUriRequest request = this.getRequest(url, params, method);
            HttpResponse res = client.execute(request);
            // 若状态码为200 ok

            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取出回应字串
                in = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line terminators, so a body "a\nb" comes back as "ab".
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                resultStr = sb.toString();
            } else if (res.getEntity() != null) {
                // Consuming the discarded non-200 body lets the client release the connection for
                // reuse.
                res.getEntity().consumeContent();
            }
        } catch (ClientProtocolException e) {
            // Every handler only prints the stack trace, so each failure falls through to return
            // null. The timeout handlers must stay above IOException because those exceptions are
            // its subclasses. A 200 response with no entity also ends in the last handler.
            e.printStackTrace();
        } catch (ConnectionPoolTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the entity stream, so it runs in finally whatever
            // happened above; a failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return resultStr;
    }

    private HttpUriRequest getRequest(final String url, final Map<String, String> params, final HttpMethod method) {

        HttpUriRequest request = null;
        // method must not be null, or equals throws before any request is built.
        if (method.equals(HttpMethod.POST)) {
            List<NameValuePair> listParams = new ArrayList<NameValuePair>();
            // A null map gives an empty form body; the pairs are form-encoded in UTF-8.
            if (params != null) {
                for (String key : params.keySet()) {
                    listParams.add(new BasicNameValuePair(key, params.get(key)));
                }
            }

            UrlEncodedFormEntity entity;
            try {
                entity = new UrlEncodedFormEntity(listParams, "UTF-8");
                HttpPost httppost = new HttpPost(url);
                request = httppost;
                httppost.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is supported on every Java platform, so this rethrow is not expected to
                // run.
                throw new RuntimeException(e.getMessage(), e);
            }

        } else {
            String link = url;

            if (link.indexOf("?") < 0) {
                link += "?";
            }

            if (params != null) {
                for (String key : params.keySet()) {
                    // Only values are URL-encoded, with the platform default charset; keys are
                    // appended as given, in the map's iteration order.
                    link += "&" + key + "=" + URLEncoder.encode(params.get(key));
                }
            }
            request = new HttpGet(link);
        }
        return request;
    }

    // 停止当前请求
    public static void abortRequest(HttpRequestBase hrb) {
        // Does nothing for null or already-aborted requests, so repeated calls are harmless.
        if (hrb != null) {
            if (!hrb.isAborted()) {
                hrb.abort();
            }
        }
    }

    // 关闭连接管理器并释放所有资源
    public static void shutdown() {
        // Shuts down the connection manager of the client returned by getHttpClient1, releasing
        // the connections it holds.
        if (CustomerHttpClient.getHttpClient1() != null) {
            CustomerHttpClient.getHttpClient1().getConnectionManager().shutdown();
        }
    }
}
