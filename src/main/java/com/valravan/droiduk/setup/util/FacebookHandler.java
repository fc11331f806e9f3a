/*
 * Callback that receives response data together with a string naming the response type.
 */
package com.valravan.droiduk.setup.util;

public interface FacebookHandler {
    public void onResponse(Object data, String responseType);
}
