/*
 * Persists one UserData as a JSON string with six keys; parseUserData and serializeUserData
 * convert between the two forms. The expiry handed to TokenChecker is expiresIn multiplied by
 * 1000, e.g. 7200 becomes 7200000.
 */
package talriro.com.login.manager;

import android.text.TextUtils;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.utils.SharedPreferencesUtils;
import talriro.com.login.server.entity.UserData;
import talriro.com.login.token.TokenChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user's tokens in memory and in shared preferences under storageKey. Memory is filled
 * lazily from storage. TokenChecker is given the tokens whenever they change here.
 */
public class UserDataStore {
    private UserData userData;

    private final String storageKey = "UserData";

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and class initialization ensures it is built once.
     */
    private static class UserDataHolder {
        static final UserDataStore instance = new UserDataStore();
    }

    public static UserDataStore getInstance() {
        return UserDataHolder.instance;
    }

    private UserDataStore() {
    }

    private UserData parseUserData(String stringUserData) {
        UserData userData = null;
        // Empty or null input and malformed JSON both return null; missing keys become empty
        // strings, or 0 for expiresIn, so partial data still parses.
        if (!TextUtils.isEmpty(stringUserData)) {
            try {
                JSONObject object = new JSONObject(stringUserData);
                String phoneNo = object.optString("phoneNo");
                String accessToken = object.optString("accessToken");
                long expiresIn = object.optLong("expiresIn");
                String refreshToken = object.optString("refreshToken");
                String openId = object.optString("openId");
                String tokenType = object.optString("tokenType");
                userData = new UserData(phoneNo, accessToken, expiresIn, refreshToken, openId, tokenType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userData;
    }

    private String serializeUserData(UserData userData) {
        // A null UserData becomes the empty string, which parseUserData turns back into null.
        if (userData == null) return "";
        JSONObject object = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null fields come back as empty strings
            // after parsing.
            object.put("phoneNo", userData.getPhoneNo());
            object.put("accessToken", userData.getAccessToken());
            object.put("expiresIn", userData.getExpiresIn());
            object.put("refreshToken", userData.getRefreshToken());
            object.put("openId", userData.getOpenId());
            object.put("tokenType", userData.getTokenType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void saveUserData(UserData data) {
        // A null argument is ignored and leaves the previous data in place; clearUserData is the
        // way to remove it.
        if (data == null) return;
        this.userData = data;
        TokenChecker.getInstance().setToken(data.getAccessToken(), data.getRefreshToken(), data.getExpiresIn() * 1000);
        SharedPreferencesUtils.putString(WYLoginSDK.getInstance().getApplication(), storageKey, serializeUserData(userData));
    }

    public UserData getUserData() {
        if (userData == null) {
            // If nothing is stored or it fails to parse, userData stays null and storage is read
            // again on the next call.
            String usersData = SharedPreferencesUtils.getString(WYLoginSDK.getInstance().getApplication(), storageKey);
            if (!TextUtils.isEmpty(usersData)) {
                userData = parseUserData(usersData);
                if (userData != null) {
                    TokenChecker.getInstance().setToken(userData.getAccessToken(), userData.getRefreshToken(), userData.getExpiresIn() * 1000);
                }
            }
        }
        return userData;
    }

    public String getAccessToken() {
        return getUserData() == null ? null : getUserData().getAccessToken();
    }

    public String getRefreshToken() {
        return getUserData() == null ? null : getUserData().getRefreshToken();
    }

    public void clearUserData() {
        this.userData = null;
        // Null tokens with expiry 0 reset TokenChecker; once the preference is removed,
        // getUserData returns null until saveUserData is called again.
        TokenChecker.getInstance().setToken(null, null, 0);
        SharedPreferencesUtils.remove(WYLoginSDK.getInstance().getApplication(), storageKey);
    }
}
