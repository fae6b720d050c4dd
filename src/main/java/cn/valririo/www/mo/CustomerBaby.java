/*
 * Serializable type with no fields or methods; only its type is carried.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerBaby implements Serializable {
}
