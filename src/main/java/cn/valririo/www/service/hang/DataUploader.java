/*
 * Runs a background loop that pushes locally stored data to the server every eight seconds while
 * the network is reachable. The data covers sales tickets, ticket reversals, coupons, cashier
 * sign-ins and handovers, operation and AI logs, hang-order records and data-track reports. Each
 * step reads pending rows from a DAO and sends them through a blocking request, mostly
 * postAndWait. It then updates, deletes or bumps the retry count of those rows according to the
 * integer result code. Ticket state changes are announced on the event bus as maps of ticket uid
 * to new sentState. start() must run first because it fills the DAO fields the loop uses, and
 * stop() only clears the flag the loop checks between steps.
 */
package cn.valririo.www.service.hang;

import android.os.SystemClock;

import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.CreateCouponDao;
import cn.valririo.www.database.DataTrackDao;
import cn.valririo.www.database.HandoverDao;
import cn.valririo.www.database.HangOrderDao;
import cn.valririo.www.database.OperateDtoTable;
import cn.valririo.www.database.OperateLogTable;
import cn.valririo.www.database.TagWeighLogDao;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDao;
import cn.valririo.www.database.AiOperateLogsTable;
import cn.valririo.www.database.CaseProductItemOfflineDao;
import cn.valririo.www.database.AiFreshLogDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.GzipApiRequest;
import cn.valririo.www.http.SignedJsonRequest;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.ErrorReporter;
import cn.valririo.www.manager.NetworkUtil;
import cn.valririo.www.manager.TicketChecker;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.cart.PromotionUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.CashierInputAmount;
import cn.valririo.www.vo.HangOrderRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.OperateLog;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkDataTrack;
import cn.valririo.www.vo.SdkReverTicketItem;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.TagWeighLog;
import cn.valririo.www.vo.ai.AiFreshLog;
import cn.valririo.www.vo.ai.AiOperateLog;
import cn.valririo.www.weborder.CustomerHelper;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements NetworkService start/stop and is also the Runnable that start() hands to a new
 * thread, so run() executes the upload loop on that thread.
 */
public class DataUploader implements NetworkService, Runnable {

    /**
     * Filled by start(); run() and the ticket, coupon and handover steps depend on start() having
     * set this field and the three below.
     */
    private TicketDao ticketDao;
    /**
     * Loads the item rows that uploadTicketsByState attaches to each ticket before it is posted.
     */
    private TicketItemDao taskStore;
    private CreateCouponDao couponDao;
    private HandoverDao handoverDao;

    /**
     * Result of the latest uploadTicketsByState query; it is replaced on every call.
     */
    private List<SdkTicketAdd> pendingTickets;
    /**
     * Maximum number of tickets per batch post; run() lowers it to 5 once getNetStatus() returns
     * 2, and nothing in this class raises it again.
     */
    private int batchSize = 20;
    /**
     * Cleared by stop(). The main loop, processPendingTickets, uploadTicketBatch and
     * retryReversedTickets check it only between steps, so a post already waiting still completes.
     */
    private boolean isRunning = true;
    /**
     * Caps logNetError at 20 entries for the life of the instance, since nothing resets it.
     */
    private int netErrorCount = 0;

