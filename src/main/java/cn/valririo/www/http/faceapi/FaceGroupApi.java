/*
 * Builds and sends one signed GetGroupList request to the cloud face service. queryGroupPage
 * serialises the paging body and computes the Authorization header from that exact text and the
 * current time. It then enqueues the body with the action, time and version headers. authorization
 * derives the signature through a chain of HMAC-SHA256 keys, and sha256Hex and hex turn the
 * digests into lowercase hex. The signature holds only if the sent body, content type and
 * timestamp match what was signed.
 */
package cn.valririo.www.http.faceapi;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.util.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tencent Cloud face recognition (iai, API 3.0) calls made with the merchant's own credentials
 * (FaceConfigModel.tecentCloudConfig), signed with TC3-HMAC-SHA256.
 */
public class FaceGroupApi {

    private static final String HOST = "iai.tencentcloudapi.com";
    private static final String SERVICE = "iai";
    private static final String VERSION = "2020-03-03";
    /** The largest page GetGroupList returns. */
    public static final int PAGE_SIZE = 1000;

    /**
     * GetGroupList from offset, PAGE_SIZE groups. The reply's raw text holds
     * {"Response": {"GroupInfos": [...], "GroupNum": n}} (FaceQueryResponse).
     */
    public static void queryGroupPage(int offset, FaceConfigModel config, ApiCallback callback) {
        // An ordered map keeps Offset before Limit, so the text hashed below is the same text that
        // is sent.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Offset", offset);
        body.put("Limit", PAGE_SIZE);
        // ApiRequest sends the map serialised with the same Gson, so the signed payload is the body.
        String payload = GsonUtil.getGson().toJson(body);

        FaceConfigModel.TecentCloudConfig cloud = config.getTecentCloudConfig();
        String secretId = cloud != null ? cloud.getSecretId() : "";
        String secretKey = cloud != null ? cloud.getSecretKey() : "";

        // Seconds since the epoch; the same value goes into X-TC-Timestamp and into the signature,
        // whose date is taken from it.
        long timestamp = System.currentTimeMillis() / 1000;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization(secretId, secretKey, payload, timestamp));
        headers.put("X-TC-Action", "GetGroupList");
        headers.put("X-TC-Timestamp", String.valueOf(timestamp));
        headers.put("X-TC-Version", VERSION);

        RequestHelper.enqueueWithHeaders("https://" + HOST + "/", headers, ManagerApp.getContext(), body, null, null, null, callback);
    }

    /** The TC3-HMAC-SHA256 Authorization header over content-type and host. */
    static String authorization(String secretId, String secretKey, String payload, long timestamp) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The scope's date is the UTC day of the timestamp, not the local day, so near
            // midnight it can differ from the device's calendar.
            String date = fmt.format(new Date(timestamp * 1000));
            String signedHeaders = "content-type;host";
            // Volley's JsonRequest sends this content type.
            String canonicalRequest = "POST\n/\n\n"
                    + "content-type:application/json; charset=utf-8\nhost:" + HOST + "\n\n"
                    + signedHeaders + "\n" + sha256Hex(payload);
            // Binds the signature to one day and one service; the scope appears both in the string
            // to sign and in the Credential field.
            String scope = date + "/" + SERVICE + "/tc3_request";
            String stringToSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n" + sha256Hex(canonicalRequest);
            // Each HMAC keys the next: the secret prefixed with TC3 signs the date, that result
            // signs the service, then tc3_request, and the last key signs stringToSign.
            byte[] secretDate = hmac(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), date);
            byte[] secretService = hmac(secretDate, SERVICE);
            byte[] secretSigning = hmac(secretService, "tc3_request");
            String signature = hex(hmac(secretSigning, stringToSign));
            return "TC3-HMAC-SHA256 Credential=" + secretId + "/" + scope
                    + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature;
        } catch (Exception e) {
            // Any crypto failure leaves queryGroupPage as an unchecked exception, before a request
            // is enqueued.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256Hex(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign extension of negative bytes: for byte -1, (b >> 4)
            // is -1 and -1 & 0xf is 15, so it prints as ff; forDigit yields lowercase letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
