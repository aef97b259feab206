/*
 * Picks the layout and orientation for the web screen. initHelper first pulls the page info from
 * the view, then reads the login config's pad flag and asks the view for landscape with the pad
 * layout or portrait with the phone layout. The stored WebOpenInfo stays null until initHelper
 * runs, so getWebOpenInfo is only useful after it.
 */
package talriro.com.lib_ui.ui.web;

import talriro.com.lib_ui.ui.base.AbsBaseViewHelper;
import talriro.com.login.R;

public class WebShowViewHelper extends AbsBaseViewHelper {
    /**
     * Intent extra keys shared with WebShowViewImpl; the header flag is read as an int, and 1
     * means the header is shown.
     */
    public static final String KEY_NAME = "key_name";
    public static final String KEY_URL = "key_url";
    public static final String KEY_IS_SHOW_HEADER = "key_is_show_header";
    private WebOpenInfo webOpenInfo;
    private IWebShowView webShowView;

    public WebShowViewHelper(IWebShowView webShowView) {
        this.webShowView = webShowView;
    }

    public WebOpenInfo getWebOpenInfo() {
        return webOpenInfo;
    }

    @Override
    public void initHelper() {
        // This must come before initView, because the view's initView reads this value back
        // through getWebOpenInfo.
        webOpenInfo = webShowView.getWebOpenInfo();
        if (getLoginConfig().isUsePad()) {
            webShowView.isScreenLandscape(true);
            webShowView.initView(R.layout.gh_activity_web_show_pad);
        } else {
            webShowView.isScreenLandscape(false);
            webShowView.initView(R.layout.gh_activity_web_show);
        }
    }
}
