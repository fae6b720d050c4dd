/*
 * Subclass with no behaviour of its own; its private constructor runs the parent one, which takes
 * the database handle.
 */
package cn.valririo.www.database;

/**
 * The name some callers use for HangOrderDao; HangReceiptDao.getInstance() returns that DAO.
 */
public class HangReceiptDao extends HangOrderDao {
    private HangReceiptDao() {
    }
}
