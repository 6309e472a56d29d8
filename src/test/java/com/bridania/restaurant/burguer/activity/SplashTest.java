/*
 * Drives the splash screen through its connection check, config fetch, ads and subscription offer.
 * Each test waits until the splash starts MainActivity, then checks the config string and premium
 * flag that intent carries. Static state in BillingProcessor and the proxy system property is
 * reset after each test so one test does not leak into the next.
 */
package com.bridania.restaurant.burguer.activity;

import static com.bridania.restaurant.burguer.activity.AppFlow.loadConfig;
import static com.bridania.restaurant.burguer.activity.AppFlow.serve;
import static com.bridania.restaurant.burguer.activity.AppFlow.splashWith;
import static com.bridania.restaurant.burguer.activity.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bridania.restaurant.burguer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * One secondary ad (id 1) with a non-empty code and an order naming it.
     */
    static final String ONE_AD = "{\"secondaryAds\":[{\"id\":1,\"proveedor\":\"ADMOB\",\"codigo\":\"unit-1\"}],\"secondaryOrders\":[[1]]}";
    /**
     * Two ads whose codes are both empty, so both fail to load.
     */
    static final String TWO_FAILING_ADS = "{\"secondaryAds\":[{\"id\":1,\"proveedor\":\"ADMOB\",\"codigo\":\"\"},"
            + "{\"id\":2,\"proveedor\":\"FACEBOOK\",\"codigo\":\"\"}],\"secondaryOrders\":[[1,2]]}";

    @After
    public void unpaid() {
        // Clears the proxy property and SKU details set by tests so they do not reach the next
        // test.
        System.clearProperty("http.proxyHost");
        BillingProcessor.setSkuDetailsForTest(null);
    }

    /**
     * Waits for the start, then checks it targets MainActivity and that the splash is finishing.
     */
    private static Intent mainStartedBy(SplashActivity splash) throws Exception {
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return intent;
    }

    @Test
    public void withoutConnectionRetryWaitsForNetworkWithoutProxy() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored later in the test.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View retry = splash.findViewById(R.id.buttonRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        // The first argument is evaluated before the assignment, so the old and new dialogs are
        // compared, then the new one is kept for the next step.
        assertNotSame(dialog, dialog = ShadowDialog.getLatestDialog());
        shadowOf(manager).setActiveNetworkInfo(network);
        // A set proxy host still blocks moving on, even with a network present.
        System.setProperty("http.proxyHost", "proxy.test");
        retry.performClick();
        assertNotSame(dialog, dialog = ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, retry.getVisibility());

        System.clearProperty("http.proxyHost");
        retry.performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // With a network and no proxy, no new dialog appears and retry hides.
        assertEquals(View.INVISIBLE, retry.getVisibility());
    }

    @Test
    public void loadedConfigurationShowsFirstAdAfterDelayThenMain() throws Exception {
        long start = System.currentTimeMillis();
        Intent main = mainStartedBy(splashWith(ONE_AD));
        assertTrue(System.currentTimeMillis() - start >= 3500);
        // The config string reaches MainActivity verbatim, and the premium flag is false; the
        // default of true would catch a missing extra.
        assertEquals(ONE_AD, main.getStringExtra("APP_C_KEY"));
        assertFalse(main.getBooleanExtra("IS_PREMIUM", true));
        // An order naming a missing id 9 first still reaches MainActivity.
        mainStartedBy(splashWith(ONE_AD.replace("[[1]]", "[[9,1]]")));
    }

    @Test
    public void failedFetchGivesNullAndOffersRetry() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only /bad is served, with a body that is not JSON, so /missing fails too.
        String base = serve(Map.of("/bad", "not json".getBytes()));
        // A missing path and a bad body both make the fetch give null.
        assertNull(loadConfig(splash, base + "/missing").get(10, TimeUnit.SECONDS));
        assertNull(loadConfig(splash, base + "/bad").get(10, TimeUnit.SECONDS));
        View retry = splash.findViewById(R.id.buttonRetry);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Retry hides while fetching and shows again once that fetch fails.
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainStartsAtOnceWhenEveryAdFailsOrNoAds() throws Exception {
        // With an empty code, two failing ads or no ads at all, MainActivity still starts.
        mainStartedBy(splashWith(ONE_AD.replace("unit-1", "")));
        mainStartedBy(splashWith(TWO_FAILING_ADS));
        mainStartedBy(splashWith("{}"));
    }

    @Test
    public void subscriptionOfferShowsSkuAndUnpaidSubscribeMovesOn() throws Exception {
        SkuDetails sku = new SkuDetails();
        // Price 1.99 and currency USD become "After 1.99USD / week"; the trial flag gives "Try it
        // 3 days free!".
        sku.f = 1.99;
        sku.e = "USD";
        sku.i = true;
        BillingProcessor.setSkuDetailsForTest(sku);
        SplashActivity splash = splashWith("{\"subscriptionEnabled\":true,\"subscribeText\":\"Go Premium\","
                + ONE_AD.substring(1));
        waitUntil(() -> splash.findViewById(R.id.relativeLayoutSuscribe).isShown());
        assertEquals("Go Premium", ((TextView) splash.findViewById(R.id.suscribeButton)).getText().toString());
        assertEquals("Try it 3 days free!", ((TextView) splash.findViewById(R.id.tvTryit)).getText().toString());
        assertTrue(splash.findViewById(R.id.tvTryit).isShown());
        assertEquals("After 1.99USD / week", ((TextView) splash.findViewById(R.id.priceText)).getText().toString());
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) splash.findViewById(R.id.ivPremium)).getCurrentVideoState());

        // BillingProcessor reports a billing error here, so subscribing moves on without premium.
        splash.findViewById(R.id.suscribeButton).performClick();
        assertFalse(mainStartedBy(splash).getBooleanExtra("IS_PREMIUM", true));

        sku.i = false;
        // With the trial flag false, tryItVisible alone still shows a non-empty try-it text.
        SplashActivity withoutAds = splashWith("{\"subscriptionEnabled\":true,\"tryItVisible\":true}");
        waitUntil(() -> withoutAds.findViewById(R.id.relativeLayoutSuscribe).isShown());
        assertTrue(withoutAds.findViewById(R.id.tvTryit).isShown());
        assertFalse(((TextView) withoutAds.findViewById(R.id.tvTryit)).getText().toString().isEmpty());
        withoutAds.findViewById(R.id.ivCloseSuscribe).performClick();
        assertFalse(mainStartedBy(withoutAds).getBooleanExtra("IS_PREMIUM", true));
    }

    @Test
    public void paidSubscriptionOpensMainAsPremium() throws Exception {
        // subscriberIntent yields a MainActivity intent with the premium flag true.
        Intent main = AppFlow.subscriberIntent("");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("IS_PREMIUM", false));
    }
}
