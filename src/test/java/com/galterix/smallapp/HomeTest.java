/*
 * Robolectric tests that drive the home screen and the screens it leads to by clicking real views
 * and reading the intents the shadows record. They cover the profile and create cards opening
 * WebviewActivity with the "Android" bridge and file-URL access off, and the share action and rate
 * card. They also cover language choice and its effect on home's labels, the rating prompt's two
 * buttons and what they save, and the contact entry's mail chooser. row is shared with
 * DownloadsTest.
 */
package com.galterix.smallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.smallapp.utils.HomeMenuItem;
import com.galterix.smallapp.utils.PreferenceManager;
import com.galterix.smallapp.utils.WebViewJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Idles the main looper first so pending layout has run. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, and the test then fails with a
     * NullPointerException.
     */
    static View row(Activity activity, int listId, int position) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void profileAndCreateCardsOpenTheirPagesWithTheAndroidInterface() {
        HomeActivity home = home();
        // Positions 0 and 1 of the home menu are the profile and create cards, paired by index
        // with the page strings below.
        int[] cards = {0, 1};
        int[] pages = {R.string.profileHtml, R.string.createHtml};
        for (int i = 0; i < cards.length; i++) {
            row(home, R.id.homeMenu, cards[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
            WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            WebView webView = page.findViewById(R.id.webViewFragment);
            assertEquals(home.getString(pages[i]), shadowOf(webView).getLastLoadedUrl());
            assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof WebViewJavascriptInterface);
            // Both settings off stop a page loaded from a file: URL from reading other files
            // through script, while the check above shows it can still reach the app through
            // "Android".
            assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
            assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        }
    }

    @Test
    public void shareActionAndRateCardFireTheirIntents() {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(home.getString(R.string.app_share_text)));
        assertTrue(text.contains("details?id=" + home.getPackageName()));

        // Row 4 is the rate card; it opens the market: URL for this package directly, not through
        // a chooser.
        row(home, R.id.homeMenu, 4).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }

    @Test
    public void choosingALanguageSavesItMovesTheCheckAndTranslatesHome() {
        LanguageSelectActivity languages = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        // Row 1 is Spanish, saved as "es"; the two radio checks confirm that only the chosen row
        // stays checked.
        row(languages, R.id.languageList, 1).performClick();
        assertEquals("es", new PreferenceManager(languages).getLanguage());
        assertTrue(((RadioButton) row(languages, R.id.languageList, 1).findViewById(R.id.radioButton)).isChecked());
        assertFalse(((RadioButton) row(languages, R.id.languageList, 0).findViewById(R.id.radioButton)).isChecked());

        // Submit starts home, and the home built from that intent must show the translated label
        // on its first card.
        languages.findViewById(R.id.languageSubmit).performClick();
        Intent next = shadowOf(languages).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Perfil", ((TextView) row(home, R.id.homeMenu, 0).findViewById(R.id.menuName)).getText());
    }

    @Test
    public void ratingPromptRateNowOpensStoreAndLaterStopsIt() {
        // A fresh install shows the rating prompt on this first home launch.
        HomeActivity home = home();
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_rating");
        prompt.getView().findViewById(R.id.rateNow).performClick();
        assertTrue(new PreferenceManager(home).getRated());
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // Clearing rated and resetting the visit count makes the next home launch show the prompt
        // again, to test the second button.
        new PreferenceManager(home).setRated(false);
        new PreferenceManager(home).setRateNowShowCount(1);
        home = home();
        prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_rating");
        prompt.getView().findViewById(R.id.askmelater).performClick();
        // Idling lets the dismissal run so that the flag on MyApplication is set before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(((MyApplication) home.getApplication()).ratingCancelled);
        // The count is reset to 1 again, so the missing prompt on the third launch is caused by
        // the cancellation flag and not by the visit count.
        new PreferenceManager(home).setRateNowShowCount(1);
        assertNull(home().getSupportFragmentManager().findFragmentByTag("fragment_rating"));
    }

    @Test
    public void contactBranchSendsTheWrittenFeedbackByMail() throws Exception {
        HomeActivity home = home();
        // handleMenuClick is private, so reflection calls it with a Contact item, which tests that
        // branch without depending on where the contact card sits in the list.
        Method handleMenuClick = HomeActivity.class.getDeclaredMethod("handleMenuClick", HomeMenuItem.class);
        handleMenuClick.setAccessible(true);
        handleMenuClick.invoke(home, new HomeMenuItem("Contact", HomeActivity.CONTACT));
        ShadowLooper.idleMainLooper();

        DialogFragment feedback = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_feedback");
        AlertDialog dialog = (AlertDialog) feedback.getDialog();
        // setView places the EditText in AppCompat's custom frame, so the frame's first child is
        // the feedback field.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("Lovely letterheads");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The chooser wraps the ACTION_SEND intent, and the typed text must appear in that
        // intent's EXTRA_TEXT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Lovely letterheads"));
    }
}
