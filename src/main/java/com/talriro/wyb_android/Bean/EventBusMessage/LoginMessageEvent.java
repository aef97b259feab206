package com.talriro.wyb_android.Bean.EventBusMessage;

/**
 * Posted on EventBus when a login succeeded (the tokens are stored).
 */
public class LoginMessageEvent {
}
