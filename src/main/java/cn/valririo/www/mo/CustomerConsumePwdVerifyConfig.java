/*
 * Serializable type without fields or methods; it carries nothing but its type.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerConsumePwdVerifyConfig implements Serializable {
}
