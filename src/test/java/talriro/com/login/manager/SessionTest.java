package talriro.com.login.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talriro.com.login.LoginTestBase;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.error.ErrorPolicy;
import talriro.com.login.net.NetConfig;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.callback.WYLogoutCallBackListener;
import talriro.com.login.open.callback.WYRefreshTokenCallBackListener;
import talriro.com.login.server.entity.UserData;
import talriro.com.login.type.WYCheckCodeType;
import talriro.com.login.type.WYLoginResultType;
import talriro.com.login.ui.WYLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends LoginTestBase {

    /**
     * One listener for both logout and refresh. done is set on any callback so that waitFor can
     * stop, and userData or error tells which callback arrived.
     */
    private static class Outcome implements WYLogoutCallBackListener, WYRefreshTokenCallBackListener {
        boolean done;
        UserData userData;
        WYErrorInfo error;

        @Override
        public void onLogoutSuccess() {
            done = true;
        }

        @Override
        public void onRefreshTokenSuccess(UserData userData) {
            this.userData = userData;
            done = true;
        }

        @Override
        public void onOperationFailed(WYErrorInfo errorInfo) {
            error = errorInfo;
            done = true;
        }
    }

    /**
     * A one-element array lets the anonymous delegate store its result, since the field itself is
     * final.
     */
    private final WYLoginResultType[] logoutResult = new WYLoginResultType[1];
    private final WYLoginDelegate delegate = new WYLoginDelegate() {
        @Override
        public void loginoutDone(WYLoginResultType resultType) {
            logoutResult[0] = resultType;
        }
    };

    @Test
    public void loginoutEndsTheSession() throws Exception {
        register(newMobile());
        String token = UserDataStore.getInstance().getAccessToken();
        WYLoginActivity screen = open(WYLoginActivity.class);
        WYLoginManger.getInstance().addWYLoginDelegate(delegate);
        try {
            // loginout answers with a check code right away; the delegate's result comes later.
            assertEquals(WYCheckCodeType.WYCheckCode_Success, WYLoginManger.getInstance().loginout(screen, token));
            waitFor(() -> logoutResult[0] != null);
            assertEquals(WYLoginResultType.WYLoginErrorCode_success, logoutResult[0]);
            assertNull(UserDataStore.getInstance().getUserData());

            // Resetting the slot makes the next wait see the second answer rather than the first.
            logoutResult[0] = null;
            WYLoginManger.getInstance().loginout(screen, token);
            waitFor(() -> logoutResult[0] != null);
            // Reusing the token after that session has ended is answered with invalidToken.
            assertEquals(WYLoginResultType.WYLoginErrorCode_invalidToken, logoutResult[0]);
        } finally {
            WYLoginManger.getInstance().removeWYLoginDelegate(delegate);
        }
    }

    @Test
    public void aFailureTheErrorPolicyReportsIsShown() throws Exception {
        WYLoginActivity screen = open(WYLoginActivity.class);
        // The URL points at a port where the request fails, so the error policy is consulted.
        NetConfig.baseUrl = "http://127.0.0.1:1/router/rest";
        NetConfig.errorPolicy = new ErrorPolicy() {
            @Override
            public boolean shouldReport(Throwable error) {
                // Reporting every error means the policy's message is what the toast shows.
                return true;
            }

            @Override
            public String getErrorMessage(Throwable error) {
                return "服务连不上";
            }
        };
        try {
            WYLoginManger.getInstance().loginout(screen, "token");
            waitFor(() -> "服务连不上".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            NetConfig.errorPolicy = null;
            NetConfig.baseUrl = standIn.baseUrl();
        }
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        register(newMobile());
        Outcome outcome = new Outcome();
        WYLoginManger.getInstance().logout(false, outcome);
        waitFor(() -> outcome.done);
        assertNull(outcome.error);
        assertNull(UserDataStore.getInstance().getUserData());
        // The manager's own view of the user is cleared as well as the store.
        assertNull(WYLoginManger.getInstance().getUserData());
    }

    @Test
    public void refreshTokenStoresTheNewToken() throws Exception {
        register(newMobile());
        String old = UserDataStore.getInstance().getAccessToken();
        Outcome outcome = new Outcome();
        WYLoginManger.getInstance().refreshToken(outcome);
        waitFor(() -> outcome.done);

        assertNull(outcome.error);
        assertNotEquals(old, outcome.userData.getAccessToken());
        // The new access token is also written to the store.
        assertEquals(outcome.userData.getAccessToken(), UserDataStore.getInstance().getAccessToken());
    }

    @Test
    public void refreshWithoutASessionFailsAtOnce() {
        Outcome outcome = new Outcome();
        WYLoginManger.getInstance().refreshToken(outcome);
        // With no stored session, refreshToken fails before any request is made, so the error is
        // checked without waiting.
        assertEquals(WYErrorInfo.WYErrorInfo_RefreshTokenIsEmpty, outcome.error);
    }

    /**
     * The service answers the expired token with 200006; the request goes again after TokenChecker
     * has refreshed the token. The logout request carries the token it was built with, so that
     * second answer is 200006 too, and a new logout then works with the refreshed token.
     */
    @Test
    public void expiredTokenIsRefreshedByItself() throws Exception {
        register(newMobile());
        String old = UserDataStore.getInstance().getAccessToken();
        String refresh = UserDataStore.getInstance().getRefreshToken();
        int refreshes = standIn.calls("refreshtoken");
        standIn.expireAccessTokens();

        Outcome first = new Outcome();
        WYLoginManger.getInstance().logout(false, first);
        waitFor(() -> first.done);
        // The expired token costs exactly one refresh call.
        assertEquals(refreshes + 1, standIn.calls("refreshtoken"));
        assertEquals(WYErrorInfo.WYErrorInfo_invalidToken, first.error);
        UserData refreshed = UserDataStore.getInstance().getUserData();
        assertNotNull(refreshed);
        assertNotEquals(old, refreshed.getAccessToken());
        // Only the access token is replaced; the refresh token stays the same and the new lifetime
        // is positive.
        assertEquals(refresh, refreshed.getRefreshToken());
        assertTrue(refreshed.getExpiresIn() > 0);

        Outcome second = new Outcome();
        // This logout is built with the refreshed token, so it succeeds and clears the store.
        WYLoginManger.getInstance().logout(false, second);
        waitFor(() -> second.done);
        assertNull(second.error);
        assertNull(UserDataStore.getInstance().getUserData());
    }

    /**
     * A session the service no longer knows fails to refresh. Five such failures use up the
     * retries; a refresh that works gives them back, so one more failure keeps the session.
     */
    @Test
    public void aRefreshThatWorksGivesTheRetriesBack() throws Exception {
        UserData gone = new UserData(newMobile(), "gone", 7200, "gone", "open", "bearer");
        UserDataStore.getInstance().saveUserData(gone);
        for (int i = 0; i < 5; i++) {
            Outcome failed = new Outcome();
            WYLoginManger.getInstance().logout(false, failed);
            waitFor(() -> failed.done);
        }
        // A freshly registered user with its token expired makes the next logout run a refresh
        // that succeeds.
        register(newMobile());
        standIn.expireAccessTokens();
        Outcome refreshed = new Outcome();
        WYLoginManger.getInstance().logout(false, refreshed);
        waitFor(() -> refreshed.done);

        UserDataStore.getInstance().saveUserData(gone);
        Outcome last = new Outcome();
        WYLoginManger.getInstance().logout(false, last);
        waitFor(() -> last.done);
        // After the retries have been given back, a single failed refresh leaves the saved session
        // in the store.
        assertEquals(gone, UserDataStore.getInstance().getUserData());
    }
}
