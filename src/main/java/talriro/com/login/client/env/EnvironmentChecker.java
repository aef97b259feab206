package talriro.com.login.client.env;

import talriro.com.login.manager.WYLoginManger;

public class EnvironmentChecker {
    /**
     * The SDK was registered in debug mode, which also points it at the test endpoint.
     */
    public static boolean isTestEnvironment() {
        return WYLoginManger.getInstance().isDebug();
    }
}
