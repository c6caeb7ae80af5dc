/*
 * Small blocking HTTP helpers on Apache HttpClient that measure a response body, read a
 * modification time, or save a response to a local file. Each call builds its own client from
 * system properties and closes the client and response before returning, so no connection state is
 * shared between calls. The public download overloads all funnel into one private method that
 * writes the body and hands back the status code.
 */
package com.ralrono.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

    public static long getResponseContentLength(String resourceUrl) throws IOException {
        long responseContentLength = 0;
        HttpGet method = new HttpGet(resourceUrl);
        try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build();
             CloseableHttpResponse resp = client.execute(method)) {
            HttpEntity entity = resp.getEntity();

            responseContentLength = entity.getContentLength();
            // Falls back to reading the whole body into memory and counting its bytes, so a
            // chunked reply of 2048 bytes is read fully and 2048 is returned.
            if (responseContentLength == -1) { // content-length was not sent or response is chunked
                responseContentLength = IOUtils.toByteArray(entity.getContent()).length;
            }

            // Releases any unread content before the response and client are closed.
            EntityUtils.consume(entity);
        }
        return responseContentLength;
    }

    /**
     * Sends a HEAD request and returns epoch milliseconds from Last-Modified, falling back to the
     * server's Date header; -1 means neither header was sent.
     */
    public static long getHeaderLastModified(String url) throws IOException {
        long result = -1;
        HttpHead method = new HttpHead(url);
        try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build();
             CloseableHttpResponse resp = client.execute(method)) {

            Header responseHeader = resp.getFirstHeader(HttpHeaders.LAST_MODIFIED);
            if (responseHeader == null) {
                responseHeader = resp.getFirstHeader(HttpHeaders.DATE);
            }

            if (responseHeader != null) {
                String lastModifiedString = responseHeader.getValue();
                result = DateUtils.parseDate(lastModifiedString).getTime();
            }
        }

        return result;
    }

    public static int downloadExternalFile(String sourcePathUrl, File localFile) throws IOException {
        return downloadExternalFile(new HttpGet(sourcePathUrl), localFile);
    }

    /**
     * Sends the map entries as a form-encoded POST body and saves the response the same way as the
     * GET variant.
     */
    public static int downloadExternalFileByPost(String actionUrl, File localFile, Map<String, String> paramMap) throws IOException {
        HttpPost postMethod = new HttpPost(actionUrl);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for(Map.Entry<String, String> entry: paramMap.entrySet()) {
            nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        postMethod.setEntity(new UrlEncodedFormEntity(nvps));
        return downloadExternalFile(postMethod, localFile);
    }

    /**
     * The local file is created or truncated whatever the status, so an error page is saved as its
     * content and callers must check the returned status code. Resources close in reverse order:
     * file stream first, client last.
     */
    private static int downloadExternalFile(HttpRequestBase method, File localFile) throws IOException {
        try (
                CloseableHttpClient client = HttpClients.createSystem();
                CloseableHttpResponse resp = client.execute(method);
                // Get the response body
                InputStream inputStream = resp.getEntity().getContent();
                FileOutputStream fileOutputStream = new FileOutputStream(localFile)
        ) {
            // write the inputStream to a FileOutputStream
            if (inputStream != null) {
                IOUtils.copy(inputStream, fileOutputStream);
                fileOutputStream.flush();
            }
            return resp.getStatusLine().getStatusCode();
        }
    }

    public static int downloadExternalFile(String sourcePathUrl, String localFilePath) throws IOException {
        return downloadExternalFile(sourcePathUrl, new File(localFilePath));
    }
}
