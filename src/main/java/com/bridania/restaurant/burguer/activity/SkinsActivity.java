/*
 * Shows the SKIN entries of the bundled content list in a one-column grid and opens the texture
 * detail screen for a tapped skin. When a secondary ad is loaded, the tap shows that ad first, and
 * adClosed opens the skin afterwards. The tapped index is kept in a field so that the later
 * adClosed call opens the same item. onCreate fills the list and creates the adapter before
 * onResume sets the click listener on it.
 */
package com.bridania.restaurant.burguer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.adapter.MapAdapter;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;
import com.bridania.restaurant.burguer.pojos.ContentType;
import com.bridania.restaurant.burguer.pojos.Publicidad;

import java.util.ArrayList;
import java.util.List;

/**
 * The skins gallery: the SKIN items of the content list, opened like the main list's items.
 */
public class SkinsActivity extends BaseAdActivity {

    /**
     * Holds only the filtered SKIN items, so the adapter positions passed to the listener index
     * this list, not the full content list.
     */
    private final List<ContentForMcpe> skins = new ArrayList<ContentForMcpe>();
    private MapAdapter adapter;
    /**
     * The last tapped index: it is set before any ad shows and read by openSkinDetail, either at
     * once or after the ad closes.
     */
    private int position = 0;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState, R.layout.activity_main, 1);
        findViewById(R.id.searcher).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewFilms);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // If reading or parsing fails, the error is only logged and the list stays empty, so the
        // screen still opens with an empty grid.
        try {
            for (ContentForMcpe content : ContentRepository.getContents()) {
                if (content.getType() == ContentType.SKIN) skins.add(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new MapAdapter(skins, this);
        recyclerView.setAdapter(adapter);

        try {
            //Start ads logic
            scheduleAdShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapters share one static listener, so it is set each time this screen comes back.
        adapter.setOnItemClickListener(new MapAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                SkinsActivity.this.position = position;
                if (hasLoadedSecondaryAd())
                    showLoadedSecondaryAd();
                else
                    openSkinDetail();
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
    }

    /**
     * Hands the closed ad to initSecondaryAd, then opens the skin whose index was stored when it
     * was tapped.
     */
    @Override
    public void adClosed(Publicidad publicidad) {
        super.adClosed(publicidad);
        initSecondaryAd(publicidad);
        openSkinDetail();
    }

    private void openSkinDetail() {
        Intent intent = new Intent(getApplicationContext(), TextureDetailActivity.class);
        intent.putExtra("APP_C_KEY", appKey);
        intent.putExtra("APP_MODE", "MODE_FILMS");
        intent.putExtra("IS_PREMIUM", isPremium);
        // The chosen item is serialized to JSON so the whole entry fits in one string extra.
        intent.putExtra("JSON_TEXTURE", new Gson().toJson(skins.get(position)));
        startActivity(intent);
    }
}
