package com.talnero.paysdk.base.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.base.request.BaseRequest;
import com.talnero.paysdk.base.request.BaseResponse;
import com.talnero.paysdk.request.GatewayRequest;
import com.talnero.paysdk.request.UserAccessRequest;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        gateway = new GatewayServer();
        // Requests go to the local gateway, which records each form post it receives.
        gateway.pointConfigManager();
    }

    @Test
    public void formBodyCarriesEveryParamAsSet() throws Exception {
        UserAccessRequest request = new UserAccessRequest();
        // Characters that need form encoding arrive unchanged, so the body is encoded and decoded
        // end to end.
        request.setDeviceInfo("a+b/c=&d é%");
        request.setUserInfo(null);
        assertEquals("0000", RestClientFacade.send(request).getData().getString("bizCode"));
        Map<String, String> post = gateway.received.get(0);
        assertEquals("userAccessDevice", post.get("bizType"));
        assertEquals("a+b/c=&d é%", post.get("deviceInfo"));
        // A null parameter is sent as an empty string.
        assertEquals("", post.get("userInfo"));
        // version and os_type are added to every request.
        assertEquals("1.0", post.get("version"));
        assertEquals("android", post.get("os_type"));
    }

    @Test
    public void failuresComeBackAsTheirCodes() throws Exception {
        // An HTTP status other than 200 comes back as the error code itself.
        gateway.status = 503;
        assertEquals(503, code(new UserAccessRequest()));
        gateway.status = 200;
        // A 200 reply whose body is not a JSON object gives 10004.
        gateway.body = "[]";
        assertEquals(10004, code(new UserAccessRequest()));
        // A backlog of 1 lets the connection queue, but nothing reads or replies, so the read
        // times out with 10008. The 300 ms timeout keeps the wait short.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            GatewayRequest<BaseResponse> unanswered = new GatewayRequest<BaseResponse>(BaseResponse.class) {
                @Override
                public String getFullUrl() {
                    return url;
                }
            };
            unanswered.setReadTimeout(300);
            assertEquals(10008, code(unanswered));
        }
        // With the server stopped the connection fails, giving 10005.
        gateway.stop();
        assertEquals(10005, code(new UserAccessRequest()));
        // With no active network the request fails with 10007 before any connection is tried.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(10007, code(new UserAccessRequest()));
    }

    private static int code(BaseRequest<?> request) {
        try {
            RestClientFacade.send(request);
            // 0 means the request raised no RestException.
            return 0;
        } catch (RestException e) {
            return e.errorCode;
        }
    }
}
