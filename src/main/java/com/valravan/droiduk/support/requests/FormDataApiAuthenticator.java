/*
 * Works like ValraVanApiAuthenticator, except that any Accept header already on the request is
 * removed first. The inherited Authorization, User-Agent, cache and Accept-Language headers are
 * then added and the request is sent.
 */
package com.valravan.droiduk.support.requests;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpResponse;

public class FormDataApiAuthenticator extends ValraVanApiAuthenticator {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {
        request.getHeaders().remove("Accept");

        return super.intercept(request, bytes, clientHttpRequestExecution);
    }
}
