/*
 * Sends queued hang jobs to a host over TCP, one connection per job, and reports each outcome as a
 * HangEvent on the bus. The static enqueueJob and sendOrderDelete methods add jobs to a queue
 * shared by all instances. start() reads host and port from TokenStore and, only when a host is
 * set, launches a daemon thread running run(), which polls that queue and passes each job to
 * sendJob. sendJob writes a length-prefixed JSON frame and reads a length-prefixed JSON reply. It
 * turns the reply status and the job type into events through postHangEvent, postRespondEvent or
 * postOrderEvent. The socket and stream fields are per-instance state shared by sendJob,
 * closeStreams and stop().
 */
package cn.valririo.www.service.hang;

import android.content.Context;

import cn.valririo.www.app.AppState;
import cn.valririo.www.cart.CheckoutCart;
import cn.valririo.www.database.CashierDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.print.template.TicketResultEvent;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.manager.DraftReceipts;
import cn.valririo.www.manager.ErrorReporter;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.util.ByteCodec;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class HangSocketClient implements NetworkService, Runnable {

    /**
     * Set by start(); falls back to 9315 when TokenStore holds no port.
     */
    private int port;
    /**
     * Static, so every instance and its worker thread connect to whichever host the latest start()
     * call read.
     */
    private static String hostIp;
    /**
     * Static and shared by all instances; enqueueJob, pollJob and removeJob lock on the class
     * while touching it.
     */
    private static Queue<HangJob> jobQueue = new ArrayDeque<HangJob>();
    /**
     * Loop flag for run(); stop() clears it, and the worker leaves the loop after the current job
     * or sleep.
     */
    private boolean isRunning = true;
    private final Gson gson = GsonUtil.getGson();
    private Context context;
    /**
     * The localized messages are resolved once here and passed as the HangEvent msg for each
     * failure kind in sendJob; handlerOkMsg is used only for a type 3 failure carrying errorCode
     * 1001.
     */
    private final String connectErrorMsg;
    private final String timeoutErrorMsg;
    private final String returnErrorMsg;
    private final String dataErrorMsg;
    private final String otherErrorMsg;
    private final String handlerOkMsg;
    /**
     * One socket per job, created in sendJob and closed and nulled by closeStreams, by sendJob's
     * finally block or by stop().
     */
    Socket socket = null;
    private Type type = new TypeToken<List<SocketHangOrder>>(){}.getType();
    /**
     * These wrap the current socket's streams and are closed and nulled after every job, so no
     * stream outlives its connection.
     */
    private OutputStream outputStream = null;
    private DataOutputStream dataOut = null;
    private InputStream inputStream = null;
    private DataInputStream dataIn = null;

    public HangSocketClient(Context context) {
        this.context = context;
        connectErrorMsg = context.getString(R.string.hang_connect_error);
        timeoutErrorMsg = context.getString(R.string.hang_timeout_error);
        returnErrorMsg = context.getString(R.string.hang_return_error);
        dataErrorMsg = context.getString(R.string.hang_data_error);
        otherErrorMsg = context.getString(R.string.hang_other_error);
        handlerOkMsg = context.getString(R.string.hang_handler_ok);
    }

    /**
     * Duplicates are detected with contains, so they depend on HangJob.equals; an equal job
     * already waiting is dropped without notice. ArrayDeque rejects null elements, so offering a
     * null job throws NullPointerException.
     */
    public static synchronized void enqueueJob(HangJob job) {
        if (jobQueue.contains(job)) {

        } else {
            AppLog.debug("GGGGG offer");
            AppLog.debug("GGGGGG hostIp = " + hostIp);
            jobQueue.offer(job);
        }
    }

    /**
     * Queues the job as a delete (type 5) of the hang receipts it names.
     */
    public static void sendOrderDelete(HangOrderDel job) {
        // The type is set before queuing because sendJob serializes the whole job and also
        // dispatches the reply by job.getType().
        job.setType(HangJob.S_DEL_ORDER);
        enqueueJob(job);
    }

    @Override
    public void run() {
        while (isRunning) {
            if (!jobQueue.isEmpty()) {
                HangJob job = pollJob();
                // The poll can return null if the queue emptied between the unlocked isEmpty check
                // and pollJob.
                if (job == null) {
                    continue;
                }

                if (sendJob(hostIp, port, job)) {
                    removeJob(job);
                } else {
                    removeJob(job);
                }
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running while isRunning is true.
                    AppLog.printException(e);
                }
            }
        }
    }

    /**
     * Returns null when the queue is empty.
     */
    private static synchronized HangJob pollJob() {
        return jobQueue.poll();
    }

    private static synchronized void removeJob(HangJob job) {
        jobQueue.remove(job);
    }

    @Override
    public void start() {
        isRunning = true;
        hostIp = TokenStore.getHostIp();
        String portStr = TokenStore.getPort();
        if (portStr != null && !portStr.equals("")) {
            port = Integer.parseInt(portStr);
        } else {
            port = 9315;
        }
        if (hostIp != null && !hostIp.equals("")) {
            Thread thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public void stop() {
        isRunning = false;
        if (socket != null) {
            if (!socket.isClosed()) {
                try {
                    socket.shutdownInput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    socket.shutdownOutput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    AppLog.printException(e);
                }
                socket = null;
            }
        }
    }

    /**
     * Closes the data wrappers before their underlying streams and then the socket, nulling each
     * field so a later call skips it. A failing close is printed and ignored, so the remaining
     * resources are still closed.
     */
    private void closeStreams() {

        if (dataIn != null) {
            try {
                dataIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataIn = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }

        if (dataOut != null) {
            try {
                dataOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataOut = null;
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    private boolean sendJob(String ip, int port, HangJob job) {
        // Clears any leftover socket and streams before a new connection is opened.
        try {
            closeStreams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A job of type -9999 counts as done without any connection or event.
        if (job.getType() == -9999) {
            return true;
        }

        try {

            AppLog.debug("KKKKK hostIp = " + ip + ", port = " + port);

            int tryTimeCnt = 5;
            while (tryTimeCnt > 0) {
                socket = new Socket();
                if (socket == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
                tryTimeCnt--;
            }
            if (socket == null) {
                throw new SocketException("本机连接出错");
            }

            // Create the socket and connect to the server entering the IP address and port number
            InetSocketAddress sockaddr = new InetSocketAddress(ip, port);
            // If the connect times out, the SocketTimeoutException catch posts timeoutErrorMsg; an
            // unresolvable host goes to the UnknownHostException catch with connectErrorMsg.
            socket.connect(sockaddr, 10000); //10 second connection timeout

            // Each later read may block for at most 10 seconds before SocketTimeoutException.
            socket.setSoTimeout(10000);

            // Open the output and input streams of the socket
            outputStream = socket.getOutputStream();
            dataOut = new DataOutputStream(outputStream);
            inputStream = socket.getInputStream();
            dataIn = new DataInputStream(inputStream);

            String writeData;
            // Gson serializes the job's runtime class, so fields of subclasses such as HangTicket
            // or HangOrderDel are included.
            writeData = gson.toJson(job);

            AppLog.debug("writeData = " + writeData);

            // The length prefix counts UTF-8 bytes, not characters; two CJK characters, for
            // example, encode to 6 bytes and give a prefix of 6.
            byte[] bs = writeData.getBytes("UTF-8");

            // Each frame is a 4-byte length followed by the JSON body
            byte[] bs0 = ByteCodec.getBytes(bs.length);
            dataOut.write(bs0);
            dataOut.write(bs);
            dataOut.flush();

            try {
                // A short pause after flushing, before the blocking read of the reply length.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppLog.debug("writeData OK");

            byte[] messageLenAddress = new byte[4];

            // A single read may return fewer than 4 bytes, or -1 at end of stream. A partial
            // length is completed from the stream; -1 is treated as bad data and reported with
            // dataErrorMsg.
            int len = dataIn.read(messageLenAddress, 0, 4);
            if (len > 0 && len < 4) {
                dataIn.readFully(messageLenAddress, len, 4 - len);
                len = 4;
            }
            AppLog.debug("len = " + len);
            for (int i = 0; i < len; i++) {
                AppLog.debug(messageLenAddress[i]);
            }
            // Only a complete 4-byte prefix is decoded; a read of -1 falls to the else branch,
            // which reports dataErrorMsg.
            if (len == 4) {
                AppLog.debug("ClientFun messageLenAddress = " + messageLenAddress);
                int dataLen = ByteCodec.toInt(messageLenAddress);
                AppLog.debug("ClientFun dataLength = " + dataLen);

                // Accepted lengths run from 1 to 10,485,759 bytes (10 × 1024 × 1024 minus one);
                // anything else returns false without posting an event.
                if (dataLen <= 0 || dataLen >= 10 * 1024 * 1024) {
                    AppLog.debug("writeData OK 22222");
                    return false;
                }

                byte[] respondDataBuffer = new byte[dataLen];
                int currentIndex = 0;
                int remainDataLen = dataLen;

                // Reads until exactly dataLen bytes have arrived. Each read fills only what is
                // available, so a 1000-byte reply may arrive as 600 and then 400. An EOFException
                // is an IOException, so an early end posts connectErrorMsg.
                do {
                    int dataReadLen = dataIn.read(respondDataBuffer, currentIndex, remainDataLen);
                    if (dataReadLen < 0) {
                        throw new java.io.EOFException("reply ends before its length");
                    }
                    currentIndex += dataReadLen;
                    remainDataLen = remainDataLen - dataReadLen;
                } while (currentIndex != dataLen);

                String respond1 = "";
                // Decodes with the platform default charset, which is UTF-8 on Android, matching
                // the UTF-8 used for the request.
                respond1 = new String(respondDataBuffer);
                AppLog.debug("respond1 = " + respond1);

                // The reply is parsed twice: org.json checks status and errorCode, and Gson fills
                // SocketHangReceiptRespond. A missing status throws a plain Exception, which the
                // last catch reports with otherErrorMsg.
                JSONObject respond1Json = new JSONObject(respond1);
                if (!respond1Json.has("status")) {
                    throw new Exception(returnErrorMsg);
                }

                SocketHangReceiptRespond respond = gson.fromJson(respond1, SocketHangReceiptRespond.class);
                String status = respond1Json.optString("status");
                // On success, types 3 and 4 post an order event with sameId 0, and type 6 posts
                // result 112233. Every other type goes through the account check below.
                if (status.equals("success")) {
                    int versionType = job.getVersionType();
                    if (job.getType() == 3) {
                        postOrderEvent(respond, 0);
                        return true;

                    } else if (job.getType() == 4) {
                        postOrderEvent(respond, 0);
                        return true;

                    } else if (job.getType() == 6) {
                        postRespondEvent(112233, respond);
                        return true;
                    } else {
                        // An empty map replaces a null one so event consumers see no null
                        // sameIdMap.
                        if (respond.getSameIdMap() == null) {
                            respond.setSameIdMap(new HashMap<>());
                        }
                        // The response type is forced to the job type, so postRespondEvent and its
                        // draft saving act on the request's type even if the server echoed
                        // another.
                        if (job.getType() != respond.getType()) {
                            respond.setType(job.getType());
                        }
                        String account = respond.getAccount();
                        // The reply's account is compared case-insensitively with the current
                        // account; on a match the method returns true whatever the Gson status
                        // field holds.
                        if (account.equalsIgnoreCase(AppState.valririoAccount.getAccount())) {
                            int resultInt = respond.getStatus().equals("success") ? 112233 : 112255;
                            postRespondEvent(resultInt, respond);
                            // Types 0 and 2 are cast to HangTicket. A ticket that is not a split
                            // action is rebuilt as a Ticket and submitted to PrinterRegistry.
                            if (job.getType() == 0 || job.getType() == 2) {
                                HangTicket ticket = (HangTicket) job;
                                if (!ticket.isSplitAction()) {
                                    SocketHangOrder sdkSocketOrder = ticket.getSdkSocketOrder();
                                    CheckoutCart checkoutCart = AppState.sdkData.cartState;
                                    SdkTicket sdkTicket = new SdkTicket(sdkSocketOrder.getUid());
                                    sdkTicket.setDatetime(sdkSocketOrder.getDatetime());
                                    SdkCashier cashier = AppState.cashierData.getLoginCashier();
                                    // The cashier is looked up by the order's cashierUid; the
                                    // logged-in cashier is used when no row matches.
                                    List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{sdkSocketOrder.getCashierUid() + ""});
                                    if (cashiers != null && cashiers.size() > 0) {
                                        cashier = cashiers.get(0);
                                    }
                                    sdkTicket.setSdkCashier(cashier);
                                    sdkTicket.setSdkCustomer(sdkSocketOrder.getSdkCustomer());

                                    // Total, tax fee, service fee, guider and reward points come
                                    // from the current checkout cart in AppState, not from the
                                    // socket order; only the discount comes from the order, and a
                                    // null discount becomes zero.
                                    sdkTicket.setTotalAmount(checkoutCart.amount);
                                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
                                    sdkTicket.setPeopleNum(sdkSocketOrder.getCount());
                                    sdkTicket.setTaxFee(checkoutCart.discountResult.getTaxFee());
                                    sdkTicket.setServiceFee(checkoutCart.discountResult.getServiceFee());
                                    BigDecimal discount = ticket.getSdkSocketOrder().getDiscount();
                                    sdkTicket.setDiscount(discount == null ? DecimalUtils.ZERO : discount);

                                    Ticket ticket1 = new Ticket(sdkTicket, null, null, null, null, 0, 0);
                                    ticket1.setSdkRestaurantTables(sdkSocketOrder.getSdkRestaurantTables());
                                    ticket1.setMarkNO(sdkSocketOrder.getMarkNO());
                                    ticket1.setSameId(sdkSocketOrder.getSameId());
                                    ticket1.setRemark(sdkSocketOrder.getRemark());
                                    ticket1.setSdkGuider(checkoutCart.guider);
                                    ticket1.setCustomerRewardPoint(checkoutCart.discountResult.getCustomerRewardPoint());
                                    ticket1.setInStoreTime(sdkSocketOrder.getDatetime());

                                    TicketResultEvent event = new TicketResultEvent(ticket1, checkoutCart.resultPlus);
                                    PrinterRegistry.getInstance().submitJob(event);
                                }
                                // Runs for split and non-split tickets alike, after any print job
                                // was submitted.
                                ErrorReporter.report(DraftReceipts.createDraft(ticket.getSdkSocketOrder()));
                            }
                            return true;
                        }
                        // When the account does not match, a failure event is posted, and the job
                        // counts as done only if the server message is "repeat".
                        postRespondEvent(112255, respond);
                        return respond.getMessage().equals("repeat");
                    }

                } else {
                    // Failure path: the same reply is mapped again, with a null sameIdMap
                    // defaulted and the type aligned to the job as on the success path.
                    SocketHangReceiptRespond respond0 = gson.fromJson(respond1, SocketHangReceiptRespond.class);

                    if (respond0.getSameIdMap() == null) {
                        respond0.setSameIdMap(new HashMap<>());
                    }
                    if (job.getType() != respond0.getType()) {
                        respond0.setType(job.getType());
                    }
                    int versionType = job.getVersionType();
                    // A type 3 failure with errorCode 1001 is still result 112255 and returns
                    // false, but carries handlerOkMsg instead of the server message.
                    if (job.getType() == 3) {
                        if (respond1Json.has("errorCode") && respond1Json.optInt("errorCode") == 1001) {
                            postHangEvent(job.getType(), 112255, versionType, handlerOkMsg);
                        } else {
                            postHangEvent(job.getType(), 112255, versionType, respond0.getMessage());
                        }
                        return false;
                    } else {
                        // Other failures post a respond event, which also saves a draft. A type 0
                        // job whose message is "repeat" counts as done.
                        postRespondEvent(112255, respond0);

                        if (respond0.getType() == 0) {
                            if (respond0.getMessage().equals("repeat")) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            } else {
                postHangEvent(job.getType(), 112255, job.getVersionType(), dataErrorMsg);
                return false;
            }
        } catch (UnknownHostException e) {
            AppLog.printException(e);
            postHangEvent(job.getType(), 112255, job.getVersionType(), connectErrorMsg);
            return false;
        } catch (SocketTimeoutException e) {
            AppLog.printException(e);
            postHangEvent(job.getType(), 112255, job.getVersionType(), timeoutErrorMsg);
            return false;
        } catch (SocketException e) {
            AppLog.printException(e);
            postHangEvent(job.getType(), 112255, job.getVersionType(), connectErrorMsg);
            return false;
        } catch (IOException e) {
            AppLog.printException(e);
            postHangEvent(job.getType(), 112255, job.getVersionType(), connectErrorMsg);
            return false;
        } catch (JSONException e) {
            AppLog.printException(e);
            postHangEvent(job.getType(), 112255, job.getVersionType(), dataErrorMsg);
            return false;
        } catch (JsonParseException e) {
            AppLog.printException(e);
            postHangEvent(job.getType(), 112255, job.getVersionType(), dataErrorMsg);
            return false;
        } catch (Exception e) {
            AppLog.printException(e);
            postHangEvent(job.getType(), 112255, job.getVersionType(), otherErrorMsg);
            return false;
        } finally {
            // Runs after the return value is chosen on every path, so each job's connection is
            // closed whatever its outcome. Close failures are logged, and each field is nulled.
            AppLog.debug("writeData finally");
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    AppLog.printException(e);
                }
                dataIn = null;
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLog.printException(e);
                }
                inputStream = null;
            }

            if (dataOut != null) {
                try {
                    dataOut.close();
                } catch (IOException e) {
                    AppLog.printException(e);
                }
                dataOut = null;
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    AppLog.printException(e);
                }
                outputStream = null;
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    AppLog.printException(e);
                }
                socket = null;
            }
        }
    }

    /**
     * Builds an event from the job's own type and versionType plus a local message; sendJob uses
     * it only for failures where no parsed reply supplies message or markNO.
     */
    private void postHangEvent(int type, int result, int versionType, String msg) {
        HangEvent event = new HangEvent();
        event.setType(type);
        event.setResult(result);
        event.setVersionType(versionType);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);
    }

    /**
     * The event type is the response type, which sendJob has already aligned with the job type. A
     * draft is saved for type 1 and for every 112255 result, and type 5 events also carry the
     * deleted receipt uids.
     */
    private void postRespondEvent(int result, SocketHangReceiptRespond respond) {
        int type = respond.getType();

        if (type == 1 || result == 112255) {
            DraftReceipts.save(respond);
        }

        HangEvent event = new HangEvent();
        event.setType(type);
        event.setResult(result);
        event.setVersionType(respond.getVersionType());
        event.setMsg(respond.getMessage());
        event.setMarkNO(respond.getMarkNO());
        if (type == 5) {
            event.setDeleteReceiptUids(respond.getDeleteReceiptUids());
        }

        BusProvider.getInstance().post(event);
    }

    /**
     * The result comes from the Gson status field: "success" gives 112233 and anything else
     * 112255. For types 3 and 4 the event also carries the hang order and item uids. Both callers
     * pass sameId 0.
     */
    private void postOrderEvent(SocketHangReceiptRespond respond, long sameId) {
        int type = respond.getType();
        int result;
        if (respond.getStatus().equals("success")) {
            result = 112233;
        } else {
            result = 112255;
        }
        HangEvent event = new HangEvent();
        event.setType(type);
        event.setResult(result);
        event.setVersionType(respond.getVersionType());
        event.setMsg(respond.getMessage());
        event.setMarkNO(respond.getMarkNO());
        if (type == 3 || type == 4) {
            event.setHangOrderUid(respond.getHangOrderUid());
            event.setHangOrderItemUid(respond.getHangOrderItemUid());
        } else if (type == 5) {
            event.setDeleteReceiptUids(respond.getDeleteReceiptUids());
        }
        event.setSameId(sameId);
        AppLog.debug("event.getMarkNO() = " + event.getMarkNO());
        AppLog.debug("event.getSameId() = " + event.getSameId());
        AppLog.debug("event.getHangOrderUid() = " + event.getHangOrderUid());
        AppLog.debug("event.getHangOrderItemUid() = " + event.getHangOrderItemUid());
        AppLog.debug("event.getDeleteReceiptUids() = " + event.getDeleteReceiptUids());

        BusProvider.getInstance().post(event);
    }
}
