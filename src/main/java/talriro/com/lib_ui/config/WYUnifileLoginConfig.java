/*
 * Holds the login screen options that LoginConfigParser fills from XML, with field defaults that
 * stay in place for any option the file omits. Most members are plain getters and setters. The
 * negotiation list is the exception: getNegotiationList returns the live list, which the parser
 * appends to directly, and setNegotiationList cuts longer lists down to NEGOTIATION_LIST_MAX_SIZE.
 */
package talriro.com.lib_ui.config;

import java.util.ArrayList;
import java.util.List;

public class WYUnifileLoginConfig {

    private boolean isShowBackBtn = false;
    /**
     * Starts empty, not null, so callers can check its size and add to it without a null check.
     */
    private List<Negotiation> negotiationList = new ArrayList<>();
    private boolean isUsePad = false;
    /**
     * Drawable resource ids; they stay 0 until a drawable is set, and the same holds for logo
     * below.
     */
    private int backgroundImg = 0;
    private int logo = 0;
    /**
     * Auto-register and finishing after a successful registration default to true; every other
     * flag defaults to false.
     */
    private boolean isAutoRegister = true;
    private boolean isPhoneAuthLoginViewFirst = false;
    /**
     * The default is the string "2", which is kept unless a loginType tag with a non-empty value
     * appears.
     */
    private String loginType = "2";
    /**
     * Stays null unless set, and so does viewShowWhenLoginFinished below.
     */
    private String protocolPopupCopywriting;
    private String viewShowWhenLoginFinished;
    private boolean isHideRegister = false;
    private boolean isHideForgetPwd = false;
    private boolean isFinishedWhenRegisterSuccess = true;

    /**
     * Enforced by the parser's check and by setNegotiationList. Adding to the list from
     * getNegotiationList skips it.
     */
    public static final int NEGOTIATION_LIST_MAX_SIZE = 2;

    public boolean isShowBackBtn() {
        return isShowBackBtn;
    }

    public void setShowBackBtn(boolean showBackBtn) {
        isShowBackBtn = showBackBtn;
    }

    /**
     * Returns the live list, so any add or remove here changes this config directly.
     */
    public List<Negotiation> getNegotiationList() {
        return negotiationList;
    }

    /**
     * Null is ignored and the current list is kept. A larger list has exactly items 0 and 1 copied
     * into a new list, which ties the copy to a maximum of 2. A list within the limit is kept by
     * reference, so later changes to the caller's list show here.
     */
    public void setNegotiationList(List<Negotiation> negotiationList) {
        if(negotiationList != null){
            if(negotiationList.size() > NEGOTIATION_LIST_MAX_SIZE){
                if(this.negotiationList == null){
                    this.negotiationList = new ArrayList<>(NEGOTIATION_LIST_MAX_SIZE);
                }else{
                    this.negotiationList = new ArrayList<>(NEGOTIATION_LIST_MAX_SIZE);
                }
                // With a list of 5 entries, only entries 0 and 1 are copied and entries 2 to 4 are
                // dropped.
                this.negotiationList.add(negotiationList.get(0));
                this.negotiationList.add(negotiationList.get(1));
            }else{
                this.negotiationList = negotiationList;
            }
        }

    }

    public boolean isUsePad() {
        return isUsePad;
    }

    public void setUsePad(boolean usePad) {
        isUsePad = usePad;
    }

    public int getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(int backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public boolean isAutoRegister() {
        return isAutoRegister;
    }

    public void setAutoRegister(boolean autoRegister) {
        isAutoRegister = autoRegister;
    }

    public boolean isPhoneAuthLoginViewFirst() {
        return isPhoneAuthLoginViewFirst;
    }

    public void setPhoneAuthLoginViewFirst(boolean phoneAuthLoginViewFirst) {
        isPhoneAuthLoginViewFirst = phoneAuthLoginViewFirst;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getViewShowWhenLoginFinished() {
        return viewShowWhenLoginFinished;
    }

    public void setViewShowWhenLoginFinished(String viewShowWhenLoginFinished) {
        this.viewShowWhenLoginFinished = viewShowWhenLoginFinished;
    }

    public boolean isFinishedWhenRegisterSuccess() {
        return isFinishedWhenRegisterSuccess;
    }

    public void setFinishedWhenRegisterSuccess(boolean finishedWhenRegisterSuccess) {
        isFinishedWhenRegisterSuccess = finishedWhenRegisterSuccess;
    }

    public boolean isHideRegister() {
        return isHideRegister;
    }

    public void setHideRegister(boolean hideRegister) {
        isHideRegister = hideRegister;
    }

    public boolean isHideForgetPwd() {
        return isHideForgetPwd;
    }

    public void setHideForgetPwd(boolean hideForgetPwd) {
        isHideForgetPwd = hideForgetPwd;
    }

    public String getProtocolPopupCopywriting() {
        return protocolPopupCopywriting;
    }

    public void setProtocolPopupCopywriting(String protocolPopupCopywriting) {
        this.protocolPopupCopywriting = protocolPopupCopywriting;
    }
}
