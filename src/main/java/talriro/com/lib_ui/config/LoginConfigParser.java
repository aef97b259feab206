/*
 * Reads the login configuration XML from the app's assets into a new WYUnifileLoginConfig.
 * parseLoginConfiguration creates one shared parser on first use and calls usePullParse, which
 * opens the asset through getConfigInputStream and walks the pull events. Each recognised start
 * tag copies one attribute into the matching setter; tags the code does not know are skipped. A
 * missing file, malformed XML or an I/O error all end in ParseConfigurationFileException. Assets
 * come from the application held by WYLoginSDK and drawable names are resolved with
 * WYLoginManger's context, and both are dereferenced directly.
 */
package talriro.com.lib_ui.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.exceptions.ParseConfigurationFileException;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginConfigParser {

    /**
     * Matched case-insensitively against the asset root listing, so a file named
     * wyunifileloginconfig.xml is also accepted.
     */
    public static final String CONFIGURATION_FILE_NAME = "WYUnifileLoginConfig.xml";
    static final String ATTR_NAME = "name";
    static final String ATTR_URL = "url";
    static final String ATTR_VALUE = "value";
    static final String NODE_IS_SHOW_BACK_BTN = "isShowBackBtn";
    static final String NODE_NEGOTIATION = "negotiation";
    static final String NODE_IS_USE_PAD = "isUsePad";
    static final String NODE_BACKGROUND_IMG = "backgroundImg";
    static final String NODE_LOGO = "logo";
    static final String NODE_IS_AUTO_REGISTER = "isAutoRegister";
    static final String NODE_IS_PHONE_AUTH_LOGIN_VIEW_FIRST = "isPhoneAuthLoginViewFirst";
    static final String NODE_LOGIN_TYPE = "loginType";
    static final String NODE_VIEW_SHOW_WHEN_LOGIN_FINISHED = "viewShowWhenLoginFinished";
    static final String NODE_IS_HIDE_REGISTER = "isHideRegister";
    static final String NODE_IS_HIDE_FORGET_PWD = "isHideForgetPwd";
    static final String NODE_PROTOCOL_POPUP_COPYWRITING = "protocolPopupCopywriting";
    static final String NODE_IS_FINISHED_WHEN_REGISTER_SUCCESS = "isFinishedWhenRegisterSuccess";
    private static LoginConfigParser parser;

    /**
     * Only the root of assets is listed, so a config placed in an assets subfolder is not found.
     * The first name that matches is opened, and the caller must close the stream; usePullParse
     * does this with try-with-resources.
     */
    private InputStream getConfigInputStream() throws IOException {
        AssetManager assetManager = WYLoginSDK.getInstance().getApplication().getAssets();
        String[] files = assetManager.list("");
        if(files != null && files.length > 0){
            for (String file : files) {
                if(CONFIGURATION_FILE_NAME.equalsIgnoreCase(file)){
                    return assetManager.open(file, AssetManager.ACCESS_BUFFER);
                }
            }
        }
        // Also reached when the listing is null or empty. The exception is thrown from a method
        // that declares only IOException, so it is unchecked.
        throw new ParseConfigurationFileException(CONFIGURATION_FILE_NAME + " file is missing. Please ensure it under assets folder.");
    }

    /**
     * 解析 WYUnifileLoginConfig.xml 配置文件
     */
    public static WYUnifileLoginConfig parseLoginConfiguration() {
        // The instance has no fields, so reuse saves nothing between calls: every call reopens and
        // reparses the file and returns a new config object.
        if(parser == null){
            parser = new LoginConfigParser();
        }
        return parser.usePullParse();
    }

    /**
     * Any tag absent from the file leaves the field at its WYUnifileLoginConfig default. A tag
     * that appears more than once is applied each time, so the last one wins, except for
     * negotiation, which appends.
     */
    private WYUnifileLoginConfig usePullParse() {
        try (InputStream in = getConfigInputStream()) {
            WYUnifileLoginConfig data = new WYUnifileLoginConfig();
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // The stream is always decoded as UTF-8.
            parser.setInput(in, "UTF-8");
            String _name;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events that are not tags, and each comparison puts the
                // constant first, so a null name simply matches nothing.
                _name = parser.getName();
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        if (NODE_IS_SHOW_BACK_BTN.equals(_name)) {
                            // Attributes are read without a namespace. A missing attribute gives
                            // null, which TextUtils.isEmpty treats like "", so the setter is
                            // skipped and the default stays.
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                // Boolean.parseBoolean returns true only for "true" in any letter
                                // case. Any other non-empty text, such as "1" or "yes", sets the
                                // flag to false rather than keeping its default.
                                data.setShowBackBtn(Boolean.parseBoolean(val));
                            }
                        } else if(NODE_NEGOTIATION.equals(_name)) {
                            // Only the first two valid negotiation tags are kept; later ones are
                            // dropped. A tag lacking either name or url is not added, so it does
                            // not count toward the limit.
                            if(data.getNegotiationList().size() < WYUnifileLoginConfig.NEGOTIATION_LIST_MAX_SIZE){
                                String title = parser.getAttributeValue("", ATTR_NAME);
                                String url = parser.getAttributeValue("", ATTR_URL);
                                if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)){
                                    Negotiation negotiation = new Negotiation(title, url );
                                    data.getNegotiationList().add(negotiation);
                                }
                            }
                        } else if(NODE_IS_USE_PAD.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setUsePad(Boolean.parseBoolean(val));
                            }
                        } else if(NODE_BACKGROUND_IMG.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                // The attribute is a drawable resource name, and ResourceUtils
                                // turns it into an id using WYLoginManger's context.
                                data.setBackgroundImg(ResourceUtils.getDrawableId(WYLoginManger.getInstance().getmContext(), val));
                            }
                        } else if(NODE_LOGO.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setLogo(ResourceUtils.getDrawableId(WYLoginManger.getInstance().getmContext(), val));
                            }
                        }  else if(NODE_IS_AUTO_REGISTER.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setAutoRegister(Boolean.parseBoolean(val));
                            }
                        }  else if(NODE_IS_PHONE_AUTH_LOGIN_VIEW_FIRST.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setPhoneAuthLoginViewFirst(Boolean.parseBoolean(val));
                            }
                        } else if(NODE_LOGIN_TYPE.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                // Stored as the raw string with no check against allowed values;
                                // the same applies to the two other string options below.
                                data.setLoginType(val);
                            }
                        } else if(NODE_VIEW_SHOW_WHEN_LOGIN_FINISHED.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setViewShowWhenLoginFinished(val);
                            }
                        } else if(NODE_IS_HIDE_REGISTER.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setHideRegister(Boolean.parseBoolean(val));
                            }
                        }
                        else if(NODE_IS_HIDE_FORGET_PWD.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setHideForgetPwd(Boolean.parseBoolean(val));
                            }
                        }
                        else if(NODE_PROTOCOL_POPUP_COPYWRITING.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setProtocolPopupCopywriting(val);
                            }
                        }
                        else if(NODE_IS_FINISHED_WHEN_REGISTER_SUCCESS.equals(_name)) {
                            String val = parser.getAttributeValue("", ATTR_VALUE);
                            if(!TextUtils.isEmpty(val)){
                                data.setFinishedWhenRegisterSuccess(Boolean.parseBoolean(val));
                            }
                        }
                        break;
                    default:
                        break;
                }
                // TEXT and END_TAG events go through the default branch, so element text and
                // closing tags are never read.
                eventType = parser.next();
            }

            //如果没有配置协议类型的规范，设置两条默认的
            if(data.getNegotiationList().isEmpty()){
                // Falls back to exactly two entries, the same count as the parse limit.
                data.getNegotiationList().add(new Negotiation("《示例网站服务协议》", "https://account.login-portal.example/ac/service.html" ));
                data.getNegotiationList().add(new Negotiation("《法律声明及隐私权政策》", "https://account.login-portal.example/ac/law.html" ));
            }
            return data;
        }catch (XmlPullParserException e1) {
            // Both catch blocks turn checked errors into the unchecked
            // ParseConfigurationFileException, so callers do not have to declare them.
            throw new ParseConfigurationFileException("can not parse the " + CONFIGURATION_FILE_NAME + ", check if it's in correct format");
        }catch (IOException e2) {
            throw new ParseConfigurationFileException("IO exception happened");
        }

    }

}
