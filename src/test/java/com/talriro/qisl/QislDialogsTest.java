/*
 * Drives the four dialogs of the view package inside a running QislActivity the way a user would.
 * Each test sets texts and listeners, shows the dialog, reads labels back by resource id and then
 * clicks, while every listener appends a word to the shared calls list. Comparing that list's
 * string form checks both which callbacks fired and in what order. The click helper drains the
 * main looper after each click, so callbacks posted to the main thread are counted before the next
 * assertion. JUnit makes a new test instance per test, so calls starts empty each time.
 */
package com.talriro.qisl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talriro.qisl.view.LoadingDialog;
import com.talriro.qisl.view.QQMsgdialog;
import com.talriro.qisl.view.SelsectphotoDialog;
import com.talriro.qisl.view.TwoChoiceDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QislDialogsTest {
    private Activity activity;
    /**
     * Callback log; its toString form, such as "[one, two, dismiss]", is what the tests compare,
     * so a missing, extra or reordered callback fails the test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // The dialogs need an activity context with a window; setup() runs the activity through
        // create, start and resume before any dialog is shown.
        activity = Robolectric.buildActivity(QislActivity.class).setup().get();
    }

    /**
     * Looks the view up in the dialog's own window, where the dialog layouts' ids live, not in the
     * activity's view tree.
     */
    private static TextView text(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs anything the click posted to the main thread, such as a dismiss listener message,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qqMsgDialogShowsMessageAndButtons() {
        final QQMsgdialog dialog = new QQMsgdialog(activity);
        dialog.setMsg("确定要退出应用吗");
        // Empty label and no listener: the test expects the cancel button to stay visible with its
        // default text and to dismiss the dialog by itself.
        dialog.setButtonCancle("", null);
        dialog.setButtonConfirm("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add("confirm");
            }
        });
        dialog.show();
        assertEquals("确定要退出应用吗", text(dialog, R.id.tv_content).getText().toString());
        assertEquals("退出", text(dialog, R.id.tv_confirm).getText().toString());
        assertEquals(View.VISIBLE, text(dialog, R.id.tv_cancle).getVisibility());
        assertEquals("取消", text(dialog, R.id.tv_cancle).getText().toString());

        // The confirm listener only records the click, so the dialog must still be showing
        // afterwards; closing is left to that listener.
        click(dialog, R.id.tv_confirm);
        assertEquals("[confirm]", calls.toString());
        assertTrue("its own listener closes it, not the dialog", dialog.isShowing());
        click(dialog, R.id.tv_cancle);
        assertFalse("cancel without listener dismisses", dialog.isShowing());
    }

    @Test
    public void twoChoiceDialogReportsEachChoice() {
        // The two labels passed here replace the item texts, which are read back from the same
        // item ids the photo dialog uses.
        TwoChoiceDialog dialog = new TwoChoiceDialog(activity, "保存图片", "复制图片链接");
        dialog.setOnChoiceListener(new TwoChoiceDialog.OnChoiceListener() {
            @Override
            public void onItemOneClick() {
                calls.add("one");
            }

            @Override
            public void onItemTwoClick() {
                calls.add("two");
            }
        });
        dialog.setOnDismissListener(new TwoChoiceDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        });
        dialog.show();
        assertEquals("保存图片", text(dialog, R.id.dialog_photo_paizhao).getText().toString());
        assertEquals("复制图片链接", text(dialog, R.id.dialog_photo_xiangche).getText().toString());

        // The expected string fixes the order: first item, second item, then the dismiss listener
        // fired by the cancel button, which also closes the dialog.
        click(dialog, R.id.dialog_photo_paizhao);
        click(dialog, R.id.dialog_photo_xiangche);
        click(dialog, R.id.dialog_photo_btcancel);
        assertEquals("[one, two, dismiss]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void selectPhotoDialogReportsCameraAlbumAndCancel() {
        SelsectphotoDialog dialog = new SelsectphotoDialog(activity);
        dialog.setOnTakePhotoListener(new SelsectphotoDialog.OnTakePhotoListener() {
            @Override
            public void onTakePhoto() {
                calls.add("camera");
            }

            @Override
            public void onPhotoalbum() {
                calls.add("album");
            }
        });
        dialog.setOnDismissListener(new SelsectphotoDialog.OnDismissListener() {
            @Override
            public void dismiss() {
                calls.add("dismiss");
            }
        });
        dialog.show();
        // The photo dialog needs no texts from the caller; title and both items come with it.
        assertEquals("选择图片", text(dialog, R.id.tv_title_selectphoto).getText().toString());
        assertEquals("拍照", text(dialog, R.id.dialog_photo_paizhao).getText().toString());
        assertEquals("从相册选择", text(dialog, R.id.dialog_photo_xiangche).getText().toString());

        click(dialog, R.id.dialog_photo_paizhao);
        click(dialog, R.id.dialog_photo_xiangche);
        // Cancel reaches the dismiss listener through a message, so the looper is drained before
        // the log is checked.
        dialog.cancel(); // back key
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[camera, album, dismiss]", calls.toString());
    }

    @Test
    public void loadingDialogShowsTipsOnlyWhenGiven() {
        // Passing a tips text shows the tips view with that text; the one-argument constructor
        // below leaves the view gone.
        LoadingDialog withTips = new LoadingDialog(activity, "加载中...");
        withTips.show();
        TextView tips = text(withTips, R.id.tv_tips_loading);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("加载中...", tips.getText().toString());
        // Dismissed so the second dialog is checked on its own.
        withTips.dismiss();

        LoadingDialog plain = new LoadingDialog(activity);
        plain.show();
        assertEquals(View.GONE, text(plain, R.id.tv_tips_loading).getVisibility());
    }
}
