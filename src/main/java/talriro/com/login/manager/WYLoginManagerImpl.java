/*
 * Implements the login manager: it reads credentials from the registered input views, validates
 * them locally, and sends requests for verification codes, code checks, password or phone login,
 * register-and-login, password reset, logout and token refresh. Most operations come in two forms:
 * an Activity variant that returns a WYCheckCodeType, shows a loading view and reports the server
 * result to every registered WYLoginDelegate, and a listener variant that reports only to the
 * given callback. The returned check code reflects local validation only, because every network
 * result arrives later through ResponseCallback or GeeTestHelper.Callback. The cached account,
 * password, phone and code fields are shared by all flows: the validate methods refresh them from
 * the views right before a request, and clearLoginInfo nulls them after success. Tokens live in
 * the UserDataStore singleton, which login and refresh write and logout clears.
 */
package talriro.com.login.manager;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import talriro.com.login.net.ApiClient;
import talriro.com.login.net.LoginManager;
import talriro.com.login.net.ResponseCallback;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.geetest.GeeTestHelper;
import talriro.com.login.geetest.LoginParams;
import talriro.com.login.inputview.WYInputAccountView;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeCusConfigView;
import talriro.com.login.inputview.WYInputVerificationCodeView;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.callback.WYBaseCallBackListener;
import talriro.com.login.open.callback.WYCheckVerificationCodeCallBackListener;
import talriro.com.login.open.callback.WYGetVerificationCodeCallBackListener;
import talriro.com.login.open.callback.WYLoginCallBackListener;
import talriro.com.login.open.callback.WYLogoutCallBackListener;
import talriro.com.login.open.callback.WYRefreshTokenCallBackListener;
import talriro.com.login.open.callback.WYRestPasswordCallBackListener;
import talriro.com.login.server.impl.ApiHeaderProvider;
import talriro.com.login.server.impl.DefaultLoadingView;
import talriro.com.login.server.impl.TokenHeaderProvider;
import talriro.com.login.server.entity.Flag;
import talriro.com.login.server.entity.GeeCheckScene;
import talriro.com.login.server.entity.SendVCodeType;
import talriro.com.login.server.entity.UserData;
import talriro.com.login.server.util.Logger;
import talriro.com.login.server.request.IsRegisteredRequest;
import talriro.com.login.server.request.LoginRequest;
import talriro.com.login.server.request.LoginVCodeRequest;
import talriro.com.login.server.request.LogoutRequest;
import talriro.com.login.server.request.RefreshTokenRequest;
import talriro.com.login.server.request.RegisterAndLoginRequest;
import talriro.com.login.server.request.RegisterVCodeRequest;
import talriro.com.login.server.request.ResetPasswordRequest;
import talriro.com.login.server.request.ResetPwdVCodeRequest;
import talriro.com.login.server.request.SendVCodeRequest;
import talriro.com.login.server.request.ValidateVCodeRequest;
import talriro.com.login.server.response.BasicResponse;
import talriro.com.login.server.response.CheckResponse;
import talriro.com.login.server.response.CodeResponse;
import talriro.com.login.server.response.DetailedResponse;
import talriro.com.login.server.response.LoginTokenResponse;
import talriro.com.login.server.response.MessageResponse;
import talriro.com.login.server.response.StatusResponse;
import talriro.com.login.server.response.SuccessResponse;
import talriro.com.login.server.response.TokenCheckResponse;
import talriro.com.login.server.response.ViolationResponse;
import talriro.com.login.type.WYCheckCodeType;
import talriro.com.login.type.WYLoginResultType;
import talriro.com.login.type.WYLoginType;
import talriro.com.login.type.WYVerificationCodeType;
import talriro.com.login.utils.PhoneValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request method reads the cached credential fields rather than taking them as arguments, so
 * calls on one instance share state. A second operation started before the first finishes can
 * overwrite what the first flow later reads, for example the phone number used when saving user
 * data.
 */
public class WYLoginManagerImpl extends WYLoginManger {

    /**
     * Set only by registSDK; getmContext returns it, so it is null until registration.
     */
    private Application mContext;
    /**
     * Copied from the isDebug flag in registSDK; it chooses which base URL ApiClient uses and is
     * reported by isDebug().
     */
    private boolean DEBUG_MODE = false;
    /**
     * appKey, appSecret and clientID are stored by registSDK and exposed by the getters; clientID
     * is also sent with RegisterVCodeRequest in getVerificationCode.
     */
    private String appKey;
    private String appSecret;
    private String clientID;
    /**
     * Cached credential values. The setters snapshot them, validatePhoneNum, validateAccount,
     * validatePassword and the two code validators overwrite them from the views, and
     * clearLoginInfo sets all four to null after a successful login, registration, reset or
     * logout.
     */
    private String phoneNum;
    private String password;
    private String account;
    private String verificationCode;
    private final String userDataKey = "UserData";
    /**
     * A null view makes the matching validate method fail, so every flow that needs that field
     * stops before sending anything.
     */
    private WYInputPhoneNumView phoneNumView;
    private WYInputPasswordView passwordView;
    private WYInputAccountView accountView;
    private WYInputVerificationCodeView verificationCodeView;
    /**
     * Only validateCusVerificationCode reads this view, and only the listener flows call it; the
     * delegate flows read verificationCodeView instead.
     */
    private WYInputVerificationCodeCusConfigView verificationCodeCusConfigView;
    private final String logTag = "WYLoginMgr";
    /**
     * Kept free of duplicates by addWYLoginDelegate. The notify methods iterate over a copy, so a
     * delegate can add or remove itself inside its callback without a
     * ConcurrentModificationException.
     */
    private List<WYLoginDelegate> delegates = new ArrayList<>();

    /**
     * The view must not be null, because getText is called on it at once. The text snapshot is
     * only a starting value: validateAccount and passwordLogin read the view again before use.
     */
    @Override
    public void setWYInputAccountView(WYInputAccountView accountView) {
        this.accountView = accountView;
        account = accountView.getText();
    }

    /**
     * Same pattern as the account setter: store the view and snapshot its text into password,
     * which validatePassword and passwordLogin refresh later.
     */
    @Override
    public void setWYInputPasswordView(WYInputPasswordView passwordView) {
        this.passwordView = passwordView;
        password = passwordView.getText();
    }

    /**
     * The phone snapshot is overwritten by validatePhoneNum before any request, so the text at
     * request time counts, not the text at registration.
     */
    @Override
    public void setWYInputPhoneNumView(WYInputPhoneNumView phoneNumView) {
        this.phoneNumView = phoneNumView;
        phoneNum = phoneNumView.getText();
    }

    /**
     * This view serves the delegate flows; validateVerificationCode reads it again before a code
     * is sent to the server.
     */
    @Override
    public void setWYInputVerificationCodeView(WYInputVerificationCodeView verificationCodeView) {
        this.verificationCodeView = verificationCodeView;
        verificationCode = verificationCodeView.getText();
    }


    /**
     * No snapshot is taken here; the text is read only when validateCusVerificationCode runs in a
     * listener flow.
     */
    @Override
    public void setWYInputVerificationCodeCusConfigView(WYInputVerificationCodeCusConfigView verificationCodeCusConfigView) {
        this.verificationCodeCusConfigView = verificationCodeCusConfigView;
    }

