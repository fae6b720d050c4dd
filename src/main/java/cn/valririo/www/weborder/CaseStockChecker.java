/*
 * Writes each returned product's stock into the database through ProductDao.updateStock, one
 * update per response item in list order, and logs whether each update touched at least one row.
 */
package cn.valririo.www.weborder;

import cn.valririo.www.database.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkCaseProductResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * 将返回的最新箱库存写入数据库。
 */
public class CaseStockChecker {

    public static void checkCaseResults(List<SdkCaseProductResponse> responseList) {
        for (SdkCaseProductResponse item : responseList) {
            long productUid = item.getProductUid();
            BigDecimal newStock = item.getStock();

            int rows = ProductDao.getInstance().updateStock(productUid, newStock);
            boolean success = rows > 0;
            AppLog.error("chl", "case result = " + success);
        }
    }
}
