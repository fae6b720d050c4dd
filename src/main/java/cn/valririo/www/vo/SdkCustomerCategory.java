/*
 * Serializable customer category with a uid, a name, a BigDecimal discount and a nullable Integer
 * point flag; SdkCustomer refers to it both by uid and by object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {
    private static final long serialVersionUID = 484624588224356042L;

    private long uid;
    private String name;
    private BigDecimal discount;
    /**
     * Integer rather than int, so it can be null; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer isPoint;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }
}
