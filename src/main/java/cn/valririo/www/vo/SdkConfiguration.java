/*
 * Serializable holder for one ValririoAccount as the demo user; with only the default constructor,
 * the value stays null until setDemoUser is called.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.ValririoAccount;

import java.io.Serializable;

public class SdkConfiguration implements Serializable {
    private static final long serialVersionUID = 814805112005184313L;

    private ValririoAccount demoUser;

    public ValririoAccount getDemoUser() {
        return demoUser;
    }

    public void setDemoUser(ValririoAccount demoUser) {
        this.demoUser = demoUser;
    }
}
