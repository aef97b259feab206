package talriro.com.login.delegate;

import talriro.com.login.server.entity.UserData;
import talriro.com.login.type.WYLoginResultType;

/**
 * Results WYLoginManger reports to every added delegate for the Activity forms of its operations.
 * Each does nothing here, so a screen overrides only the results it waits for.
 */
public abstract class WYLoginDelegate {
    public void checkPhoneNumIsRegisteredDone(WYLoginResultType resultType) {
    }

    public void getVerificationCodeDone(WYLoginResultType resultType) {
    }

    public void checkVerificationCodeDone(WYLoginResultType resultType) {
    }

    public void loginDone(WYLoginResultType resultType, UserData userData) {
    }

    public void registerAndLoginDone(WYLoginResultType resultType) {
    }

    public void resetPasswordDone(WYLoginResultType resultType) {
    }

    public void loginoutDone(WYLoginResultType resultType) {
    }
}
