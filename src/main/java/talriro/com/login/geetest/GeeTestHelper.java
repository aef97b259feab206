/*
 * Runs a captcha-gated verification flow in front of the login server requests, through one shared
 * instance. startLogin destroys any earlier captcha session, builds a new one, then sends a
 * preprocess request. Its response sets captchaRequired and either dispatches straight away or
 * opens the captcha dialog. The dialog's result fields come back through the listener into
 * dispatchLogin. That method routes by scene to a verification-code request, sent with or without
 * captcha fields, or to a password login. Request outcomes dismiss the dialog, release the session
 * and report through Callback. Because the three fields are shared, a new startLogin replaces any
 * flow still in progress.
 */
package talriro.com.login.geetest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;

import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.net.ResponseCallback;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.server.entity.Flag;
import talriro.com.login.server.entity.GeeCheckScene;
import talriro.com.login.server.entity.SendVCodeType;
import talriro.com.login.server.request.GeeSendVCodeRequest;
import talriro.com.login.server.request.GeeTestPreprocessRequest;
import talriro.com.login.server.request.LoginRequest;
import talriro.com.login.server.request.SendVCodeRequest;
import talriro.com.login.server.response.DataFlagResponse;
import talriro.com.login.server.response.GeetestResponse;
import talriro.com.login.server.response.LoginTokenResponse;
import talriro.com.login.server.response.SuccessResponse;
import talriro.com.login.type.WYLoginType;
import talriro.com.login.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助类：主要用来处理极验流程
 * 1.先做验证
 * 2.然后做其他需要的请求
 */
public class GeeTestHelper {

    /**
     * Created eagerly and returned by getInstance, so every caller drives the same session state.
     */
    private static GeeTestHelper instance = new GeeTestHelper();

    public interface Callback {
        void onVCodeSent();

        void onError(WYErrorInfo errorInfo);

        void onLoginSuccess(LoginTokenResponse result);
    }

    /**
     * Non-null only between initGeetest and releaseGeetest; the methods that touch it do nothing
     * while it is null.
     */
    private GT3GeetestUtils geetestUtils;
    private GT3ConfigBean configBean;

    /**
     * Reset to false in initGeetest and set from the preprocess response. It then decides whether
     * the later requests carry the three captcha fields.
     */
    private boolean captchaRequired;


    private GeeTestHelper() {

    }

    /**
     * When no captcha is needed, the dialog is skipped and dispatchLogin gets null captcha fields.
     * Otherwise the server's data string becomes the API1 JSON and getGeetest opens the captcha;
     * the user's result arrives later in onDialogResult. A data string that is not valid JSON
     * throws, and a session already released means nothing happens and no callback fires.
     */
    private void startVerify(LoginParams params, String dataJsonString, Callback callback) throws JSONException {

        if (!captchaRequired) {

            dispatchLogin(params, null, null, null, callback);

        } else {

            if (geetestUtils != null) {
                configBean.setApi1Json(new JSONObject(dataJsonString));

                geetestUtils.getGeetest();
            }
        }
    }

    private void dispatchLogin(LoginParams params, String geetest_challenge, String geetest_validate, String geetest_seccode, Callback callback) {
        // REGISTER, FORGET_PWD and MOBILE_LOGIN all lead to a verification-code request. PWD_LOGIN
        // sends a login only when a password is present. An empty password, or any other scene,
        // sends nothing and calls no callback.
        if (params.type == GeeCheckScene.REGISTER || params.type == GeeCheckScene.FORGET_PWD) {

            dispatchRequest(params.type, params.account, geetest_challenge, geetest_validate, geetest_seccode, params.checkRegisterMobile, callback);

        } else if (params.type == GeeCheckScene.PWD_LOGIN) {

            if (!TextUtils.isEmpty(params.password)) {
                requestPasswordLogin(params, geetest_challenge, geetest_validate, geetest_seccode, callback);
            }

        } else if (params.type == GeeCheckScene.MOBILE_LOGIN) {

            dispatchRequest(params.type, params.account, geetest_challenge, geetest_validate, geetest_seccode, params.checkRegisterMobile, callback);
        }
    }

    private void dispatchRequest(GeeCheckScene scene, String account, String geetest_challenge, String geetest_validate, String geetest_seccode, boolean checkRegisterMobile, Callback callback) {
        // Uses the same flag that startVerify read, so a flow that skipped the dialog also skips
        // the captcha request and its null fields.
        if (captchaRequired) {

            requestSmsCodeWithCaptcha(scene, account, geetest_challenge, geetest_validate, geetest_seccode, checkRegisterMobile, callback);

        } else {

            requestSmsCode(scene, account, checkRegisterMobile, callback);

        }
    }

