/*
 * Turns a failure into a user-facing message and decides which failures pass without one.
 * BaseRequest falls back to both methods when no error policy is set. The type checks in
 * getErrorMessage run in order, so the first matching branch wins.
 */
package talriro.com.login.error;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * 默认的错误处理:把异常转换成提示信息,并判断哪些异常不需要提示
 * */
public class ErrorHandler {
    public static String getErrorMessage(Throwable error){
     return (error instanceof ApiException)? error.getMessage() :
             (error instanceof JSONException)? "服务器数据解析失败" :
                     (error instanceof IOException)? "网络读取超时":
                             (error instanceof ParseException)? "日期格式出错" :
                                     "未知错误:"+error.getMessage();
    }

    public static boolean isSilent(Throwable error) {
        if (error instanceof ApiException)
        {
            int code = ((ApiException)error).getCode();
            // Only these five codes are silent; an ApiException with any other code is reported.
            return  (code == -6 || code == -4 || code == -96 || code == -97 || code == -2);
        }
        else if (error instanceof InterruptedIOException || error instanceof NullPointerException || error instanceof LoginException){
            return  true;
        }
        else
            return false;
    }
}
