/*
 * Contract that LoadingManager forwards to; BaseRequest attaches an activity before the view is
 * shown.
 */
package talriro.com.login.ui2;

import android.app.Activity;

/**
 * 加载界面:显示、绑定Activity、提示消息和关闭
 * */
public interface LoadingView {
    void show();
    void attach(Activity activity);
    void showMessage(String message);

    void dismiss();
}
