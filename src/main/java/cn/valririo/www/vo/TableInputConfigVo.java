/*
 * Bundles the settings for a table entry: people count, remark, guider, name, wait and print
 * flags, and seat fee. Instances come only from the nested Builder, because both constructors are
 * private and there are no setters.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class TableInputConfigVo {
    private int peopleCnt;
    private String remark;
    private SdkGuider sdkGuider;
    private String name;
    private boolean wait;
    private boolean print;
    private BigDecimal seatFee;

    private TableInputConfigVo() {
    }

    /**
     * Copies each builder field once, so later calls on the same builder never change an instance
     * that was already built.
     */
    private TableInputConfigVo(Builder builder) {
        peopleCnt = builder.peopleCnt;
        remark = builder.remark;
        sdkGuider = builder.sdkGuider;
        name = builder.name;
        wait = builder.wait;
        print = builder.print;
        seatFee = builder.seatFee;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public String getRemark() {
        return remark;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public String getName() {
        return name;
    }

    public boolean isWait() {
        return wait;
    }

    public boolean isPrint() {
        return print;
    }

    public BigDecimal getSeatFee() {
        return seatFee;
    }

    /**
     * Unset values keep Java defaults: peopleCnt is 0, wait and print are false, and the rest are
     * null. A builder can be reused, since each build() makes a new instance from its current
     * values.
     */
    public static final class Builder {
        private int peopleCnt;
        private String remark;
        private SdkGuider sdkGuider;
        private String name;
        private boolean wait;
        private boolean print;
        private BigDecimal seatFee;

        public Builder() {
        }

        public Builder peopleCnt(int val) {
            peopleCnt = val;
            return this;
        }

        public Builder remark(String val) {
            remark = val;
            return this;
        }

        public Builder sdkGuider(SdkGuider val) {
            sdkGuider = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder wait(boolean val) {
            wait = val;
            return this;
        }

        public Builder print(boolean val) {
            print = val;
            return this;
        }

        public Builder seatFee(BigDecimal val) {
            seatFee = val;
            return this;
        }

        public TableInputConfigVo build() {
            return new TableInputConfigVo(this);
        }
    }
}
