package talriro.com.lib_ui.ui.web;

import talriro.com.lib_ui.ui.base.IBaseView;

/**
 * The agreement page as WebShowViewHelper drives it.
 */
public interface IWebShowView extends IBaseView {

    WebOpenInfo getWebOpenInfo();
}
