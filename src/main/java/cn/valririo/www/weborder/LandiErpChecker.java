package cn.valririo.www.weborder;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;

public class LandiErpChecker {
    /**
     * 判断 payCode 是否属于 excludedPayCodes 且当前公司配置为指定 ERP
     *
     * @param payCode 支付方式代码
     * @return true-启用，false-不启用
     */
    public static boolean isLandiErpFeatureEnabled(int payCode) {
        // Both conditions must hold. The company match is exact and case-sensitive, and a null
        // company gives false.
        return AppStatic.excludedPayCodes.contains(payCode) && "landiERP".equals(AppSettings.company);
    }
}
