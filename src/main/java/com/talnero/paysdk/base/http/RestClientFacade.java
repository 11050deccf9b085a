/*
 * Static entry point that forwards every request to one RestClient shared by all callers.
 */
package com.talnero.paysdk.base.http;

import com.talnero.paysdk.base.request.BaseRequest;
import com.talnero.paysdk.base.request.HttpResponse;

public class RestClientFacade {
    private static RestClient client = new RestClient();

    public static HttpResponse send(BaseRequest request) throws RestException {
        return client.request(request);
    }
}
