package talriro.com.login.server.entity;

/**
 * Yes or no; for a login, whether it goes through the captcha.
 */
public enum Flag {
    YES,
    NO
}
