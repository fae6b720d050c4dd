/*
 * Runnable started on a new thread that syncs the shared account's data for the entity classes
 * pending in DatabaseHelper.
 */
package cn.valririo.www.android_phone_queue.activity

import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.http.HttpDispatcher

object SyncRunnable : Runnable {
    override fun run() {
        HttpDispatcher.syncData(
            AppStatic.valririoAccount,
            DatabaseHelper.entityClasses,
            true,
            null
        )
    }
}