    /**
     * Blocking POST that returns a result code. It returns 1 on success or when the error is
     * promotion-related, 2 for a null or unrecognised error message, 3 and 5 to 11 for the
     * specific messages tested below, and 0 when the wait throws or times out. It blocks the
     * calling thread for up to timeout milliseconds. Example: a response whose message matches the
     * one tested before return 6 yields 6, which sendCoupons treats as final and marks that coupon
     * -1.
     */
    public static int postAndWait(String url, Map<String, Object> map, int timeout) {
        // The log uses a copy with the password key removed, so the caller's map still sends it.
        // The copy is taken before sharedCache is merged, so the shared entries are not logged
        // either.
        Map<String, Object> logMap = new HashMap<>(map);
        // keep the cashier password out of the log
        logMap.remove("cashierPassword");
        AppLog.log("getUploadResult url = " + url + ", map = " + GsonUtil.getGson().toJson(logMap));
        // Merges the shared parameters into the caller's own map, so entries from sharedCache
        // replace any caller entries with the same keys.
        map.putAll(ApiConfig.sharedCache);
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        SignedJsonRequest<ApiRespondData> request = new SignedJsonRequest<>(
                url,
                map,
                null,
                future,
                AppStatic.valririoAccount.getValririoTocken().getAccessToken());
        // The tag lets the cancelAll below drop this request, along with any other queued request
        // carrying the same tag, after a failed wait.
        request.setTag("DataUploader");
        ManagerApp.getRequestQueue().add(request);
        try {
            // A timeout throws TimeoutException, which falls through the catch chain to the cancel
            // and the return of 0.
            ApiRespondData respondData = future.get(timeout, TimeUnit.MILLISECONDS);
            AppLog.log("XXXX getUploadResult.respondData = " + GsonUtil.getGson().toJson(respondData));

            if (respondData.isSuccess()) {
                return 1;
            } else {
                String errorMessage = respondData.getAllErrorMessage();

                if (errorMessage != null) {
                    // Promotion-related errors count as success, so callers mark the data as sent
                    // instead of retrying it.
                    if (PromotionUtils.isPromotionErrorMessage(respondData.getAllErrorMessage())) {
                        return 1;
                    } else if (errorMessage.equals("请求参数错误")) {
                        return 2;
                    } else if (errorMessage.equals("频繁调用")) {
                        return 3;
                    } else if (errorMessage.equals("添加优惠券时发生未知错误")) {
                        return 5;
                    } else if (errorMessage.equals("优惠券已过期")) {
                        return 6;
                    } else if (errorMessage.equals(("优惠券无效"))) {
                        return 7;
                    } else if (errorMessage.equals(("优惠券已停用"))) {
                        return 8;
                    } else if (errorMessage.equals("优惠券号不足")) {
                        return 9;
                    } else if (errorMessage.equals("优惠券号已经存在")) {
                        return 10;
                    } else if (errorMessage.equals("优惠券未开始")) {
                        return 11;
                    }
                }

                // A null message, or any message not matched above, falls back to 2.
                return 2;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception. It cancels every queued request tagged "DataUploader",
        // not just this one, before reporting 0.
        ManagerApp.getRequestQueue().cancelAll("DataUploader");
        return 0;
    }

    @Override
    public void start() {
        AppLog.log("QQQQQQQ DataUploaderFun start");
        ticketDao = TicketDao.getInstance();
        taskStore = TicketItemDao.getInstance();
        couponDao = CreateCouponDao.getInstance();
        handoverDao = HandoverDao.getInstance();
        new Thread(this).start();
    }

    @Override
    public void stop() {
        AppLog.log("QQQQQQQ DataUploaderFun stop");
        isRunning = false;
    }

    /**
     * Loads the tickets with the given sentState and fewer than 5 upload attempts, takes at most
     * batchSize of them, attaches their items and posts them as one batch. It returns true
     * whatever the batch result. Example: with 47 matching tickets and batchSize 20, only the
     * first 20 are sent. The next call queries again and picks up the others, because a sent
     * ticket moves to 0 or 5 and a failed one moves to 6.
     */
    private boolean uploadTicketsByState(int sentState) {
        String[] selectionArgs = {"" + sentState};
        pendingTickets = ticketDao.querySdkTicketAdds("sentState=? AND uploadCount<5", selectionArgs);

        List<SdkTicketAdd> uploadTickets = new LinkedList<>();

        if (pendingTickets.size() > batchSize) {
            // subList is a view backed by pendingTickets, so the clear() in uploadTicketBatch also
            // removes these entries from pendingTickets.
            uploadTickets = pendingTickets.subList(0, batchSize);
        } else if (pendingTickets.size() > 0) {
            uploadTickets = pendingTickets;
        }

        for (SdkTicketAdd ticket : uploadTickets) {
            // Items are loaded only for the tickets being sent, not for the whole pending list.
            ticket.setItems(taskStore.searchAddItems("ticketUid=?", new String[]{"" + ticket.getUid()}));
        }
        if (uploadTickets.size() > 0) {
            uploadTicketBatch(uploadTickets, sentState);
        }
        return true;
    }

    /**
     * On success, each ticket in the batch gets sentState 0, or 5 if it is reversed, and 0 as the
     * third update argument. If a batch of several fails, each ticket is retried alone, 5 s apart,
     * so one rejected ticket does not hold back the others. A single ticket whose post fails gets
     * sentState 6 and getUploadCount() + 1 as the third argument. The method returns false only on
     * failure, after a further 10 s wait.
     */
    private boolean uploadTicketBatch(List<SdkTicketAdd> uploadTickets, int sentState) {
        if (uploadTickets.size() > 0) {
            TicketChecker.checkTickets(uploadTickets);

            // A stop requested while the checks run skips the post and returns true, leaving the
            // tickets in their current state.
            if (!isRunning) {
                return true;
            }

            int postResult = DataUploader.postTickets(uploadTickets);

            // post OK
            if (postResult == 1) {
                HashMap<Long, Integer> uidSentSateMap = new HashMap<>(uploadTickets.size());
                for (SdkTicketAdd sdkTicketAdd : uploadTickets) {
                    int newSentSate = 0;
                    if (sdkTicketAdd.getReversedFlag()) {
                        newSentSate = 5;
                    }
                    // The failure branches pass getUploadCount() + 1 as this third argument;
                    // success passes 0.
                    ticketDao.updateSentState(sdkTicketAdd, newSentSate, 0);
                    uidSentSateMap.put(sdkTicketAdd.getUid(), newSentSate);
                }

                // When the batch is a subList view, clearing it also empties that range of
                // pendingTickets.
                uploadTickets.clear();// 释放内存
                postUploadEvent(uidSentSateMap);
            }
            // post failed
            else {
                // 如果有多个
                if (uploadTickets.size() > 1) {
                    AppLog.log("multi");
                    // A reusable one-element list, cleared on each pass so that postTickets sends
                    // exactly one ticket.
                    List<SdkTicketAdd> singleTicket = new ArrayList<>(1);
                    for (int i = 0; i < uploadTickets.size(); i++) {
                        singleTicket.clear();
                        SdkTicketAdd sdkTicketAdd = uploadTickets.get(i);
                        singleTicket.add(sdkTicketAdd);
                        // A fresh map per ticket means listeners get one event as each ticket's
                        // result arrives, rather than one event at the end.
                        HashMap<Long, Integer> uidSentSateMap = new HashMap<>(1);
                        int result2 = DataUploader.postTickets(singleTicket);

                        // OK
                        int newSentSate;
                        if (result2 == 1) {
                            newSentSate = 0;
                            if (sdkTicketAdd.getReversedFlag()) {
                                newSentSate = 5;
                            }

                            ticketDao.updateSentState(sdkTicketAdd, newSentSate, 0);
                        }
                        // failed
                        else {
                            // A ticket in state 6 with fewer than 5 attempts is picked up again by
                            // uploadTicketsState6 on a later loop pass. At 5 attempts neither
                            // ticket query selects it.
                            newSentSate = 6;
                            ticketDao.updateSentState(sdkTicketAdd, 6, sdkTicketAdd.getUploadCount() + 1);
                        }
                        uidSentSateMap.put(sdkTicketAdd.getUid(), newSentSate);

                        // 更新状态
                        postUploadEvent(uidSentSateMap);
                        // Single-ticket posts are spaced 5 s apart, so splitting a batch of 20
                        // takes at least 100 s plus the post times.
                        SystemClock.sleep(5000);
                    }
                }
                // 只有一个单据
                else {
                    AppLog.log("only one");
                    int newSentSate = 6;
                    SdkTicketAdd sdkTicketAdd = uploadTickets.get(0);
                    ticketDao.updateSentState(sdkTicketAdd, newSentSate, sdkTicketAdd.getUploadCount() + 1);

                    HashMap<Long, Integer> uidSentSateMap = new HashMap<>(1);
                    uidSentSateMap.put(sdkTicketAdd.getUid(), newSentSate);
                    postUploadEvent(uidSentSateMap);
                }
                // Runs after either failure branch, so any failed batch delays the rest of the
                // loop pass by at least 10 s more.
                SystemClock.sleep(10000);// 等待10秒再继续
                return false;
            }
        }
        return true;
    }


    /**
     * Sends state-1 batches with a 100 ms pause between them while any state-1 ticket is counted
     * and stop() has not been called. Example: 45 state-1 tickets with batchSize 20 need three
     * passes if each batch leaves state 1.
     */
    private void processPendingTickets() {
        while (isRunning) {
            if (ticketDao.countBySentState(1) > 0) {
                uploadTicketsByState(1);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Unpacking runs only once the state-1 count reaches zero, and it is skipped when
                // stop() ends the loop first.
                unPackAll();
                break;
            }
        }
    }

    /**
     * Selects the reversed tickets in sentState 8, 0 or 5 and sends all their reversal records in
     * one post; on success each ticket becomes 4. On failure, each ticket is retried alone with a
     * 5 s gap and ends in 4 or 8. State 8 stays inside this query, so a failed reversal is tried
     * again on every later pass with no attempt limit.
     */
    private void retryReversedTickets() {
        List<Ticket> reversedTickets;
        try {
            reversedTickets = ticketDao.queryTickets("reversed=? AND (sentState=? OR sentState=? OR sentState=?)",
                    new String[]{"1", "8", "0", "5"});
        } catch (Exception e) {
            // A query error is logged and treated as an empty list, so the rest of the loop pass
            // still runs.
            e.printStackTrace();
            reversedTickets = new ArrayList<>(0);
        }

        if (reversedTickets.size() > 0) {
            if (!isRunning) {
                return;
            }

            if (reverseTickets(reversedTickets)) {
                HashMap<Long, Integer> uidSentSateMap = new HashMap<>(reversedTickets.size());
                for (Ticket ticket : reversedTickets) {
                    ticket.setSentState(4);
                    // The whole ticket row is written back after its state is changed in memory.
                    ticketDao.updateTicket(ticket);
                    // The event is keyed by the inner SDK ticket's uid, the same key the
                    // ticket-upload events use.
                    uidSentSateMap.put(ticket.getSdkTicket().getUid(), 4);
                }
                postUploadEvent(uidSentSateMap);
            } else {
                List<Ticket> result2 = new ArrayList<>(1);
                for (int i = 0; i < reversedTickets.size(); i++) {
                    result2.clear();
                    Ticket bizReverseTicket = reversedTickets.get(i);
                    result2.add(bizReverseTicket);
                    HashMap<Long, Integer> uidSentSateMap = new HashMap<>(1);
                    // OK
                    int newSentSate;
                    if (reverseTickets(result2)) {
                        newSentSate = 4;
                        bizReverseTicket.setSentState(newSentSate);
                        ticketDao.updateTicket(bizReverseTicket);
                    }
                    // failed
                    else {
                        newSentSate = 8;
                        bizReverseTicket.setSentState(newSentSate);
                        ticketDao.updateTicket(bizReverseTicket);
                    }
                    uidSentSateMap.put(bizReverseTicket.getSdkTicket().getUid(), newSentSate);
                    // 更新状态
                    postUploadEvent(uidSentSateMap);
                    SystemClock.sleep(5000);
                }
            }
        }
    }

    /**
     * Posts each coupon with sendState 0 in turn. A result of 1 marks it 1, and a result of 5 adds
     * one to sendCnt and sets -1 once the count reaches 3. Results 6 to 11 set -1 at once, and any
     * other code (0, 2, 3, 4) leaves it at 0 for the next pass. Example: with sendCnt 2, another
     * result of 5 raises it to 3 and stops further sends. The method always returns true.
     */
    public boolean sendCoupons() {
        String selection = "sendState=?";
        String[] selectionArgs = {"0"};
        List<SdkCreateCoupon> sdkCreateCoupons = couponDao.query(selection, selectionArgs);
        if (sdkCreateCoupons.size() > 0) {
            for (SdkCreateCoupon sdkCreateCoupon : sdkCreateCoupons) {
                int postResult = postCoupon(sdkCreateCoupon);
                if (postResult == 1) {
                    sdkCreateCoupon.setSendState(1);
                    CreateCouponDao.getInstance().update(sdkCreateCoupon);
                } else if (postResult == 5) {
                    sdkCreateCoupon.setSendCnt((short) (sdkCreateCoupon.getSendCnt() + 1));
                    if (sdkCreateCoupon.getSendCnt() >= 3) {
                        sdkCreateCoupon.setSendState(-1);
                    }
                    CreateCouponDao.getInstance().update(sdkCreateCoupon);
                } // 序列号无效 ，序列号已经停用，序列号不足 序列号重复 更改状态为序列号无效
                else if (postResult == 6 || postResult == 7 || postResult == 8 || postResult == 9 || postResult == 10 || postResult == 11) {
                    sdkCreateCoupon.setSendState(-1);
                    CreateCouponDao.getInstance().update(sdkCreateCoupon);
                }
            }
        }
        return true;
    }

    /**
     * Posts each handover with status 0 in turn. postHandover sets status 1 only on success, so a
     * failed one stays at 0 and is sent again on the next pass.
     */
    private void sendHandovers() {
        String selection = "status=?";
        String[] args = {"0"};
        List<SdkHandover> sdkHandoverList = handoverDao.query(selection, args);
        if (sdkHandoverList.size() > 0) {
            for (SdkHandover sdkHandover : sdkHandoverList) {
                postHandover(sdkHandover);
            }
        }
    }

    /**
     * Sends one batch of tickets left in sentState 6 per loop pass, with the same
     * fewer-than-5-attempts filter used for state 1.
     */
    private void uploadTicketsState6() {
        if (ticketDao.countBySentState(6) > 0) {
            uploadTicketsByState(6);
            SystemClock.sleep(100);
        }
    }

    /**
     * Posts the operate logs with fewer than 5 attempts in a single request. On success they are
     * deleted; otherwise each one's upload count is incremented, so a log stops being selected
     * after its fifth failure. Returns true only when a post ran and returned 1, and false when
     * there was nothing to send.
     */
    private boolean sendOperateLogs() {
        boolean sent = false;

        List<OperateLog> list = OperateLogTable.getInstance().queryLogs("uploadCount<?", new String[]{"5"}, "40");
        AppLog.log("sendOperateLog...........check...");
        int result = 0;
        if (ListUtils.isNotEmpty(list)) {
            String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/ticket/addOperateLogs");
            // sharedCache is copied in here and merged again inside postAndWait.
            Map<String, Object> map = new HashMap<>(ApiConfig.sharedCache);
            map.put("operateLogs", ErrorReporter.formatOperateLogs(list));
            map.put("applyErrorReceive", 1);
            result = postAndWait(url, map, 30000);
            if (result == 1) {
                for (OperateLog log : list) {
                    OperateLogTable.getInstance().deleteLog(log);
                }
            } else {
                for (OperateLog log : list) {
                    OperateLogTable.getInstance().incrementUploadCount(log);
                }
            }
        }
        sent = (result == 1);

        return sent;
    }

    /**
     * Runs up to three independent uploads, one post each. Tag-weigh logs are sent only when
     * AppSettings.company equals the fixed string tested below, ignoring case. AI operation logs
     * and freshness logs are sent only when recognition is enabled. Each group is marked or
     * deleted on result 1 and has its counts bumped otherwise. The weigh and freshness queries
     * stop at 3 attempts, while the operation-log query filters only on uploadState. Being
     * synchronized, the method holds this instance's lock through waits of up to 15 s per post.
     */
    private synchronized void sendAiLogs() {
        //自助秤云端行为日志
        if ("aiselfHelpWeighing".equalsIgnoreCase(AppSettings.company)) {
            ArrayList<TagWeighLog> list = TagWeighLogDao.getInstance().queryLogs("sentState=? AND uploadCount<?", new String[]{"0", "3"}, "20");
            if (ListUtils.isNotEmpty(list)) {
                String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/log/addTagWeighLogs");
                Map<String, Object> map = new HashMap<>(ApiConfig.sharedCache);
                map.put("tagWeighLogs", list);
                map.put("account", AppStatic.valririoAccount.getAccount());
                int result = postAndWait(url, map, 15000);
                if (result == 1) {
                    for (TagWeighLog log : list) {
                        TagWeighLogDao.getInstance().updateSentState(log.getUid(), 1);
                    }
                } else {
                    for (TagWeighLog log : list) {
                        TagWeighLogDao.getInstance().incrementUploadCount(log.getUid(), log.getUploadCount());
                    }
                }
            }
        }

        if (AiImageSync.isRecognitionEnabled()) {
            //行为日志
            List<AiOperateLog> list = AiOperateLogsTable.getInstance().queryLogs("uploadState=?", new String[]{"0"}, "20");
            String url = ApiConfig.joinIfNotNull(ApiConfig.aiToolsUrl, "Callback/SaveAiOperationLog");
            if (ListUtils.isNotEmpty(list)) {
                Map<String, Object> map = new HashMap<>(ApiConfig.sharedCache);
                map.put("aiOperateLogs", list);
                map.put("account", AppStatic.valririoAccount.getAccount());
                int result = postAndWait(url, map, 15000);
                if (result == 1) {
                    for (AiOperateLog log : list) {
                        AiOperateLogsTable.getInstance().updateUploadState(log.getTicketUid(), 1);
                    }
                } else {
                    for (AiOperateLog log : list) {
                        AiOperateLogsTable.getInstance().incrementUploadCount(log.getTicketUid(), log.getUploadCount());
                    }
                }
            }

            //效期日志
            List<AiFreshLog> freshList = AiFreshLogDao.getInstance().queryAiFreshLogs("uploadCount<?", new String[]{"3"}, "20");
            // Freshness logs are posted to the same URL built above for the operation logs, under
            // their own payload key.
            if (ListUtils.isNotEmpty(freshList)) {
                Map<String, Object> freshMap = new HashMap<>(ApiConfig.sharedCache);
                freshMap.put("aiFreshLogs", freshList);
                freshMap.put("account", AppStatic.valririoAccount.getAccount());
                int result = postAndWait(url, freshMap, 15000);
                if (result == 1) {
                    for (AiFreshLog log : freshList) {
                        AiFreshLogDao.getInstance().delete(log);
                    }
                } else {
                    for (AiFreshLog log : freshList) {
                        AiFreshLogDao.getInstance().updateUploadCount(log.getUid(), log.getUploadCount());
                    }
                }
            }
        }
    }

    /**
     * Does nothing when DeviceUtil.isSyncDisabled() is true. Otherwise it sends operate logs, AI
     * logs and data tracks. It then posts hang orders whose status is not 1 and that have fewer
     * than 5 attempts, and last the operation records with fewer than 5 attempts. In each pass,
     * hang orders are posted before the operation records.
     */
    private void syncRecords() {
        if (DeviceUtil.isSyncDisabled()) {
            return;
        }

        sendOperateLogs();
        sendAiLogs();
        uploadDataTracks();
        ArrayList<HangOrderRecord> uploadRecords = HangOrderDao.getInstance().queryByWhere("status<>? AND uploadCount<?", new String[]{"1", "5"}, "40");
        if (ListUtils.isNotEmpty(uploadRecords)) {
            for (HangOrderRecord hangOrderRecord : uploadRecords) {
                uploadHangOrder(hangOrderRecord);
            }
        }

        ArrayList<OperateDtoRecord> uploadDtoRecords = OperateDtoTable.getInstance().queryByWhere("uploadCount<5", null, "40");
        if (ListUtils.isNotEmpty(uploadDtoRecords)) {
            for (OperateDtoRecord dtoRecord : uploadDtoRecords) {
                uploadOperateRecord(dtoRecord);
            }
        }
    }

    @Override
    public void run() {
        while (isRunning) {
            if (NetworkUtil.isNetworkAvailable()) {
                // Once getNetStatus() returns 2, batches stay at 5 tickets for the rest of this
                // instance's life.
                if (NetworkUtil.getNetStatus() == 2) {
                    batchSize = 5;
                }

                processPendingTickets();

                retryReversedTickets();

                // 发送优惠卷
                sendCoupons();
                // 发送交接班
                sendHandovers();

                uploadTicketsState6();

                syncRecords();
            } else {
                logNetError();
            }

            try {
                Thread.sleep(8 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes at most 20 entries in total, so a long offline period cannot keep adding to the log
     * file.
     */
    private void logNetError() {
        if (netErrorCount < 20) {
            netErrorCount++;
            LogFileWriter.getInstance().enqueueLog(
                    "单据无法回传，ManagerNet.getNetStatus() = " + NetworkUtil.getNetStatus() +
                            " ,NetStatusFun.getCurrentNetState() = " + ScheduleChecker.getCurrentNetState()
            );
        }
    }

    /**
     * When offline, it sleeps 5 s and returns 4 without posting, and callers treat 4 like any
     * other failure. Example: if the network drops during per-ticket retries, each remaining
     * ticket gets state 6 and one more counted attempt. sharedCache is not added here because
     * postAndWait merges it.
     */
    private static int postTickets(List<SdkTicketAdd> tickets) {
        if (!NetworkUtil.isNetworkAvailable()) {
            AppLog.log("EEEEE NONET");
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return 4;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("tickets", tickets);
        return postAndWait(ApiConfig.ticketAddUrl, map, 30000);
    }

    /**
     * Builds one reversal item per ticket and fills gaps as it goes. A null or 0 reverse-cashier
     * uid falls back to the ticket's cashier uid, a null or empty time becomes the current time,
     * and a null remark becomes "". Returns true only when the post returns 1. When offline, it
     * returns false after a 5 s sleep without posting.
     */
    private static boolean reverseTickets(List<Ticket> reversedTickets) {
        if (!NetworkUtil.isNetworkAvailable()) {
            AppLog.log("EEEEE NONET");
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }
        List<SdkReverTicketItem> SdkReverTicketItems = new LinkedList<>();
        for (Ticket ticket : reversedTickets) {
            SdkReverTicketItem item = new SdkReverTicketItem();
            item.setTicketUid(ticket.getSdkTicket().getUid());
            Long reverCashierUid = ticket.getReverCashierUid();
            // The null test comes first, so the comparison with 0L never unboxes a null.
            if (reverCashierUid == null || reverCashierUid == 0L) {
                reverCashierUid = ticket.getSdkTicket().getSdkCashier().getUid();
            }
            item.setCashierUid(reverCashierUid);

            String reverTime = ticket.getReverTime();
            if (reverTime == null || reverTime.equals("")) {
                reverTime = DateUtil.getNowDateTime();
            }
            item.setReverTime(reverTime);

            String reverRemark = ticket.getReverRemark();
            if (reverRemark == null) {
                reverRemark = "";
            }
            item.setRemark(reverRemark);
            SdkReverTicketItems.add(item);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("reverTicketItems", SdkReverTicketItems);
        int result = DataUploader.postAndWait(ApiConfig.buildApiUrl("auth/tickets/reverse/v2"), map, 30000);
        boolean reversedOk = (result == 1);

        if (reversedOk) {
            // Runs only after a successful reversal and only when a member is logged into the cart
            // state. The query is asynchronous, so the callback runs after this method has
            // returned.
            if (AppStatic.sdkData != null && AppStatic.sdkData.cartState != null && AppStatic.sdkData.cartState.loginMember != null) {
                CustomerHelper.queryCustomerByUid(String.valueOf(AppStatic.sdkData.cartState.loginMember.getUid()), ManagerApp.getInstance(), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        SdkCustomer newCustomer = (SdkCustomer) apiRespondData.getResult();
                        if (newCustomer != null) {
                            // Replaces the cart's member with the freshly queried one, then posts
                            // a CustomerEvent of type 13 so listeners can redraw.
                            AppStatic.sdkData.cartState.loginMember = newCustomer;
                            CustomerEvent event = new CustomerEvent();
                            event.setType(13);
                            BusProvider.getInstance().post(event);

                            AppLog.log("lll----->会员刷新成功");
                        }
                    }

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        AppLog.log("lll------->会员数据刷新异常" + apiRespondData.getAllErrorMessage());
                    }
                });

            }
        }

        return reversedOk;
    }

    /**
     * Posts only when getNetStatus() is 1 or 2. Otherwise it returns 4 at once, which sendCoupons
     * treats as leaving the coupon at 0 for a later pass.
     */
    private int postCoupon(SdkCreateCoupon sdkCreateCoupon) {
        int netStatus = NetworkUtil.getNetStatus();
        if (netStatus == 2 || netStatus == 1) {
            Map<String, Object> params = new HashMap<String, Object>();
            Map<String, String> requestParam = DeviceUtil.toCouponParams(sdkCreateCoupon);
            params.putAll(requestParam);
            return DataUploader.postAndWait(ApiConfig.buildApiUrl("auth/promotioncouponcode/add/"), params, 30000);
        } else {
            AppLog.log("EEEEE NONET");
            return 4;
        }
    }

    /**
     * Action 0 posts a cashier sign-in with job number, password, login time and device info. Any
     * other action posts a handover with cashier uid, revolving amount and the start and end
     * times. For a blind handover it also adds a one-element cashierInputAmount list built from 1
     * and the real cash. Only a result of 1 sets the row's state to 1. When the network status is
     * neither 1 nor 2, it returns false without posting.
     */
    private boolean postHandover(SdkHandover handover) {
        int netStatus = NetworkUtil.getNetStatus();
        if (netStatus == 2 || netStatus == 1) {
            Map<String, Object> params = new HashMap<String, Object>();
            boolean result = false;
            if (handover.getAction() == 0) {
                params.put("edition", AppStatic.getEdition());
                params.put("cashierJobNumber", handover.getJobNumber());
                params.put("cashierPassword", handover.getPassword());
                params.put("loginDatetime", handover.getStartDatetime());
                params.put("terminalDeviceInfo", DeviceUtil.getTerminalDeviceInfo());
                int handoverResult = DataUploader.postAndWait(ApiConfig.buildApiUrl("auth/pad/cashier/signin/"), params, 30000);
                if (handoverResult == 1) {
                    result = true;
                }
            } else {
                params.put("cashierUid", handover.getCashierUid());
                params.put("revolvingAmount", handover.getRevolvingAmount());
                params.put("startDatetime", handover.getStartDatetime());
                params.put("endDatetime", handover.getEndDatetime());
                if (handover.getCashierData() != null && handover.getCashierData().isBlindHandover()) {
                    CashierInputAmount cashierInputAmount = new CashierInputAmount(1, handover.getCashierData().getRealCash());
                    List<CashierInputAmount> cashierInputAmounts = new ArrayList<>(1);
                    cashierInputAmounts.add(cashierInputAmount);
                    params.put("cashierInputAmount", cashierInputAmounts);
                }
                int handoverResult = DataUploader.postAndWait(ApiConfig.buildApiUrl("auth/pad/cashier/handover/"), params, 30000);
                if (handoverResult == 1) {
                    result = true;
                }
            }
            if (result) {
                HandoverDao.getInstance().updateState(handover.getId(), 1);
            }
            return result;
        } else {
            AppLog.log("EEEEE NONET");
            return false;
        }
    }

    /**
     * Wraps the uid-to-sentState map in a TicketUploadEvent on the shared bus; listeners learn
     * only about the tickets in that map.
     */
    private void postUploadEvent(HashMap<Long, Integer> map) {
        TicketUploadEvent event = new TicketUploadEvent(map);
        BusProvider.getInstance().post(event);
    }

    /**
     * For each stored case-product record, sends a blocking unpack request with no retries and a
     * 30 s wait. It selects records matching both arguments, or records where both columns are
     * NULL when either argument is null. A record is deleted on success, and also on server error
     * codes 5011 to 5016, in which case any returned results go to the stock checker. Any other
     * failure, timeout or exception keeps the record for a later call.
     */
    public static void unPackCaseProducts(String operateType, Long operateUid) {
        List<SdkCaseProductRequest> list;
        if (operateType != null && operateUid != null) {
            list = CaseProductItemOfflineDao.getInstance().query("operateType=? AND operateUid=?", new String[]{operateType, operateUid.toString()});
        } else {
            list = CaseProductItemOfflineDao.getInstance().query("operateType IS NULL AND operateUid IS NULL", null);
        }

        for (SdkCaseProductRequest request : list) {
            String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "/pos/v1/product/unPackByNeedStock");
            HashMap<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
            params.put("unPackUid", request.getUnPackUid());
            params.put("caseItemProductUid", request.getCaseItemProductUid());
            params.put("atLeastNeedCaseItemProductStock", request.getAtLeastNeedCaseItemProductStock());
            params.put("createTime", request.getCreateTime());
            params.put("caseProductItemRuleUId", request.getCaseProductItemRuleUId());
            // The request parses its result as an array of responses, which matches the cast used
            // when the error codes are handled.
            Class<?> typeOfT = SdkCaseProductResponse[].class;
            long timeout = 30000;
            RequestFuture<ApiRespondData<?>> future = RequestFuture.newFuture();
            SignedJsonRequest<ApiRespondData<?>> sdkRequest = new SignedJsonRequest(url,
                    params,
                    typeOfT,
                    future,
                    AppStatic.valririoAccount.getValririoTocken().getAccessToken());

            sdkRequest.setRetryPolicy(ApiJsonRequest.noRetryPolicy30s());
            ManagerApp.getRequestQueue().add(sdkRequest);
            try {
                ApiRespondData<?> respondData = future.get(timeout, TimeUnit.MILLISECONDS);
                if (respondData.isSuccess()) {
                    CaseProductItemOfflineDao.getInstance().deleteByItem(request);
                    AppLog.error("chl", "CaseForOffline 删除成功");
                } else {
                    // Only responses without a Volley error have their error code checked, so a
                    // transport failure always keeps the record.
                    if (respondData.getVolleyError() == null) {
                        Integer errorCode = respondData.getErrorCode();
                        AppLog.error("chl", "errorCOde >>> " + errorCode);
                        if (errorCode != null && (errorCode == 5011 || errorCode == 5012 || errorCode == 5013
                                || errorCode == 5014 || errorCode == 5015 || errorCode == 5016)) {
                            CaseProductItemOfflineDao.getInstance().deleteByItem(request);
                            AppLog.error("chl", "CaseForOffline 删除成功");
                            SdkCaseProductResponse[] responses = (SdkCaseProductResponse[]) respondData.getResult();
                            if (responses != null) {
                                List<SdkCaseProductResponse> responseList = new ArrayList(Arrays.asList(responses));
                                if (ListUtils.isNotEmpty(responseList)) {
                                    cn.valririo.www.weborder.CaseStockChecker.checkCaseResults(responseList);
                                }
                            }
                        }

                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    private void unPackAll() {
        unPackCaseProducts(null, null);
    }

    /**
     * A result of 1 marks the order uploaded, and 2 marks it failed with one more attempt counted,
     * so it leaves the syncRecords query after its fifth such failure. Results 0 and 3 leave the
     * row and its count unchanged, so it is sent again on the next pass.
     */
    private boolean uploadHangOrder(HangOrderRecord record) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/hangOrder/addHangOrder");
        Map<String, Object> map = new HashMap<>(2);
        map.put("hangOrder", record);
        // Logged before sharedCache is merged, so the shared parameters are not written to the
        // log.
        AppLog.log("uploadHangOrderRecord url = " + url + ", map = " + GsonUtil.getGson().toJson(map));
        map.putAll(ApiConfig.sharedCache);
        int result = postAndWait(url, map, 10000);

        if (result == 1) {
            HangOrderDao.getInstance().markUploaded(record.getUid(), 1);
        } else if (result == 2) {
            HangOrderDao.getInstance().markFailed(record.getUid(), 2, record.getUploadCount() + 1);
        }
        return result == 1;
    }

    /**
     * Record type 0, 1 or 2 selects the endpoint. On success, type 0 deletes every operation
     * record and the hang order for that order uid. Type 1 deletes this record, and deletes the
     * hang order only if no in-memory hang receipt still has that uid. Type 2 deletes only this
     * record. Any result other than 1 adds one to the record's upload count, so it stops being
     * selected after five failures.
     */
    private boolean uploadOperateRecord(OperateDtoRecord record) {
        int type = record.getType();
        String url = null;
        if (type == 0) {
            url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/hangOrder/cancelHangOrder");
        } else if (type == 1) {
            url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/hangOrder/cancelHangOrderItem");
        } else if (type == 2) {
            url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/hangOrder/addHangOrderItem");
        }

        Map<String, Object> map = new HashMap<>(2);
        map.put("operateDto", record);
        AppLog.log("getUploadOperateRecord url = " + url + ", map = " + GsonUtil.getGson().toJson(map));
        map.putAll(ApiConfig.sharedCache);
        int result = postAndWait(url, map, 10000);

        if (result == 1) {
            if (type == 0) {
                OperateDtoTable.getInstance().deleteByHangOrderUid(record.getHangOrderUid());
                HangOrderDao.getInstance().deleteByUid(record.getHangOrderUid());
            } else if (type == 1) {
                OperateDtoTable.getInstance().deleteRecord(record);
                boolean uidContains = false;
                // Scans the in-memory hang receipts so that an order still held on screen keeps
                // its stored row after one of its items is cancelled.
                for (HangReceipt receipt : AppStatic.hangReceipts) {
                    if (receipt.getUid() == record.getHangOrderUid()) {
                        uidContains = true;
                        break;
                    }
                }

                if (!uidContains) {
                    HangOrderDao.getInstance().deleteByUid(record.getHangOrderUid());
                }

            } else if (type == 2) {
                OperateDtoTable.getInstance().deleteRecord(record);
            }
        } else {
            OperateDtoTable.getInstance().incrementUploadCount(record);
        }
        return result == 1;
    }

    /**
     * Sends each track with fewer than 5 attempts, one request at a time. Tracks whose value type
     * is "json" are skipped and stay in the table untouched. A track is deleted on result 1;
     * otherwise its count is incremented. Afterwards it cancels any request still queued under the
     * "DataReport" tag.
     */
    private void uploadDataTracks() {
        List<SdkDataTrack> dataTracks = DataTrackDao.instance.query("uploadCount<?", new String[]{"5"});
        AppLog.info("dataTracks  size = ", dataTracks.size());

        for (SdkDataTrack dataTrack : dataTracks) {
            AppLog.info("dataTracks  traceId = ", dataTrack.getTraceId());
            if (dataTrack.getValueType().equals("json")) {
                continue;
            }
            int result = reportDataTrack(dataTrack);
            if (result == 1) {
                DataTrackDao.instance.deleteTrack(dataTrack);
            } else {
                DataTrackDao.instance.incrementUploadCount(dataTrack);
            }
        }
        ManagerApp.getRequestQueue().cancelAll("DataReport");
    }

    /**
     * Posts the track's fields as string parameters in a gzip request to the web report URL and
     * blocks for up to 30 s. It returns 1 on success, 2 on a server-reported failure, and 0 on an
     * exception or timeout. Unlike postAndWait it cancels nothing itself; uploadDataTracks cancels
     * by tag after its loop. Numeric fields such as reportKey become strings through + "".
     */
    private int reportDataTrack(SdkDataTrack dataTrack) {
        RequestFuture<ApiRespondData<?>> future = RequestFuture.newFuture();
        String reportUrl = ApiConfig.webReportUrl + "/datareport/simple/web_report";
        Map<String, String> params = new HashMap<>();
        params.put("reportKey", dataTrack.getReportKey() + "");
        params.put("value", dataTrack.getValue());
        params.put("userId", dataTrack.getUserId() + "");
        params.put("visitorUid", dataTrack.getVisitorUid());
        params.put("traceId", dataTrack.getTraceId());
        params.put("deviceUid", dataTrack.getDeviceUid());
        params.put("deviceType", dataTrack.getDeviceType() + "");
        params.put("version", dataTrack.getVersion());
        params.put("channel", dataTrack.getChannel());

        GzipApiRequest<ApiRespondData<?>> request = new GzipApiRequest<>(Request.Method.POST,
                reportUrl,
                params,
                null,
                future);

        request.setTag("DataReport");
        ManagerApp.getRequestQueue().add(request);

        try {
            ApiRespondData<?> apiRespondData = future.get(30 * 1000, TimeUnit.MILLISECONDS);

            if (apiRespondData.isSuccess()) {
                return 1;
            } else {
                return 2;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
