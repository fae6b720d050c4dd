package cn.valririo.www.hostclient.manager

import cn.valririo.www.pendingorder.PendingOrderSyncHelper

/**
 * The action handlers' name for the pending-order store: the same class, built from a
 * HangOrderManager and a PendingOrderMapper.
 */
typealias ActionManager = PendingOrderSyncHelper
