package talriro.com.lib_ui.ui.web;

/**
 * What the agreement page opens: the url, and the title shown in its header when there is one.
 */
public class WebOpenInfo {

    public boolean isShowHeader = true;
    public String requestUrl;
    public String titleName;

    public WebOpenInfo() {
    }

    public WebOpenInfo(boolean isShowHeader, String requestUrl, String titleName) {
        this.isShowHeader = isShowHeader;
        this.requestUrl = requestUrl;
        this.titleName = titleName;
    }
}
