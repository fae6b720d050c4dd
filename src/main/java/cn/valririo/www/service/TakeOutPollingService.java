/*
 * Polls the server for unfinished takeout orders, cancelled ones included, on a repeating delay
 * driven by a Handler message. onCreate schedules the first poll, and each poll sends one request
 * through RequestHelper. Both the success and the error callback schedule the next poll, so the
 * chain goes on only while requests complete. The static stopped flag ends the chain at the next
 * message; stopService and onDestroy set it, and onStartCommand and startPollingIfEnabled clear
 * it. Successful results are filtered by order source, split by WebOrderHelper into insert, cancel
 * and update lists, and posted on the event bus as one TakeOutOrderEvent.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.QueryUnCompleteOrdersResult;
import cn.valririo.www.weborder.WebOrderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description：外卖服务轮询
 */

public class TakeOutPollingService extends Service {

    /**
     * Set in onCreate and returned by getInstance; onDestroy leaves it as it is.
     */
    public static TakeOutPollingService instance;
    /**
     * Static so the static start and stop helpers can change it while the Handler reads it before
     * every poll.
     */
    public static boolean stopped = false;
    /**
     * Defaults to 20 seconds; onCreate may replace it from AppSettings.
     */
    private int pollIntervalMs = 20000;

    public static TakeOutPollingService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        AppLog.error("chl", "TakeOutPollingService oncreate!!!!");
        stopped = false;
        // Only values above 5 seconds are used, e.g. 30 gives 30000 ms, while 5 or less keeps the
        // 20000 ms default.
        if (AppSettings.takeOutPollSeconds > 5) {
            pollIntervalMs = AppSettings.takeOutPollSeconds * 1000;
        }
        // What 1 is the only message the Handler acts on.
        pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
        instance = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLog.error("chl", "TakeOutPollingService onDestroy!!!!");
        stopped = true;
        // Drops any pending poll; a request already in flight still reschedules in its callback,
        // but the stopped check in handleMessage then ends the chain.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ManagerApp.registerService(this);
        stopped = false;
        // The system will not recreate the service by itself after killing it;
        // startPollingIfEnabled has to start it again.
        return START_NOT_STICKY;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the service, and
     * requests start from there.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clears everything queued so a stop that happened while a request was in flight does
            // not lead to another poll.
            if (stopped) {
                pollHandler.removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case 1: {
                    requestUnCompleteOrders();
                }
                break;
            }
        }
    };

    public void requestUnCompleteOrders() {
        String url = ApiConfig.apiV2Url + "pos/v1/productOrder/queryUnCompleteOrdersIncludeCancelOrder";
        // A copy of the shared parameters, so adding startTime does not change
        // ApiConfig.sharedCache for other requests.
        Map<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
        // Incremental cursor from the previous response; when it is empty the server receives no
        // startTime.
        String st = TokenStore.getNextQueryStartTime();
        if (!TextUtils.isEmpty(st)) {
            params.put("startTime", st);
        }
        AppLog.error("chl", "TakeOutPollingService add request!!!!");
        RequestHelper.enqueue(url, ManagerApp.getInstance(), params, QueryUnCompleteOrdersResult.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                QueryUnCompleteOrdersResult resultData = (QueryUnCompleteOrdersResult) respondData.getResult();
                if (resultData != null) {
                    // The cursor is saved before filtering, so orders removed below are not
                    // fetched again on the next poll.
                    TokenStore.setNextQueryStartTime(resultData.getNextQueryStartTime());
                    List<ProductOrderAndItems> orders = resultData.getOrders();
                    //过滤掉未开启的
                    if (ListUtils.isNotEmpty(orders)) {
                        Iterator<ProductOrderAndItems> iterator = orders.iterator();
                        while (iterator.hasNext()) {
                            ProductOrderAndItems doai = iterator.next();
                            // Removing through the iterator avoids ConcurrentModificationException
                            // while walking the list.
                            if (!WebOrderHelper.isOrderSourceEnabled(doai.getOrderSource())) {
                                iterator.remove();
                                continue;
                            }
                            // 未标明来源的订单按自营外卖处理
                            if (TextUtils.isEmpty(doai.getOrderSource())) {
                                // Only orders that passed the source check reach here, so an order
                                // with an empty source is kept and labelled as self-run takeout.
                                doai.setOrderSource("ZIYING_WAIMAI");
                            }
                        }

                        LogFileWriter.getInstance().enqueueLog("轮询的网单数量：" + orders.size());

                        //论询到，并且能入挂单的
                        if (ListUtils.isNotEmpty(orders)) {
                            List<ProductOrderAndItems> cancelOrders = new ArrayList<>();
                            ArrayList<ProductOrderAndItems> updateOrders = new ArrayList<>();
                            // cancelOrders and updateOrders are filled as output lists, and the
                            // return value holds the orders that still have to be inserted.
                            List<ProductOrderAndItems> insertOrders = WebOrderHelper.autoProcessOrders(orders, cancelOrders, updateOrders);
                            if (insertOrders.size() > 0) {
                                // 该网单需要入口挂单，但是还是把网单输出;
                                WebOrderHelper.processHangOrders(insertOrders);
                            }
                            if (orders.size() > 0 || insertOrders.size() > 0 || cancelOrders.size() > 0) {
                                TakeOutOrderEvent takeOutOrder = new TakeOutOrderEvent();
                                takeOutOrder.setProductOrderAndItemsList(orders);
                                takeOutOrder.setInsertOrderList(insertOrders);
                                takeOutOrder.setCancelOrderList(cancelOrders);
                                takeOutOrder.setUpdateOrderList(updateOrders);
                                BusProvider.getInstance().post(takeOutOrder);
                            }
                        }
                    }
                }
                // Clearing first keeps a single pending poll even when requestUnCompleteOrders was
                // also called from outside the Handler.
                pollHandler.removeCallbacksAndMessages(null);
                pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
            }

            @Override
            public void error(ApiRespondData respondData02) {
                // A failed request is retried after the same interval, with no backoff.
                pollHandler.removeCallbacksAndMessages(null);
                pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
            }
        });
    }

    /**
     * 停止外卖轮询服务
     */
    public static void stopService(Context context) {
        // Set before stopService so that a poll message already queued does nothing even if
        // onDestroy has not run yet.
        stopped = true;
        context.stopService(new Intent(context, TakeOutPollingService.class));
    }

    /**
     * 开启外卖轮询服务
     */
    public static void startPollingIfEnabled(Context context) {
        // With both flags off, nothing starts.
        if (!AppSettings.takeOutEnabled && !AppSettings.forceTakeOutPolling) {
            return;
        }

        // When takeout is enabled, the TokenStore switch must also be on, unless polling is
        // forced.
        if (TokenStore.isTakeOutPollingEnabled() || AppSettings.forceTakeOutPolling) {
            // 开启
            stopped = false;
            context.startService(new Intent(context, TakeOutPollingService.class));
        }
    }
}
