/*
 * An empty serializable type that declares no fields or behaviour of its own.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

public class PromotionComboGroupInfo implements Serializable {
}
