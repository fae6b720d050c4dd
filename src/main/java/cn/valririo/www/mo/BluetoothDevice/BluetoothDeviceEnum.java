/*
 * Ties each kind of Bluetooth peripheral (label printer, receipt printer, electronic scale) to a
 * display name and to the TokenStore calls that persist its enabled flag and device address.
 * Callers read or save settings through a constant's four overridden accessors, so they never
 * branch on the device kind. The scale stores only an address.
 */
package cn.valririo.www.mo.BluetoothDevice;

import cn.valririo.www.manager.TokenStore;

public enum BluetoothDeviceEnum {
    LABEL_PRINTER("蓝牙标签打印机") {
        @Override
        public boolean getBtEnable() {
            return TokenStore.getLabelPrinterBtEnable();
        }

        @Override
        public void saveBtEnable(boolean mEnableBtPrinter) {
            TokenStore.saveLabelPrinterBtEnable(mEnableBtPrinter);
        }

        @Override
        public String getBtAddress() {
            return TokenStore.getLabelPrinterBtAddress();
        }

        @Override
        public void saveBtAddress(String btAdress) {
            TokenStore.saveLabelPrinterBtAddress(btAdress);
        }
    },
    /**
     * Its enabled flag uses the unprefixed TokenStore.getBtEnable/saveBtEnable pair, while its
     * address uses the POS-specific pair.
     */
    POS_PRINTER("蓝牙收银小票机") {
        @Override
        public boolean getBtEnable() {
            return TokenStore.getBtEnable();
        }

        @Override
        public void saveBtEnable(boolean mEnableBtPrinter) {
            TokenStore.saveBtEnable(mEnableBtPrinter);
        }

        @Override
        public String getBtAddress() {
            return TokenStore.getPosPrinterBtAddress();
        }

        @Override
        public void saveBtAddress(String btAdress) {
            TokenStore.savePosPrinterBtAddress(btAdress);
        }
    },
    ELE_SCALE("蓝牙电子秤") {
        @Override
        public String getBtAddress() {
            return TokenStore.getScaleBtAddress();
        }

        @Override
        public void saveBtAddress(String btAdress) {
            TokenStore.saveScaleBtAddress(btAdress);
        }

        // The scale has no persisted enabled flag: this always returns false and saveBtEnable
        // below discards its argument, so a saved true never reads back.
        @Override
        public boolean getBtEnable() {
            return false;
        }

        @Override
        public void saveBtEnable(boolean mEnableBtPrinter) {}
    };

    /**
     * Display name, set once by the constructor from each constant's string argument.
     */
    private String name;

    public String getName() {
        return name;
    }

    BluetoothDeviceEnum(String name) {
        this.name = name;
    }


    /**
     * Every constant must implement all four accessors, so a new device kind has to choose where
     * its flag and address are stored.
     */
    public abstract boolean getBtEnable();

    public abstract void saveBtEnable(boolean mEnableBtPrinter);

    public abstract String getBtAddress();

    public abstract void saveBtAddress(String btAdress);

}
