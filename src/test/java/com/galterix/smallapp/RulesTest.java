/*
 * Drives the application's ad, rating, language, home menu, PDF, display type and billing code
 * directly under Robolectric, building each object from the running MyApplication or its
 * PreferenceManager. Tests steer each rule by writing flags such as premium, rated, language and
 * the rating show count into that manager, then call the code and read flags, views or callbacks
 * back. Where the code posts work, such as an ad load or a fragment transaction, the test idles
 * the main looper before asserting, so the order call, idle, assert matters.
 */
package com.galterix.smallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galterix.smallapp.fragments.RatingDialog;
import com.galterix.smallapp.utils.AppUtil;
import com.galterix.smallapp.utils.BillingManager;
import com.galterix.smallapp.utils.HomeDisplayType;
import com.galterix.smallapp.utils.HomeMenuAdapter;
import com.galterix.smallapp.utils.HomeMenuItem;
import com.galterix.smallapp.utils.MyAdUtil;
import com.galterix.smallapp.utils.MyInterstitialListener;
import com.galterix.smallapp.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The rules that the jobs rest on: ads, the rating prompt, language seeding, the home menu's
 * binding, display types and the mapping of purchase results.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Both fields come from the application Robolectric creates for the test; MyAdUtil and
     * BillingManager receive this same preferences object, and the rating and language checks read
     * it back, so flags set here reach the code under test.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final PreferenceManager preferences = app.getPreferenceManager();

    /**
     * Counts opens and navigations instead of acting on them; it is an inner class so its
     * constructor can hand the outer app to the base listener.
     */
    private class CountingListener extends MyInterstitialListener {
        int navigated;
        int shown;

        CountingListener() {
            super(app);
        }

        @Override
        public void onAdOpened() {
            // Calling the base first keeps whatever it does when the ad opens; only the counter is
            // added.
            super.onAdOpened();
            shown++;
        }

        @Override
        public void navigatePage() {
            navigated++;
        }
    }

    @Test
    public void adsSkipPremiumLoadFirstAndShowOnEveryAdCountthOrForcedCall() {
        // With premium set, a forced showAd neither loads nor shows an interstitial and navigates
        // at once.
        preferences.setPremium(true);
        MyAdUtil premium = new MyAdUtil(app, preferences);
        CountingListener listener = new CountingListener();
        premium.showAd(listener, true);
        assertNull(premium.mInterstitialAd);
        assertEquals(1, listener.navigated);
        // Premium is cleared before the rest of the test, which needs ads to load.
        preferences.setPremium(false);

        MyAdUtil ads = new MyAdUtil(app, preferences);
        listener = new CountingListener();
        // A fresh MyAdUtil has nothing loaded yet, so the first call only navigates; idling the
        // looper afterwards lets the load finish.
        ads.showAd(listener);
        assertEquals(1, listener.navigated);
        assertEquals(0, listener.shown);
        ShadowLooper.idleMainLooper();
        // Only the call that reaches getAdCount shows the ad: with a count of 3 the shown counter
        // reads 0, 0, then 1, and the later check of 1 + count navigations over 1 + count calls
        // means every call navigated, including the one that showed.
        for (int call = 1; call <= ads.getAdCount(); call++) {
            ads.showAd(listener);
            assertEquals(call == ads.getAdCount() ? 1 : 0, listener.shown);
        }
        assertEquals(1 + ads.getAdCount(), listener.navigated);

        // A forced call ignores the count: the first finds nothing loaded, and after idling the
        // second shows the ad on the first forced attempt.
        MyAdUtil forced = new MyAdUtil(app, preferences);
        listener = new CountingListener();
        forced.showAd(listener, true);
        ShadowLooper.idleMainLooper();
        forced.showAd(listener, true);
        assertEquals(1, listener.shown);
    }

    @Test
    public void ratingPromptOnlyOnTheCountAndNeverOnceRated() {
        // showDialogBasedOnCount needs a FragmentManager, which a set-up LanguageSelectActivity
        // supplies; the dialog is then looked up by its tag.
        FragmentManager fragments = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get()
                .getSupportFragmentManager();
        // The threshold comes from resources, so the counts below are set relative to it.
        int rateNowCount = app.getResources().getInteger(R.integer.rateNowCount);

        // A count of 2 is off the threshold, so no dialog is added.
        preferences.setRateNowShowCount(2);
        RatingDialog.showDialogBasedOnCount(fragments, app);
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag("fragment_rating"));

        // One past the threshold but already rated: the rated flag alone keeps the dialog away.
        preferences.setRateNowShowCount(rateNowCount + 1);
        preferences.setRated(true);
        RatingDialog.showDialogBasedOnCount(fragments, app);
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag("fragment_rating"));

        // Same count, now unrated: the dialog appears, and the stored count ends at threshold + 2,
        // one above the threshold + 1 written earlier, so across the rated and unrated calls the
        // counter advanced once.
        preferences.setRated(false);
        RatingDialog.showDialogBasedOnCount(fragments, app);
        ShadowLooper.idleMainLooper();
        assertNotNull(fragments.findFragmentByTag("fragment_rating"));
        assertEquals(rateNowCount + 2, preferences.getRateNowShowCount());
    }

    @Test
    public void languageListSeedsAnEmptyLanguageWithTheDevicesCode() {
        // Constructing the adapter is enough to seed an empty language with the device locale's
        // code; a stored "es" is left as it is.
        new LanguageSelectReyclerAdapter(app);
        assertEquals(Locale.getDefault().getLanguage(), preferences.getLanguage());
        preferences.setLanguage("es");
        new LanguageSelectReyclerAdapter(app);
        assertEquals("es", preferences.getLanguage());
    }

    @Test
    public void homeMenuTintsIconsAndSkipsMissingViews() {
        final List<HomeMenuItem> selected = new ArrayList<>();
        // The first item uses the four-argument constructor with a colour resource and a null
        // first argument; the second has no colour at all.
        List<HomeMenuItem> items = Arrays.asList(
                new HomeMenuItem(null, "Tinted", "tinted", R.color.colorPrimary),
                new HomeMenuItem("Bare", "bare"));
        // The display type's string selects how items are laid out, and selected::add records
        // whatever a click delivers.
        HomeMenuAdapter adapter = new HomeMenuAdapter(app, items, HomeDisplayType.GRID.getHomeDisplayType(),
                selected::add);

        HomeMenuAdapter.HomeMenuHolder card = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(card, 0);
        ImageView icon = card.itemView.findViewById(R.id.menuIcon);
        // The tint must be an SRC_ATOP colour filter of the resolved colour, so a change of mode
        // or colour fails here.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(app, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP),
                icon.getColorFilter());

        // Built on a bare FrameLayout, this holder has none of the layout's child views; binding
        // must still succeed and the click must still hand over the item.
        HomeMenuAdapter.HomeMenuHolder bare = adapter.new HomeMenuHolder(new FrameLayout(app));
        adapter.onBindViewHolder(bare, 1);
        bare.itemView.performClick();
        // assertSame requires the very instance from the list, not an equal copy.
        assertSame(items.get(1), selected.get(0));
    }

    @Test
    public void aFileThatIsNotAPdfGivesNoPreviewImage() throws Exception {
        // Plain text under a .txt name; getBitmapFromPDF is expected to return null rather than
        // throw.
        File notPdf = new File(app.getCacheDir(), "letter.txt");
        Files.write(notPdf.toPath(), "Dear Sir".getBytes());
        assertNull(AppUtil.getBitmapFromPDF(app, notPdf));
    }

    @Test
    public void displayTypesReadBackAndUnknownIsCards() {
        // Every value must survive the trip through its own string.
        for (HomeDisplayType type : HomeDisplayType.values()) {
            assertSame(type, HomeDisplayType.fromString(type.getHomeDisplayType()));
        }
        // A string that names no type falls back to CARD_WITH_ICONS.
        assertSame(HomeDisplayType.CARD_WITH_ICONS, HomeDisplayType.fromString("home_template"));
    }

    @Test
    public void purchaseResultsMapToTheListenerAndOnlyPurchasesMakePremium() throws Exception {
        final List<String> heard = new ArrayList<>();
        // initialize cannot reach a store in this environment, so triggerPurchase reports
        // notReady, the first entry expected in heard.
        BillingManager billing = new BillingManager(app, null, preferences);
        billing.initialize();
        billing.triggerPurchase(null, new BillingManager.CustomPurchaseListener() {
            public void onPurchased() { heard.add("purchased"); }
            public void onPurchaseError(int errorCode) { heard.add("error " + errorCode); }
            public void onPurchaseUserCancelled() { heard.add("cancelled"); }
            public void alreadyPurchased() { heard.add("already"); }
            public void notReady() { heard.add("not ready"); }
        });

        // Results are fed straight to onPurchasesUpdated, as the billing client would: a user
        // cancel maps to onPurchaseUserCancelled and ERROR to onPurchaseError carrying that code.
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        billing.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
        // An OK result whose purchase has state 4 triggers no callback and leaves premium off; the
        // same result with state 0 calls onPurchased and sets premium.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(4)));
        assertFalse(preferences.isPremium());
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(0)));
        assertTrue(preferences.isPremium());
        // Premium is cleared so the next check shows ITEM_ALREADY_OWNED sets it by itself, even
        // with a null purchase list.
        preferences.setPremium(false);
        billing.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(preferences.isPremium());
        // The expected order mirrors the calls above: one callback per result, except the state 4
        // purchase, which adds none.
        assertEquals(Arrays.asList("not ready", "cancelled", "error " + BillingResponseCode.ERROR, "purchased", "already"), heard);
    }

    /**
     * These calls read only the response code; the debug message is left at the builder's default.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * The JSON names the premium product id so the purchase matches it; the Purchase constructor
     * throws on malformed JSON, which is why this helper declares throws.
     */
    private static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"productId\":\"" + BillingManager.PREMIUM_PRODUCT_ID + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
    }
}
