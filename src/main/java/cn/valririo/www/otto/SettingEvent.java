/*
 * A plain value object that carries one settings change. An int type code says which setting the
 * change concerns. A generic payload goes with it: one int, two strings, two booleans, a long uid
 * and a view id. Sender and receiver must agree, per type code, on which payload fields are
 * filled, because the class validates nothing and accepts any int as the type. There is no
 * constructor, so every field keeps its default until a setter runs.
 */
package cn.valririo.www.otto;

public class SettingEvent {

    /**
     * The type codes run consecutively from 0 to 96 with each value used once, so they work as
     * switch labels and can be compared with ==. TYPE_FUN is 0, which is also the default of the
     * type field, so an event whose type was never set reads as TYPE_FUN.
     */
    public static final int TYPE_FUN = 0;
    public static final int TYPE_START_NUM = 1;
    public static final int TYPE_LABEL_TYPE = 2;
    public static final int TYPE_SCALE_TYPE = 3;
    public static final int TYPE_INNER_PRINTER_TYPE = 4;
    public static final int TYPE_SERIAL_PRINTER_BAUDRATE = 5;
    public static final int TYPE_LED_DSP_BAUDRATE = 6;
    public static final int TYPE_SYMBOL = 7;
    public static final int TYPE_NET_TYPE = 8;
    public static final int TYPE_SCALE_DIGITAL = 9;
    public static final int TYPE_SLEEP_TIME = 10;
    public static final int TYPE_AD_TIME = 11;
    public static final int TYPE_INPUT_IP = 12;//输入IP
    public static final int TYPE_RECEIPT_PRINT_TIMES = 13;//小票打印次数
    public static final int TYPE_RECEIPT_PRINT_WIDTH = 14;//小票打印宽度
    public static final int TYPE_INPUT_TEXT = 15;//输入文字
    public static final int TYPE_NOTIFY_INTERVAL = 16;//通知时间间隔
    public static final int TYPE_KITCHEN_PRINTER = 17;//厨打设置
    public static final int TYPE_LABEL_PRINTER_FORMAT = 18;//标签打印格式
    public static final int TYPE_LABEL_PRINTER_SETTING = 19;//标签打印机选择
    public static final int TYPE_MAIN_PRODUCT_SHOW_TYPE = 20;//商品显示方式
    public static final int TYPE_INNER_PRINTER_PORT = 21;//选择内置机打端口
    public static final int TYPE_INNER_LED_PORT = 22;//选择内置LED端口
    public static final int TYPE_INNER_SCALE_PORT = 23;//选择内置移动架电子秤端口
    public static final int TYPE_INPUT_MARKNO = 24;//输入顾客牌号
    public static final int TYPE_CUSTOMER_BIRTHDAY_RANGE = 25;
    public static final int TYPE_SHELF_LIFE_RANGE = 26;

