/*
 * Splits an order's products or ticket items across kitchen and label printers and hands each
 * group to PrinterRegistry or DraftReceipts. Kitchen and item dispatch run in one of two modes,
 * chosen by AppSettings.useCatePrinters. In slot mode, attribute flags select fixed kitchen slots
 * 0 to 3, and a group can both be saved as a draft when a KitchenOrder route exists and be
 * submitted as a TicketPrintRouter job when a router route exists. In category mode, per-printer
 * groups are built from the printer uid lists of each product's categories and then filtered by
 * the restaurant area of the ticket's tables. Label dispatch always submits one job without a
 * printer uid, plus one job per matching label printer, unless terminal mode suppresses labels for
 * some delivery types.
 */
package cn.valririo.www.printer;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.CateTable;
import cn.valririo.www.print.template.ReceiptLabelJobTemplate;
import cn.valririo.www.print.template.TicketPrintRouter;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.DraftReceipts;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.hang.PrinterRegistry;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUserLabelPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印任务分发器。
 */

public class PrintDispatcher {

    /**
     * Sends order products to kitchen printers. printCount and flag are copied onto each router
     * job, while orderNo reaches only saved drafts.
     */
    public static void dispatchKitchenPrint(Ticket ticket, List<Product> products, int orderNo, int printCount, final Integer flag) {
        PrinterRegistry registry = PrinterRegistry.getInstance();

        // Slot mode: attribute2, attribute3 and attribute4 equal to "y" in any letter case select
        // kitchens 1, 2 and 3. List 0 collects every product selected for at least one of them,
        // and products with no flag are not printed in this mode.
        if (!AppSettings.useCatePrinters) {
            List<Product> data1 = new ArrayList<>();
            List<Product> data2 = new ArrayList<>();
            List<Product> data3 = new ArrayList<>();
            List<Product> data4 = new ArrayList<>();

            for (Product product : products) {
                // add ensures a product flagged for several kitchens enters list 0 only once. For
                // example, a product with attribute2 and attribute4 set lands in the lists for
                // slots 1, 3 and 0, with a single entry in the last.
                boolean add = false;

                String att2 = product.getSdkProduct().getAttribute2();
                if (att2 != null && att2.equalsIgnoreCase("y")) {
                    data2.add(product);
                    data1.add(product);
                    add = true;
                }

                String att3 = product.getSdkProduct().getAttribute3();
                if (att3 != null && att3.equalsIgnoreCase("y")) {
                    data3.add(product);
                    if (!add) {
                        data1.add(product);
                        add = true;
                    }
                }

                String att4 = product.getSdkProduct().getAttribute4();
                if (att4 != null && att4.equalsIgnoreCase("y")) {
                    data4.add(product);
                    // This is the last check, so add needs no update here.
                    if (!add)data1.add(product);
                }
            }

            // The same two keys are reused for every slot by changing their index, so each block
            // below must set both indices before its route checks.
            PrintJobKey localTicketRouter = new PrintJobKey(TicketPrintRouter.class, 1L);
            PrintJobKey template = new PrintJobKey(KitchenOrder.class, 1L);

            if (data2.size() > 0) {
                // The two route checks are independent: a KitchenOrder route at this slot saves a
                // draft, a router route submits a job, and one slot can get both.
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, data2, null, 1L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data2, 1L);
                    task.setPrintCount(printCount);
                    task.setFlag(flag);
                    registry.submitJob(task, 1L);
                }
            }

