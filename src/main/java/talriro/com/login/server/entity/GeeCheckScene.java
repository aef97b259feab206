package talriro.com.login.server.entity;

/**
 * The step a captcha guards; the value is the scenarioEnum of the preprocess request.
 */
public enum GeeCheckScene {
    REGISTER("register"),
    FORGET_PWD("resetpwd"),
    PWD_LOGIN("pwdlogin"),
    MOBILE_LOGIN("login");

    private String value;

    GeeCheckScene(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
