/*
 * Tells whether the stored VIP right with type number 709 is within its period by comparing its
 * start and end datetimes with the current time. Only the first matching row returned by
 * VipUserDao is checked.
 */
package cn.valririo.www.weborder;

import cn.valririo.www.database.VipUserDao;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkVipUser;

import java.util.ArrayList;

/**
 * VIP权益是否在有效期内，不考虑VIP用户是否有效这个因素
 */
public class VipPeriodChecker {
    public static boolean vipAvailable;

    private static boolean vipFlagCache;

    public static boolean isVipInValidPeriod() {

        ArrayList<SdkVipUser> sdkVipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"709"});
        if (ListUtils.isNotEmpty(sdkVipUsers)) {

            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            // 权益信息不为空
            String startDateTime = sdkVipUser.getStartDatetime();
            String endDateTime = sdkVipUser.getEndDatetime();
            String currentDateTime = DateUtil.getCurrentDateTime();
            // Both checks must hold, DateUtil.compare of the start against now and of now against
            // the end; with no 709 row the result is false.
            boolean flagStart = DateUtil.compare(startDateTime, currentDateTime);
            boolean flagEnd = DateUtil.compare(currentDateTime, endDateTime);
            return flagStart && flagEnd;
        }

        return false;
    }

    /**
     * The opposite of isVipInValidPeriod: true when no 709 VIP right is in its period now.
     */
    public static boolean isExpired() {
        return !isVipInValidPeriod();
    }
}
