/*
 * Keeps a running sales total per product in saleProductHistory, one row per productUid, with
 * name, category, quantity, amount, barcode and attribute. recordSale builds an SdkSaleProduct
 * from a ticket item and picks its key with resolveProductUid. It then hands the record to
 * accumulate, which inserts a new row or adds the quantity and amount to the stored one; with
 * reverse set, the figures are negated first so a sale is taken back. Quantities and amounts are
 * stored as text from DecimalUtils.formatDecimalValue and parsed back with parseDecimal.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SaleProductHistoryDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static SaleProductHistoryDao instance = null;

    private SaleProductHistoryDao() {

    }

    public synchronized static SaleProductHistoryDao getInstance() {
        if (instance == null)
            instance = new SaleProductHistoryDao();
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productUid) makes productUid the key that every lookup and write in this class
        // uses.
        String createSql = "CREATE TABLE IF NOT EXISTS saleProductHistory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "productName VARCHAR(128),"
                + "categoryName VARCHAR(128),"
                + "qty DECIMAL(10,5),"
                + "amount DECIMAL(10,5),"
                + "barcode VARCHAR(32),"
                + "attr TEXT,"
                + "UNIQUE(productUid));";
        database.execSQL(createSql);

        return true;
    }

    /**
     * Returns without writing when a row for this productUid already exists, which keeps the
     * UNIQUE constraint from being hit.
     */
    public void insert(SdkSaleProduct sdkSaleProduct) {
        List<SdkSaleProduct> list = query("productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
        if (list.size() > 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("productUid", sdkSaleProduct.getProductUid());
        contentValues.put("productName", sdkSaleProduct.getProductName());
        contentValues.put("categoryName", sdkSaleProduct.getCategoryName());
        contentValues.put("qty", DecimalUtils.formatDecimalValue(sdkSaleProduct.getQty()));
        contentValues.put("amount", DecimalUtils.formatDecimalValue(sdkSaleProduct.getAmount()));
        contentValues.put("barcode", sdkSaleProduct.getBarcode());
        contentValues.put("attr", sdkSaleProduct.getAttr());

        database.insert("saleProductHistory", null, contentValues);
    }

    public synchronized void update(SdkSaleProduct sdkSaleProduct) {
        List<SdkSaleProduct> list = query("productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
        if (list.size() == 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("productUid", sdkSaleProduct.getProductUid());
        contentValues.put("productName", sdkSaleProduct.getProductName());
        contentValues.put("categoryName", sdkSaleProduct.getCategoryName());
        contentValues.put("qty", DecimalUtils.formatDecimalValue(sdkSaleProduct.getQty()));
        contentValues.put("amount", DecimalUtils.formatDecimalValue(sdkSaleProduct.getAmount()));
        contentValues.put("barcode", sdkSaleProduct.getBarcode());
        contentValues.put("attr", sdkSaleProduct.getAttr());

        // Every column, including the summed qty and amount, replaces those of the row with the
        // same productUid.
        database.update("saleProductHistory", contentValues, "productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
    }

    public ArrayList<SdkSaleProduct> query(String selection, String[] values) {
        ArrayList<SdkSaleProduct> sdkSaleProductList = new ArrayList<SdkSaleProduct>();
        AppLog.logMessage("GGG database = " + database + ", tbname = saleProductHistory, searchKeywords = " + selection + ", values = " + values);
        // Null selection and values return all rows, ordered by categoryName and then by qty
        // descending. Positions 1 to 7 follow the CREATE order; column 0, the autoincrement id, is
        // not read.
        Cursor cursor = database.query("saleProductHistory", null, selection, values, null, null, "categoryName, qty DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long productUid = cursor.getLong(1);
                    String productName = cursor.getString(2);
                    String categoryName = cursor.getString(3);
                    String qty = cursor.getString(4);
                    String amount = cursor.getString(5);
                    String barcode = cursor.getString(6);
                    String attr = cursor.getString(7);

                    SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
                    sdkSaleProduct.setProductUid(productUid);
                    sdkSaleProduct.setProductName(productName);
                    sdkSaleProduct.setCategoryName(categoryName);
                    sdkSaleProduct.setQty(DecimalUtils.parseDecimal(qty));
                    sdkSaleProduct.setAmount(DecimalUtils.parseDecimal(amount));
                    sdkSaleProduct.setBarcode(barcode);
                    sdkSaleProduct.setAttr(attr);

                    sdkSaleProductList.add(sdkSaleProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkSaleProductList;
    }

    /**
     * 累计记录的销售商品数据
     */
    private void accumulate(SdkSaleProduct sdkSaleProduct, boolean reverse) {
        // Example: a stored row with qty 3 and amount 30, plus an item with qty 2 and amount 20,
        // becomes 5 and 50. With reverse set, the item turns into -2 and -20 and the row drops to
        // 1 and 10.
        List<SdkSaleProduct> saleProductList = query("productUid=?", new String[]{sdkSaleProduct.getProductUid() + ""});
        if (saleProductList.size() == 0) {
            // When nothing is stored yet, a reversed item is still inserted, as a row with
            // negative qty and amount. The negation changes the passed object itself.
            if (reverse) {
                sdkSaleProduct.setQty(sdkSaleProduct.getQty().negate());
                sdkSaleProduct.setAmount(sdkSaleProduct.getAmount().negate());
            }
            insert(sdkSaleProduct);
        } else {
            // UNIQUE(productUid) allows at most one matching row, so the first one holds the
            // stored total.
            SdkSaleProduct oldSdkSaleProduct = saleProductList.get(0);
            if (reverse) {
                sdkSaleProduct.setQty(sdkSaleProduct.getQty().negate());
                sdkSaleProduct.setAmount(sdkSaleProduct.getAmount().negate());
            }
            oldSdkSaleProduct.setQty(oldSdkSaleProduct.getQty().add(sdkSaleProduct.getQty()));
            oldSdkSaleProduct.setAmount(oldSdkSaleProduct.getAmount().add(sdkSaleProduct.getAmount()));
            update(oldSdkSaleProduct);
        }
    }

    /**
     * 记录当前ticketItem相关信息到历史销售表
     */
    public void recordSale(SdkTicketItem ticketItem, boolean reverse) {
        // Quantity and amount come from the ticket item; name, barcode and category come from its
        // product. attr is left unset on this record.
        SdkProduct sdkProduct = ticketItem.getSdkProduct();

        long productUid = resolveProductUid(sdkProduct);

        SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
        sdkSaleProduct.setProductUid(productUid);
        sdkSaleProduct.setProductName(sdkProduct.getName());

        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        // A product without a category is recorded with a null categoryName.
        String category = sdkCategory != null ? sdkCategory.getName() : null;
        sdkSaleProduct.setCategoryName(category);

        sdkSaleProduct.setQty(ticketItem.getQuantity());
        sdkSaleProduct.setAmount(ticketItem.getTotalAmount());
        sdkSaleProduct.setBarcode(sdkProduct.getBarcode());

        accumulate(sdkSaleProduct, reverse);
    }

    /**
     * 获取productUid，若条码为空则用name去搜索该商品的productUid，若再获取不到，则直接使用SdkProduct的uid
     */
    public long resolveProductUid(SdkProduct sdkProduct) {
        // With a non-blank barcode, the product's own uid is returned unchanged.
        long productUid = sdkProduct.getUid();

        String barcode = sdkProduct.getBarcode();
        if (TextUtil.isBlank(barcode)) {
            // With a blank barcode and uid 0, a fixed constant is used instead, so every such
            // product adds to the same row.
            if (sdkProduct.getUid() == 0) {
                productUid = 1231231231231231231L;
            } else {
                // With a blank barcode and a non-zero uid, a stored row with the same productName
                // lends its productUid. Same-named products without barcodes therefore add to one
                // total.
                List<SdkSaleProduct> saleProductHistoryList = query("productName=?", new String[]{sdkProduct.getName()});
                if (saleProductHistoryList.size() > 0) {
                    productUid = saleProductHistoryList.get(0).getProductUid();
                } else {
                    productUid = sdkProduct.getUid();
                }
            }
        }

        return productUid;
    }

}
