/*
 * Base activity that reads an ad configuration from its launching intent, builds ordered lists of
 * banner (primary) and interstitial (secondary) ads, and loads them through per-network loaders.
 * Subclasses call setupActivity from onCreate; it parses the JSON extra, builds both lists and
 * starts a loader for each ad of a known network. Later calls to scheduleAdShow or
 * showLoadedSecondaryAd show the first ad in the LOADED state. Loader callbacks set each ad's
 * state and pass it to updatePrimaryAd or updateSecondaryAd, which start a new load once the ad
 * reaches SHOWED. The class also handles the navigation drawer, back presses and a rate prompt
 * gated by a SharedPreferences flag.
 */
package com.bridania.restaurant.burguer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.ads.AdLoader;
import com.bridania.restaurant.burguer.ads.AdMobLoader;
import com.bridania.restaurant.burguer.ads.AdNetwork;
import com.bridania.restaurant.burguer.ads.AppNextProvider;
import com.bridania.restaurant.burguer.ads.FacebookAdProvider;
import com.bridania.restaurant.burguer.ads.StartAppLoader;
import com.bridania.restaurant.burguer.listeners.AdListener;
import com.bridania.restaurant.burguer.pojos.Configuracion;
import com.bridania.restaurant.burguer.pojos.EstadoPublicidad;
import com.bridania.restaurant.burguer.pojos.Publicidad;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses call setupActivity instead of super.onCreate, because setupActivity calls
 * super.onCreate itself; calling both would run the base onCreate twice.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements AdListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Interstitial loaders, one per network, assigned by initSecondaryAd and used by
     * showLoadedSecondaryAd; each stays null until an ad of that network has been started.
     */
    protected AdLoader admobLoader;
    protected AdLoader facebookLoader;
    protected AdLoader startAppLoader;
    protected AdLoader appNextLoader;

    /**
     * Banner loaders, one per network, assigned by initPrimaryAd and used by showLoadedPrimaryAd
     * to build the banner view.
     */
    protected AdLoader admobProvider;
    protected AdLoader facebookProvider;
    protected AdLoader startAppProvider;
    protected AdLoader appNextProvider;

    /**
     * Raw JSON text of the configuration from the APP_C_KEY extra, kept so the drawer can hand it
     * on to the next activity.
     */
    protected String appKey = "";
    protected RelativeLayout adContainer;
    /**
     * When true, setupActivity builds no ad lists and starts no loaders, and the show and has
     * methods for banners and interstitials return early.
     */
    protected boolean isPremium;
    protected String appCode;
    protected Typeface minecraftFont;
    protected Configuracion config;
    /**
     * Preference key for the rate prompt; a missing value reads as true, meaning the prompt may
     * still appear.
     */
    private String rateKey = "app_rate";
    /**
     * Ads in the configured display order; the show methods walk these lists from the start, so
     * earlier entries win when several are LOADED.
     */
    private List<Publicidad> primaryAds;
    private List<Publicidad> secondaryAds;
    /**
     * Ad id to ad. If two ads share an id, HashMap.put keeps the later one, so an order row naming
     * that id gets only the second ad.
     */
    private Map<Integer, Publicidad> primaryAdMap;
    private Map<Integer, Publicidad> secondaryAdMap;

    /**
     * Rebuilds the primary map and list from config. Example: orders {{2,1},{1}} with index 5
     * gives row 0, so primaryAds holds ad 2 and then ad 1. A negative index is not remapped; the
     * array access throws, and the catch leaves primaryAds with whatever was added so far.
     */
    private void loadPrimaryAds(int index){
        primaryAdMap = new HashMap<>();
        primaryAds = new ArrayList<>();

        try {
            for (Publicidad p : config.getPrimaryAds()) {
                primaryAdMap.put(p.getId(), p);
            }

            // Falls back to the first ad order when the index is out of range
            if (index >= config.getPrimaryOrders().length) index = 0;

            // Each entry of the chosen order row is an ad id looked up in primaryAdMap. An id with
            // no matching ad is skipped, so later loops never read the state of a missing ad.
            for (int j : config.getPrimaryOrders()[index]) {
                if (primaryAdMap.containsKey(j)) primaryAds.add(primaryAdMap.get(j));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as loadPrimaryAds for interstitials, except exceptions are dropped without
     * printing, so a malformed configuration just leaves secondaryAds short or empty.
     */
    private void loadSecondaryAds(int index){
        secondaryAdMap = new HashMap<>();
        secondaryAds = new ArrayList<>();

        try {
            for (Publicidad p : config.getSecondaryAds()) {
                secondaryAdMap.put(p.getId(), p);
            }

            // Falls back to the first ad order when the index is out of range
            if (index >= config.getSecondaryOrders().length) index = 0;

            // An order id with no matching ad is skipped, as in the primary list.
            for (int j : config.getSecondaryOrders()[index]) {
                if (secondaryAdMap.containsKey(j)) secondaryAds.add(secondaryAdMap.get(j));
            }
        }
        catch (Exception ex){
        }
    }

    /**
     * Locates the ad by indexOf and stores it back at that position. A SHOWED state immediately
     * starts a fresh banner load for the same ad.
     */
    private void updatePrimaryAd(Publicidad p){ int index = primaryAds.indexOf(p);
        primaryAds.set(index, p);
        if (p.getEstado().equals(EstadoPublicidad.SHOWED)) initPrimaryAd(p);
    }

    /**
     * Interstitial counterpart of updatePrimaryAd: once an interstitial reaches SHOWED,
     * initSecondaryAd requests a new one, so the next show has something to load.
     */
    private void updateSecondaryAd(Publicidad p){ int index = secondaryAds.indexOf(p);
        secondaryAds.set(index, p);
        if (p.getEstado().equals(EstadoPublicidad.SHOWED)) initSecondaryAd(p);
    }

    /**
     * The interstitial was displayed, so SHOWED triggers a reload through updateSecondaryAd.
     */
    @Override
    public void adDisplayed(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.SHOWED);
        updateSecondaryAd(publicidad);
    }

    /**
     * Marks the ad CLOSED in the primary list; CLOSED does not trigger a reload.
     */
    @Override
    public void adExpanded(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.CLOSED);
        updatePrimaryAd(publicidad);
    }

    /**
     * LOADED makes the interstitial visible to hasLoadedSecondaryAd and showLoadedSecondaryAd.
     */
    @Override
    public void adLoaded(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.LOADED);
        updateSecondaryAd(publicidad);
    }

    /**
     * Shows only the first LOADED banner in list order. It adds that banner's view, built by the
     * provider field for its network, into adContainer and returns the ad. It returns null when
     * premium, when no ad is loaded, or when the network falls to the default case.
     */
    protected Publicidad showLoadedPrimaryAd(){
        if(isPremium) return null;
        for (Publicidad p : primaryAds) {
            if (p.getEstado().equals(EstadoPublicidad.LOADED)){
                switch(AdNetwork.valueOf(p.getProveedor())){
                    case ADMOB:
                        adContainer.addView(admobProvider.getBannerView(p));
                        return p;
                    case STARTAPP:
                        adContainer.addView(startAppProvider.getBannerView(p));
                        return p ;
                    case FACEBOOK:
                        adContainer.addView(facebookProvider.getBannerView(p));
                        return p;
                    case APPNEXT:
                        adContainer.addView(appNextProvider.getBannerView(p));
                        return p;
                    default: return null;
                }
            }
        }
        return null;
    }

    /**
     * Primary ads go through loadBanner with a loadListener, which builds a view on demand.
     * Secondary ads go through loadInterstitial with a displayListener. Each call replaces the field
     * for that network, so only the most recent ad of each network keeps its loader.
     */
    protected void initPrimaryAd(Publicidad publicidad){
        // A provider name that is not an AdNetwork constant becomes DUMMY. No case handles DUMMY,
        // so that ad never gets a loader and stays in its initial state.
        AdNetwork network;
        try {
            network = AdNetwork.valueOf(publicidad.getProveedor());
        }
        catch (IllegalArgumentException ex){
            network = AdNetwork.DUMMY;
        }
        switch (network){
            case ADMOB:
               admobProvider = new AdMobLoader();
                admobProvider.loadListener = this;
                admobProvider.loadBanner(this, publicidad);
                break;
            case STARTAPP:
                startAppProvider = new StartAppLoader();
                startAppProvider.loadListener = this;
                startAppProvider.loadBanner(this, publicidad);
                break;
            case FACEBOOK:
                facebookProvider = new FacebookAdProvider();
                facebookProvider.loadListener = this;
                facebookProvider.loadBanner(this, publicidad);
                break;
            case APPNEXT:
                appNextProvider = new AppNextProvider();
                appNextProvider.loadListener = this;
                appNextProvider.loadBanner(this, publicidad);
                break;
        }
    }

    /**
     * Interstitial counterpart of initPrimaryAd. Each call creates a new loader for the network
     * and overwrites the field, so showLoadedSecondaryAd always calls showInterstitial on the most
     * recently created loader of that network.
     */
    protected void initSecondaryAd(Publicidad publicidad){
        AdNetwork network;
        try {
            network = AdNetwork.valueOf(publicidad.getProveedor());
        }
        catch (IllegalArgumentException ex){
            // As in initPrimaryAd, unknown provider names fall to DUMMY and nothing is loaded.
            network = AdNetwork.DUMMY;
        }
        switch (network){
            case ADMOB:
                admobLoader = new AdMobLoader();
                admobLoader.displayListener = this;
                admobLoader.loadInterstitial(this, publicidad);
                break;
            case STARTAPP:
                startAppLoader = new StartAppLoader();
                startAppLoader.displayListener = this;
                startAppLoader.loadInterstitial(this, publicidad);
                break;
            case FACEBOOK:
                facebookLoader = new FacebookAdProvider();
                facebookLoader.displayListener = this;
                facebookLoader.loadInterstitial(this, publicidad);
                break;
            case APPNEXT:
                appNextLoader = new AppNextProvider();
                appNextLoader.displayListener = this;
                appNextLoader.loadInterstitial(this, publicidad);
                break;
        }
    }

    /**
     * A clicked banner is marked OPENED; no reload follows.
     */
    @Override
    public void bannerClicked(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.OPENED);
        updatePrimaryAd(publicidad);
    }

    /**
     * Runs in this order: content view, drawer, configuration, secondary ads, then primary ads.
     * index selects the order row passed to both load methods. Each stage has its own try, so a
     * failure in one does not stop the next.
     */
    protected void setupActivity(Bundle savedInstanceState, int layoutRes, int index){
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);

        // Banners are added to the view with id ad, so the layout must contain it for
        // showLoadedPrimaryAd to work.
        adContainer = findViewById(R.id.ad);
        minecraftFont = Typeface.createFromAsset(getAssets(), "fonts/Minecrafter.ttf");

        // Layouts without a toolbar, drawer or navigation view make a lookup return null; the
        // resulting exception is caught, so the activity still runs without a drawer.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // If the intent has no extras, getExtras returns null and the exception is thrown before
        // isPremium is read. In that case isPremium stays false and config becomes an empty
        // Configuracion. If only the JSON is malformed, isPremium has already been set from the
        // intent.
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Configuracion>(){}.getType();
            appKey = this.getIntent().getExtras().getString("APP_C_KEY");
            isPremium = this.getIntent().getExtras().getBoolean("IS_PREMIUM");
            config = gson.fromJson(appKey, type);
        }
        catch (Exception ex){
            config = new Configuracion();
        }

        // Secondary ads are set up before primary ones; a failure here is caught so banner setup
        // below still runs.
        try {
            if (!isPremium) {
               loadSecondaryAds(index);
                for (Publicidad p : secondaryAds) {
                    initSecondaryAd(p);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            if (!isPremium) {
                loadPrimaryAds(index);
                for (Publicidad p : primaryAds) {
                   initPrimaryAd(p);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Makes a single check 3.5 seconds (3500 ms) from now. A banner that reaches LOADED after that
     * check is not shown by this call.
     */
    protected void scheduleAdShow(){
        if(!isPremium) {
            new AdDelayTask().execute(3500);
        }
    }

    /**
     * Drawer destinations other than share and rate reopen activities with the same APP_C_KEY and
     * IS_PREMIUM extras. The channels entry also sets APP_MODE. Any item id closes the drawer and
     * returns true, marking the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_gallery_channels){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // The raw JSON string is forwarded so the next activity can rebuild the same
            // configuration, with the premium flag.
            intent.putExtra("APP_C_KEY", appKey);
            intent.putExtra("APP_MODE", "MODE_FILMS");
            intent.putExtra("IS_PREMIUM", isPremium);
            startActivity(intent);
        }
        else if (id == R.id.nav_gallery_skins) {
            Intent intent = new Intent(getApplicationContext(), SkinsActivity.class);
            intent.putExtra("APP_C_KEY", appKey);
            intent.putExtra("IS_PREMIUM", isPremium);
            startActivity(intent);
        }
        else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the share_text string with the package name appended.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        else if (id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            intent.putExtra("APP_C_KEY", appKey);
            intent.putExtra("IS_PREMIUM", isPremium);
            startActivity(intent);
        }
        else if (id == R.id.nav_rate_me) {
            showRateDialog();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    // Waits the given milliseconds, then shows a loaded banner on the UI thread
    class AdDelayTask extends AsyncTask<Integer, String, String> {

        /**
         * Returns at once, after handing the wait to a new thread. That thread sleeps for
         * params[0] milliseconds and then posts showLoadedPrimaryAd to the UI thread, which is
         * needed because it adds a view.
         */
        @Override
        protected String doInBackground(Integer... params) {
            final int delay = params[0];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the exception is printed and the banner
                        // check runs early.
                        Thread.sleep(delay);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadedPrimaryAd();
                        }
                    });
                }
            }).start();
            return null;
        }
    }

    /**
     * Calls showInterstitial on the first LOADED interstitial through its network's loader field
     * and returns that ad, or null if none is loaded. The ad's state changes only when the loader
     * reports back through adDisplayed, adClosed or adShowFailed.
     */
    protected Publicidad showLoadedSecondaryAd(){
        for (Publicidad p : secondaryAds) {
            if (p.getEstado().equals(EstadoPublicidad.LOADED)){
                switch(AdNetwork.valueOf(p.getProveedor())){
                    case ADMOB:
                        admobLoader.showInterstitial(p);
                            return p;
                    case STARTAPP:
                        startAppLoader.showInterstitial(p);
                        return p;
                    case FACEBOOK:
                        facebookLoader.showInterstitial(p);
                        return p;
                    case APPNEXT:
                        appNextLoader.showInterstitial(p);
                        return p;
                    default: return null;
                }
            }
        }
        return null;
    }

    /**
     * Prompts at most once per stored flag: the flag is read with default true and cleared at the
     * end whenever the prompt is shown. On Android M and later the builder dialog is used; on
     * older versions an AlertDialog is used.
     */
    protected void showRateDialog(){
        final SharedPreferences settings = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        boolean show = settings.getBoolean(rateKey, true);

        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Any exception while building or showing this dialog is printed, and the flag
                    // is still cleared below.
                    d.b.b.d.f builder = new d.b.b.d.f(getPackageName(), getString(R.string.app_name));
                    builder.b(getString(R.string.email_contact));
                    //ThemeSettings
                    builder.e(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                    builder.c(ContextCompat.getColor(this, R.color.colorWhite));
                    builder.d(ContextCompat.getColor(this, R.color.colorBlack));
                    builder.g(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                    builder.h(ContextCompat.getColor(this, R.color.colorPrimary));
                    builder.i(true);
                    builder.j(R.drawable.ic_launcher);
                    builder.f(new d.b.b.c() {
                        @Override
                        public void h(d.b.b.c.a action, float rating) {
                            // This action also clears the flag, matching what happens at the end
                            // of showRateDialog.
                            if (action.equals(d.b.b.c.a.HIGH_RATING_WENT_TO_GOOGLE_PLAY)) {
                                editor.putBoolean(rateKey, false);
                                editor.apply();
                            }
                        }

                        // The callback type declares Parcel methods; nothing is written, so the
                        // callback carries no state of its own.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    });
                    builder.a().show(getFragmentManager(), "plain-dialog");
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            else {
                // Cannot be dismissed by tapping outside. The negative button only closes the
                // dialog. The positive button clears the flag and opens the store.
                AlertDialog rateDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.voteAppTitle))
                        .setCancelable(false)

                        .setNegativeButton(getString(R.string.voteAppDontShow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putBoolean(rateKey, false);
                                // commit writes synchronously, so the flag is saved before the
                                // store activity takes over.
                                editor.commit();
                                try {
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(goToMarket);
                                } catch (Exception e) {
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(goToMarket);
                                }
                            }
                        })
                        .create();

                rateDialog.show();
            }
            // Cleared as soon as a prompt is shown, so declining or dismissing also stops future
            // prompts.
            editor.putBoolean(rateKey, false);
            editor.apply();
        }
    }

    /**
     * INIT puts the banner back to its not-loaded state; showLoadedPrimaryAd skips it.
     */
    @Override
    public void bannerNotReady(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.INIT);
        updatePrimaryAd(publicidad);
    }

    /**
     * True when any interstitial is LOADED. Premium users get false before the list is read, since
     * no list was built for them.
     */
    protected boolean hasLoadedSecondaryAd() {
        if(isPremium) return false;
        for (Publicidad p : secondaryAds) {
            if (p.getEstado().equals(EstadoPublicidad.LOADED)){
                return true;
            }
        }
        return false;
    }

    /**
     * SHOWED makes updatePrimaryAd call initPrimaryAd, so each impression starts a new load for
     * the same ad and replaces that network's provider field.
     */
    @Override
    public void bannerImpression(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.SHOWED);
        updatePrimaryAd(publicidad);
    }

    /**
     * FAILED takes the interstitial out of consideration for showing, and no retry is started.
     */
    @Override
    public void adShowFailed(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.FAILED);
        updateSecondaryAd(publicidad);
    }

    /**
     * Closes an open drawer first. Layouts without a drawer throw on the null lookup and fall back
     * to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        }
        catch (Exception ex){
            super.onBackPressed();
        }
    }

    /**
     * LOADED lets showLoadedPrimaryAd pick this banner on its next call.
     */
    @Override
    public void bannerLoaded(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.LOADED);
        updatePrimaryAd(publicidad);

    }

    /**
     * CLOSED does not trigger a reload; only SHOWED does.
     */
    @Override
    public void adClosed(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.CLOSED);
        updateSecondaryAd(publicidad);
    }

    /**
     * INIT marks the interstitial as not ready, so hasLoadedSecondaryAd ignores it.
     */
    @Override
    public void interstitialNotReady(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.INIT);
        updateSecondaryAd(publicidad);
    }

    /**
     * A failed banner stays in the list but is never LOADED, so it is never shown.
     */
    @Override
    public void bannerLoadFailed(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.FAILED);
        updatePrimaryAd(publicidad);
    }

    /**
     * A clicked interstitial is marked OPENED; no reload follows.
     */
    @Override
    public void adClicked(Publicidad publicidad) {
        publicidad.setEstado(EstadoPublicidad.OPENED);
        updateSecondaryAd(publicidad);
    }
}
