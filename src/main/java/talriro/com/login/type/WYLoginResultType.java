/*
 * Result codes passed to login delegate callbacks such as loginDone. The screens compare a result
 * against WYLoginErrorCode_success and otherwise show getMsg in a toast.
 */
package talriro.com.login.type;

public enum WYLoginResultType {
    WYLoginErrorCode_success(0,"成功"),//成功
    WYLoginErrorCode_missAccount(1,"缺少用户名"),//缺少用户名
    WYLoginErrorCode_missPhoneNum(2,"缺少手机号"),//缺少手机号
    WYLoginErrorCode_missPassword(3,"缺少密码"),//缺少密码
    WYLoginErrorCode_missVerificationCode(4,"缺少验证码"),//缺少验证码
    WYLoginErrorCode_wrongAccountPasswod(5,"账号或密码错误，请重新输入"),//账号或密码错误
    WYLoginErrorCode_wrongPhoneNumFormat(6,"手机号格式错误"),//手机格式错误
    WYLoginErrorCode_wrongVerificationCode(7,"验证码错误"),//验证码错误
    WYLoginErrorCode_phoneNumHasRegistered(8,"手机号已注册"),//手机号已注册
    WYLoginErrorCode_netFailed(9,"网络异常"),//网络异常
    WYLoginErrorCode_verificationCodeOutOfTime(10,"验证码过期，请返回并重新验证!"),//验证码过期
    WYLoginErrorCode_pwdIsNotLegal(11,"密码必须是6-20位数字和字母的组合"),//密码格式不正确
    WYLoginErrorCode_serverAbnormal(12,"服务异常"),//服务异常
    WYLoginErrorCode_failed(13,"操作失败"),//操作失败
    WYLoginErrorCode_accountIsNotRegister(14, "该账号未注册，请先注册"),
    WYLoginErrorCode_inputErrorPwdOutOfTimes(15, "密码错误次数过多"),//"密码错误次数过多"
    WYLoginErrorCode_pleaseInputRightPhoneNum(16, "请输入正确的手机号"),//请输入正确的手机号
    WYLoginErrorCode_loginVerificationCodeOutOfTime(17, "验证码过期!"),//验证码失效
    WYLoginErrorCode_invalidToken(18,"无效的令牌!"),//无效令牌
    WYLoginErrorCode_geeNotOk(19,"极验失败"),//极验失败
    /**
     * Values run from 0 to 19 in declaration order, so up to here each value equals its ordinal.
     * The catch-all none breaks that pattern with value 100 against ordinal 20.
     */
    WYLoginErrorCode_none(100,"未知错误");
    private int value;
    private String msg;

    WYLoginResultType(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Callers that need the numeric code must use this method rather than ordinal(), because the
     * two differ for none.
     */
    public int getValue() {
        return value;
    }
}
