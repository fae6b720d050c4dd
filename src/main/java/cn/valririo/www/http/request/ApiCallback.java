/*
 * Callback pair for one cloud request; success does not imply a successful status.
 */
package cn.valririo.www.http.request;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Receives the reply of an ApiRequest: success for any parsed reply (check isSuccess), error for
 * a transport failure.
 */
public interface ApiCallback {

    void success(ApiRespondData respondData);

    void error(ApiRespondData respondData);
}
