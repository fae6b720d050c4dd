/*
 * Groups three static customer helpers: queryCustomerByUid posts a customer lookup built on the
 * shared request parameters, uploadFile queues a file upload that carries signing headers supplied
 * by the caller, and capToMaxExchangeAmount limits a point-exchange amount to the largest
 * configured exchange amount. The first two only enqueue requests and report back through the
 * given ApiCallback; the third reads global settings from AppSettings and AppStatic.
 */
package cn.valririo.www.weborder;

import android.content.Context;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.FileUploadRequest;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.vo.SdkCustomer;

import com.android.volley.AuthFailureError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CustomerHelper {

    public static void queryCustomerByUid(String uid, Context context, ApiCallback apiCallback){
        String url = ApiConfig.getUrl(ApiConfig.apiV2Url, "pos/v1/customer/queryCustomerByUid");

        // Copies the shared cache into a new map, so the extra keys below do not alter
        // ApiConfig.sharedCache.
        Map<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
        params.put("needFullInfo", 1);
        params.put("customrUid", uid);

        RequestHelper.enqueue(url, context, params, SdkCustomer.class, 121111, apiCallback);
    }

    public static void uploadFile(String url, String localPath, String strContentMD5, String strRequestTime, String signedString, ApiCallback callBack) {
        FileUploadRequest<String> fileUploadRequest = new FileUploadRequest<>(url, null, null, null, callBack);
        fileUploadRequest.setFilePath(localPath);

        try {
            // getHeaders is declared to throw Volley's AuthFailureError, so the header setup sits
            // in this try block; the request is still queued if it fails.
            fileUploadRequest.getHeaders().put("mkdir", "true");
            fileUploadRequest.getHeaders().put("Content-MD5", strContentMD5);
            fileUploadRequest.getHeaders().put("Authorization", signedString);
            fileUploadRequest.getHeaders().put("Date", strRequestTime);
        } catch (AuthFailureError error) {
            error.printStackTrace();
        }

        ManagerApp.getRequestQueue().add(fileUploadRequest);
    }

    /**
     * Caps only when point exchange is enabled, checkout settings exist and
     * getShortfallExchangeable is 0; otherwise points comes back unchanged. With amounts 50, 200
     * and 100, max is 200, so 300 becomes 200 and 150 stays 150.
     */
    public static BigDecimal capToMaxExchangeAmount(BigDecimal points) {
        if (AppSettings.pointExchangeEnabled && AppStatic.checkoutSettings != null) {
            Integer shortfallPayable = AppStatic.checkoutSettings.getShortfallExchangeable();
            if (shortfallPayable != null && shortfallPayable == 0) {
                BigDecimal max = points;
                // The first entry replaces points as the starting max; with an empty list, max
                // stays equal to points and nothing changes.
                for (int i = 0; i < AppStatic.pointExchangeAmounts.size(); i++) {
                    SyncCustomerPointExchangeAmount syncCustomerPointExchangeAmount = AppStatic.pointExchangeAmounts.get(i);
                    if (i == 0) {
                        max = syncCustomerPointExchangeAmount.getPointExchangeAmount();
                    } else if (syncCustomerPointExchangeAmount.getPointExchangeAmount().compareTo(max) > 0) {
                        max = syncCustomerPointExchangeAmount.getPointExchangeAmount();
                    }
                }
                if (points.compareTo(max) > 0) {
                    points = max;
                }
            }
        }
        return points;
    }
}
