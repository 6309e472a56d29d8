/*
 * Requests an app-open ad at launch and shows it if it loads; then a splash image fades out and,
 * after 1.5 seconds, gives way to an accept button, a privacy note and an opening text. Pressing
 * accept starts SplashActivity and finishes this screen. A failed load goes straight to the
 * splash, and a successful one stores the ad and calls showAdOrSplash. The static adShowing flag
 * stops a second show while one is on screen, and the ad callbacks that clear the ad or report a
 * failed show both end in showSplash.
 */
package com.bridania.restaurant.burguer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.bridania.restaurant.burguer.R;

import java.util.Date;

public class OpenAppActivity extends AppCompatActivity {

    /**
     * Set by a successful load and cleared in the ad callback that ends the showing; isAdAvailable
     * only tests it for null.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static boolean adShowing = false;

    /**
     * Attaches the fade-out to the image at once, so it plays during the wait, then after 1500 ms,
     * on a Handler of the current thread's Looper, hides the image and shows the accept controls.
     * Each call posts its own delayed run.
     */
    private void showSplash() {
        final AppCompatImageView splashImage = findViewById(R.id.splash_image);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               final Button acceptButton = findViewById(R.id.accept);
               final TextView privacyText=  findViewById(R.id.privacy);
               final  TextView openText =findViewById(R.id.textOpen2);
               acceptButton.setVisibility(View.VISIBLE);
                privacyText.setVisibility(View.VISIBLE);
                openText.setVisibility(View.VISIBLE);
                splashImage.setVisibility(View.GONE);
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      goToSplashActivity();
                    }
                });

            }
        }, 1500);

        Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        splashImage.setAnimation(animationFadeOut);

    }

    /**
     * finish removes this screen, so Back from SplashActivity does not return here.
     */
    private void goToSplashActivity()
    {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();

    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * With no ad loaded, or with one already on screen, it goes straight to the splash.
     */
    public void showAdOrSplash() {
        if (!adShowing && isAdAvailable()) {

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void a() {
                    appOpenAd = null;
                    adShowing = false;
                    showSplash();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    showSplash();
                }

                @Override
                public void c() {
                    adShowing = true;
                }
            };


            appOpenAd.show(this, fullScreenContentCallback);

        } else {
        showSplash();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.openapp_activity);
        // Handles the request made below: the error method shows the splash without an ad, and the
        // success method keeps the ad, records its load time in milliseconds and passes control to
        // showAdOrSplash.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void d(LoadAdError loadAdError) { // Handle the error
                        System.out.println("ERROR OPEN AD");
                        showSplash();
                    }


                    @Override
                    public void e(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        System.out.println("LOAD OPEN AD");
                        showAdOrSplash();
                    }
                };

        // A default request with no extra settings; the ad unit id comes from the admob_open_ad
        // string resource.
        AdRequest request = new AdRequest.Builder().build();
        // 1: portrait orientation
        AppOpenAd.load (
                this, getResources().getString(R.string.admob_open_ad), request,
                1,loadCallback);

    }

}
