/*
 * Runs the launch screen: it fetches a remote configuration in a background task, can show a
 * subscription screen through the billing processor, then loads one group of interstitial ads and
 * moves on to MainActivity. ConfigLoaderTask writes the shared fields configuration and appKey,
 * and its onPostExecute runs initBilling before onConfigLoaded, so billingActivated is already set
 * when the first adLoaded callback arrives. Each network callback records the ad's
 * EstadoPublicidad in adList. hasLoadedAd and showNextAd read those states to choose between
 * showing an ad and opening MainActivity. Closing an ad, buying the subscription, or having
 * nothing left to wait for all end in openMainActivity.
 */
package com.bridania.restaurant.burguer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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
import com.bridania.restaurant.burguer.listeners.ConfigListener;
import com.bridania.restaurant.burguer.utils.NetworkUtils;
import com.bridania.restaurant.burguer.utils.StringCipher;
import com.bridania.restaurant.burguer.pojos.Configuracion;
import com.bridania.restaurant.burguer.pojos.EstadoPublicidad;
import com.bridania.restaurant.burguer.pojos.Publicidad;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements AdListener, ConfigListener, BillingProcessor.IBillingHandler {

    private ImageView closeSuscribeImage;
    private Button suscribeButton;
    private TextView priceText;
    /**
     * Holds the raw configuration JSON text once ConfigLoaderTask succeeds and is handed to
     * MainActivity as the APP_C_KEY extra; it stays empty if no configuration was read.
     */
    private String appKey = "";
    private TextView tryItText;
    private RelativeLayout suscribeLayout;
    private VideoView premiumVideo;

    private Configuracion configuration;
    /**
     * Ads of the chosen group in configured order; callbacks replace entries here to record their
     * current state.
     */
    private List<Publicidad> adList;
    /**
     * Lookup from ad id to ad, rebuilt on every loadAdGroup call; if two ads share an id, the
     * later one wins.
     */
    private Map<Integer, Publicidad> adMap;
    /**
     * One field per network, each holding the loader created most recently for that network, which
     * is the one showNextAd asks to show.
     */
    private AdLoader admobLoader, facebookLoader, startAppLoader, appnextLoader;
    /**
     * Stays true until the first adLoaded callback schedules a show, so later loads don't schedule
     * more shows.
     */
    private boolean waitingForAds = true;
    private boolean isPremium = false;
    /**
     * Set when the configuration enables the subscription screen; automatic ad display is then
     * skipped and the screen's close button or a billing error decides what follows.
     */
    private boolean billingActivated = false;
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests come before setContentView, because a window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cross);

        try {

            // The completion callback is empty and any exception is only printed, so ad SDK setup
            // never stops the splash.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Init layout
        suscribeLayout = findViewById(R.id.relativeLayoutSuscribe);
        closeSuscribeImage = findViewById(R.id.ivCloseSuscribe);

        //Init button
        suscribeButton = findViewById(R.id.suscribeButton);

        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        suscribeButton.setAnimation(myAnim);
        myAnim.start();

        premiumVideo = findViewById(R.id.ivPremium);
        // The video source is set now but playback only starts in onBillingInitialized when the
        // subscription screen is shown.
        premiumVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.mainrecord));

        priceText = findViewById(R.id.priceText);
        tryItText = findViewById(R.id.tvTryit);

        // Runs after every view is bound because the loading callbacks touch these views.
        loadConfiguration();
    }

    private void loadConfiguration() {

        try {
            // The configuration URL is kept encrypted in resources and decrypted with the hashkey
            // resource; a failure here reaches the catch below, which shows the dialog without a
            // retry button.
            final String url = new StringCipher(getString(R.string.hashkey)).decrypt(getString(R.string.house_ads));

            // Loading needs a connection and no proxy; otherwise the dialog appears and the retry
            // button rechecks both before starting a new task with the same URL.
            if (NetworkUtils.isNetworkAvailable(this) && !NetworkUtils.isProxyEnabled()) {
                final ConfigLoaderTask asyncTask = new ConfigLoaderTask();
                asyncTask.listener = this;

                asyncTask.execute(url);

            } else {
                showNoInternetDialog();
                final Button retryButton = findViewById(R.id.buttonRetry);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkUtils.isNetworkAvailable(SplashActivity.this) && !NetworkUtils.isProxyEnabled()) {
                            retryButton.setVisibility(View.INVISIBLE);
                            ConfigLoaderTask asyncTask = new ConfigLoaderTask();
                            asyncTask.listener = SplashActivity.this;
                            asyncTask.execute(url);
                        } else {
                            showNoInternetDialog();
                        }
                    }
                });
            }
        } catch (Exception e) {
            showNoInternetDialog();
        }
    }

    /**
     * Fills adList with the ads listed in one secondary order. Example: orders [[3,1],[2]] with
     * group 5 gives 5 >= 2, so group 0 is used; with ads of ids 1 and 2 only, adList becomes [ad
     * 1]. An id repeated in the order adds the same ad twice.
     */
    private void loadAdGroup(int group) {

        adMap = new HashMap<>();

        adList = new ArrayList<>();

        try {

            for (Publicidad ad : configuration.getSecondaryAds()) {
                adMap.put(ad.getId(), ad);
            }

            if (group >= configuration.getSecondaryOrders().length) {
                group = 0;
            }

            final int[] adIds = configuration.getSecondaryOrders()[group];

            // Ad ids that are missing from the ads list are skipped here. Any exception
            // leaves adList partly filled but never null.
            for (int i : adIds) {
                if (adMap.containsKey(i)) adList.add(adMap.get(i));
            }

        } catch (Exception e) {

        }
    }

    private void initBilling() {

        try {

            final String chorizo = getResources().getString(R.string.chorizo_largo);
            // The processor receives this activity both as context and as its billing handler, so
            // the onBilling callbacks below come back here.
            billingProcessor = new BillingProcessor(this, chorizo, this);

            billingProcessor.x();
            //Set listeners

            closeSuscribeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    suscribeLayout.setVisibility(View.GONE);
                    if (hasLoadedAd()) {
                        showNextAd();
                    } else {
                        openMainActivity();
                    }
                }
            });

            suscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the subscription id resource to the billing processor together with
                    // this activity.
                    billingProcessor.K(SplashActivity.this, getResources().getString(R.string.subscription_id));
                }
            });

        } catch (Exception e) {
            Log.e("INIT BILLING PROCESSOR", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at every result; results it doesn't handle
        // go to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The processor exists only when the configuration enabled the subscription, so it can be
        // null here.
        if (billingProcessor != null)
            billingProcessor.G();
        super.onDestroy();
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
        Log.d("ERROR_BILLING", String.valueOf(i));

        // A billing error takes the same way out as closing the subscription screen.
        if (hasLoadedAd()) {
            showNextAd();
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only a purchase of the configured subscription id marks the user premium and leaves the
        // splash; other product ids are ignored.
        if (productId.equals(getResources().getString(R.string.subscription_id))) {
            isPremium = true;
            openMainActivity();
        }
    }

    @Override
    public void onBillingInitialized() {

        try {
            // Nothing on the subscription screen is shown unless the configuration enables it; any
            // exception below is printed and the screen is left as far as it got.
            if (configuration.isSubscriptionEnabled()) {

                if (configuration.isTryItVisible()) {
                    tryItText.setVisibility(View.VISIBLE);
                }

                suscribeLayout.setVisibility(View.VISIBLE);

                suscribeButton.setText(configuration.getSubscribeText());

                premiumVideo.start();
                // Restarting on completion makes the promotional video loop while the screen is
                // open.
                premiumVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        premiumVideo.start();
                    }
                });

                // The boolean this call returns for the subscription id decides isPremium.
                boolean oncreatingSubscription = billingProcessor.B(getString(R.string.subscription_id));

                if (oncreatingSubscription) {
                    isPremium = true;
                } else {
                    isPremium = false;
                }

                final SkuDetails subscriptionDetails = billingProcessor.u(getString(R.string.subscription_id));

                try {
                    // If either flag on the details is set, the try-it text is forced visible with
                    // a fixed message; a null details object is caught here, but the price line
                    // below then throws into the outer catch.
                    if (subscriptionDetails.i || subscriptionDetails.l) {
                        tryItText.setVisibility(View.VISIBLE);
                        tryItText.setText("Try it 3 days free!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The price line joins two fields of the details with no separator between them.
                priceText.setText("After " + subscriptionDetails.f + subscriptionDetails.e + " / week");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigLoaded() {

        try {
            // Group 0 is always the first group tried; every ad in it starts loading at once.
            loadAdGroup(0);

            if (adList.size() > 0) {

                for (Publicidad publicidad : adList) {
                    startAdNetwork(publicidad);
                }
            } else {
                //With the subscription screen shown, it decides when to continue
                if (!configuration.isSubscriptionEnabled()) {
                    openMainActivity();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish removes the splash from the back stack, so pressing back in MainActivity doesn't
     * return here.
     */
    private void openMainActivity() {
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("APP_C_KEY", appKey);
        intent.putExtra("IS_PREMIUM", isPremium);
        startActivity(intent);
        finish();
    }

    /**
     * The ad must already be in adList: indexOf matches by equals, and a result of -1 would make
     * set throw.
     */
    private void updateAd(Publicidad ad) {
        int index = adList.indexOf(ad);
        adList.set(index, ad);
    }

    @Override
    public void interstitialNotReady(Publicidad ad) {
        // Going back to INIT means hasLoadedAd and showNextAd no longer treat this ad as ready.
        ad.setEstado(EstadoPublicidad.INIT);
        updateAd(ad);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void adLoaded(Publicidad ad) {
        ad.setEstado(EstadoPublicidad.LOADED);
        updateAd(ad);

        // Only the first loaded ad schedules a show, and only when billing was not activated.
        // billingActivated is set only when the subscription screen is enabled.
        if (waitingForAds && !billingActivated) {
            waitingForAds = false;

            // Premium users get no wait; others wait 3500 ms, though showNextAd then opens
            // MainActivity directly for premium users anyway.
            if (isPremium) {
                new DelayedAdStartTask().execute(0);
            } else {
                new DelayedAdStartTask().execute(3500);
            }
        }
    }

    @Override
    public void adClicked(Publicidad ad) {
        ad.setEstado(EstadoPublicidad.OPENED);
        updateAd(ad);
    }

    @Override
    public void adDisplayed(Publicidad ad) {
        ad.setEstado(EstadoPublicidad.SHOWED);
        updateAd(ad);
    }

    @Override
    public void bannerClicked(Publicidad ad) {

    }

    @Override
    public void bannerNotReady(Publicidad ad) {

    }

    @Override
    public void bannerLoadFailed(Publicidad ad) {

    }

    @Override
    public void bannerLoaded(Publicidad ad) {

    }


    @Override
    public void adClosed(Publicidad ad) {
        ad.setEstado(EstadoPublicidad.CLOSED);
        updateAd(ad);
        // Closing any ad ends the splash.
        openMainActivity();
    }

    @Override
    public void adShowFailed(Publicidad ad) {
        ad.setEstado(EstadoPublicidad.FAILED);
        updateAd(ad);

        // Example: two ads with the subscription enabled, both FAILED: allFailed is true but the
        // size is 2, so the splash waits for the subscription screen's close button, which finds
        // no loaded ad and opens MainActivity.
        boolean allFailed = true;
        for (Publicidad publicidad : adList) {
            if (!publicidad.getEstado().equals(EstadoPublicidad.FAILED)) allFailed = false;
        }
        //Open once no ad is left to display; with the subscription screen shown, only if it was the only one
        if (allFailed && (adList.size() == 1 || !configuration.isSubscriptionEnabled())) {
            openMainActivity();
        }
    }

    @Override
    public void bannerImpression(Publicidad ad) {

    }

    @Override
    public void adExpanded(Publicidad ad) {

    }

    /**
     * Starts loading one ad through a new loader for its network and registers this activity for
     * the loader's callbacks.
     */
    protected void startAdNetwork(Publicidad ad) {

        AdNetwork network;

        try {
            // An unknown provider name becomes DUMMY, which matches no case below, so that ad is
            // never loaded and no callback changes its state.
            network = AdNetwork.valueOf(ad.getProveedor());
        } catch (IllegalArgumentException e) {
            network = AdNetwork.DUMMY;
        }

        switch (network) {
            case ADMOB:
                admobLoader = new AdMobLoader();
                admobLoader.displayListener = this;
                admobLoader.loadInterstitial(this, ad);
                break;
            case STARTAPP:
                startAppLoader = new StartAppLoader();
                startAppLoader.displayListener = this;
                startAppLoader.loadInterstitial(this, ad);
                break;
            case FACEBOOK:
                facebookLoader = new FacebookAdProvider();
                facebookLoader.displayListener = this;
                facebookLoader.loadInterstitial(this, ad);
                break;
            case APPNEXT:
                appnextLoader = new AppNextProvider();
                appnextLoader.displayListener = this;
                appnextLoader.loadInterstitial(this, ad);
                break;
        }
    }

    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.dialog_internet_mandatory_title));
        builder.setMessage(getString(R.string.noInternetConnection));

        // The OK button only closes the dialog; retrying happens through the retry button.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.create().show();
    }

    protected boolean hasLoadedAd() {
        // Premium users never count as having an ad, so every caller falls through to
        // MainActivity.
        if (isPremium) return false;

        for (Publicidad publicidad : adList) {
            if (publicidad.getEstado().equals(EstadoPublicidad.LOADED))
                return true;
        }
        return false;
    }

    /**
     * Shows the first LOADED ad in adList order and returns; if none is loaded or the user is
     * premium, opens MainActivity.
     */
    protected void showNextAd() {
        if (!isPremium) {
            for (Publicidad publicidad : adList) {

                if (publicidad.getEstado().equals(EstadoPublicidad.LOADED)) {

                    switch (AdNetwork.valueOf(publicidad.getProveedor())) {

                        case ADMOB:
                            admobLoader.showInterstitial(publicidad);
                            break;
                        case STARTAPP:
                            startAppLoader.showInterstitial(publicidad);
                            break;
                        case FACEBOOK:
                            facebookLoader.showInterstitial(publicidad);
                            break;
                        case APPNEXT:
                            appnextLoader.showInterstitial(publicidad);
                            break;
                    }
                    return;
                }
            }
        }
        openMainActivity();
    }

    /**
     * doInBackground only starts a separate thread that sleeps for the given milliseconds and then
     * runs showNextAd on the UI thread, so the task itself finishes at once; one delay value is
     * required.
     */
    class DelayedAdStartTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(final Integer... delays) {

            final int delay = delays[0];

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only printed and the ad is still shown.
                        Thread.sleep(delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNextAd();
                        }
                    });
                }
            });
            thread.start();

            return null;
        }
    }


    class ConfigLoaderTask extends AsyncTask<String, String, Configuracion> {

        /**
         * Must be set before execute because onPostExecute calls it.
         */
        private ConfigListener listener;

        @Override
        protected Configuracion doInBackground(String... urls) {

            try {

                Connection connection = Jsoup.connect(urls[0]);
                // The response is JSON rather than HTML, so the content-type check is turned off
                // and the page text is taken as the JSON; each request waits up to 10000 ms.
                connection.ignoreContentType(true);
                connection.timeout(10000);
                Document document = connection.get();

                final String configJson = document.text();
                final Type type = new TypeToken<Configuracion>() {
                }.getType();
                final Gson gson = new Gson();
                // Both shared fields are written here on the background thread, before the UI
                // thread reads them in onPostExecute.
                appKey = configJson;
                configuration = gson.fromJson(configJson, type);
                return configuration;

            } catch (Exception e) {

                try {
                    // Any failure with the first URL falls back to a second encrypted URL from
                    // resources.
                    Connection connection = Jsoup.connect(new StringCipher(getString(R.string.hashkey)).decrypt(getString(R.string.house_ads_2)));
                    connection.ignoreContentType(true);
                    connection.timeout(10000);
                    Document document = connection.get();

                    final String jsonEnc = document.text();
                    // Only the part after the first #JSON# marker is used, e.g. "abc#JSON#{...}"
                    // gives "{...}"; without a marker, index 1 throws and the task returns null.
                    final String configJson = jsonEnc.split("#JSON#")[1];
                    final Type type = new TypeToken<Configuracion>() {
                    }.getType();
                    final Gson gson = new Gson();
                    appKey = configJson;
                    configuration = gson.fromJson(configJson, type);
                    return configuration;

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }


            }
        }

        @Override
        protected void onPostExecute(Configuracion configuracion) {
            super.onPostExecute(configuracion);

            try {
                // A null config throws here, so onConfigLoaded is never called and the splash
                // offers the retry button instead.
                boolean activateBilling = configuracion.isSubscriptionEnabled();

                // Billing starts before the listener call so billingActivated is true before any
                // ad can report loaded.
                if (activateBilling) {
                    billingActivated = true;
                    initBilling();
                }

                listener.onConfigLoaded();
            } catch (Exception e) {
                // The retry button re-runs the whole loadConfiguration, including the network and
                // proxy check.
                final Button retryButton = findViewById(R.id.buttonRetry);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryButton.setVisibility(View.INVISIBLE);
                        loadConfiguration();
                    }
                });
            }
        }
    }
}
