package com.bridania.restaurant.burguer.pojos;

import java.util.List;

/**
 * The remote configuration. Row N of an order table lists the ad ids for screen N (1 main, 2
 * detail and privacy, 3 download); row 0 is the splash's.
 */
public class Configuracion {

    private List<Publicidad> primaryAds;
    /**
     * Each row holds ids that match Publicidad.getId() in primaryAds. For example, secondaryOrders
     * [[],[],[2]] puts ad 2 on screen 2 and none on the splash or main screen.
     */
    private int[][] primaryOrders;
    private List<Publicidad> secondaryAds;
    private int[][] secondaryOrders;
    /**
     * Gson leaves fields missing from the JSON at null or false.
     */
    private boolean subscriptionEnabled;
    private boolean tryItVisible;
    private String subscribeText;

    public List<Publicidad> getPrimaryAds() {
        return primaryAds;
    }

    public int[][] getPrimaryOrders() {
        return primaryOrders;
    }

    public List<Publicidad> getSecondaryAds() {
        return secondaryAds;
    }

    public int[][] getSecondaryOrders() {
        return secondaryOrders;
    }

    public boolean isSubscriptionEnabled() {
        return subscriptionEnabled;
    }

    public boolean isTryItVisible() {
        return tryItVisible;
    }

    public String getSubscribeText() {
        return subscribeText;
    }
}
