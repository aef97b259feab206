/*
 * Outcomes of local input checks, numbered 100 to 108, each with a Chinese message for display.
 * 100 means success, and the others name empty or malformed input, a failed phone number lookup,
 * or a check that was never initialised.
 */
package talriro.com.login.type;

public enum WYCheckCodeType {
    WYCheckCode_Success(100, "成功"),
    WYCheckCode_PhoneNumberIsEmpty(101, "手机号码为空"),
    WYCheckCode_VerificationCodeIsEmpty(102, "验证码为空"),
    WYCheckCode_PasswordIsEmpty(103, "密码为空"),
    WYCheckCode_AccountIsEmpty(104, "账号为空"),
    WYCheckCode_WrongPhoneNumFormat(105, "手机格式不正确"),
    WYCheckCode_TokenIsEmpty(106,"令牌为空"),
    WYCheckCode_GeeCheckNotInit(107, "极验未进行初始化"),
    WYCheckCode_WrongPhone(108, "获取手机号码异常"),;
    private int code;
    private String msg;

    WYCheckCodeType(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