            if (data3.size() > 0) {
                localTicketRouter.setIndex(2L);
                template.setIndex(2L);
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, data3, null, 2L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data3, 2L);
                    task.setPrintCount(printCount);
                    task.setFlag(flag);
                    registry.submitJob(task, 2L);
                }
            }

            if (data4.size() > 0) {
                localTicketRouter.setIndex(3L);
                template.setIndex(3L);
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, data4, null, 3L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data4, 3L);
                    task.setPrintCount(printCount);
                    task.setFlag(flag);
                    registry.submitJob(task, 3L);
                }
            }

            // Slot 0, the combined list, is handled last, after slots 1 to 3.
            if (data1.size() > 0) {
                localTicketRouter.setIndex(0L);
                template.setIndex(0L);
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, data1, null, 0L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data1, 0L);
                    task.setPrintCount(printCount);
                    task.setFlag(flag);
                    registry.submitJob(task, 0L);
                }
            }

            // This return keeps slot mode from falling through into category mode.
            return;
        }

        CateTable cateTable = CateTable.getInstance();

        // Maps each printer uid to the products that printer must print, built from the categories
        // of each product.
        Map<Long, List<Product>> jobMap = new HashMap<>();
        for (Product product : products) {
            List<SyncCate> cates = cateTable.queryCates("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
            if (cates.size() > 0) {
                for (SyncCate cate : cates) {
                    String printerUids = cate.getPrinterUids();
                    // Categories with no printer list add nothing.
                    if (printerUids == null || printerUids.equals("")) {
                        continue;
                    }

                    // Each entry must be a plain number: Long.parseLong throws on blank or
                    // space-padded entries, such as " 4" in "3, 4".
                    String[] usefulPrinterUids = printerUids.split(",");

                    for (String useful : usefulPrinterUids) {
                        Long uid = Long.parseLong(useful);
                        // A new list is not yet in the map, so it is put after the add; putting an
                        // existing list again changes nothing. A product whose categories name the
                        // same printer twice appears twice in that printer's list.
                        List<Product> jobProducts = jobMap.get(uid);
                        if (jobProducts == null) {
                            jobProducts = new ArrayList<>(5);
                        }

                        jobProducts.add(product);
                        jobMap.put(uid, jobProducts);
                    }
                }
            }

        }

        for (Long uid : jobMap.keySet()) {
            List<Product> jobPrinterProducts = jobMap.get(uid);
            if (jobPrinterProducts == null || jobPrinterProducts.size() == 0) {
                continue;
            }

            // Only the first local printer with this uid whose area fits the ticket's tables is
            // used; a uid with no such printer gets no output.
            for (LocalUserPrinter localUserPrinter : AppStatic.localUserPrinters) {
                if (localUserPrinter.getSyncUserPrinter().getUid() == uid && isPrinterInArea(ticket.getSdkRestaurantTables(), localUserPrinter)) {
                    int type = localUserPrinter.getDeviceType();

                    AppLog.debug("localUserPrinter.getDeviceType() = " + type);
                    // Device types 0, 2, 3 and 4 get a router job; any other type gets a saved
                    // draft for that uid.
                    if (type == 0 || type == 2 || type == 3 || type == 4) {
                        TicketPrintRouter task = new TicketPrintRouter(ticket, jobPrinterProducts, uid);
                        task.setPrintCount(printCount);
                        task.setFlag(flag);
                        registry.submitJob(task, uid);
                    } else {
                        DraftReceipts.saveDraft(ticket, jobPrinterProducts, null, uid, orderNo, null, null);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Routes ticket items the same way dispatchKitchenPrint routes products, with three
     * differences: router jobs are built with the extra true argument, no flag is set, and drafts
     * carry the items in the third argument instead of the products.
     */
    public static void dispatchItemsPrint(Ticket ticket, List<SdkTicketItem> sdkTicketItems, int orderNo, int printCount) {
        PrinterRegistry registry = PrinterRegistry.getInstance();

        if (!AppSettings.useCatePrinters) {
            List<SdkTicketItem> data1 = new ArrayList<>();
            List<SdkTicketItem> data2 = new ArrayList<>();
            List<SdkTicketItem> data3 = new ArrayList<>();
            List<SdkTicketItem> data4 = new ArrayList<>();

            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                boolean add = false;

                String att2 = sdkTicketItem.getSdkProduct().getAttribute2();
                if (att2 != null && att2.equalsIgnoreCase("y")) {
                    data2.add(sdkTicketItem);
                    data1.add(sdkTicketItem);
                    add = true;
                }

                String att3 = sdkTicketItem.getSdkProduct().getAttribute3();
                if (att3 != null && att3.equalsIgnoreCase("y")) {
                    data3.add(sdkTicketItem);
                    if (!add) {
                        data1.add(sdkTicketItem);
                        add = true;
                    }
                }

                String att4 = sdkTicketItem.getSdkProduct().getAttribute4();
                if (att4 != null && att4.equalsIgnoreCase("y")) {
                    data4.add(sdkTicketItem);
                    if (!add)data1.add(sdkTicketItem);
                }
            }

            PrintJobKey localTicketRouter = new PrintJobKey(TicketPrintRouter.class, 1L);
            PrintJobKey template = new PrintJobKey(KitchenOrder.class, 1L);

            if (data2.size() > 0) {
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, null, data2, 1L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data2, 1L, true);
                    task.setPrintCount(printCount);
                    registry.submitJob(task, 1L);
                }
            }

            if (data3.size() > 0) {
                localTicketRouter.setIndex(2L);
                template.setIndex(2L);
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, null, data3, 2L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data3, 2L, true);
                    task.setPrintCount(printCount);
                    registry.submitJob(task, 2L);
                }
            }

            if (data4.size() > 0) {
                localTicketRouter.setIndex(3L);
                template.setIndex(3L);
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, null, data4, 3L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data4, 3L, true);
                    task.setPrintCount(printCount);
                    registry.submitJob(task, 3L);
                }
            }

            if (data1.size() > 0) {
                localTicketRouter.setIndex(0L);
                template.setIndex(0L);
                if (registry.hasRoute(template)) {
                    DraftReceipts.saveDraft(ticket, null, data1, 0L, orderNo, null, null);
                }
                if (registry.hasRoute(localTicketRouter)) {
                    TicketPrintRouter task = new TicketPrintRouter(ticket, data1, 0L, true);
                    task.setPrintCount(printCount);
                    registry.submitJob(task, 0L);
                }
            }

            return;
        }

        CateTable cateTable = CateTable.getInstance();
        Map<Long, List<SdkTicketItem>> jobMap = new HashMap<>();
        for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
            List<SyncCate> cates = cateTable.queryCates("productUid=?", new String[]{sdkTicketItem.getSdkProduct().getUid() + ""});
            if (cates.size() > 0) {
                for (SyncCate cate : cates) {
                    String printerUids = cate.getPrinterUids();
                    if (printerUids == null || printerUids.equals("")) continue;

                    String[] usefulPrinterUids = printerUids.split(",");

                    for (String useful : usefulPrinterUids) {
                        Long uid = Long.parseLong(useful);
                        List<SdkTicketItem> jobItems = jobMap.get(uid);
                        if (jobItems == null) {
                            jobItems = new ArrayList<>(5);
                        }

                        jobItems.add(sdkTicketItem);
                        jobMap.put(uid, jobItems);
                    }
                }
            }
        }

        for (Long uid : jobMap.keySet()) {
            List<SdkTicketItem> jobItems = jobMap.get(uid);
            if (jobItems == null || jobItems.size() == 0) continue;

            for (LocalUserPrinter localUserPrinter : AppStatic.localUserPrinters) {
                long currentUid = localUserPrinter.getSyncUserPrinter().getUid();
                if (currentUid == uid && isPrinterInArea(ticket.getSdkRestaurantTables(), localUserPrinter)) {
                    // Here only device types 0, 2 and 3 get a router job; type 4 and every other
                    // type get a saved draft.
                    if (localUserPrinter.getDeviceType() == 0 || localUserPrinter.getDeviceType() == 2 || localUserPrinter.getDeviceType() == 3) {
                        TicketPrintRouter task = new TicketPrintRouter(ticket, jobItems, uid, true);
                        task.setPrintCount(printCount);
                        registry.submitJob(task, uid);
                    } else {
                        DraftReceipts.saveDraft(ticket, null, jobItems, currentUid, orderNo, null, null);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 判断用户打印机是否在餐台所在的区域
     */
    private static boolean isPrinterInArea(List<SdkRestaurantTable> tables, LocalUserPrinter localUserPrinter) {
        // A ticket with no tables passes every printer.
        if (ListUtils.isEmpty(tables))
            return true;

        // 没有设置区域则所有区域都能打印
        String printerAreaUids = localUserPrinter.getSyncUserPrinter().getRestaurantArea();
        if (TextUtil.isBlank(printerAreaUids)) {
            return true;
        }

        // Area uids are stored comma-separated. For example, "5,7" yields [5, 7], and a ticket
        // with any table in area 7 passes. Non-numeric entries make parseLong throw.
        List<Long> areaUids = new ArrayList<>();
        if (printerAreaUids.contains(",")) {
            for (String uid : printerAreaUids.split(",")) {
                areaUids.add(Long.parseLong(uid));
            }
        } else {
            areaUids.add(Long.parseLong(printerAreaUids));
        }

        for (SdkRestaurantTable table : tables) {
            if (areaUids.contains(table.getRestaurantAreaUid()))
                return true;
        }
        return false;
    }

    /**
     * Submits label print jobs; printCount is passed on as the receipt type of every label job.
     */
    public static void dispatchLabelPrint(Ticket ticket, List<Product> products, int printCount) {
        // In terminal mode without alwaysPrintLabel, tickets whose delivery type is CURRENT, HANG
        // or SELF_ORDER get no labels at all. A null delivery type still prints.
        if (AppSettings.isTerminalMode()) {
            if (!AppSettings.alwaysPrintLabel) {
                SdkTicketDeliveryType deliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();

                if (deliveryType != null && (deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())
                        || deliveryType.equals(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType())
                        || deliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType()))) {
                    return;
                }
            }
        }

        // This job is submitted without a printer uid, with index 0, before and in addition to any
        // per-printer label jobs.
        ReceiptLabelJobTemplate template = new ReceiptLabelJobTemplate(ticket, products, 0L);
        template.setReceiptType(printCount);
        PrinterRegistry.getInstance().submitJob(template);

        CateTable cateTable = CateTable.getInstance();
        Map<Long, List<Product>> jobMap = new HashMap<>();
        for (Product product : products) {
            List<SyncCate> cates = cateTable.queryCates("productUid=?"
                    , new String[]{product.getSdkProduct().getUid() + ""});
            if (cates.size() > 0) {
                for (SyncCate cate : cates) {
                    // Uses the category's label printer list rather than its kitchen printer list,
                    // with the same comma format and parse rules.
                    String printerUids = cate.getLabelPrinterUids();
                    if (!TextUtils.isEmpty(printerUids)) {
                        String[] usefulPrinterUids = printerUids.split(",");

                        for (String useful : usefulPrinterUids) {
                            Long uid = Long.parseLong(useful);
                            List<Product> jobProducts = jobMap.get(uid);
                            if (jobProducts == null) {
                                jobProducts = new ArrayList<>(5);
                            }

                            jobProducts.add(product);
                            jobMap.put(uid, jobProducts);
                        }
                    }
                }
            }

        }

        for (Long uid : jobMap.keySet()) {
            List<Product> jobPrinterProducts = jobMap.get(uid);
            if (jobPrinterProducts == null || jobPrinterProducts.size() == 0) {
                continue;
            }

            // A uid is printed only when it matches a known user label printer; unlike kitchen
            // dispatch, there is no area filter.
            for (SdkUserLabelPrinter userLabelPrinter : AppStatic.userLabelPrinters) {
                if (userLabelPrinter.getUid() == uid) {
                    template = new ReceiptLabelJobTemplate(ticket, jobPrinterProducts, uid);
                    template.setReceiptType(printCount);
                    PrinterRegistry.getInstance().submitJob(template, uid);
                    break;
                }
            }
        }
    }

}
