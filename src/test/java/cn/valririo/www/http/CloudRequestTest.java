/*
 * Runs the app's cloud requests against a local CloudServer: a member lookup that needs a token
 * renewal, a renewal that is refused, DataUploader's blocking post and its result codes, a gzip
 * form post and a file upload. setUp signs in locally and registers a handler that answers
 * customer uid 55 as Ann. The callbacks arrive asynchronously, so each test waits for its reply
 * with CloudTestSupport.await. The server records every call, which lets the tests count calls per
 * path and read the account each request carried.
 */
package cn.valririo.www.http;

import stubs.cloud.CloudServer;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.service.hang.DataUploader;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.weborder.CustomerHelper;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2 (signed requests, envelopes) and the token renewal of job 1. */
@RunWith(RobolectricTestRunner.class)
public class CloudRequestTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        CloudTestSupport.localSignIn(cloud);
        // A signed handler whose result, inside an ok envelope, is the customer.
        cloud.on("pos/v1/customer/queryCustomerByUid", call -> {
            Map<String, Object> customer = new HashMap<>();
            customer.put("uid", 55);
            customer.put("name", "Ann");
            return CloudServer.ok(customer);
        });
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Success and error both store the reply, so the wait ends either way and the test then checks
     * which outcome it was.
     */
    private static void enqueueMemberLookup(AtomicReference<ApiRespondData> reply) {
        CustomerHelper.queryCustomerByUid("55", ManagerApp.getInstance(), new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                reply.set(respondData);
            }

            @Override
            public void error(ApiRespondData respondData) {
                reply.set(respondData);
            }
        });
    }

    @Test
    public void expiredTokenIsRenewedAndRequestResentSigned() throws Exception {
        // The next signed call is rejected for an expired token.
        cloud.expireAccessToken();
        AtomicReference<ApiRespondData> reply = new AtomicReference<>();

        enqueueMemberLookup(reply);

        CloudTestSupport.await("member reply", 10000, () -> reply.get() != null);
        assertTrue(reply.get().isSuccess());
        assertEquals("Ann", ((SdkCustomer) reply.get().getResult()).getName());
        // One renewal, and the lookup is seen twice: once for the rejected try and once for the
        // resend.
        assertEquals(1, cloud.callsTo("auth/user/refreshAccessToken").size());
        assertEquals(2, cloud.callsTo("pos/v1/customer/queryCustomerByUid").size());
        // The renewed token is written back into the shared account.
        assertEquals(cloud.accessToken, AppStatic.valririoAccount.getValririoTocken().getAccessToken());
        // The resent call, at index 1, still carries the account.
        assertEquals(cloud.account, cloud.callsTo("pos/v1/customer/queryCustomerByUid").get(1).json().get("account").getAsString());
    }

    @Test
    public void rejectedRefreshIsReportedAsRefreshTokenExpired() throws Exception {
        cloud.expireAccessToken();
        // A different refresh token on the server makes the client's renewal fail.
        cloud.refreshToken = "rt-other";
        AtomicReference<ApiRespondData> reply = new AtomicReference<>();

        enqueueMemberLookup(reply);

        CloudTestSupport.await("member reply", 10000, () -> reply.get() != null);
        assertEquals("refreshTokenExpired", reply.get().getTag());
        // The failure is reported with error code 1028 and tag refreshTokenExpired. The lookup is
        // not resent, so the server saw it only once.
        assertEquals(Integer.valueOf(1028), reply.get().getErrorCode());
        assertEquals(1, cloud.callsTo("pos/v1/customer/queryCustomerByUid").size());
    }

    /** DataUploader's blocking signed post: the reply's status and message give its result code. */
    @Test
    public void blockingSignedPostMapsReplies() throws Exception {
        // A one-element array lets the handler read a reply that the test changes between posts.
        final String[] answer = {CloudServer.ok(null)};
        cloud.on("pos/v1/ticket/addOperateLogs", call -> answer[0]);
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/ticket/addOperateLogs");

        // The assertions show the mapping: success gives 1, error 2001 gives 3, and any other
        // error gives 2.
        assertEquals(1, postAndWait(url));
        answer[0] = CloudServer.error(2001, "频繁调用");
        assertEquals(3, postAndWait(url));
        answer[0] = CloudServer.error(2002, "something else");
        assertEquals(2, postAndWait(url));
        AppStatic.valririoAccount.getValririoTocken().setAccessToken("forged");
        assertEquals(2, postAndWait(url));
        // The first recorded call carries the account.
        assertEquals(cloud.account, cloud.callsTo("pos/v1/ticket/addOperateLogs").get(0).json().get("account").getAsString());
    }

    /**
     * DataUploader.postAndWait blocks, so it runs on its own thread while the test thread waits
     * for it to finish.
     */
    private static int postAndWait(String url) throws Exception {
        FutureTask<Integer> task = new FutureTask<>(() -> DataUploader.postAndWait(url, new HashMap<>(), 10000));
        new Thread(task).start();
        CloudTestSupport.await("post", 15000, task::isDone);
        return task.get();
    }

    @Test
    public void gzipFormPostArrivesInflatedAndReplyIsParsed() throws Exception {
        // An unsigned handler that succeeds only if the form body holds traceId=t+1, the
        // URL-encoded form of "t 1". That shows the gzip body arrived inflated and form-encoded.
        cloud.onUnsigned("datareport/simple/web_report", call -> call.body.contains("traceId=t+1")
                ? CloudServer.ok(null) : CloudServer.error(1, call.body));
        // RequestFuture serves as both the listener and the error listener, so the request's
        // outcome always lands in it.
        RequestFuture<ApiRespondData<?>> future = RequestFuture.newFuture();
        Map<String, String> params = new HashMap<>();
        params.put("traceId", "t 1");

        ManagerApp.getRequestQueue().add(new GzipApiRequest<>(Request.Method.POST,
                ApiConfig.webReportUrl + "datareport/simple/web_report", params, null, future));

        CloudTestSupport.await("report", 10000, future::isDone);
        // A timeout of 0 only reads the finished result, because await has already waited.
        assertTrue(future.get(0, TimeUnit.SECONDS).isSuccess());
    }

    @Test
    public void fileUploadSendsFileBytesAndHeaders() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.bin");
        Files.write(file.toPath(), "picture-bytes".getBytes(StandardCharsets.UTF_8));
        // Answers with an empty body only when both the file bytes and the Content-MD5 header
        // arrived as they were sent.
        cloud.onUnsigned("bucket/up.bin", call -> "picture-bytes".equals(call.body)
                && "md5x".equals(call.header("Content-MD5")) ? "" : null);
        AtomicReference<ApiRespondData> reply = new AtomicReference<>();

        CustomerHelper.uploadFile(cloud.url() + "bucket/up.bin", file.getPath(), "md5x", "now", "sig", new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                reply.set(respondData);
            }

            @Override
            public void error(ApiRespondData respondData) {
                reply.set(respondData);
            }
        });

        CloudTestSupport.await("upload", 10000, () -> reply.get() != null);
        assertTrue(reply.get().isSuccess());
        // A successful reply carries no VolleyError.
        assertNull(reply.get().getVolleyError());
    }
}
