package com.meltaza.homekeeprproapp.datasource.web;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends the web service requests of both sides and returns the response body as a String, whatever
 * the status code, so the requester tasks parse it and report what does not parse as an error.
 * Failing to connect throws HttpHostConnectException, an unknown host UnknownHostException.
 */
public class ServerConnector {

    // The session travels in this request header.
    private static final String SESSION_ID_HEADER = "sessionid";
    // Part name of the image of uploads that name no PostImageType (the homeowner side).
    private static final String DEFAULT_IMAGE_PART = "image";

    public enum HttpRequestType {
        GET, POST, DELETE, MULTIPART_POST, MULTIPART_POST_WITH_DATA
    }

    public enum PostImageType {
        PROFILE_IMAGE("profile_picture"), COMPANY_LOGO_IMAGE("company_logo");

        private final String partName;

        PostImageType(String partName) {
            this.partName = partName;
        }
    }

    private static ServerConnector instance;

    private final CloseableHttpClient httpClient;

    private ServerConnector() {
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            schemes.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            // Android's own older org.apache.http.conn.ssl classes hide HttpClient's: no https then.
        }
        // No connect timeout: a SocketTimeoutException on connect would need HttpClient's
        // ConnectTimeoutException, which Android's older class of that name hides.
        httpClient = HttpClients.custom()
                .setConnectionManager(new PoolingHttpClientConnectionManager(schemes.build()))
                .setDefaultRequestConfig(RequestConfig.custom().setSocketTimeout(60000).build())
                .build();
    }

    /**
     * One connector serves the whole app; the context is not needed.
     */
    public static synchronized ServerConnector getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConnector();
        }
        return instance;
    }

    public String executeHttpRequest(HttpRequestType type, String url, Map<String, String> content,
                                     String imagePath, String sessionId) throws IOException {
        return executeHttpRequest(null, type, url, content, imagePath, sessionId);
    }

    public String executeHttpRequest(PostImageType imageType, HttpRequestType type, String url,
                                     Map<String, String> content, String imagePath, String sessionId) throws IOException {
        HttpRequestBase request;
        if (type == HttpRequestType.GET) {
            request = new HttpGet(url);
        } else if (type == HttpRequestType.DELETE) {
            request = new HttpDelete(url);
        } else {
            HttpPost post = new HttpPost(url);
            if (type == HttpRequestType.POST) {
                if (content != null) {
                    List<NameValuePair> fields = new ArrayList<>();
                    for (Map.Entry<String, String> field : content.entrySet()) {
                        fields.add(new BasicNameValuePair(field.getKey(), field.getValue()));
                    }
                    post.setEntity(new UrlEncodedFormEntity(fields, StandardCharsets.UTF_8));
                }
            } else {
                MultipartEntityBuilder multipart = MultipartEntityBuilder.create();
                if (content != null) {
                    for (Map.Entry<String, String> field : content.entrySet()) {
                        if (field.getValue() != null) {
                            multipart.addTextBody(field.getKey(), field.getValue(),
                                    ContentType.create("text/plain", StandardCharsets.UTF_8));
                        }
                    }
                }
                if (imagePath != null) {
                    multipart.addBinaryBody(imageType != null ? imageType.partName : DEFAULT_IMAGE_PART,
                            new File(imagePath));
                }
                post.setEntity(multipart.build());
            }
            request = post;
        }
        if (sessionId != null) {
            request.setHeader(SESSION_ID_HEADER, sessionId);
        }

        try {
            HttpResponse response = httpClient.execute(request);
            String body = response.getEntity() == null ? ""
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            // An empty error reply would read as success, so it hands over the status line instead.
            if (body.isEmpty() && response.getStatusLine().getStatusCode() >= 300) {
                body = response.getStatusLine().toString();
            }
            return body;
        } finally {
            request.releaseConnection();
        }
    }
}
