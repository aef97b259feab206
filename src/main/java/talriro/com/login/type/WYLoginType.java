package talriro.com.login.type;

/**
 * How a login proves the user: a password, or a code sent to the mobile. The value is the
 * loginType the service receives.
 */
public enum WYLoginType {
    PASSWORD("password"),
    MOBILE("mobile");

    private String value;

    WYLoginType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
