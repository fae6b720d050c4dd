/*
 * Empty serializable type that declares only serialVersionUID, so it carries no data of its own.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The WanYou integration setting, parsed from the user config value; no field of it is read here.
 */
public class WanYouConfig implements Serializable {
    private static final long serialVersionUID = 5429280071485340070L;

}