    /**
     * The numbering continues unbroken from 26 to 27 across the blank line above.
     */
    public static final int TYPE_RECEIPT_LABEL_PRINT_TEMPLATE = 27;
    public static final int TYPE_SCALE_BARCODE_SETTING = 28;//选择电子秤条码格式
    public static final int TYPE_IMAGE_THRESHOLD_VALUE = 29;//人脸阈值
    public static final int TYPE_AI_COLLECT_TYPE = 30;
    public static final int TYPE_WORLD_PAY_LANEID = 31;//银联laneid
    public static final int TYPE_TICKET_SAVE_TIME = 32;//小票保存的时间
    public static final int TYPE_SCALE_UNIT = 33;//电子秤
    public static final int TYPE_HANG_SPLIT_SETTIN = 34;//挂单设置
    public static final int TYPE_PRODUCT_LABEL_PRINT_TEMPLATE = 35;
    public static final int TYPE_FACE_IDENTIFY_TIMES = 36;
    public static final int TYPE_CARD_READ_TYPE = 37;  //查询类型
    public static final int TYPE_SHOW_SCALE_UNIT = 38;  //电子秤显示单位
    public static final int TYPE_VERSION_TWO_THRESHOLD_TYPE = 39;
    public static final int TYPE_XMSMK_USE_TIMES = 40;
    public static final int TYPE_BLUETOOTH_SCALE = 41;
    public static final int TYPE_CLEAR_SHOPPING_CAR_WARN = 42;
    public static final int TYPE_WX_ALI_PAY_CHANNEL = 43;
    public static final int TYPE_INNER_LABEL_PRINTER_PORT = 44;//内置标签串口
    public static final int TYPE_SERIAL_LABEL_PRINTER_BAUDRATE = 45;//内置标签串口的波特率
    public static final int TYPE_CHARGING_MARCHINE = 46;//充电桩ip
    public static final int TYPE_INT = 47;//一个int类型
    public static final int TYPE_PROBABILITY = 48;//修改过假的几率
    public static final int TYPE_RANGE_WEIGHT = 49;//设置重量误差
    public static final int TYPE_MAX_AMOUNT_ERROR = 50;//设置金额阈值
    public static final int TYPE_PASSWORD = 51;//密码登录商品比对 输入密码类型
    public static final int TYPE_NOT_CARE = 52;//都行不关我事
    public static final int TYPE_SORT_TASK_ORDER_TYPE = 53;//分拣任务排序方式
    public static final int TYPE_TEXT = 54;
    public static final int TYPE_RECOGNITION_MODE = 55;
    public static final int TYPE_INPUT_IP_AND_PORT = 56;
    public static final int TYPE_PRODUCT_SELECT_SELL_SCOPE = 57;  //判断销售商品范围
    public static final int TYPE_PRINTER_PAGE_SIZE = 58;//打印机页面大小（标签机）
    public static final int TYPE_PRICE_LABEL_CONVERSION_UNIT = 59;//价签换算单位
    public static final int TYPE_CUSTOMER_PAY_TIMES = 60;//顾客支付次数
    public static final int TYPE_ROUNDING_TYPE = 61;//小票金额舍入规则
    public static final int TYPE_MAIN_PRODUCT_SElECT_TYPE = 62;//搜索框默认选中的项
    public static final int TYPE_CHARGING_MACHINE_PORT = 63;//充电机端口
    public static final int TYPE_CLOUD_PRINTER_CONNECTED = 64;//云打印机状态切换
    public static final int TYPE_PRINTER_SPEED = 65;//云打印机打印速度
    public static final int TYPE_PRODUCER = 66;//商品制造商
    public static final int TYPE_SET_UNIQUE_BARCODE = 67;//商品唯一码
    public static final int TYPE_TIME_TYPE = 68;//时间类型(批次效期)
    public static final int TYPE_APPOINTMENT_STATUS = 69;//预约单状态
    public static final int TYPE_PACKAGE_LABEL_PRINT_TEMPLATE = 70;//服务包打印模板
    public static final int TYPE_PACKAGE_LABEL_BARCODE = 71;//套餐小票是否打印条码
    public static final int TYPE_CARD_READ_RULE = 72;//sunmi f3侧边读卡器默认读卡方式
    public static final int TYPE_CUSTOMER_PER_DAY_PAY_TIMES = 73;//会员当日结款次数控制
    public static final int TYPE_CUSTOMER_PAY_LIMIT_TYPE = 74;//挂账上限控制
    public static final int TYPE_PRICE_LABEL = 75;
    public static final int TYPE_LOCK_SCREEN_TIME = 76;//自动锁屏时间
    public static final int TYPE_WEIGHING_SCALE_SETTING = 77;//电子秤设置
    public static final int TYPE_OUTBOUND = 78;//纯出库方案
    public static final int TYPE_SYNC_MAPPING = 79;//同步厨打映射表
    public static final int TYPE_PRINTER_MODEL = 80;//打印机型号
    public static final int TYPE_WEIGHING_SCALE_UNIT = 81;//电子秤称重单位
    public static final int TYPE_DOOR_LOCK_TYPE = 82;//门锁类型
    public static final int TYPE_DOOR_LOCK_PORT = 83;//门锁端口
    public static final int TYPE_FLOW_IN_PRINT_TIMES = 84;//入库打印次数
    public static final int TYPE_FRESH_SHOW_COUNT = 85;
    public static final int TYPE_MATCHING_ALGORITHM = 86;//商品自动匹配算法选项
    public static final int TYPE_SHOPPING_CARD_STYLE = 87;
    public static final int TYPE_SCALE_HOT_KEY_SETTING = 88;//电子秤快捷键设置
    public static final int TYPE_ICBC_SHOW_TYPE = 89;//工行会员二维码显示二维码类型
    public static final int TYPE_MODEL_TYPE = 90;//快消类型
    public static final int TYPE_SUCCESS_DWLL_TIEM = 91;//成功停留时间
    public static final int TYPE_FRESH_THRESHOLD_VALUES = 92;//生鲜阈值设置
    public static final int TYPE_SELECT_KDS_BAKE = 93;//同步商品选择KDS烘焙台
    public static final int TYPE_SCAN_OUT_MODEL = 94;//扫码枪出库模式A/B
    public static final int TYPE_TOTAL_AMOUNT_PRINT_ROUNDING = 95;//总金额打印金额取整
    /**
     * This is the highest code. A new code needs an unused value, because two settings sharing one
     * value could not be told apart by a receiver that switches on type.
     */
    public static final int TYPE_RECOGNITION_SPEED = 96;//秤识别速度

    /**
     * The only negative code, so it can never equal any of the 0 to 96 codes above.
     */
    public static final int TYPE_SINGLE_SELECT = -1;//单独选择


    /**
     * Holds one of the TYPE_ codes, with no range check; 0 when never set.
     */
    private int type;

    /**
     * Defaults to 0, and a receiver cannot tell that apart from an explicitly sent 0.
     */
    private int valueInt;

    /**
     * Both strings are null until set.
     */
    private String valueString, valueString2;

    /**
     * Both flags are false until set.
     */
    private boolean valueBoolean, valueBoolean2;

    /**
     * Defaults to 0 when no uid is set.
     */
    private long uid;

    /**
     * An int id carried with the payload; 0 when unset.
     */
    private int viewId;

    public int getType() {
        return type;
    }

    /**
     * Stores whatever int it receives, including values that match no TYPE_ constant.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getValueInt() {
        return valueInt;
    }

    /**
     * The payload fields are independent, so setting this leaves the string and boolean values as
     * they were.
     */
    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getValueString2() {
        return valueString2;
    }

    public void setValueString2(String valueString2) {
        this.valueString2 = valueString2;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public void setValueBoolean(boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public boolean isValueBoolean2() {
        return valueBoolean2;
    }

    public void setValueBoolean2(boolean valueBoolean2) {
        this.valueBoolean2 = valueBoolean2;
    }
}
