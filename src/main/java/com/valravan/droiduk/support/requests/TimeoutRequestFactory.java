/*
 * Supplies HTTP requests with 120-second connect and read timeouts and an HTTP client from
 * CustomHttpClient, for the REST clients that use it as their request factory.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.auth.support.CustomHttpClient;

import org.androidannotations.annotations.EBean;
import org.springframework.http.client.HttpComponentsAndroidClientHttpRequestFactory;

@EBean
public class TimeoutRequestFactory extends HttpComponentsAndroidClientHttpRequestFactory {

    /**
     * 120 * 1000 milliseconds is 120 seconds.
     */
    private static final int CONNECTION_TIME_OUT = 120 * 1000;
    private static final int READ_TIME_OUT = 120 * 1000;

    public TimeoutRequestFactory() {
        super();
        setConnectTimeout(CONNECTION_TIME_OUT);
        setReadTimeout(READ_TIME_OUT);
        setHttpClient(new CustomHttpClient().getNewHttpClient());
    }

}
