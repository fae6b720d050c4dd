package cn.valririo.www.order

/**
 * 销售成本类单据的操作类型
 */
enum class SaleInventoryOperateType { Add, Edit }
