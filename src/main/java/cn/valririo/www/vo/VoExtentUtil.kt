/*
 * Normalizes a lunar birthday, stores it, then splits it into a year and a combined month-day on a
 * customer object.
 */
package cn.valririo.www.vo

import cn.valririo.www.util.DateUtil

fun SdkCustomerExt.setLunar(lunarBirthday: String) {
    val normalizedBirthday = DateUtil.normalizeLunarBirthday(lunarBirthday)
    setLunarBirthday(normalizedBirthday)
    val strings = normalizedBirthday.split("-".toRegex())
    setLunarYear(strings[0])
    // Only the month loses a leading zero, so a month of "03" and a day of "15" give "315".
    val lunarMonth = if (strings[1].startsWith("0")) strings[1].substring(1) else strings[1]
    setLunarMonthDay(lunarMonth + strings[2])
}
