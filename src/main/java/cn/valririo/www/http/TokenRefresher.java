package cn.valririo.www.http;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoTocken;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TokenRefresher {

    /**
     * Synchronized, so concurrent callers run one refresh at a time, and each caller still sends
     * its own. The call is signed with the refresh token and blocks until the reply arrives or the
     * request's timeout passes. It returns null when interrupted, when the request fails or when it times out.
     */
    public synchronized static ApiRespondData<ValririoTocken> refreshToken() {
        String url = ApiConfig.buildApiUrl("auth/user/refreshAccessToken");
        Map<String, Object> requestModel = new HashMap<>(3);
        requestModel.put("account", AppStatic.valririoAccount.getAccount());


        Class dataTemplate = ValririoTocken.class;

        RequestFuture<ApiRespondData<ValririoTocken>> future = RequestFuture.newFuture();
        SignedJsonRequest<ValririoTocken> signedJsonRequest = new SignedJsonRequest<ValririoTocken>(url, requestModel, dataTemplate, future, AppStatic.valririoAccount.getValririoTocken().getRefreshToken());
        ManagerApp.getRequestQueue().add(signedJsonRequest);


        try {
            return future.get(signedJsonRequest.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            signedJsonRequest.cancel();
            e.printStackTrace();
        }

        return null;
    }

}
