// Stand-in for the GeeTest captcha SDK (com.geetest.sdk): only the members GeeTestHelper uses.
package com.geetest.sdk;

/**
 * What the captcha tells its user, step by step. onDialogResult carries the passed captcha's
 * geetest_challenge, geetest_validate and geetest_seccode.
 */
public abstract class GT3Listener {
    public abstract void onDialogReady(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onSuccess(String result);

    public abstract void onStatistics(String result);

    public abstract void onButtonClick();

    public abstract void onClosed(int num);

    public abstract void onDialogResult(String result);

    public abstract void onApi1Result(String result);

    public abstract void onApi2Result(String result);
}