    /**
     * The check code returned by sendVerificationCodeWithGeeCheck is dropped here, so a bad phone
     * number is reported only through the listener by validatePhoneNum.
     */
    @Override
    public void getVerificationCodeByGeeCheckWhenRegister(Activity context, WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener) {
        sendVerificationCodeWithGeeCheck(context, GeeCheckScene.REGISTER, true, getVerificationCodeCallBackListener);
    }

    /**
     * Nothing is sent when validatePhoneNum fails. It has already told the listener whether the
     * view is missing, the text is empty or the format is wrong.
     */
    @Override
    public void getVerificationCodeWhenResetPwd(WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener) {
        // Reset-password and register codes are sent with checkRegisterMobile true. Mobile-login
        // codes below are sent with false.
        if (validatePhoneNum(getVerificationCodeCallBackListener)) {//校验手机号
            sendVerificationCodeDirect(SendVCodeType.FIND_PWD, phoneNum, true, getVerificationCodeCallBackListener);
        }
    }

    /**
     * Unlike the GeeTestHelper variant above, this sends the code straight to the server with no
     * verification dialog and no Activity.
     */
    @Override
    public void getVerificationCodeWhenRegister(WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener) {
        if (validatePhoneNum(getVerificationCodeCallBackListener)) {//校验手机号
            sendVerificationCodeDirect(SendVCodeType.REGISTER, phoneNum, true, getVerificationCodeCallBackListener);
        }
    }

    /**
     * The caller chooses checkRegisterMobile here, while the register and find-password variants
     * always pass true.
     */
    @Override
    public void getVerificationCodeByGeeCheckWhenPhoneLogin(Activity context, boolean checkRegisterMobile, WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener) {
        sendVerificationCodeWithGeeCheck(context, GeeCheckScene.MOBILE_LOGIN, checkRegisterMobile, getVerificationCodeCallBackListener);
    }

    /**
     * Uses the VCODE_LOGIN send type with checkRegisterMobile false, so the send does not depend
     * on the number being registered the way the register and reset sends do.
     */
    @Override
    public void getVerificationCodeWhenMobileLogin(WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener) {
        if (validatePhoneNum(getVerificationCodeCallBackListener)) {//校验手机号
            sendVerificationCodeDirect(SendVCodeType.VCODE_LOGIN, phoneNum, false, getVerificationCodeCallBackListener);
        }
    }

    /**
     * The FORGET_PWD scene with checkRegisterMobile true; as in the other GeeTestHelper wrappers,
     * success is signalled only by onVCodeSent.
     */
    @Override
    public void getVerificationCodeByGeeCheckWhenFindPwd(Activity context, WYGetVerificationCodeCallBackListener getVerificationCodeCallBackListener) {
        sendVerificationCodeWithGeeCheck(context, GeeCheckScene.FORGET_PWD, true, getVerificationCodeCallBackListener);
    }

    /**
     * Delegate-style password login with no listener. A set view supplies its current text;
     * without a view the cached field is used, and an empty cache returns AccountIsEmpty or
     * PasswordIsEmpty before any request.
     */
    @Override
    public WYCheckCodeType passwordLogin(Activity context) {
        if (accountView == null) {
            if(TextUtils.isEmpty(this.account)) {
                return WYCheckCodeType.WYCheckCode_AccountIsEmpty;
            }
        }else {
            this.account = accountView.getText();
        }

        if (passwordView == null) {
            if(TextUtils.isEmpty(this.password)) {
                return WYCheckCodeType.WYCheckCode_PasswordIsEmpty;
            }
        }else {
            this.password = passwordView.getText();
        }

        Logger.error("loginDebugInfo", "account:" + account + "  loginType:" + WYLoginType.PASSWORD.getValue());
        // Flag.NO sends a plain LoginRequest. With no listener, doLogin shows loading when context
        // is non-null and later routes the result through handleLoginResponse to the delegates, so
        // this return is always Success once both fields pass.
        return doLogin(context,this.account,this.password,WYLoginType.PASSWORD,false,Flag.NO,null);
    }

    /**
     * The && short-circuits, so if the account fails, the password view is not read and the
     * listener gets exactly one failure, for example WYErrorInfo_missAccount.
     */
    @Override
    public void passwordLoginWithGeeCheck(Activity context, final WYLoginCallBackListener callBackListener) {

        if (validateAccount(callBackListener) && validatePassword(callBackListener)) {
            Logger.error("loginDebugInfo", "account:" + account + "  loginType:" + WYLoginType.PASSWORD.getValue());
            // Flag.YES with PASSWORD takes the GeeTestHelper branch of doLogin, which handles the
            // dialog itself, so no loading view is added here.
            doLogin(context,this.account,this.password,WYLoginType.PASSWORD,false,Flag.YES,callBackListener);
        }
    }

    /**
     * Activity variant: loading is shown and the outcome goes to the delegates'
     * registerAndLoginDone.
     */
    @Override
    public WYCheckCodeType registerAndLogin(Activity context) {

       return doRegisterAndLogin(context,null);
    }

    /**
     * Listener variant: the context is null, so there is no loading view, and the outcome goes
     * only to the listener.
     */
    @Override
    public void registerAndLogin(WYLoginCallBackListener callBackListener) {
        doRegisterAndLogin(null,callBackListener);
    }

    /**
     * Delegate variant of password reset; the delegates receive resetPasswordDone with the result
     * mapped by handleResetPasswordResponse.
     */
    @Override
    public WYCheckCodeType resetPassword(Activity context) {
        return doResetPassword(context,null);
    }

    /**
     * Listener variant; validation failures and the server result reach the listener only, and the
     * returned check code is dropped.
     */
    @Override
    public void resetPassword(WYRestPasswordCallBackListener callBackListener) {
        doResetPassword(null,callBackListener);
    }

    /**
     * Validates the phone and verificationCodeView text, then logs in with the code as the secret;
     * delegates receive loginDone.
     */
    @Override
    public WYCheckCodeType phoneNumLogin(Activity context) {
        return doPhoneNumLogin(context,null);
    }

    /**
     * Reads the code from the custom config view because a listener is present; see
     * doPhoneNumLogin.
     */
    @Override
    public void phoneNumLogin(WYLoginCallBackListener callBackListener) {
        doPhoneNumLogin(null,callBackListener);
    }

    /**
     * There is no listener, so doLogout proceeds only with a non-empty token. A null or empty
     * accessToken returns TokenIsEmpty at once and the stored token is not tried.
     */
    @Override
    public WYCheckCodeType loginout(Activity context, String accessToken) {
        return doLogout(context,accessToken,false,null);
    }

    /**
     * A null token makes doLogout fall back on the stored access token. When needClearCache is
     * true, the local data is cleared and success is reported before the request is sent.
     */
    @Override
    public void logout(boolean needClearCache, WYLogoutCallBackListener logoutCallBackListener) {
        doLogout(null,null,needClearCache,logoutCallBackListener);
    }

