/*
 * Forwards show, attach, showMessage and dismiss to a LoadingView set through init. BaseRequest
 * can therefore call the singleton without checking whether a view exists.
 */
package talriro.com.login.net;

import android.app.Activity;

import talriro.com.login.ui2.LoadingView;

/**
 * Loading管理器
 * */
class LoadingManager implements LoadingView {
    private LoadingView loader;

    /**
     * Replaces the singleton outright instead of updating it. Every later getInstance call, which
     * BaseRequest makes fresh each time, sees the new loader.
     */
    static synchronized void init(LoadingView loader) {
        instance = new LoadingManager();
        instance.loader = loader;
    }

    private static LoadingManager instance;

    /**
     * Without init the loader is null, and show, attach, showMessage and dismiss do nothing.
     */
    public static synchronized LoadingManager getInstance() {
        if (instance == null)
            instance = new LoadingManager();
        return instance;
    }


    @Override
    public void show() {
        if (loader != null) {
            loader.show();
        }
    }

    @Override
    public void attach(Activity activity) {
        if (loader != null) {
            loader.attach(activity);
        }
    }

    @Override
    public void showMessage(String message) {
        if (loader != null) {
            loader.showMessage(message);
        }
    }

    @Override
    public void dismiss() {
        if (loader != null) {
            loader.dismiss();
        }
    }
}
