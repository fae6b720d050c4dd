/*
 * Declares no fields; it fixes only a serialVersionUID of 1L.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkRecommenDationRule implements Serializable {
    private static final long serialVersionUID = 1L;
}
