package talriro.com.login.geetest;

import talriro.com.login.server.entity.GeeCheckScene;

/**
 * Inputs for one startLogin. password is read only for PWD_LOGIN, and checkRegisterMobile only for
 * verification-code scenes.
 */
public class LoginParams {
    public GeeCheckScene type;
    public String account;
    public String password;
    public boolean checkRegisterMobile;

    public LoginParams(GeeCheckScene type, String account, String password, boolean checkRegisterMobile) {
        this.type = type;
        this.account = account;
        this.password = password;
        this.checkRegisterMobile = checkRegisterMobile;
    }
}
