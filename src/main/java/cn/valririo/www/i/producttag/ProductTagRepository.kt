/*
 * Reads product tags of one named tag group from the local database and turns a tag into a
 * category option. queryProductTags returns the tags that toCategoryOption maps one at a time, and
 * isFeatureSwitchOn reports a setting; the members share no state.
 */
package cn.valririo.www.i.producttag

import android.text.TextUtils
import cn.valririo.www.app.AppSettings
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProductTag
import java.util.ArrayList

object ProductTagRepository {
    // Switched off when the setting is empty or "0"
    val isFeatureSwitchOn: Boolean
        get() = !TextUtils.isEmpty(AppSettings.featureSwitch) && AppSettings.featureSwitch != "0"

    fun queryProductTags(): List<SdkProductTag> {
        val list = ArrayList<SdkProductTag>()
        // The WHERE on ptg.name drops tags whose group is missing, so the LEFT JOIN acts as an
        // inner join.
        val sql =
            "select pt.* from producttag pt LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptg.name='收银标签'"
        val cursor = DatabaseHelper.getDatabase().rawQuery(sql, null)
        // A null cursor or zero rows yields an empty list.
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Columns are read by position from index 1, so this depends on producttag's
                    // column order.
                    val id = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val name = cursor.getString(3)
                    val sort = cursor.getInt(4)
                    val groupUid = cursor.getLong(5)
                    list.add(SdkProductTag(id, uid, name, sort, groupUid))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun toCategoryOption(productTag: SdkProductTag): SdkCategoryOption {
        return SdkCategoryOption().apply {
            // The tag's uid goes into parentUid, while categoryUid below is 0.
            sdkCategory = SdkCategory(-996).apply {
                parentUid = productTag.uid
                enable = 1
                name = productTag.name
            }
            discount = DecimalUtils.DEFAULT_DISCOUNT
            seteShopDisplayName(productTag.name)
            setHideFromClient(false)
            categoryOrder = -1
            setHideFromEShop(false)
            categoryUid = 0L
        }
    }
}
