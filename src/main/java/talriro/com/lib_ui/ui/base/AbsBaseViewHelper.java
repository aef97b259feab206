package talriro.com.lib_ui.ui.base;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.config.WYUnifileLoginConfig;

/**
 * Base of the screen helpers: the config they all follow, and the setup each screen runs first.
 */
public abstract class AbsBaseViewHelper {

    /**
     * Picks the layout and shows or hides parts of the screen as the config says.
     */
    public abstract void initHelper();

    public WYUnifileLoginConfig getLoginConfig() {
        return WYLoginSDK.getInstance().getLoginConfig();
    }
}
