/*
 * Holds a login account name, password, master flag, token and user id. isCorrect checks that the
 * credentials are filled in, and equals compares two filled-in accounts by name and password.
 */
package cn.valririo.www.mo;

//连锁账户信息
public class ValririoAccount {
    private String account;
    private String password;
    private boolean isMaster;
    private ValririoTocken valririoTocken;
    private int userId;

    public ValririoAccount() {

    }

    public ValririoAccount(String account, String password, boolean isMaster) {
        this.account = account;
        this.password = password;
        setIsMaster(isMaster);
    }

    /**
     * 登录账号
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 登录密码
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 是否主账户
     */
    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    /**
     * token
     */
    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }

    public ValririoTocken getValririoTocken() {
        return this.valririoTocken;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 是否正确账户
     */
    public boolean isCorrect() {
        // Null and whitespace-only values both fail, since trim() reduces "  " to the empty
        // string; the account and the password must each pass.
        if (account == null || account.trim().equals("") || password == null || password.trim().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires an exact class match, so a subclass instance never equals a ValririoAccount, and an
     * incomplete account on either side makes the result false. Account names are compared
     * ignoring case and passwords exactly: "Shop01"/"pw" equals "shop01"/"pw" but not
     * "shop01"/"PW".
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null || obj.getClass() != ValririoAccount.class) {
            return false;
        }

        if (!isCorrect()) {
            return false;
        }

        ValririoAccount checkValririoAccount = (ValririoAccount) obj;
        if (!checkValririoAccount.isCorrect()) {
            return false;
        }

        if (this.account.equalsIgnoreCase(checkValririoAccount.account)
                && this.password.equals(checkValririoAccount.password)) {
            return true;
        } else {
            return false;
        }
    }


}
