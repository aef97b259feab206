/*
 * Opens the unified login screen, finds the agreement link by its exact text and follows it to the
 * web screen. It checks the URL that screen loads, that mixed content is never allowed, and the
 * header title. It then feeds load errors to the page's WebViewClient to show that only an error
 * for the agreement's own URL replaces the content with the failure view, whose back button closes
 * the screen.
 */
package talriro.com.lib_ui.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talriro.com.lib_ui.LibUiTestBase;
import talriro.com.lib_ui.ui.login.WYLoginViewImpl;
import talriro.com.lib_ui.ui.web.WebShowViewImpl;
import talriro.com.login.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementPageTest extends LibUiTestBase {
    private static final String LAW = "《法律声明及隐私权政策》";
    private static final String LAW_URL = "https://account.login-portal.example/ac/law.html";

    @Test
    public void agreementLinkOpensItsPage() throws Exception {
        WYLoginViewImpl login = startLogin();
        // The link is found by its text inside the negotiation view, not by an id.
        TextView link = find(login.findViewById(R.id.negotiationView), LAW);
        assertNotNull(link);
        link.performClick();

        // next builds the web screen from the intent the login screen started and checks its
        // class.
        WebShowViewImpl page = (WebShowViewImpl) next(login, WebShowViewImpl.class);
        WebView web = page.findViewById(R.id.webShow);
        assertEquals(LAW_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlHeader).getVisibility());
        assertEquals(LAW, ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

        // Only a failure of the agreement's own url swaps the page for the failure view.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "failed", "https://other.example/x.png");
        // After an error for another resource the content stays visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llMain).getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "failed", LAW_URL);
        assertEquals(View.GONE, page.findViewById(R.id.llMain).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.llFailed).getVisibility());
        click(page, R.id.btnBack);
        assertTrue(page.isFinishing());
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * the given one, or null. contentEquals compares a CharSequence such as styled text without
     * converting it first.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
