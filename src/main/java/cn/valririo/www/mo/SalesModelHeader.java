/*
 * Builds and compares the column headers of a sales list, each made of a HeaderItemType code and a
 * selected flag. getDefaultSalesModelHeader walks every enum value in order and uses AppSettings
 * and FeatureFlags to drop some columns and deselect others. equals and hashCode use only the
 * code, so two headers for the same column match whatever their flag.
 */
package cn.valririo.www.mo;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.util.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class SalesModelHeader {
    private int headerItemCode;
    private boolean isSelect;

    public SalesModelHeader(int headerItemCode, boolean isSelect) {
        this.headerItemCode = headerItemCode;
        this.isSelect = isSelect;
    }

    public int getHeaderItemCode() {
        return headerItemCode;
    }

    public void setHeaderItemCode(int headerItemCode) {
        this.headerItemCode = headerItemCode;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Example: salesModelType 2, batch enabled, compact mode off and traceability off give 11
     * headers. 序列号 and 溯源码 are skipped, 货号 and the three custom columns come back unselected, and
     * the other seven are selected. A continue drops a column entirely, while setSelect(false)
     * keeps it but unticked, so the list follows enum order.
     */
    public static List<SalesModelHeader> getDefaultSalesModelHeader() {
        List<SalesModelHeader> list = new ArrayList<>();
        HeaderItemType[] itemTypes = HeaderItemType.values();
        for (HeaderItemType item : itemTypes) {
            SalesModelHeader header = new SalesModelHeader(item.getCode(), true);
            if (AppSettings.salesModelType != 2 && item.equals(HeaderItemType.库存)) {
                header.setSelect(false);
            }
            if(item.equals(HeaderItemType.货号)){
                header.setSelect(false);
            }
            // Compact mode keeps 序列号 but unticks the discount, current price and subtotal columns;
            // otherwise 序列号 is dropped before any later check runs.
            if (FeatureFlags.isCompactMode()) {
                if (item.equals(HeaderItemType.折扣) || item.equals(HeaderItemType.现价) || item.equals(HeaderItemType.小计)){
                    header.setSelect(false);
                }
            } else {
                if (item.equals(HeaderItemType.序列号)){
                    continue;
                }
            }
            if (!AppSettings.enableBatch && item.equals(HeaderItemType.批次)) {
                header.setSelect(false);
            }
            if (!FeatureFlags.isTraceabilityEnabled() && item.equals(HeaderItemType.溯源码)) {
                continue;
            }
            //自定义属性默认不选中
            if (item.equals(HeaderItemType.自定义1)){
                header.setSelect(false);
            }
            if (item.equals(HeaderItemType.自定义2)) {
                header.setSelect(false);
            }
            if (item.equals(HeaderItemType.自定义3)) {
                header.setSelect(false);
            }
            list.add(header);
        }
        return list;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SalesModelHeader checkSalesModelHeader = (SalesModelHeader) obj;
        if (this.headerItemCode != checkSalesModelHeader.headerItemCode) {
            return false;
        }
        return true;
    }

    /**
     * Returns the code itself, which is consistent with equals comparing only headerItemCode.
     */
    @Override
    public int hashCode() {
        return headerItemCode;
    }

    public enum HeaderItemType {
        条码(1), 单价(2), 折扣(3), 现价(4), 库存(5), 小计(6), 序列号(7), 批次(8), 货号(9), 自定义1(10), 自定义2(11), 自定义3(12),溯源码(13);
        int code;

        HeaderItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
