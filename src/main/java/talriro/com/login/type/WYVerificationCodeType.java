package talriro.com.login.type;

/**
 * What an SMS code is for. The value is the bizCodeType the service checks the code against; it
 * matches SendVCodeType's value for the same purpose.
 */
public enum WYVerificationCodeType {
    REGISTER_ACCOUNT_WITH_PHONE("register"),
    LOGIN_WITH_PHONENUM("login"),
    RESET_PASSWORD("resetpwd");

    private String value;

    WYVerificationCodeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
