/*
 * Shows a searchable grid of content items in a screen with a navigation drawer and opens a detail
 * screen for the tapped item. onCreate loads the list from ContentRepository, binds it through
 * MapAdapter, may show a one-time premium dialog, wires the search box and starts the inherited ad
 * scheduling. A tap stores the item's position and sets appCode to VIEW_FILM, then either shows a
 * loaded secondary ad or opens the detail screen at once; when an ad closes, adClosed opens the
 * detail screen with the stored position. The fields lastQuery, filtered and position tie search,
 * tapping and the detail launch together.
 */
package com.bridania.restaurant.burguer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.adapter.MapAdapter;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;
import com.bridania.restaurant.burguer.pojos.Publicidad;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseAdActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Full list from ContentRepository; searches never change it, they only build new filtered
     * lists from it.
     */
    private List<ContentForMcpe> contents;
    /**
     * Result of the last submitted search, used in place of contents whenever lastQuery is set.
     */
    private List<ContentForMcpe> filtered;
    private RecyclerView recyclerView;
    private MapAdapter adapter;
    private SearchView searchView;
    /**
     * Adapter position of the last tapped item, kept so that openContentDetail can still use it
     * when it runs later from adClosed.
     */
    private int position = 0;
    /**
     * Null until the first search; once set, openContentDetail indexes filtered instead of
     * contents.
     */
    private String lastQuery;
    /**
     * Kept so that onResume can put this handler back into the adapter's shared listener slot.
     */
    private MapAdapter.OnItemClickListener itemClickListener;

    /**
     * Starts filtered as an empty list, so it is never null before the first search replaces it.
     */
    public MainActivity() {
        super();
        filtered = new ArrayList<ContentForMcpe>();
    }


    /**
     * Reads the flag in the private C_PREFERENCES file that records the premium dialog as seen;
     * false when it was never written.
     */
    private boolean isPremiumShown() {
        SharedPreferences prefs = getSharedPreferences("C_PREFERENCES", Context.MODE_PRIVATE);
        return prefs.getBoolean("PREMIUM_SHOWED", false);
    }

    /**
     * apply writes to disk in the background, but later reads in this process see true at once.
     */
    private void markPremiumShown() {
        SharedPreferences prefs = getSharedPreferences("C_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREMIUM_SHOWED", true);
        editor.apply();
    }

    /**
     * Slides a window of searchStr's length over str from the last possible start back to index 0,
     * comparing with regionMatches while ignoring case. Null on either side gives false, an empty
     * searchStr gives true, and a searchStr longer than str makes the start negative so the loop
     * never runs. Example: str "Big Burger" and searchStr "burg" have lengths 10 and 4, so i
     * starts at 6, fails at 6 and 5, and matches "Burg" at 4.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true;

        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }
        return false;
    }



    /**
     * Does nothing unless appCode is VIEW_FILM. Otherwise it starts TextureDetailActivity with the
     * app key, a fixed films mode, the premium flag and the chosen item serialized to JSON with
     * Gson.
     */
    private void openContentDetail() {
        if (appCode.equalsIgnoreCase("VIEW_FILM")) {
            final Gson gson = new Gson();
            //NEXT SCREEN SEND INFO TO SHOW DATA
            Intent intent = new Intent(getApplicationContext(), TextureDetailActivity.class);
            intent.putExtra("APP_C_KEY", appKey);
            intent.putExtra("APP_MODE", "MODE_FILMS");
            intent.putExtra("IS_PREMIUM", isPremium);
            // After a search the saved position indexes the filtered list that is on screen.
            intent.putExtra("JSON_TEXTURE", gson.toJson((lastQuery != null ? filtered : contents).get(position)));
            startActivity(intent);
        }
    }
    /**
     * Builds the adapter over the full list and installs the tap handler. MapAdapter keeps that
     * handler in a static field, so the adapters that later searches create, which set none of
     * their own, still send taps here.
     */
    private void setupContentList() {
        try {
            adapter = new MapAdapter(contents, this);
            adapter.notifyDataSetChanged();
            itemClickListener = new MapAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    try {
                        // Saves the position first, because the detail screen may open later from
                        // adClosed.
                        MainActivity.this.position = position;
                        appCode = "VIEW_FILM";
                        // If a secondary ad is ready it is shown first and the detail screen opens
                        // from adClosed; otherwise the detail screen opens right away.
                        if (hasLoadedSecondaryAd())
                            showLoadedSecondaryAd();
                        else
                            openContentDetail();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            };
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_gallery_channels) {
            recyclerView.setVisibility(View.VISIBLE);
        } else if (id == R.id.nav_gallery_skins) {
            //SKINS LIST
            Intent intent = new Intent(getApplicationContext(), SkinsActivity.class);
            intent.putExtra("APP_C_KEY", appKey);
            intent.putExtra("IS_PREMIUM", isPremium);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The package name is appended to the share text with no separator.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_policy) {
            //PRIVACY POLICY
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            intent.putExtra("APP_C_KEY", appKey);
            intent.putExtra("IS_PREMIUM", isPremium);
            startActivity(intent);

        } else if (id == R.id.nav_rate_me) {
            //RATE THIS APP
            showRateDialog();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // The lint check for a missing super.onCreate call is silenced; the base class's
        // setupActivity is called in its place with this screen's layout, and views are looked up
        // only after it.
        super.setupActivity(savedInstanceState, R.layout.activity_main, 1);
        searchView = findViewById(R.id.searcher);
        // Fills an inherited field before scheduleAdShow runs further down.
        adContainer = findViewById(R.id.ad);
        recyclerView = findViewById(R.id.recyclerViewFilms);
        recyclerView.setHasFixedSize(true);

        // One column in portrait and two in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        try {
            // If loading throws, the error is printed, setupContentList is skipped and adapter
            // stays null, which is why onResume checks it.
            contents = ContentRepository.getContents();
            setupContentList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The flag is set only when OK is pressed, so a dialog dismissed any other way shows
            // again the next time onCreate runs for a premium user.
            if (isPremium && !isPremiumShown()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.congrats_premium));
                builder.setMessage(getString(R.string.premium_desc));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        markPremiumShown();
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Narrows the previous result when the new query contains the last one. Example:
                // after "bur" the filtered list holds only names containing "bur"; submitting
                // "burg" searches just those, while submitting "cheese" goes back to contents.
                List<ContentForMcpe> currentContentList = lastQuery != null && query.contains(lastQuery) ? filtered : contents;
                filtered = new ArrayList<ContentForMcpe>();
                for (ContentForMcpe currentContent: currentContentList) {
                    if (containsIgnoreCase(currentContent.getName(), query))
                        filtered.add(currentContent);
                }

                // A new adapter replaces the old one instead of updating it; it sets no listener
                // and relies on the static one.
                adapter = new MapAdapter(filtered, MainActivity.this);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                // Saved after filtering, so the next submit tests containment against this query
                // and openContentDetail switches to filtered.
                lastQuery = query;
                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        try {
            //Start ads logic
            scheduleAdShow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Non-premium users reach showRateDialog on every onCreate.
        if (!isPremium)
            showRateDialog();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapters share one static listener: take it back from a screen that set its own.
        if (adapter != null) adapter.setOnItemClickListener(itemClickListener);
    }


    @Override
    public void adClosed(Publicidad publicidad) {
        super.adClosed(publicidad);
        initSecondaryAd(publicidad);
        openContentDetail();
    }
}
