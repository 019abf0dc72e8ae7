/*
 * Forwards transaction, database-check and table-existence calls to a BaseDBDao, so managers use
 * the same open helper and transaction flag as their DAO.
 */
package ctrip.android.pay.db;

public class BaseDBManger {

    /**
     * All calls go straight through; a null DAO makes every method throw.
     */
    private BaseDBDao mBaseDBDao = null;

    public BaseDBManger(BaseDBDao aBaseDBDao) {
        mBaseDBDao = aBaseDBDao;
    }

    /**
     * 事务处理的相关API，可用于开启一个可靠数据库操作的Session
     */
    protected void beginTransaction() {
        mBaseDBDao.beginTransaction();
    }

    protected void setTransactionSuccessful() {
        mBaseDBDao.setTransactionSuccessful();
    }

    protected void endTransaction() {
        mBaseDBDao.endTransaction();
    }

    protected boolean isTransactionSuccessful() {
        return mBaseDBDao.isTransactionSuccessful();
    }

    protected boolean ensureDatabase() {
        return mBaseDBDao.ensureDatabase();
    }

    /**
     * 判断表是否存在
     */
    protected boolean isTableExist(String aTable) {
        return mBaseDBDao.isTableExist(aTable);
    }
}
