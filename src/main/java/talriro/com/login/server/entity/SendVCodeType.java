package talriro.com.login.server.entity;

/**
 * The vcodeType of a code request; the same values as WYVerificationCodeType.
 */
public enum SendVCodeType {
    REGISTER("register"),
    VCODE_LOGIN("login"),
    FIND_PWD("resetpwd");

    private String value;

    SendVCodeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
