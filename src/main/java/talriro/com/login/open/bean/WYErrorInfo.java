/*
 * Defines the login error kinds, each pairing an int code with a Chinese user-facing message, and
 * maps server error code strings onto them. getErrorInfoByCode runs the incoming code through one
 * if/else chain of fixed string sets, first match winning, and falls back to WYErrorInfo_none when
 * nothing matches. Callers then read getValue for the numeric code and getMsg for the text to
 * show.
 */
package talriro.com.login.open.bean;

import talriro.com.login.net.LoginManager;

public enum WYErrorInfo {
    WYErrorInfo_missAccount(1, "缺少用户名"),

    WYErrorInfo_missPhoneNum(2, "缺少手机号"),

    WYErrorInfo_missPassword(3, "缺少密码"),

    WYErrorInfo_missVerificationCode(4, "缺少验证码"),

    WYErrorInfo_wrongAccountPasswod(5, "账号或密码错误，请重新输入"),
    WYErrorInfo_wrongPhoneNumFormat(6, "手机号格式错误"),

    WYErrorInfo_wrongVerificationCode(7, "验证码错误"),

    WYErrorInfo_phoneNumHasRegistered(8, "手机号已注册"),

    WYErrorInfo_netFailed(9, "网络异常"),

    WYErrorInfo_verificationCodeOutOfTime(10, "验证码已过期"),

    WYErrorInfo_pwdIsNotLegal(11, "密码必须是6-20位数字和字母的组合"),

    WYErrorInfo_serverAbnormal(12, "服务异常"),

    WYErrorInfo_failed(13, "操作失败"),

    WYErrorInfo_accountIsNotRegister(14, "该账号未注册，请先注册"),

    WYErrorInfo_inputErrorPwdOutOfTimes(15, "密码错误次数过多"),

    WYErrorInfo_pleaseInputRightPhoneNum(16, "请输入正确的手机号"),

    WYErrorInfo_loginVerificationCodeOutOfTime(17, "验证码过期!"),

    WYErrorInfo_invalidToken(18, "无效的令牌!"),

    WYErrorInfo_missActivity(19, "缺少activity"),

    WYErrorInfo_GeeNotInit(20, "极验未进行初始化"),

    WYErrorInfo_GeeNotOK(21, "极验失败"),

    WYErrorInfo_missToken(22, "缺少token"),

    WYErrorInfo_NoPermission(23, "缺少访问权限"),

    WYErrorInfo_MissAccountView(24, "缺少输入用户名的控件"),

    WYErrorInfo_MissPasswordView(25, "缺少输入密码的控件"),

    WYErrorInfo_MissVCodeCusConfigView(26, "缺少自定义设置验证码的控件"),

    WYErrorInfo_MissPhoneNoView(26, "缺少输入手机号码的控件"),

    WYErrorInfo_SendVCodeFailed(27, "发送短信失败"),

    WYErrorInfo_RefreshTokenIsEmpty(28, "refreshToken为空"),

    WYErrorInfo_OperateOutOfTimes(29, "操作过于频繁"),

    /**
     * Fallback returned by getErrorInfoByCode whenever no server code matches.
     */
    WYErrorInfo_none(100, "服务异常，请重试");

    /**
     * Numeric code returned by getValue; assigned only in the constructor.
     */
    private int value;
    /**
     * Message returned by getMsg, fixed per constant where it is declared.
     */
    private String msg;

    WYErrorInfo(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Takes a server error string such as "AC_5130". Each test calls equals on the literal, so a
     * null code gives false there instead of throwing. Example: "AC_5130" passes every earlier
     * branch and yields WYErrorInfo_loginVerificationCodeOutOfTime (value 17), while "AC_300002"
     * yields the separate WYErrorInfo_verificationCodeOutOfTime (value 10).
     */
    public static WYErrorInfo getErrorInfoByCode(String code) {
        // Starting from the fallback means an unknown, empty or null code returns WYErrorInfo_none
        // (value 100) when no branch below matches.
        WYErrorInfo errorInfo = WYErrorInfo_none;

        // Branches are tried top to bottom and the first match wins. Each literal code appears in
        // only one branch, so their order matters only relative to
        // LoginManager.CODE_TOKEN_EXPIRED, whose value is set in LoginManager.
        if ("AC_201004".equals(code) || "AC_510003".equals(code) || "AC_200010".equals(code)) {
            // 账号未注册
            errorInfo = WYErrorInfo.WYErrorInfo_accountIsNotRegister;
        } else if ("AC_201003".equals(code) || "AC_201001".equals(code)) {
            // 已注册
            errorInfo = WYErrorInfo.WYErrorInfo_phoneNumHasRegistered;
        } else if ("AC_200007".equals(code) || "AC_5129".equals(code)) {
            // 验证码错误
            errorInfo = WYErrorInfo.WYErrorInfo_wrongVerificationCode;
        } else if ("AC_200002".equals(code)
                || "AC_200001".equals(code)
                || "AC_290001".equals(code)
                || "AC_290011".equals(code)
                || "AC_290012".equals(code)
                || "AC_201006".equals(code)
                || "AC_5140".equals(code)) {
            // 用户名密码错误提醒
            errorInfo = WYErrorInfo.WYErrorInfo_wrongAccountPasswod;
        } else if ("AC_100001".equals(code)) {
            // AC_100001 输入密码错误次数过多
            errorInfo = WYErrorInfo.WYErrorInfo_inputErrorPwdOutOfTimes;
        } else if ("AC_5137".equals(code)) {
            // AC_5137 请输入正确的手机号
            errorInfo = WYErrorInfo.WYErrorInfo_pleaseInputRightPhoneNum;
        } else if ("AC_5130".equals(code)) {
            // AC_5130 验证码过期
            errorInfo = WYErrorInfo.WYErrorInfo_loginVerificationCodeOutOfTime;
        } else if (LoginManager.CODE_TOKEN_EXPIRED.equals(code)) {
            // 无效的令牌
            errorInfo = WYErrorInfo.WYErrorInfo_invalidToken;
        } else if ("C_1".equals(code)) {
            // 密码不合法
            errorInfo = WYErrorInfo.WYErrorInfo_pwdIsNotLegal;
        } else if ("500003".equals(code)
                || "3".equals(code)) {
            // 服务端错误
            errorInfo = WYErrorInfo.WYErrorInfo_serverAbnormal;
        } else if ("AC_300002".equals(code)) {
            // AC_300002 验证码已过期
            errorInfo = WYErrorInfo.WYErrorInfo_verificationCodeOutOfTime;
        } else if ("202108".equals(code)) {
            // 缺少访问权限
            errorInfo = WYErrorInfo_NoPermission;
        } else if ("AC_5145".equals(code)) {
            // AC_5145 发送短信失败
            errorInfo = WYErrorInfo.WYErrorInfo_SendVCodeFailed;
        } else if ("100000".equals(code)) {
            // 操作过于频繁
            errorInfo = WYErrorInfo_OperateOutOfTimes;
        }
        return errorInfo;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }
}