    /**
     * Maps the scene to the code type. A scene outside the three listed leaves the type null, and
     * the request is still sent.
     */
    private void requestSmsCode(GeeCheckScene scene, String account, boolean checkRegisterMobile, final Callback callback) {
        SendVCodeType type = null;

        if (scene == GeeCheckScene.REGISTER) {
            type = SendVCodeType.REGISTER;
        } else if (scene == GeeCheckScene.MOBILE_LOGIN) {
            type = SendVCodeType.VCODE_LOGIN;
        } else if (scene == GeeCheckScene.FORGET_PWD) {
            type = SendVCodeType.FIND_PWD;
        }

        SendVCodeRequest request = new SendVCodeRequest(type, account, checkRegisterMobile);
        request.send(new ResponseCallback<SuccessResponse>() {
            @Override
            public void onResponse(SuccessResponse response) {

                // dismissDialog must run before releaseGeetest, which nulls geetestUtils; in the
                // other order the dialog would not be dismissed.
                dismissDialog();

                if (response.isSuccess()) {

                    releaseGeetest();

                    if (callback != null) {
                        callback.onVCodeSent();
                    }

                } else {

                    releaseGeetest();

                    if (callback != null) {
                        // A non-success reply is turned into error info from the server's code.
                        callback.onError(WYErrorInfo.getErrorInfoByCode(response.code));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("GeeTestHelper", "请求失败:" + t.toString());


                // A transport failure gets the fixed network-failed error rather than a server
                // code.
                dismissDialog();
                releaseGeetest();

                if (callback != null) {
                    callback.onError(WYErrorInfo.WYErrorInfo_netFailed);
                }
            }
        });
    }

    private void requestPasswordLogin(LoginParams params, String geetest_challenge, String geetest_validate, String geetest_seccode, final Callback callback) {

        LoginRequest request;
        // With captcha, the longer constructor adds Flag.YES and the three captcha fields; without
        // it only account, password, login type and the trailing argument are sent.
        if (captchaRequired) {
            request = new LoginRequest(params.account,
                    params.password,
                    WYLoginType.PASSWORD.getValue(),
                    Flag.YES,
                    geetest_challenge,
                    geetest_validate,
                    geetest_seccode,
                    "1");
        } else {
            request = new LoginRequest(params.account,
                    params.password,
                    WYLoginType.PASSWORD.getValue(),
                    "1");
        }

        request.send(new ResponseCallback<LoginTokenResponse>() {
            @Override
            public void onResponse(LoginTokenResponse response) {


                dismissDialog();

                if (response.isSuccess()) {

                    releaseGeetest();

                    if (callback != null) {
                        callback.onLoginSuccess(response);
                    }

                } else {

                    releaseGeetest();

                    if (callback != null) {
                        callback.onError(WYErrorInfo.getErrorInfoByCode(response.code));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {



                dismissDialog();
                releaseGeetest();

                if (callback != null) {
                    callback.onError(WYErrorInfo.WYErrorInfo_netFailed);
                }
            }
        });
    }

    private void requestSmsCodeWithCaptcha(GeeCheckScene scene, String account, String geetest_challenge, String geetest_validate, String geetest_seccode, boolean checkRegisterMobile, final Callback callback) {
        // Unlike requestSmsCode, this passes the scene itself instead of mapping it to a
        // SendVCodeType.
        GeeSendVCodeRequest request = new GeeSendVCodeRequest(scene, account, geetest_challenge, geetest_validate, geetest_seccode, checkRegisterMobile);
        request.send(new ResponseCallback<DataFlagResponse>() {
            @Override
            public void onResponse(DataFlagResponse response) {

                Log.i("GeeTestHelper", "请求成功:" + response.toString());

                dismissDialog();

                if (response.isSuccess()) {

                    releaseGeetest();

                    if (callback != null) {
                        callback.onVCodeSent();
                    }

                } else {

                    releaseGeetest();

                    if (callback != null) {
                        callback.onError(WYErrorInfo.getErrorInfoByCode(response.getCode()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("GeeTestHelper", "请求失败:" + t.toString());

                dismissDialog();
                releaseGeetest();

                if (callback != null) {
                    callback.onError(WYErrorInfo.WYErrorInfo_netFailed);
                }
            }
        });
    }


    public static GeeTestHelper getInstance() {
        return instance;
    }

    private void dismissDialog() {
        if (geetestUtils != null) {
            geetestUtils.dismissGeetestDialog();
        }
    }

    /**
     * Destroys the SDK helper and drops both references together, so a second call finds nothing
     * to do.
     */
    public void releaseGeetest() {
        if (geetestUtils != null) {
            geetestUtils.destory();
            geetestUtils = null;
            configBean = null;
        }
    }

    /**
     * Releasing first means a session left from an earlier call cannot receive this flow's
     * results. initGeetest runs before the request is sent, so the session and its listener exist
     * by the time the response arrives.
     */
    public void startLogin(Activity activity, final LoginParams params, final Callback callback) {


        releaseGeetest();
        initGeetest(activity, params, callback);

        GeeTestPreprocessRequest request = new GeeTestPreprocessRequest(params.type, params.account);
        request.send(new ResponseCallback<GeetestResponse>() {
            @Override
            public void onResponse(GeetestResponse response) {
                Log.i("GeeTestHelper", "请求成功:" + response.toString());

                // A response without a challenge ends the flow with the captcha-not-OK error.
                if (response.hasChallenge()) {
                    try {
                        // Set before startVerify, which reads it, as do the request methods it
                        // leads to.
                        captchaRequired = response.isGeetestRequired();

                        startVerify(params, response.getData(), callback);
                    } catch (JSONException e) {
                        // A JSON error is only printed. No callback fires and the new session
                        // stays alive until the next release.
                        e.printStackTrace();

                    }

                } else {

                    releaseGeetest();

                    if (callback != null) {
                        callback.onError(WYErrorInfo.WYErrorInfo_GeeNotOK);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("GeeTestHelper", "请求失败:" + t.toString());
                releaseGeetest();

                if (callback != null) {
                    callback.onError(WYErrorInfo.WYErrorInfo_netFailed);
                }
            }
        });

    }


    /**
     * Forwards to the SDK while a session exists; otherwise it does nothing.
     */
    public void changeDialogLayout() {
        if (geetestUtils != null) {
            geetestUtils.changeDialogLayout();
        }
    }

    private void initGeetest(Activity activity, final LoginParams params, final Callback callback) {

        // Reset so a stale value from an earlier flow cannot skip the captcha before the new
        // preprocess reply arrives.
        captchaRequired = false;

        // The helper is bound to the given activity, which hosts the captcha dialog.
        geetestUtils = new GT3GeetestUtils(activity);
        configBean = new GT3ConfigBean();
        configBean.setCanceledOnTouchOutside(true);
        configBean.setDebug(AppUtils.isDebug(WYLoginManger.getInstance().getmContext()));
        configBean.setLang(null);
        // The request timeout is set to 15000 and the web view timeout to 10000.
        configBean.setTimeout(15000);
        configBean.setWebviewTimeout(10000);

        // The manager's debug flag picks one router endpoint, and that endpoint is used for both
        // API1 and API2 with custom API mode on.
        String api = WYLoginManger.getInstance().isDebug()
                ? "https://openapi.provider.example/router/rest"
                : "https://openapi-test.provider.example/router/rest";

        configBean.setCustomApi1(true);
        configBean.setCustomApi2(true);
        configBean.setApi1(api);
        configBean.setApi2(api);
        configBean.setListener(new GT3Listener() {
            @Override
            public void onDialogReady(String result) {
                Log.e("GeeTestHelper", "GT3BaseListener-->onDialogReady-->" + result);
            }

            @Override
            public void onFailed(GT3ErrorBean result) {
                Log.e("GeeTestHelper", "GT3BaseListener-->onFailed-->" + result.toString());

                // An SDK failure releases the session and reports captcha-not-OK; any request
                // already in flight is unaffected.
                releaseGeetest();

                if (callback != null) {
                    callback.onError(WYErrorInfo.WYErrorInfo_GeeNotOK);
                }
            }

            @Override
            public void onSuccess(String result) {
                Log.d("GeeTestHelper", "GT3BaseListener-->onSuccess-->" + result);
            }

            @Override
            public void onStatistics(String result) {
            }

            @Override
            public void onButtonClick() {
            }

            @Override
            public void onClosed(int num) {
            }

            @Override
            public void onDialogResult(String result) {
                Log.e("GeeTestHelper", "GT3BaseListener-->onDialogResult-->" + result);

                try {
                    // An empty result is only logged, so the flow stops without a callback.
                    if (TextUtils.isEmpty(result)) {
                        Log.e("GeeTestHelper", "onDialogResult  result is empty");
                    } else {
                        JSONObject res_json = new JSONObject(result);
                        // getString throws when a field is missing; the catch below only prints
                        // it, so no request is sent and no callback fires.
                        dispatchLogin(params, res_json.getString("geetest_challenge"), res_json.getString("geetest_validate"), res_json.getString("geetest_seccode"), callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onApi1Result(String result) {
                Log.e("GeeTestHelper", "GT3BaseListener-->onApi1Result-->" + result);
            }

            @Override
            public void onApi2Result(String result) {
                Log.e("GeeTestHelper", "GT3BaseListener-->onApi2Result-->" + result);
            }
        });

        // Must come after the config, including the listener, is fully set, because the SDK is
        // initialized from it here.
        geetestUtils.init(configBean);

    }


}
