/*
 * Chooses which kitchen-ticket layout prints a ticket on a given printer, and whether that printer
 * prints it at all. The constructor used decides whether items come as Product objects or SDK
 * ticket items, and fromSdkItems makes the chosen layout class use the matching constructor.
 * toPrintStrings resolves a template and a simple-versus-detailed choice from global settings, the
 * per-printer configuration and, for web orders, takeout print rules. It then builds one of four
 * printer classes, copies the print count, flag and printer width into it, and returns its lines.
 * setPrintCount and setFlag take effect only if called before toPrintStrings.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TicketPrintRouter extends BasePrintTemplate {
    private Ticket ticket;
    private List<Product> products;
    private List<SdkTicketItem> sdkTicketItems;
    private long index;
    /**
     * True only via the SDK-item constructor; decides which list is handed to the layout printer.
     */
    private boolean fromSdkItems;
    /**
     * Passed to the layout printer as operationType; 0 unless setPrintCount is called.
     */
    private int printCount = 0;
    private Integer flag;


    public TicketPrintRouter(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.index = index;
    }

    public TicketPrintRouter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean fromSdk) {
        this.ticket = ticket;
        this.sdkTicketItems = sdkTicketItems;
        this.index = index;
        this.fromSdkItems = fromSdk;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    @Override
    public String getPrintAbstract() {
        // Without configured restaurant areas there is no abstract and null is returned.
        if (AppStatic.sdkRestaurantAreas.size() > 0) {
            StringBuilder tableNameStr = new StringBuilder(32);
            List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
            if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
                // The area of the first table prefixes all table names, e.g. area Hall with tables
                // A1 and A2 gives "Hall-A1,A2"; a ticket with no tables yields an empty string.
                tableNameStr.append(sdkRestaurantTables.get(0).getRestaurantAreaName()).append("-");
                for (SdkRestaurantTable restaurantTable : sdkRestaurantTables) {
                    tableNameStr.append(restaurantTable.getName()).append(",");
                }
                // Drops the comma after the last table name.
                tableNameStr.deleteCharAt(tableNameStr.length() - 1);
            }
            return tableNameStr.toString();
        }

        return null;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // An advanced template of type 2 switches on advanced mode; otherwise the kitchen template
        // setting for 32-column printers or the one for wider printers is used.
        String template = getAdvancedTemplate(2);
        boolean enable = true;
        if (template == null || template.isEmpty()) {
            if (printer.getLineWidth() == 32) {
                template = AppSettings.kitchenPrinterTemplate;
            } else {
                template = AppSettings.kitchenPrinterTemplate80;
            }
        } else {
            isAdvancedMode = true;
        }
        boolean isSimplePrint = false;
        // Index 0 uses the default simple-print setting and indexes 1 to 4 the large one; any
        // other index is matched against the uid of a locally configured printer.
        if (index == 0) {
            isSimplePrint = AppSettings.simplePrintDefault;
        } else if (index > 0 && index < 5) {
            isSimplePrint = AppSettings.simplePrintLarge;
        } else {
            for (LocalUserPrinter localUserPrinter : AppStatic.localUserPrinters) {
                if (localUserPrinter.getSyncUserPrinter().getUid() == index) {
                    // Print type 0 on the printer means the simple layout; this holds unless a
                    // takeout rule below overrides it.
                    isSimplePrint = localUserPrinter.getSyncUserPrinter().getPrintType() == 0;

                    // Takeout rules apply only to tickets with a web order number, a rule string
                    // on the printer and stored delivery info for that order; lacking any of these
                    // keeps the printer's own setting and printing stays enabled.
                    if (TextUtil.isUsable(ticket.getSdkTicket().getWebOrderNo())) {
                        String ruleStr = localUserPrinter.getSyncUserPrinter().getOrderPrintTypeRule();

                        if (!TextUtil.isUsable(ruleStr)) {
                            break;
                        }

                        ProductOrderAndItems deliveryInfo = TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(ticket.getSdkTicket().getWebOrderNo());
                        if (deliveryInfo == null) {
                            break;
                        }

                        Type type = new TypeToken<List<OrderPrintTypeRule>>() {
                        }.getType();
                        List<OrderPrintTypeRule> ruleList = GsonUtil.getGson().fromJson(ruleStr, type);

                        // 外卖打印规则
                        int orderType;
                        // Maps the order source to the numeric order type the rules use; sources
                        // outside the four listed fall back to 4 when delivery type is 1 and to 5
                        // otherwise.
                        switch (deliveryInfo.getOrderSource()) {
                            // 线上平台外卖
                            case "MEITUAN_WAIMAI":
                                orderType = 2;
                                break;
                            case "ELEME_WAIMAI":
                                orderType = 1;
                                break;
                            case "BAIDU_WAIMAI":
                                orderType = 3;
                                break;
                            case "ZIYING_PLATFORM":
                                orderType = 6;
                                break;
                            default:
                                if (deliveryInfo.getDeliveryType() == 1) {
                                    orderType = 4;
                                } else {
                                    orderType = 5;
                                }
                                break;
                        }

                        // no matching rule disables printing on this printer
                        enable = false;
                        // The first rule whose order type matches sets the layout; e.g. an order
                        // mapped to type 2 with rules for types 1 and 2 uses the type-2 rule's
                        // print type, while one with only a type-1 rule leaves enable false.
                        for (OrderPrintTypeRule rule : ruleList) {
                            if (orderType != rule.getOrderType()) {
                                continue;
                            }
                            isSimplePrint = rule.getPrintType() == 0;
                            enable = true;
                            break;
                        }
                    }
                    // Stops at the first printer whose uid matches, whether or not a rule applied.
                    break;
                }
            }
        }

        // Callers receive null rather than an empty list when rules exist for this printer but
        // none matches the order type.
        if (!enable) {
            return null;
        }

        // A blank template selects the built-in compact or detailed layout; a non-blank one
        // selects the template-driven simple or item layout, with isSimplePrint choosing within
        // each pair.
        if (TextUtil.isBlank(template)) {
            if (isSimplePrint) {
                CompactTicketPrinter compactTicketPrinter;
                if (fromSdkItems) {
                    compactTicketPrinter = new CompactTicketPrinter(ticket, sdkTicketItems, index, fromSdkItems);
                } else {
                    compactTicketPrinter = new CompactTicketPrinter(ticket, products, index);
                }
                // Each branch gives its printer the print count as operationType, the flag, no
                // prices and this printer's line width before printTicket runs.
                compactTicketPrinter.operationType = printCount;
                compactTicketPrinter.flag = flag;
                compactTicketPrinter.withPrice = false;
                compactTicketPrinter.setMaxLineLen(printer.getLineWidth());
                return compactTicketPrinter.printTicket(printer);
            } else {
                DetailedTicketPrinter detailedTicketPrinter;
                if (fromSdkItems) {
                    detailedTicketPrinter = new DetailedTicketPrinter(ticket, sdkTicketItems, index, fromSdkItems);
                } else {
                    detailedTicketPrinter = new DetailedTicketPrinter(ticket, products, index);
                }

                detailedTicketPrinter.operationType = printCount;
                detailedTicketPrinter.flag = flag;
                detailedTicketPrinter.setMaxLineLen(printer.getLineWidth());
                detailedTicketPrinter.withPrice = false;
                return detailedTicketPrinter.printTicket(printer);
            }
        } else {
            if (isSimplePrint) {
                SimpleTicketPrinter simpleTicketPrinter;
                if (fromSdkItems) {
                    simpleTicketPrinter = new SimpleTicketPrinter(ticket, sdkTicketItems, index, fromSdkItems);
                } else {
                    simpleTicketPrinter = new SimpleTicketPrinter(ticket, products, index);
                }

                simpleTicketPrinter.operationType = printCount;
                simpleTicketPrinter.flag = flag;
                simpleTicketPrinter.withPrice = false;
                simpleTicketPrinter.setMaxLineLen(printer.getLineWidth());
                return simpleTicketPrinter.printTicket(printer);
            } else {
                ItemTicketPrinter itemTicketPrinter;
                if (fromSdkItems) {
                    itemTicketPrinter = new ItemTicketPrinter(ticket, sdkTicketItems, index, fromSdkItems);
                } else {
                    itemTicketPrinter = new ItemTicketPrinter(ticket, products, index);
                }

                itemTicketPrinter.operationType = printCount;
                itemTicketPrinter.flag = flag;
                itemTicketPrinter.withPrice = false;
                itemTicketPrinter.setMaxLineLen(printer.getLineWidth());
                return itemTicketPrinter.printTicket(printer);
            }
        }
    }
}
