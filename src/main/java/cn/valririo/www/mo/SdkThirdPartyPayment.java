/*
 * Records one third-party payment of a ticket under the ticket sn and a payUid, with an int status
 * and an optional nested ExtPrintInfo. ExtPrintInfo is a static nested class, so it holds no
 * reference to an enclosing payment and can be built on its own. When it is set, it is serialized
 * as part of the payment.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A third-party payment of a ticket and what to print for it.
 */
public class SdkThirdPartyPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    private String payUid;
    private String reserve1;
    private String reserve2;
    /**
     * Starts at 0, and any int is accepted.
     */
    private int status;
    /**
     * Null until set. Check it before reading the three print fields.
     */
    private ExtPrintInfo extPrintInfo;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ExtPrintInfo getExtPrintInfo() {
        return extPrintInfo;
    }

    public void setExtPrintInfo(ExtPrintInfo extPrintInfo) {
        this.extPrintInfo = extPrintInfo;
    }

    /**
     * Printed after the ticket: first text, QR code, second text.
     */
    public static class ExtPrintInfo implements Serializable {
        /**
         * The nested class keeps its own serialVersionUID, separate from the outer class's.
         * Changing either one breaks reading of earlier serialized data for that class.
         */
        private static final long serialVersionUID = 1L;

        private String printInfoA;
        private String qrInfo;
        private String printInfoB;

        public String getPrintInfoA() {
            return printInfoA;
        }

        public void setPrintInfoA(String printInfoA) {
            this.printInfoA = printInfoA;
        }

        public String getQrInfo() {
            return qrInfo;
        }

        public void setQrInfo(String qrInfo) {
            this.qrInfo = qrInfo;
        }

        public String getPrintInfoB() {
            return printInfoB;
        }

        public void setPrintInfoB(String printInfoB) {
            this.printInfoB = printInfoB;
        }
    }
}
