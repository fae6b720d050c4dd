/*
 * Describes one hang-order job: an action code in type, a hang action, the order or table mark,
 * the numbering mode and, when the app is locked, the current account credentials. The numbering
 * mode defaults to tables when AppStatic.sdkRestaurantAreas has any entries and to order numbers
 * otherwise. That choice is made once per instance, as its fields are initialised.
 */
package cn.valririo.www.mo;

import cn.valririo.www.app.AppStatic;

import java.io.Serializable;

/**
 * 挂单任务主类，包含了账号、单号、版本号等信息
 */
public class HangJob implements HangeJobImp, Serializable {
    /**
     * Job type codes; the not-run sentinel -9999 sits far outside the 0 to 9 range of the rest.
     * Static fields are never written by Java serialization, so transient changes nothing on these
     * constants.
     */
    public static transient final int S_HALT = -9999;//未执行
    public static transient final int S_HANG_ORDER = 0;//挂单
    public static transient final int S_FETCH_ORDER = 1;//取出订单
    public static transient final int S_ADD_HANG_ORDER = 2;//添加挂单
    public static transient final int S_SERVING = 3;//有人来了
    public static transient final int S_CHANGE_PRODUCT = 4;//更换商品
    public static transient final int S_DEL_ORDER = 5;// 结账或者删除订单
    public static transient final int S_EX_TABLE = 6;
    public static transient final int S_DETECT = 7;// 查询单据状态
    public static transient final int S_PAIED = 8;// pad改了单据为已支付成功的状态
    public static transient final int S_HANG_ORDER_MERGE = 9;//订单合并
    public static transient int VERSIONTYPE_PAIHAO = 0;// 单号版本
    public static transient int VERSIONTYPE_TABLE = 1;// 桌台版本
    public static transient int HANGACTION_SINGLE = 0;
    public static transient int HANGACTION_SPLIT = 1;
    public static transient int HANGACTION_COMBINE = 2;


    private static final long serialVersionUID = -736088843777800453L;
    /**
     * Defaults to 0, which equals S_HANG_ORDER, so a job whose type is never set reads as a plain
     * hang.
     */
    protected int type;
    private String account;
    /**
     * It has no getter or setter in this class, so it is carried along only when the whole job is
     * serialized.
     */
    private String password;
    /**
     * 单号 | 桌台
     */
    private String markNO = "0";
    /**
     * 单号或桌台
     */
    private int versionType = AppStatic.sdkRestaurantAreas.size() > 0 ? VERSIONTYPE_TABLE : VERSIONTYPE_PAIHAO;
    /**
     * 对服务员来讲，这个字段永远是fasle，对收银台来讲有可能是ture
     */
    private boolean splitAction = false;
    /**
     * 存储订单要干的活
     */
    protected int hangAction;


    public HangJob() {
        // Credentials are copied only when the app is locked; otherwise account stays null until
        // setAccount is called.
        if (AppStatic.isLocked) {
            account = AppStatic.valririoAccount.getAccount();
            password = AppStatic.valririoAccount.getPassword();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public int getHangAction() {
        return hangAction;
    }

    public void setHangAction(int hangAction) {
        this.hangAction = hangAction;
    }

    public boolean isSplitAction() {
        return splitAction;
    }

    public void setSplitAction(boolean splitAction) {
        this.splitAction = splitAction;
    }
}
