/*
 * Drives the main list, search, drawer, banner and dialogs through Robolectric and checks what
 * each screen shows and starts. Each test builds its own MainActivity from an intent whose config
 * string chooses which ads appear. The helpers open the detail screen or the drawer and read back
 * the intent that was started. Posted ad and dialog work runs only when a test idles the main
 * looper, so each assertion comes after the idle it depends on.
 */
package com.bridania.restaurant.burguer.activity;

import static com.bridania.restaurant.burguer.activity.AppFlow.card;
import static com.bridania.restaurant.burguer.activity.AppFlow.intent;
import static com.bridania.restaurant.burguer.activity.AppFlow.next;
import static com.bridania.restaurant.burguer.activity.AppFlow.text;
import static com.bridania.restaurant.burguer.activity.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Config with one secondary ad (id 2) and two orders: an empty one, then one naming id 2.
     */
    static final String INTERSTITIAL = "{\"secondaryAds\":[{\"id\":2,\"proveedor\":\"STARTAPP\",\"codigo\":\"app\"}],\"secondaryOrders\":[[],[2]]}";

    /**
     * setup() takes the activity through create, start and resume, so views and adapters exist on
     * return.
     */
    static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerViewFilms);
    }

    /** Taps a card and returns the name of the item the detail screen opened with. */
    static String openedName(Activity activity, int position) {
        card(list(activity), position).performClick();
        Intent detail = next(activity);
        assertEquals(TextureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the item as JSON, so decoding it shows which item opened, not
        // only that some screen did.
        return new Gson().fromJson(detail.getStringExtra("JSON_TEXTURE"), ContentForMcpe.class).getName();
    }

    /** Opens the drawer, picks an item and checks that the drawer closed. */
    static Intent choose(Activity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the assertion below needs no
        // waiting.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        assertClosed(drawer);
        return next(activity);
    }

    /** Runs the drawer's slide to its end (nothing draws here to drive it) and checks it closed. */
    static void assertClosed(DrawerLayout drawer) {
        // 50 steps of 20 ms give one second of looper time; each computeScroll advances the
        // drawer's close animation.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void listShowsEveryItemWithTypeAndPremiumLabel() throws Exception {
        MainActivity main = main(intent(MainActivity.class, "{}"));
        List<ContentForMcpe> contents = ContentRepository.getContents();
        // The adapter must hold every repository item, and portrait uses one column.
        assertEquals(contents.size(), list(main).getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) list(main).getLayoutManager()).getSpanCount());
        for (int i = 0; i < contents.size(); i++) {
            View card = card(list(main), i);
            assertEquals(contents.get(i).getName(), text(card, R.id.textViewMapName));
            assertEquals(contents.get(i).getType().name(), text(card, R.id.textViewFileFormat));
            TextView premium = card.findViewById(R.id.textViewMapPremium);
            // Premium items read "Only for Premium" in green; the rest read "Free content" in
            // gray.
            assertEquals(contents.get(i).isPremium() ? "Only for Premium" : "Free content", premium.getText().toString());
            assertEquals(contents.get(i).isPremium() ? Color.GREEN : Color.GRAY, premium.getCurrentTextColor());
        }
        // The qualifier affects only activities built afterwards, so a fresh main is built to see
        // two columns.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(2, ((GridLayoutManager) list(main(intent(MainActivity.class, "{}"))).getLayoutManager()).getSpanCount());
    }

    @Test
    public void searchKeepsMatchingNamesAndTapOpensTheItemShown() {
        MainActivity main = main(intent(MainActivity.class, "{}"));
        // Position 0 before any search is the first unfiltered item.
        assertEquals("Castle Survival World", openedName(main, 0));
        SearchView search = main.findViewById(R.id.searcher);
        // The upper-case query still matches, and submitting it leaves two items.
        search.setQuery("SKIN", true);
        assertEquals(2, list(main).getAdapter().getItemCount());
        // Position 1 opens "Ninja Skin", so taps follow the filtered list and not the full one.
        assertEquals("Ninja Skin", openedName(main, 1));
        search.setQuery("ninja skin", true);
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("Ninja Skin", openedName(main, 0));
    }

    @Test
    public void containsIgnoreCaseRules() {
        // Matching is a case-blind substring: "STL" is found inside "Castle".
        assertTrue(MainActivity.containsIgnoreCase("Castle", "STL"));
        assertTrue(MainActivity.containsIgnoreCase("Castle", "cas"));
        // An empty needle matches, a longer needle fails, and null on either side gives false.
        assertTrue(MainActivity.containsIgnoreCase("Castle", ""));
        assertFalse(MainActivity.containsIgnoreCase("Castle", "castles"));
        assertFalse(MainActivity.containsIgnoreCase("Castle", "xyz"));
        assertFalse(MainActivity.containsIgnoreCase(null, "a"));
        assertFalse(MainActivity.containsIgnoreCase("a", null));
    }

    @Test
    public void loadedInterstitialShowsBeforeTheDetailOpens() {
        MainActivity main = main(intent(MainActivity.class, INTERSTITIAL));
        // Idle first so the ad finishes loading before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        card(list(main), 1).performClick();
        // With a loaded ad, the tap starts nothing yet.
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Idling runs the ad's posted work, after which the detail screen is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextureDetailActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void mainDrawerOpensScreensSharesAndBackClosesItFirst() {
        MainActivity main = main(intent(MainActivity.class, "{}"));
        // The skins intent passes the config string on unchanged and carries a premium flag.
        Intent skins = choose(main, R.id.nav_gallery_skins);
        assertEquals(SkinsActivity.class.getName(), skins.getComponent().getClassName());
        assertEquals("{}", skins.getStringExtra("APP_C_KEY"));
        assertTrue(skins.hasExtra("IS_PREMIUM"));
        Intent share = choose(main, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share text is the share_text string followed by the package name.
        assertEquals(main.getString(R.string.share_text) + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(PrivacyPolicyActivity.class.getName(), choose(main, R.id.nav_policy).getComponent().getClassName());
        // The channels item starts nothing and leaves the main list visible.
        assertNull(choose(main, R.id.nav_gallery_channels));
        assertEquals(View.VISIBLE, list(main).getVisibility());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back closes the drawer and does not finish.
        main.onBackPressed();
        assertClosed(drawer);
        assertFalse(main.isFinishing());
        // With the drawer closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherScreensDrawerKeepsTheSubscription() throws Exception {
        MainActivity main = main(AppFlow.subscriberIntent(""));
        Intent skinsIntent = choose(main, R.id.nav_gallery_skins);
        assertTrue(skinsIntent.getBooleanExtra("IS_PREMIUM", false));
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class, skinsIntent).setup().get();
        // From the skins screen, each of these items keeps the same config string and premium flag
        // true.
        for (int item : new int[]{R.id.nav_gallery_channels, R.id.nav_policy, R.id.nav_gallery_skins}) {
            Intent next = choose(skins, item);
            assertEquals(main.getIntent().getStringExtra("APP_C_KEY"), next.getStringExtra("APP_C_KEY"));
            assertTrue(next.getBooleanExtra("IS_PREMIUM", false));
        }
        assertEquals(Intent.ACTION_SEND, choose(skins, R.id.nav_share).getAction());
        // The rate item starts nothing; it shows the "plain-dialog" fragment instead.
        assertNull(choose(skins, R.id.nav_rate_me));
        assertNotNull(skins.getFragmentManager().findFragmentByTag("plain-dialog"));
    }

    @Test
    public void skinsListsSkinsAndMainListKeepsItsTapsAfterwards() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class, "{}")).setup();
        // Main is stopped while skins runs, then restarted below to check its taps still open its
        // own items.
        main.pause().stop();
        ActivityController<SkinsActivity> skins = Robolectric.buildActivity(SkinsActivity.class, intent(SkinsActivity.class, "{}")).setup();
        assertEquals(2, list(skins.get()).getAdapter().getItemCount());
        assertEquals("Knight Skin", text(card(list(skins.get()), 0), R.id.textViewMapName));
        assertEquals("Ninja Skin", openedName(skins.get(), 1));
        skins.pause().stop().destroy();
        main.restart().resume();
        assertEquals("Castle Survival World", openedName(main.get(), 0));
    }

    @Test
    public void bannerShowsAfterDelayUnlessFailedOrSubscribed() throws Exception {
        // Banner config: one primary ad with id 1 and one order [[1]].
        String banner = "\"primaryAds\":[{\"id\":1,\"proveedor\":\"FACEBOOK\",\"codigo\":\"placement\"}],\"primaryOrders\":[[1]]";
        RelativeLayout subscriber = main(AppFlow.subscriberIntent("," + banner)).findViewById(R.id.ad);
        long start = System.currentTimeMillis();
        RelativeLayout shown = main(intent(MainActivity.class, "{" + banner + "}")).findViewById(R.id.ad);
        // An empty placement code makes the banner fail to load.
        RelativeLayout failed = main(intent(MainActivity.class, "{" + banner.replace("placement", "") + "}")).findViewById(R.id.ad);
        // The banner is not added at once.
        assertEquals(0, shown.getChildCount());
        // The order names a missing id 9 before id 1, and the banner is still expected to show.
        RelativeLayout missingId = main(intent(MainActivity.class, "{" + banner.replace("[[1]]", "[[9,1]]") + "}")).findViewById(R.id.ad);
        waitUntil(() -> shown.getChildCount() == 1 && missingId.getChildCount() == 1);
        // The banner appears at least 3500 ms after the activities were built.
        assertTrue(System.currentTimeMillis() - start >= 3500);
        assertEquals("Ad", ((TextView) shown.getChildAt(0)).getText().toString());
        // Extra wait and idle give the failed and subscriber banners time to appear; neither does.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, failed.getChildCount());
        assertEquals(0, subscriber.getChildCount());
    }

    @Test
    public void rateDialogOnceAndHighRatingOpensStore() {
        MainActivity first = main(intent(MainActivity.class, "{}"));
        // On first launch the rate dialog is shown as a fragment tagged "plain-dialog".
        DialogFragment rate = (DialogFragment) first.getFragmentManager().findFragmentByTag("plain-dialog");
        android.app.AlertDialog dialog = (android.app.AlertDialog) rate.getDialog();
        findRatingBar(dialog.getWindow().getDecorView()).setRating(5);
        // A 5-star rating confirmed with the positive button opens the store link for this
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + first.getPackageName(), next(first).getDataString());
        // A second launch shows no rate dialog.
        assertNull(main(intent(MainActivity.class, "{}")).getFragmentManager().findFragmentByTag("plain-dialog"));
    }

    private static RatingBar findRatingBar(View view) {
        // Depth-first search of the view tree; returns the first RatingBar found, or null when
        // there is none.
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar bar = findRatingBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) return bar;
        }
        return null;
    }

    @Test
    public void subscriberGreetedOnceAndNotAskedToRate() throws Exception {
        Intent premium = AppFlow.subscriberIntent("");
        MainActivity main = main(premium);
        // A subscriber gets a congratulations dialog titled congrats_premium and no rate dialog.
        AlertDialog greeting = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.congrats_premium),
                ((TextView) greeting.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(main.getFragmentManager().findFragmentByTag("plain-dialog"));
        greeting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main(premium);
        // The second launch shows no new dialog, so the latest one is still the first greeting.
        assertSame(greeting, ShadowDialog.getLatestDialog());
    }
}
