/*
 * Builds the default column list for the purchase-flow template. getDefaultFlowInModelHeader
 * creates one header per HeaderItemType, in declaration order, keyed by the type's numeric code.
 * It then sets each header's selected state from an AppSettings flag, or from the serial-number
 * feature flag for that column.
 */
package cn.valririo.www.mo.flow;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.util.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货流水模板自定义
 *
 */
public class FlowInModelHeader extends SalesModelHeader {

    public FlowInModelHeader(int key, boolean select) {
        super(key, select);
    }

    /**
     * 获取默认的标题列表
     */
    public static  List<FlowInModelHeader> getDefaultFlowInModelHeader() {
        List<FlowInModelHeader> headers = new ArrayList();
        HeaderItemType[] headerItemTypes = HeaderItemType.values();
        FlowInModelHeader model;
        for (HeaderItemType headerItemType : headerItemTypes) {
            // Every header starts selected and the branches below may override that. The
            // serial-number column keeps true unless the feature flag is off, so when serial
            // numbers are enabled it is always selected regardless of any setting.
            model = new FlowInModelHeader(headerItemType.code, true);
            /*
             * 1货号,2序列号,3供应商,4分类, 5小计,6单位,7上次进货价
             */
            if (headerItemType.equals(HeaderItemType.货号)) {
                model.setSelect(AppSettings.flowInHeaderProductNo);
            } else if (headerItemType.equals(HeaderItemType.序列号)) {
                if (!FeatureFlags.isSerialNumberEnabled()) {
                    model.setSelect(false);
                }
            } else if (headerItemType.equals(HeaderItemType.供应商)) {
                model.setSelect(AppSettings.flowInHeaderSupplier);
            } else if (headerItemType.equals(HeaderItemType.分类)) {
                model.setSelect(AppSettings.flowInHeaderCategory);
            } else if (headerItemType.equals(HeaderItemType.小计)) {
                model.setSelect(AppSettings.flowInHeaderSubtotal);
            } else if (headerItemType.equals(HeaderItemType.单位)) {
                model.setSelect(AppSettings.flowInHeaderUnit);
            } else if (headerItemType.equals(HeaderItemType.上次进货价)) {
                model.setSelect(AppSettings.flowInHeaderLastPurchasePrice);
            }

            headers.add(model);
        }

        return headers;
    }


    /**
     * Codes 1 to 7 are what reaches SalesModelHeader as the key. The default list follows the
     * constant order here, so reordering the constants reorders the default columns.
     */
    public enum HeaderItemType {
        货号(1),
        序列号(2),
        供应商(3),
        分类(4),
        小计(5),
        单位(6),
        上次进货价(7);

        /**
         * Package-visible as well as exposed through getCode; getDefaultFlowInModelHeader reads
         * the field directly.
         */
        int code;

        HeaderItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }
}