    /**
     * Flows through the stored refresh token only; the in-memory credential fields are not
     * involved.
     */
    @Override
    public void refreshToken(final WYRefreshTokenCallBackListener callBackListener) {
        String refreshToken = UserDataStore.getInstance().getRefreshToken();
        // With no stored refresh token, nothing is sent; the listener, if any, gets
        // RefreshTokenIsEmpty.
        if (TextUtils.isEmpty(refreshToken)) {
            if (callBackListener != null) {
                callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_RefreshTokenIsEmpty);
            }
            return;
        }

        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(refreshToken);
        refreshTokenRequest.execute(new ResponseCallback<TokenCheckResponse>() {
            @Override
            public void onSuccess(TokenCheckResponse obj) {
                if (obj.isSuccess()) {
                    // The new tokens are saved before the store is read back, so the listener
                    // receives the refreshed record and not the old one.
                    saveRefreshedUserData(obj);
                    if (callBackListener != null) {
                        UserData userData = UserDataStore.getInstance().getUserData();
                        callBackListener.onRefreshTokenSuccess(userData);
                    }
                } else {
                    if (callBackListener != null) {
                        // A non-success response is turned into a WYErrorInfo through its server
                        // code; a transport failure always maps to netFailed.
                        callBackListener.onOperationFailed(WYErrorInfo.getErrorInfoByCode(obj.code));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callBackListener != null) {
                    callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_netFailed);
                }
            }
        });
    }

    /**
     * Listener variant: reads the custom config code view and reports only to the listener.
     */
    @Override
    public void checkVerificationCode(WYVerificationCodeType type, WYCheckVerificationCodeCallBackListener callBackListener) {
        verifyCode(null, type, callBackListener);
    }

    /**
     * Delegate variant: reads verificationCodeView and reports through checkVerificationCodeDone,
     * with loading shown when context is non-null.
     */
    @Override
    public WYCheckCodeType checkVerificationCode(Activity context, WYVerificationCodeType type) {
        return verifyCode(context, type, null);
    }

    /**
     * Passing null to validatePhoneNum means a bad number only yields WrongPhone here, with no
     * error callback. The server answer reaches the delegates through
     * checkPhoneNumIsRegisteredDone.
     */
    @Override
    public WYCheckCodeType checkPhoneNumIsRegistered(Activity context) {
        WYCheckCodeType resultState;
        if (validatePhoneNum(null)) {//校验手机号
            IsRegisteredRequest request = new IsRegisteredRequest(phoneNum);
            if (context != null) {//添加loading
                request.showLoading(context);
            }
            request.execute(new ResponseCallback<BasicResponse>() {
                @Override
                public void onSuccess(BasicResponse obj) {
                    Logger.info("loginDebugInfo","请求成功:" + obj.toString());
                    WYLoginResultType resultState;
                    // Mapping: "0" gives success, "AC_201003" gives phoneNumHasRegistered, and any
                    // other code is reported as netFailed, just like a transport failure.
                    if (obj.code.equals("0")) {
                        resultState = WYLoginResultType.WYLoginErrorCode_success;
                    }else if (obj.code.equals("AC_201003")) {
                        resultState = WYLoginResultType.WYLoginErrorCode_phoneNumHasRegistered;
                    }else {
                        resultState = WYLoginResultType.WYLoginErrorCode_netFailed;
                    }
                    notifyPhoneNumRegisteredDone(resultState);
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.info("loginDebugInfo","请求失败:" + t.toString());
                    notifyPhoneNumRegisteredDone(WYLoginResultType.WYLoginErrorCode_netFailed);
                }
            });

            // Success here means only that the request was sent; whether the number is registered
            // is known only in the delegate callback.
            resultState = WYCheckCodeType.WYCheckCode_Success;
        }else {
            resultState = WYCheckCodeType.WYCheckCode_WrongPhone;
        }
        return resultState;
    }

    /**
     * Delegate-only code sending: exactly one request type matches the given
     * WYVerificationCodeType, and each result goes to getVerificationCodeDone.
     */
    @Override
    public WYCheckCodeType getVerificationCode(WYVerificationCodeType verificationCodeType) {
        WYCheckCodeType resultState;
        if (validatePhoneNum(null)) {//校验手机号
            if (verificationCodeType == WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE) {
                // The clientID stored by registSDK goes with the register-code request; it is null
                // if registSDK has not run.
                RegisterVCodeRequest request = new RegisterVCodeRequest(phoneNum, clientID);
                request.execute(new ResponseCallback<CodeResponse>() {
                    @Override
                    public void onSuccess(CodeResponse obj) {
                        Logger.info("loginDebugInfo","请求成功:" + obj.toString());
                        WYLoginResultType resultState;
                        // "0" gives success, "AC_201003" gives phoneNumHasRegistered, anything
                        // else gives netFailed. The constant comes first in equals, so a null code
                        // falls to the last case instead of throwing.
                        if ("0".equals(obj.code)) {
                            resultState = WYLoginResultType.WYLoginErrorCode_success;
                        }else if ("AC_201003".equals(obj.code)) {
                            resultState = WYLoginResultType.WYLoginErrorCode_phoneNumHasRegistered;
                        }else {
                            resultState = WYLoginResultType.WYLoginErrorCode_netFailed;
                        }
                        notifyVerificationCodeDone(resultState);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.info("loginDebugInfo","请求失败:" + t.toString());
                        notifyVerificationCodeDone(WYLoginResultType.WYLoginErrorCode_netFailed);
                    }
                });
            }else if (verificationCodeType == WYVerificationCodeType.RESET_PASSWORD) {
                // The reset and login code requests map only "0" to success; every other code,
                // like a transport failure, is reported as netFailed.
                ResetPwdVCodeRequest request = new ResetPwdVCodeRequest(phoneNum);
                request.execute(new ResponseCallback<StatusResponse>() {
                    @Override
                    public void onSuccess(StatusResponse obj) {
                        Logger.info("loginDebugInfo","请求成功:" + obj.toString());
                        WYLoginResultType resultState;
                        if (obj.code.equals("0")) {
                            resultState = WYLoginResultType.WYLoginErrorCode_success;
                        }else {
                            resultState = WYLoginResultType.WYLoginErrorCode_netFailed;
                        }
                        notifyVerificationCodeDone(resultState);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.info("loginDebugInfo","请求失败:" + t.toString());
                        notifyVerificationCodeDone(WYLoginResultType.WYLoginErrorCode_netFailed);
                    }
                });
            }else if (verificationCodeType == WYVerificationCodeType.LOGIN_WITH_PHONENUM) {
                LoginVCodeRequest request = new LoginVCodeRequest(phoneNum);
                request.execute(new ResponseCallback<DetailedResponse>() {
                    @Override
                    public void onSuccess(DetailedResponse obj) {
                        Logger.info("loginDebugInfo","请求成功:" + obj.toString());
                        WYLoginResultType resultState;
                        if (obj.code.equals("0")) {
                            resultState = WYLoginResultType.WYLoginErrorCode_success;
                        }else {
                            resultState = WYLoginResultType.WYLoginErrorCode_netFailed;
                        }
                        notifyVerificationCodeDone(resultState);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.info("loginDebugInfo","请求失败:" + t.toString());
                        notifyVerificationCodeDone(WYLoginResultType.WYLoginErrorCode_netFailed);
                    }
                });
            }
            // Set whenever the phone passes validation, no matter which request branch ran.
            resultState = WYCheckCodeType.WYCheckCode_Success;
        }else {
            resultState = WYCheckCodeType.WYCheckCode_WrongPhone;
        }
        return resultState;
    }

    /**
     * Stores the keys and the debug flag, then configures the shared ApiClient: base URL, logging,
     * loading view, request headers and caching.
     */
    @Override
    public void registSDK(Application context, String appkey, String appSecret, String clientID, boolean isDebug, boolean isPrint) {
        mContext = context;
        appKey = appkey;
        this.appSecret = appSecret;
        this.clientID = clientID;
        DEBUG_MODE = isDebug;

        // ApiClient is initialised with a TokenHeaderProvider, and later setHeaderProvider
        // installs an ApiHeaderProvider; the order of these two calls is kept as is.
        ApiClient.init(context,new TokenHeaderProvider());
        // The debug flag chooses one base URL when set and the other when not; both point at the
        // same rest router path.
        if (DEBUG_MODE) {
            ApiClient.setBaseUrl("https://openapi.login-test.example/router/rest");
        }else {
            ApiClient.setBaseUrl("https://openapi.login.example/router/rest");
        }
        // A single isPrint flag turns both the HTTP client logging and this package's Logger on or
        // off.
        ApiClient.setLogEnabled(isPrint);
        Logger.setEnabled(isPrint);
        ApiClient.setLoadingView(new DefaultLoadingView(context));
        ApiClient.setHeaderProvider(new ApiHeaderProvider(context));
        // Caching is turned off, so every validation, login and logout call goes to the server.
        ApiClient.setCacheEnabled(false);
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppSecret() {
        return appSecret;
    }

    @Override
    public String getClientId() {
        return clientID;
    }

    @Override
    public Application getmContext() {
        return mContext;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNum;
    }

    @Override
    public boolean isDebug() {
        return DEBUG_MODE;
    }

    /**
     * Reads through to the store on each call, so it reflects the latest save or clear, including
     * a logout done early by hasBackAction.
     */
    @Override
    public UserData getUserData() {
        return UserDataStore.getInstance().getUserData();
    }

    @Override
    public void addWYLoginDelegate(WYLoginDelegate delegate) {
        // contains uses equals, so adding the same delegate twice keeps one entry, and it is
        // notified once per event.
        if (delegates.contains(delegate) == false) {
            delegates.add(delegate);//添加代理
        }
    }

    @Override
    public void removeWYLoginDelegate(WYLoginDelegate delegate) {
        // Removing a delegate that was never added leaves the list unchanged.
        delegates.remove(delegate);//移除代理
    }

    @Override
    public void onGeeCheckConfigurationChanged() {
        // Forwards to GeeTestHelper so its verification dialog layout can be rebuilt, for example
        // after a configuration change.
        GeeTestHelper.getInstance().changeDialogLayout();
    }

    /**
     * 发送验证码(极验)
     *
     * @param context                    上下文对象(nullable)
     * @param geecheckscene              请求发送验证码场景
     * @param checkRegisterMobile        是否校验手机号的注册状态
     * @param callBackListener 发送验证码后的业务回调
     * @return 立即返回处理
     */
    private WYCheckCodeType sendVerificationCodeWithGeeCheck(Activity context, GeeCheckScene geecheckscene, boolean checkRegisterMobile, final WYGetVerificationCodeCallBackListener callBackListener) {
        // Shared by the three GeeTestHelper code wrappers; the returned check code is dropped by
        // all of them, so the listener is the only channel for results.
        WYCheckCodeType resultState;
        if (validatePhoneNum(callBackListener)) {//校验手机号
            // The phone was just refreshed by validatePhoneNum. The password slot is null because
            // this scene only sends a code.
            LoginParams params = new LoginParams(geecheckscene,this.phoneNum,null,checkRegisterMobile);
            GeeTestHelper.getInstance().startLogin(context, params, new GeeTestHelper.Callback() {
                // onVCodeSent is the only success signal for sending a code. onLoginSuccess is not
                // used in this flow.
                @Override
                public void onVCodeSent() {
                    if (callBackListener != null) {
                        callBackListener.onGetVerificationCodeRequestSuccess();
                    }
                }

                @Override
                public void onLoginSuccess(LoginTokenResponse obj) {
                    //未使用到 不处理
                }

                @Override
                public void onError(WYErrorInfo errorInfo) {
                    if (callBackListener != null) {
                        callBackListener.onOperationFailed(errorInfo);
                    }
                }
            });
            resultState = WYCheckCodeType.WYCheckCode_Success;
        }else {
            resultState = WYCheckCodeType.WYCheckCode_WrongPhone;
        }

        return resultState;
    }

    /**
     * 校验验证码
     *
     * @param context                   上下文对象(nullable)
     * @param verificationCodeType      验证码种类
     * @param callBackListener          业务回调
     * @return                          立即返回处理
     */
    private WYCheckCodeType verifyCode(Activity context, WYVerificationCodeType verificationCodeType, final WYCheckVerificationCodeCallBackListener callBackListener) {
        // Callers pick the reporting channel: a non-null listener reads the custom config view and
        // gets results directly, while null reads verificationCodeView and notifies the delegates.
        WYCheckCodeType checkCodeType;
        if (validatePhoneNum(null)) {//校验手机号
            if (callBackListener != null) {//以回调监听为准
                // validateCusVerificationCode has already told the listener why the code is
                // missing, so this early return needs no further callback.
                if (validateCusVerificationCode(callBackListener) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            }else {//无回调监听 以代理为准
                if (validateVerificationCode(null) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            }

            // verificationCode was just refreshed by the validator above, so the code sent is the
            // current view text together with the code type's value.
            ValidateVCodeRequest request = new ValidateVCodeRequest(verificationCodeType.getValue(), verificationCode, phoneNum);
            if (context != null) {//添加loading
                request.showLoading(context);
            }
            request.execute(new ResponseCallback<MessageResponse>() {
                @Override
                public void onSuccess(MessageResponse obj) {
                    Logger.info("loginDebugInfo","请求成功:" + obj.message + "@:" + obj.code);
                    // Delegates get success for "0", wrongVerificationCode for "AC_200007" or
                    // "AC_5129", and none for anything else. For example, "AC_5129" with no
                    // listener gives checkVerificationCodeDone(wrongVerificationCode).
                    WYLoginResultType resultState = WYLoginResultType.WYLoginErrorCode_none;
                    if (obj.code.equals("0")) {
                        resultState = WYLoginResultType.WYLoginErrorCode_success;
                        if (callBackListener != null) {
                            callBackListener.onCheckVerificationCodeSuccess();
                            // This return keeps a successful check from also reaching
                            // onOperationFailed below.
                            return;
                        }
                    }else if (obj.code.equals("AC_200007") || "AC_5129".equals(obj.code)) {
                        resultState = WYLoginResultType.WYLoginErrorCode_wrongVerificationCode;
                    }

                    if (callBackListener != null) {
                        callBackListener.onOperationFailed(WYErrorInfo.getErrorInfoByCode(obj.code));
                    }else {
                        notifyCheckVerificationCodeDone(resultState);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.info("loginDebugInfo","请求失败:" + t.getMessage());
                    if (callBackListener != null) {
                        callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_netFailed);
                    }else {
                        notifyCheckVerificationCodeDone(WYLoginResultType.WYLoginErrorCode_netFailed);//通知
                    }
                }
            });
            // The result only confirms that the request was sent; the check outcome arrives
            // through the listener or the delegates.
            checkCodeType = WYCheckCodeType.WYCheckCode_Success;
        }else {
            checkCodeType = WYCheckCodeType.WYCheckCode_WrongPhone;
        }
        return checkCodeType;
    }

    /**
     * 纯粹的发送验证码
     *
     * @param sendVCodeType             验证码的类型
     * @param phoneNum                  手机号
     * @param checkRegisterMobile       是否校验手机号的注册状态
     * @param callBackListener          回调监听
     * @return 立即返回处理
     */
    private WYCheckCodeType sendVerificationCodeDirect(SendVCodeType sendVCodeType, String phoneNum, boolean checkRegisterMobile, final WYGetVerificationCodeCallBackListener callBackListener) {
        // No phone validation and no loading view here: every caller has already validated the
        // number, and with a null listener the server outcome is dropped.
        SendVCodeRequest request = new SendVCodeRequest(sendVCodeType,phoneNum, checkRegisterMobile);
        request.execute(new ResponseCallback<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse obj) {
                if (callBackListener != null) {
                    if (obj.isSuccess()) {
                        callBackListener.onGetVerificationCodeRequestSuccess();
                    }else {
                        callBackListener.onOperationFailed(WYErrorInfo.getErrorInfoByCode(obj.code));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callBackListener != null) {
                    callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_netFailed);
                }
            }
        });
        // This is the only return, so the method always reports Success regardless of the later
        // response.
        return WYCheckCodeType.WYCheckCode_Success;
    }

    /**
     * 重置密码
     *
     * @param context                       addLoading
     * @param callBackListener              回调监听
     * @return 立即返回处理
     */
    public WYCheckCodeType doResetPassword(Activity context, final WYRestPasswordCallBackListener callBackListener) {
        // Checks run in this order: phone, then code, then password, each stopping at the first
        // failure. The password is read from its view only after the code passes.
        WYCheckCodeType resultState;
        if (validatePhoneNum(callBackListener)) {//校验手机号
            if (callBackListener != null) {//以回调监听为准
                if (validateCusVerificationCode(callBackListener) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            }else {//无回调监听 以代理为准
                if (validateVerificationCode(null) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            }

            // validatePassword fails both for an empty password and for a missing view, and either
            // case returns PasswordIsEmpty.
            if (validatePassword(callBackListener)) {//密码错误终止
                // All three values come from fields just refreshed by the validators above, so
                // they match what the user typed at this moment.
                ResetPasswordRequest request = new ResetPasswordRequest(phoneNum, password, verificationCode);
                if (context != null) {//添加loading
                    request.showLoading(context);
                }
                request.execute(new ResponseCallback<ViolationResponse>() {
                    @Override
                    public void onSuccess(ViolationResponse obj) {
                        Logger.info("loginDebugInfo", "请求成功:" + obj.toString());
                        // A listener gets a plain success or a mapped error; without one,
                        // handleResetPasswordResponse maps the code for the delegates and clears
                        // the cached credentials on success.
                        if (callBackListener != null) {//以回调监听为准
                            if (obj.isSuccess()) {
                                callBackListener.onResetPasswordSuccess();
                            }else {
                                callBackListener.onOperationFailed(WYErrorInfo.getErrorInfoByCode(obj.code));
                            }
                        }else {
                            handleResetPasswordResponse(obj);//通知
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A network failure goes to the listener, or to the delegates when there
                        // is no listener.
                        if (callBackListener != null) {
                            callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_netFailed);
                        }else {
                            handleResetPasswordResponse(null);//通知
                        }
                    }
                });
                resultState = WYCheckCodeType.WYCheckCode_Success;
            }else {
                resultState = WYCheckCodeType.WYCheckCode_PasswordIsEmpty;
            }
        }else {
            resultState = WYCheckCodeType.WYCheckCode_WrongPhone;
        }

        return resultState;
    }

    /**
     * 手机号登录逻辑处理
     *
     * @param context                       addLoading
     * @param callBackListener              回调监听
     * @return  立即返回处理
     */
    private WYCheckCodeType doPhoneNumLogin(Activity context, final WYLoginCallBackListener callBackListener) {
        // Phone login sends the verification code in the password slot of LoginRequest, with type
        // MOBILE, Flag.NO and checkRegisterMobile false.
        WYCheckCodeType resultState;
        if (validatePhoneNum(callBackListener)) {//校验手机号
            if (callBackListener != null) {//以回调监听为准
                if (validateCusVerificationCode(callBackListener) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            }else {//无回调监听 以代理为准
                if (validateVerificationCode(null) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            }
            // doLogin always returns Success, so once validation passes the caller learns nothing
            // more until the callback.
            resultState = doLogin(context, phoneNum, verificationCode, WYLoginType.MOBILE, false, Flag.NO, callBackListener);
        }else {
            resultState = WYCheckCodeType.WYCheckCode_WrongPhone;
        }
        return resultState;
    }

    /**
     * 注册并登录逻辑处理
     *
     * @param context                       addLoading
     * @param callBackListener              监听
     * @return lijidefanhui
     */
    private WYCheckCodeType doRegisterAndLogin(Activity context, final WYLoginCallBackListener callBackListener) {
        // Same validation order as reset: phone, code, password. A request is built only when all
        // three pass.
        WYCheckCodeType resultState;
        if (validatePhoneNum(callBackListener)) {//校验手机号
            if (callBackListener != null) {//以回调监听为准
                if (validateCusVerificationCode(callBackListener) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            } else {//无回调监听 以代理为准
                if (validateVerificationCode(null) == false) {
                    return WYCheckCodeType.WYCheckCode_VerificationCodeIsEmpty;
                }
            }

            if (validatePassword(callBackListener)) {//注册密码错误终止
                RegisterAndLoginRequest request = new RegisterAndLoginRequest(phoneNum, password, verificationCode);
                if (context != null) {//添加loading
                    request.showLoading(context);
                }
                request.execute(new ResponseCallback<LoginTokenResponse>() {
                    @Override
                    public void onSuccess(LoginTokenResponse obj) {
                        Logger.info("loginDebugInfo", "请求成功:" + obj.code + obj.message + obj.openId);
                        // User data is saved before any callback, so UserDataStore already holds
                        // the new tokens when onLoginSuccess or a delegate runs. saveLoginUserData
                        // reads phoneNum, which is still set at this point.
                        if (obj.isSuccess()){
                            saveLoginUserData(obj);
                        }
                        if (callBackListener != null) {
                            if (obj.isSuccess()){
                                callBackListener.onLoginSuccess(obj.getLoginResult());
                            }else {
                                callBackListener.onOperationFailed(WYErrorInfo.getErrorInfoByCode(obj.code));
                            }
                        } else {
                            // On code "0", handleRegisterAndLoginResponse saves the same data
                            // again and then clears the cached credentials; the listener path
                            // leaves them in place.
                            handleRegisterAndLoginResponse(obj);//通知
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.info("loginDebugInfo", "请求失败:" + t.getMessage());
                        if (callBackListener != null) {
                            callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_netFailed);
                        } else {
                            handleRegisterAndLoginResponse(null);//通知
                        }
                    }
                });
                resultState = WYCheckCodeType.WYCheckCode_Success;
            } else {
                resultState = WYCheckCodeType.WYCheckCode_PasswordIsEmpty;
            }
        } else {
            resultState = WYCheckCodeType.WYCheckCode_PhoneNumberIsEmpty;
        }

        return resultState;
    }

    /**
     * 登出
     *
     * @param context           addLoading
     * @param token             token
     * @param hasBackAction     是否提前清除用户数据并回调登出成功
     * @param callBackListener  监听器
     * @return lijidefanhui
     */
    private WYCheckCodeType doLogout(Activity context, String token, final boolean hasBackAction, final WYLogoutCallBackListener callBackListener) {
        // Runs when there is a listener or a non-empty token. The stored access token is used only
        // when the given token is empty, and hasBackAction takes effect only with a listener.
        WYCheckCodeType resultState;
        if (callBackListener != null || TextUtils.isEmpty(token) == false) {//回调为准
            if (TextUtils.isEmpty(token)) {
                token = UserDataStore.getInstance().getAccessToken();
                // No token anywhere: the listener gets missToken and the request is skipped. A
                // delegate-only caller never reaches this point because the outer condition needs
                // a token.
                if (TextUtils.isEmpty(token)) {
                    if (callBackListener != null) {
                        callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_missToken);
                    }
                    return WYCheckCodeType.WYCheckCode_TokenIsEmpty;
                }
            }

            LogoutRequest request = new LogoutRequest(token);
            if (context != null) {//添加loading
                request.showLoading(context);
            }

            //提前执行清除用户切换UI状态
            if (hasBackAction) {//清除掉回调
                if (callBackListener != null) {
                    UserDataStore.getInstance().clearUserData();
                    clearLoginInfo();
                    callBackListener.onLogoutSuccess();
                }
            }

            request.execute(new ResponseCallback<CheckResponse>() {
                @Override
                public void onSuccess(CheckResponse checkResponse) {
                    if (hasBackAction && callBackListener != null) {//清除掉回调
                        return;
                    }

                    // On success, both the cached fields and the store are cleared. A listener
                    // gets success or the mapped error and returns, while the no-listener case
                    // falls through to handleLogoutResponse.
                    if (checkResponse.isSuccess()){
                        clearLoginInfo();
                        UserDataStore.getInstance().clearUserData();
                        if (callBackListener != null) {//回调为准
                            callBackListener.onLogoutSuccess();
                            return;
                        }
                    }else if (callBackListener != null) {//回调为准
                        callBackListener.onOperationFailed(WYErrorInfo.getErrorInfoByCode(checkResponse.code));
                        return;
                    }

                    // Reached only when there is no listener, for both success and failure codes;
                    // handleLogoutResponse maps the code for the delegates.
                    handleLogoutResponse(checkResponse);//通知
                }

                @Override
                public void onFailure(Throwable t) {
                    if (hasBackAction && callBackListener != null) {//清除掉回调
                        return;
                    }


                    if (callBackListener != null) {//回调为准
                        callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_netFailed);
                    }else {
                        handleLogoutResponse(null);//通知
                    }
                }
            });
            resultState = WYCheckCodeType.WYCheckCode_Success;
        }else {
            resultState = WYCheckCodeType.WYCheckCode_TokenIsEmpty;
        }
        return resultState;
    }



    /**
     * 根据账户参数登录逻辑处理
     *
     * @param context                       addLoading
     * @param account                       账户
     * @param password                      账户/手机号对应密码
     * @param loginType                     登录类型
     * @param checkRegisterMobile           是否校验手机号的注册状态
     * @param flag                          是否需要极验
     * @param callBackListener              回调监听
     * @return lijidefanhui
     */
    private WYCheckCodeType doLogin(Activity context, String account, String password, WYLoginType loginType, boolean checkRegisterMobile, Flag flag, final WYLoginCallBackListener callBackListener) {
        // Only two shapes of call reach a request: Flag.YES with PASSWORD goes through
        // GeeTestHelper, and Flag.NO sends LoginRequest directly. The result is fixed at Success
        // before either branch.
        WYCheckCodeType resultState = WYCheckCodeType.WYCheckCode_Success;
       if (flag == Flag.YES && loginType == WYLoginType.PASSWORD) {
           // The PWD_LOGIN scene carries both the account and the password, so GeeTestHelper
           // performs the login itself and answers through onLoginSuccess or onError.
           LoginParams loginParams = new LoginParams(GeeCheckScene.PWD_LOGIN, account, password, checkRegisterMobile);
           GeeTestHelper.getInstance().startLogin(context, loginParams, new GeeTestHelper.Callback() {
               @Override
               public void onVCodeSent() {

               }

               @Override
               public void onLoginSuccess(LoginTokenResponse obj) {
                   // Data is saved only for a successful response, and always before the listener
                   // is called.
                   if (obj.isSuccess()) {
                       saveLoginUserData(obj);
                   }

                   if (callBackListener != null){
                       callBackListener.onLoginSuccess(obj.getLoginResult());
                   }
               }

               @Override
               public void onError(WYErrorInfo errorInfo) {
                   if (callBackListener != null) {
                       callBackListener.onOperationFailed(errorInfo);
                   }
               }
           });
       }else if (flag == Flag.NO) {
           // The last argument is "0" when checkRegisterMobile is true and "1" otherwise. Every
           // caller in this class passes false, so it is always "1" from here.
           LoginRequest request = new LoginRequest(account, password, loginType.getValue(), checkRegisterMobile ? "0" : "1");
           // Loading is added only for the delegate variant with an Activity; listener callers get
           // no loading view.
           if (callBackListener == null && context != null) {//添加loading
               request.showLoading(context);
           }
           request.execute(new ResponseCallback<LoginTokenResponse>() {
               @Override
               public void onSuccess(LoginTokenResponse obj) {
                   Logger.info("loginDebugInfo", "code:" + obj.code + "  message:" + obj.message);
                   // Saving comes first so that handleLoginResponse, and any listener reading
                   // getUserData, see the new tokens.
                   if (obj.isSuccess()) {
                       saveLoginUserData(obj);
                   }

                   if (callBackListener != null){
                       if (obj.isSuccess()){
                           callBackListener.onLoginSuccess(obj.getLoginResult());
                       }else {
                           callBackListener.onOperationFailed(WYErrorInfo.getErrorInfoByCode(obj.code));
                       }
                   }else {
                       // With no listener, handleLoginResponse maps the server code and notifies
                       // every delegate's loginDone with the stored user data.
                       handleLoginResponse(obj);//通知
                   }
               }

               @Override
               public void onFailure(Throwable t) {
                   if (callBackListener != null) {//回调为准
                       callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_netFailed);
                   }else {
                       // A null response tells handleLoginResponse that the request never
                       // completed, which it maps to netFailed.
                       handleLoginResponse(null);//通知
                   }
               }
           });
       }

        return resultState;
    }

    /**
     * 获取发送验证码请求错误码处理
     *
     * @param resultStateType
     */
    void notifyVerificationCodeDone(WYLoginResultType resultStateType) {
        // Each notify method has the same shape: return at once for an empty list, iterate a
        // snapshot, skip null entries and pass the result type through unchanged.
        List<WYLoginDelegate> delegateList = delegates;
        if (delegateList != null && delegateList.isEmpty() == false) {
            for (WYLoginDelegate delegate:new ArrayList<>(delegateList)){
                if (delegate != null) {
                    delegate.getVerificationCodeDone(resultStateType);
                }
            }
        }
    }

    /**
     * 通知验证码校验回调
     *
     * @param resultStateType
     */
    void notifyCheckVerificationCodeDone(WYLoginResultType resultStateType) {
        // Called only from verifyCode's delegate path, both for server answers and for netFailed
        // on transport failure.
        List<WYLoginDelegate> delegateList = delegates;
        if (delegateList != null && delegateList.isEmpty() == false) {
            for (WYLoginDelegate delegate:new ArrayList<>(delegateList)){
                if (delegate != null) {
                    delegate.checkVerificationCodeDone(resultStateType);
                }
            }
        }
    }

    /**
     * 校验手机号码
     *
     * @return lijidefanhui
     */
    private <T extends WYBaseCallBackListener> boolean validatePhoneNum(T callBackListener) {
        // Always re-reads the phone view into phoneNum, so this call also refreshes the value the
        // requests use. Each failure reports exactly one error to a non-null listener; with null
        // it returns false silently.
        boolean canAction;
        if (phoneNumView != null) {
            phoneNum = phoneNumView.getText();
            if (TextUtils.isEmpty(phoneNum)) {
                canAction = false;
                if (callBackListener != null) {
                    callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_missPhoneNum);
                }
            }else {
                // A non-empty number that PhoneValidator rejects gives wrongPhoneNumFormat, while
                // empty text gives missPhoneNum.
                if (PhoneValidator.isMobileNumber(phoneNum)) {
                    canAction = true;
                }else {
                    canAction = false;
                    if (callBackListener != null) {
                        callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_wrongPhoneNumFormat);
                    }
                }
            }
        }else {
            // Without a registered phone view, every phone-based operation fails here, even if
            // phoneNum holds an older value.
            canAction = false;
            if (callBackListener != null) {
                callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_MissPhoneNoView);
            }
        }
        return canAction;
    }

    /**
     * 校验账号
     *
     * @return 是否校验通过
     */
    private <T extends WYBaseCallBackListener> boolean validateAccount(T callBackListener) {
        // Only emptiness is checked, with no format rule, so any non-empty account text passes and
        // is cached for the request.
        boolean canAction;
        if (accountView != null) {
            account = accountView.getText();
            if (TextUtils.isEmpty(account)) {
                canAction = false;
                if (callBackListener != null) {
                    callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_missAccount);
                }
            }else {
                canAction = true;
            }
        }else {
            canAction = false;
            if (callBackListener != null) {
                callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_MissAccountView);
            }
        }
        return canAction;
    }

    /**
     * 校验密码
     *
     * @return 是否校验通过
     */
    private <T extends WYBaseCallBackListener> boolean validatePassword(T callBackListener) {
        // Refreshes the cached password from its view; emptiness is the only check, and any length
        // or strength rule is left to the server.
        boolean canAction;
        if (passwordView != null) {
            password = passwordView.getText();
            if (TextUtils.isEmpty(password)) {
                canAction = false;
                if (callBackListener != null) {
                    callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_missPassword);
                }
            }else {
                canAction = true;
            }
        }else {
            canAction = false;
            if (callBackListener != null) {
                callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_MissPasswordView);
            }
        }
        return canAction;
    }

    /**
     * 校验验证码
     *
     * @return 是否校验通过
     */
    private <T extends WYBaseCallBackListener> boolean validateVerificationCode(T callBackListener) {
        // Every shown caller passes null, so this validator serves only the delegate flows and its
        // failure is seen only as a returned check code.
        boolean canAction;
        if (verificationCodeView != null) {
            verificationCode = verificationCodeView.getText();
            if (TextUtils.isEmpty(verificationCode)) {
                canAction = false;
                if (callBackListener != null) {
                    callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_missVerificationCode);
                }
            }else {
                canAction = true;
            }
        }else {
            canAction = false;
            if (callBackListener != null) {
                callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_MissVCodeCusConfigView);
            }
        }
        return canAction;
    }

    /**
     * Used when a listener is present. It overwrites the same verificationCode field as the plain
     * validator, so the view that was validated last decides which code is sent.
     */
    private <T extends WYBaseCallBackListener> boolean validateCusVerificationCode(T callBackListener) {
        boolean canAction;
        if (verificationCodeCusConfigView != null) {
            verificationCode = verificationCodeCusConfigView.getText();
            if (TextUtils.isEmpty(verificationCode)) {
                canAction = false;
                if (callBackListener != null) {
                    callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_missVerificationCode);
                }
            }else {
                canAction = true;
            }
        }else {
            canAction = false;
            if (callBackListener != null) {
                callBackListener.onOperationFailed(WYErrorInfo.WYErrorInfo_MissVCodeCusConfigView);
            }
        }
        return canAction;
    }

    /**
     * 保存刷新token后的用户数据
     *
     * @param checkResponse
     */
    private void saveRefreshedUserData(TokenCheckResponse checkResponse) {
        // The stored user's phone number stays: the in-memory one is null once a successful login
        // or logout has run clearLoginInfo.
        UserData old = UserDataStore.getInstance().getUserData();
        // The phone number is taken from the stored record when there is one, and the openId and
        // tokens from the response. Only with no stored record does it fall back on the in-memory
        // phone number.
        UserData userData = new UserData(old != null ? old.getPhoneNo() : getPhoneNumber(), checkResponse.openId, checkResponse.accessToken, checkResponse.refreshToken, checkResponse.expiresIn, checkResponse.tokenType);
        UserDataStore.getInstance().saveUserData(userData);
    }

    /**
     * 处理登出code resultCode
     *
     * @param checkResponse
     */
    private void handleLogoutResponse(CheckResponse checkResponse) {
        // Mapping: null gives netFailed, "0" gives success, the code equal to
        // LoginManager.CODE_TOKEN_EXPIRED gives invalidToken, and any other code gives none.
        WYLoginResultType resultState;
        if (null == checkResponse) {
            resultState = WYLoginResultType.WYLoginErrorCode_netFailed; // 网络错误
        } else if ("0".equals(checkResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_success; // 注销成功
        } else if (LoginManager.CODE_TOKEN_EXPIRED.equals(checkResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_invalidToken; // token失效
        } else {
            resultState = WYLoginResultType.WYLoginErrorCode_none; // 默认为其他错误
        }
        // Local data is cleared in doLogout before this call, so delegates that read the store on
        // success already see it empty.
        notifyLoginoutDone(resultState);
    }

    /**
     * 通知登出结果
     *
     * @param resultState
     */
    private void notifyLoginoutDone(WYLoginResultType resultState) {
        // Called only from handleLogoutResponse, so only the delegate logout paths reach
        // loginoutDone; the listener paths return earlier.
        List<WYLoginDelegate> delegateList = delegates;
        if (delegateList != null && delegateList.isEmpty() == false) {
            for (WYLoginDelegate delegate:new ArrayList<>(delegateList)){
                if (delegate != null) {
                    delegate.loginoutDone(resultState);
                }
            }
        }
    }

    /**
     * 处理注册并登录返回错误码
     *
     * @param loginTokenResponse
     */
    private void handleRegisterAndLoginResponse(LoginTokenResponse loginTokenResponse) {
        // Maps the register-and-login code for the delegates. Here "AC_5130" gives
        // verificationCodeOutOfTime, while handleLoginResponse maps the same code to
        // loginVerificationCodeOutOfTime.
        WYLoginResultType resultState;
        if (null == loginTokenResponse) {
            resultState = WYLoginResultType.WYLoginErrorCode_netFailed; // 网络错误
        } else if ("0".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_success; // 注册成功
            saveLoginUserData(loginTokenResponse);

            // Must come after saveLoginUserData, which reads phoneNum through getPhoneNumber;
            // clearing first would save a null phone number.
            clearLoginInfo();
        } else if ("AC_5130".equals(loginTokenResponse.code)) {
            // 验证码过期
            resultState = WYLoginResultType.WYLoginErrorCode_verificationCodeOutOfTime;
        } else if ("C_1".equals(loginTokenResponse.code)) {
            // 密码不合法
            resultState = WYLoginResultType.WYLoginErrorCode_pwdIsNotLegal;
        } else if ("AC_201001".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_phoneNumHasRegistered; // 此手机号已经注册
        } else if ("500003".equals(loginTokenResponse.code)) {
            // Both "500003" and "3" are reported as serverAbnormal.
            resultState = WYLoginResultType.WYLoginErrorCode_serverAbnormal; // 服务器异常
        } else if ("3".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_serverAbnormal; // 服务器异常
        } else if ("AC_300002".equals(loginTokenResponse.code)) {
            //登录验证码过期
            resultState = WYLoginResultType.WYLoginErrorCode_loginVerificationCodeOutOfTime;
        } else if ("AC_200007".equals(loginTokenResponse.code)) {
            //验证码错误
            resultState = WYLoginResultType.WYLoginErrorCode_wrongVerificationCode;
        } else {
            resultState = WYLoginResultType.WYLoginErrorCode_none; // 默认为其他错误
        }

        notifyRegisterAndLoginDone(resultState);
    }

    /**
     * 通知登录返回结果-resultStateType
     *
     * @param resultState
     */
    private void notifyLoginDone(WYLoginResultType resultState, UserData userData) {
        // The user data is passed along as given; handleLoginResponse passes whatever is in the
        // store, which on failure may be an earlier session's record or null.
        List<WYLoginDelegate> delegateList = delegates;
        if (delegateList != null && delegateList.isEmpty() == false) {
            for (WYLoginDelegate delegate:new ArrayList<>(delegateList)){
                if (delegate != null) {
                    delegate.loginDone(resultState,userData);
                }

            }
        }
    }

    /**
     * 通知注册/登录结果
     *
     * @param resultState
     */
    private void notifyRegisterAndLoginDone(WYLoginResultType resultState) {
        // Used only by handleRegisterAndLoginResponse, so it covers only register-and-login calls
        // made without a listener.
        List<WYLoginDelegate> delegateList = delegates;
        if (delegateList != null && delegateList.isEmpty() == false) {
            for (WYLoginDelegate delegate:new ArrayList<>(delegateList)){
                if (delegate != null) {
                    delegate.registerAndLoginDone(resultState);
                }
            }
        }
    }

    /**
     * 处理登录返回错误码
     *
     * @param loginTokenResponse
     */
    private void handleLoginResponse(LoginTokenResponse loginTokenResponse) {
        // Mapping for delegate logins: null gives netFailed, "0" gives success, and the listed
        // codes are grouped into wrong credentials, unregistered account, too many password
        // attempts, wrong code, bad phone and expired code. Anything else gives none.
        WYLoginResultType resultState;
        if (null == loginTokenResponse) {
            resultState = WYLoginResultType.WYLoginErrorCode_netFailed; // 网络错误
        } else if ("0".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_success; // 登录成功
            saveLoginUserData(loginTokenResponse);

            // Cleared only after saving, for the same reason as in the register handler: saving
            // reads phoneNum.
            clearLoginInfo();
        } else if ("AC_200002".equals(loginTokenResponse.code) ||
                "AC_200001".equals(loginTokenResponse.code) ||
                "AC_290001".equals(loginTokenResponse.code) ||
                "AC_290011".equals(loginTokenResponse.code) ||
                "AC_290012".equals(loginTokenResponse.code) ||
                "AC_201006".equals(loginTokenResponse.code) ||
                "AC_5140".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_wrongAccountPasswod; // 用户名或密码错误
        } else if ("AC_201004".equals(loginTokenResponse.code) ||
                "AC_510003".equals(loginTokenResponse.code) ||
                "AC_200010".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_accountIsNotRegister; // 账户没有注册过
        } else if ("AC_100001".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_inputErrorPwdOutOfTimes; // 密码输错次数过多
        } else if ("AC_5129".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_wrongVerificationCode; // 验证码错误
        }else if ("AC_5137".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_pleaseInputRightPhoneNum; // 请填写正确的手机号
        }else if ("AC_5130".equals(loginTokenResponse.code)) {
            // "AC_5130" and "AC_300002" both report loginVerificationCodeOutOfTime.
            resultState = WYLoginResultType.WYLoginErrorCode_loginVerificationCodeOutOfTime; // 验证码过期
        }else if ("AC_300002".equals(loginTokenResponse.code)) {
            resultState = WYLoginResultType.WYLoginErrorCode_loginVerificationCodeOutOfTime; // 验证码过期
        }else if ("AC_200007".equals(loginTokenResponse.code)) {
            //验证码错误
            resultState = WYLoginResultType.WYLoginErrorCode_wrongVerificationCode;
        }
        else {
            resultState = WYLoginResultType.WYLoginErrorCode_none; // 默认为其他错误
        }
        // After a success this is the record saved just above; after a failure it is whatever was
        // stored before.
        notifyLoginDone(resultState,UserDataStore.getInstance().getUserData());//通知登录结果
    }

    /**
     * 通知手机号注册回调
     *
     * @param resultState
     */
    void notifyPhoneNumRegisteredDone(WYLoginResultType resultState) {
        // Called only from checkPhoneNumIsRegistered's callbacks, so delegates receive the
        // registration state there and nowhere else.
        List<WYLoginDelegate> delegateList = delegates;
        if (delegateList != null && delegateList.isEmpty() == false) {
            for (WYLoginDelegate delegate:new ArrayList<>(delegateList)){
                if (delegate != null) {
                    delegate.checkPhoneNumIsRegisteredDone(resultState);
                }
            }
        }
    }

    /**
     * 处理登录成功数据保存
     *
     * @param loginTokenResponse
     */
    private void saveLoginUserData(LoginTokenResponse loginTokenResponse) {
        // The phone number comes from the cached field. After an account and password login it is
        // whatever number validatePhoneNum last read, or null if none was read since the last
        // clear.
        UserData userData = new UserData(getPhoneNumber(), loginTokenResponse.openId, loginTokenResponse.accessToken, loginTokenResponse.refreshToken, loginTokenResponse.expiresIn, loginTokenResponse.tokenType);
        UserDataStore.getInstance().saveUserData(userData);
    }

    /**
     * 清除登录账号信息
     *
     */
    private void clearLoginInfo() {
        // Only the cached values are cleared; the views stay registered, so the next validation
        // reads them again.
        account = null;
        password = null;
        phoneNum = null;
        verificationCode = null;
    }

    /**
     * 处理重置密码返回错误码
     *
     * @param violationResponse
     */
    private void handleResetPasswordResponse(ViolationResponse violationResponse) {
        // Defaults to none, which remains when the code is "C_1" but the first violation item is
        // not "password". For example, C_1 with an empty violationItems list, or with a first
        // field of "phone", reports none.
        WYLoginResultType resultState = WYLoginResultType.WYLoginErrorCode_none;
        if (null == violationResponse) {
            resultState = WYLoginResultType.WYLoginErrorCode_netFailed; // 网络错误
        } else if (violationResponse.code.equals("0")) {
            resultState = WYLoginResultType.WYLoginErrorCode_success; // 重置密码成功
            // A reset does not log the user in, so unlike the login handlers nothing is saved;
            // only the cached credentials are cleared.
            clearLoginInfo();
        } else if (violationResponse.code.equals("C_1")) {
            if (violationResponse.violationItems != null && violationResponse.violationItems.size() > 0
                    && violationResponse.violationItems.get(0).field.equals("password")) {
                resultState = WYLoginResultType.WYLoginErrorCode_pwdIsNotLegal;//密码不合法
            }
        } else {
            resultState = WYLoginResultType.WYLoginErrorCode_failed; // 失败
        }

        //回调通知请求结果
        List<WYLoginDelegate> delegateList = delegates;
        // Notifies inline with the same snapshot and null-skip loop as the notify methods, so
        // delegates may remove themselves inside resetPasswordDone.
        if (delegateList != null && delegateList.isEmpty() == false) {
            for (WYLoginDelegate delegate:new ArrayList<>(delegateList)){
                if (delegate != null) {
                    delegate.resetPasswordDone(resultState);
                }
            }
        }

    }
}
