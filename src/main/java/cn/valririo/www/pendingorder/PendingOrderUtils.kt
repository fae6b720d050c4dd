/*
 * Empty class with no members or behaviour of its own.
 */
package cn.valririo.www.pendingorder

class PendingOrderUtils
