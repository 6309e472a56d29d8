/*
 * Shows one content item's image, name and description from the JSON passed in the intent, and
 * leads to TextureDownloadActivity. When hasLoadedSecondaryAd reports a loaded ad, that ad is
 * shown first and adClosed then opens the download screen. The action button appears only after a
 * delay of 1 ms for premium users or 3500 ms otherwise. appKey and isPremium come from
 * BaseAdActivity and are passed on to the next screen.
 */
package com.bridania.restaurant.burguer.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.utils.StringCipher;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;
import com.bridania.restaurant.burguer.pojos.Publicidad;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;

public class TextureDetailActivity extends BaseAdActivity {

    private ContentForMcpe content;
    private Button actionButton;
    private String contentJson;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;

    /**
     * This onCreate doesn't call super.onCreate itself; it passes savedInstanceState, the layout
     * and the value 2 to setupActivity, and the lint warning is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setupActivity(savedInstanceState, R.layout.activity_detail, 2);

        final ImageView textureImageView = findViewById(R.id.imageViewTexture);
        final TextView name = findViewById(R.id.textViewTextureName);
        final TextView description = findViewById(R.id.textViewDescription);
        actionButton = findViewById(R.id.button);
        progressBar = findViewById(R.id.progressBar);

        try {

            final Gson gson = new Gson();
            final Type type = new TypeToken<ContentForMcpe>() {
            }.getType();

            // Missing extras or bad JSON throw into the catch, which falls back to an empty
            // ContentForMcpe.
            contentJson = getIntent().getExtras().getString("JSON_TEXTURE");
            content = gson.fromJson(contentJson, type);

        } catch (Exception e) {
            content = new ContentForMcpe();
        }

        final StringCipher cipher = new StringCipher(getString(R.string.hashkey));
        // The image URL is stored encrypted in the content and decrypted with the hashkey resource
        // before Picasso loads it.
        String textureUrl = cipher.decrypt(content.getImage());
        Picasso.with(TextureDetailActivity.this).load(textureUrl).into(textureImageView);

        name.setText(content.getName());
        description.setText(content.getDescription());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A loaded secondary ad is shown first; the download screen then opens from
                // adClosed.
                if (hasLoadedSecondaryAd()) {
                    showLoadedSecondaryAd();
                } else {
                    openTextureDownload();
                }
            }
        });

        // The button stays hidden behind the progress bar until the delay ends; the view changes
        // are posted to the UI thread because views can't be changed from this thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPremium) {
                        Thread.sleep(1);
                    } else {
                        Thread.sleep(3500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        actionButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        thread.start();

        try {

            // An exception from scheduling the ad is only printed, so the screen stays usable
            // without it.
            scheduleAdShow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adClosed(Publicidad ad) {
        // The base handling runs first, then the closed ad is passed to initSecondaryAd, and only
        // then does the download screen open.
        super.adClosed(ad);
        initSecondaryAd(ad);
        openTextureDownload();
    }

    /**
     * The raw JSON string is passed on as received rather than rebuilt from content, and this
     * screen isn't finished, so back returns to it.
     */
    private void openTextureDownload() {
        final Intent intent = new Intent(getApplicationContext(), TextureDownloadActivity.class);
        intent.putExtra("APP_C_KEY", appKey);
        intent.putExtra("JSON_TEXTURE", contentJson);
        intent.putExtra("IS_PREMIUM", isPremium);
        startActivity(intent);
    }
}
