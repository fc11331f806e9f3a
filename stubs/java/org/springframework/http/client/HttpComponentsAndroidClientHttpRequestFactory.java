// Stand-in for org.springframework.http.client.HttpComponentsAndroidClientHttpRequestFactory, the
// HttpClient-backed request factory under its earlier spring-android name. It hands on to
// spring-android 1.0.1's HttpComponentsClientHttpRequestFactory, which keeps setHttpClient,
// setConnectTimeout and setReadTimeout.
package org.springframework.http.client;

public class HttpComponentsAndroidClientHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {

    public HttpComponentsAndroidClientHttpRequestFactory() {
        super();
    }
}
