/*
 * It declares no fields, so a serialized instance carries only its class and serialVersionUID.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * An element of a recognition's detectResult list, kept as JSON; no field of it is read here.
 */
public class AiFreshTwoResult implements Serializable {
    private static final long serialVersionUID = 6011500615225959273L;

}
