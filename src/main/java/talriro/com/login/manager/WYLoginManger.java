/*
 * Declares the login SDK's operations as an abstract class whose shared instance, a
 * WYLoginManagerImpl, is returned by getInstance. Most operations come in two forms: ones
 * returning WYCheckCodeType, and ones taking a callback listener marked @NonNull. As
 * WYInputVerificationCodeView uses the first form, a non-success value is an immediate rejection,
 * while later results arrive through a WYLoginDelegate added with addWYLoginDelegate. The
 * setWYInput methods hand the manager the input views, and the getters expose settings and the
 * current user.
 */
package talriro.com.login.manager;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.inputview.WYInputAccountView;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeCusConfigView;
import talriro.com.login.inputview.WYInputVerificationCodeView;
import talriro.com.login.open.callback.WYCheckVerificationCodeCallBackListener;
import talriro.com.login.open.callback.WYGetVerificationCodeCallBackListener;
import talriro.com.login.open.callback.WYLoginCallBackListener;
import talriro.com.login.open.callback.WYLogoutCallBackListener;
import talriro.com.login.open.callback.WYRefreshTokenCallBackListener;
import talriro.com.login.open.callback.WYRestPasswordCallBackListener;
import talriro.com.login.server.entity.UserData;
import talriro.com.login.type.WYCheckCodeType;
import talriro.com.login.type.WYVerificationCodeType;

public abstract class WYLoginManger {

    /**
     * The holder defers creating WYLoginManagerImpl until the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static class ManagerHolder {
        private static WYLoginManger instance = new WYLoginManagerImpl();
    }

    /**
     * Every caller shares this one instance; WYInputVerificationCodeView, for example, calls it on
     * each tap and from its delegate callbacks.
     */
    public static WYLoginManger getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * 初始化SDK,并且设置开发者相关信息
     *
     * @param application
     * @param appKey
     * @param appSecret
     * @param clientId
     * @param debug
     * @param isPrint
     */
    public abstract void registSDK(Application application, String appKey, String appSecret, String clientId, boolean debug, boolean isPrint);

    public abstract Application getmContext();

    /**
     * 验证密码
     */
    @Deprecated
    public abstract WYCheckCodeType passwordLogin(Activity activity);

    /**
     * 手机号登陆
     */
    public abstract WYCheckCodeType phoneNumLogin(Activity activity);

    /**
     * 注册并登陆
     *
     * @return
     */
    public abstract WYCheckCodeType registerAndLogin(Activity activity);

    /**
     * 找回密码
     *
     * @return
     */
    public abstract WYCheckCodeType resetPassword(Activity activity);

    /**
     * 检验验证码
     *
     * @return
     */
    public abstract WYCheckCodeType checkVerificationCode(Activity activity, WYVerificationCodeType codeType);

    /**
     * 验证手机号是否注册了
     */
    public abstract WYCheckCodeType checkPhoneNumIsRegistered(Activity activity);

    /**
     * 获取验证码
     *
     * @return
     */
    public abstract WYCheckCodeType getVerificationCode(WYVerificationCodeType type);

    /**
     * 登出
     */
    public abstract WYCheckCodeType loginout(Activity activity, String phoneNum);

    /**
     * 设置登出监听
     */
    public abstract void logout(boolean needClearCache, @NonNull WYLogoutCallBackListener logoutCallBackListener);

    /**
     * 检验短信验证码
     *
     * @param verificationCodeType
     * @param checkVerificationCodeCallBackListener
     */
    public abstract void checkVerificationCode(WYVerificationCodeType verificationCodeType, @NonNull WYCheckVerificationCodeCallBackListener checkVerificationCodeCallBackListener);

    /**
     * 通过极验证验证后再获取手机验证码
     */
    public abstract void getVerificationCodeByGeeCheckWhenRegister(Activity activity, @NonNull final WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener);

    /**
     * 通过极验证验证后再获取手机验证码
     */
    public abstract void getVerificationCodeByGeeCheckWhenFindPwd(Activity activity, @NonNull final WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener);

    /**
     * 通过极验证验证后再获取手机验证码
     */
    public abstract void getVerificationCodeByGeeCheckWhenPhoneLogin(Activity activity, boolean checkRegisterMobile, @NonNull final WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener);


    /**
     * 获取验证码
     */
    public abstract void getVerificationCodeWhenRegister(@NonNull WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener);

    /**
     * 获取验证码
     */
    public abstract void getVerificationCodeWhenResetPwd(@NonNull WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener);

    /**
     * 手机号登录
     */
    public abstract void phoneNumLogin(@NonNull WYLoginCallBackListener loginCallBackListener);

    /**
     * 密码登录--极验证
     */
    public abstract void passwordLoginWithGeeCheck(Activity activity, @NonNull WYLoginCallBackListener loginCallBackListener);

    /**
     * 注册并登录
     */
    public abstract void registerAndLogin(@NonNull WYLoginCallBackListener loginCallBackListener);

    /**
     * 找回密码
     */
    public abstract void resetPassword(@NonNull WYRestPasswordCallBackListener resetPasswordCallBackListener);

    /**
     * 刷新token
     */
    public abstract void refreshToken(@NonNull WYRefreshTokenCallBackListener refreshTokenCallBackListener);

    /**
     * 获取调试 状态
     */
    public abstract boolean isDebug();

    public abstract String getAppKey();

    public abstract String getAppSecret();

    /**
     * WYInputVerificationCodeView only tests this for emptiness: with a non-empty client id, a
     * registration code is requested without first checking the phone number.
     */
    public abstract String getClientId();

    public abstract String getPhoneNumber();

    public abstract UserData getUserData();

    /**
     * Listener form for phone-login codes, alongside getVerificationCode(LOGIN_WITH_PHONENUM),
     * which returns a check result instead.
     */
    public abstract void getVerificationCodeWhenMobileLogin(@NonNull final WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener);

    /**
     * WYInputVerificationCodeView adds its delegate before each request and removes it through
     * removeWYLoginDelegate once a result is reported, keeping at most one registration per
     * pending tap.
     */
    public abstract void addWYLoginDelegate(WYLoginDelegate delegate);

    public abstract void removeWYLoginDelegate(WYLoginDelegate delegate);

    /**
     * WYInputVerificationCodeView calls checkPhoneNumIsRegistered with a null Activity and
     * getVerificationCode with only a code type; neither method takes a phone number or code as an
     * argument.
     */
    public abstract void setWYInputVerificationCodeView(WYInputVerificationCodeView verificationCodeView);

    public abstract void setWYInputPhoneNumView(WYInputPhoneNumView phoneNumView);

    /**
     * 设置验证码视图
     */
    public abstract void setWYInputVerificationCodeCusConfigView(WYInputVerificationCodeCusConfigView cusConfigView);

    public abstract void setWYInputAccountView(WYInputAccountView inputAccountView);

    public abstract void setWYInputPasswordView(WYInputPasswordView inputPasswordView);

    /**
     * 设置 极验证配置项
     */
    public abstract void onGeeCheckConfigurationChanged();
}
