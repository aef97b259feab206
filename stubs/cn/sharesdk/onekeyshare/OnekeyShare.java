// Stand-in for the ShareSDK (OnekeyShare): a plain share panel listing the platforms.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

/**
 * Records the title, text, image and link; show() lists the platforms in a dialog. Choosing one
 * fills the ShareParams, lets the callback change them and reports the share with a toast.
 */
public class OnekeyShare {

    private static final String[] NAMES = {"Wechat", "WechatMoments", "SinaWeibo", "QQ"};
    private static final String[] LABELS = {"微信", "微信朋友圈", "新浪微博", "QQ"};

    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private ShareContentCustomizeCallback callback;

    /** Nothing to authorise in the stand-in. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform.ShareParams params = new Platform.ShareParams();
                        params.setTitle(title);
                        params.setText(text);
                        params.setImageUrl(imageUrl);
                        params.setUrl(url);
                        if (callback != null) {
                            callback.onShare(new Platform(NAMES[which]), params);
                        }
                        Toast.makeText(context, "已分享到" + LABELS[which] + "：" + params.getTitle() + " "
                                + params.getUrl(), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
