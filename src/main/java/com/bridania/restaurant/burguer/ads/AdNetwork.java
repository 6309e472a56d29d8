/*
 * Lists the supported ad networks as constants, each passing its own name as a string.
 */
package com.bridania.restaurant.burguer.ads;

public enum AdNetwork {
    ADMOB("ADMOB"),
    FACEBOOK("FACEBOOK"),
    STARTAPP("STARTAPP"),

    APPNEXT("APPNEXT"),
    APPLOVIN("APPLOVIN"),
    DUMMY("DUMMY");

    AdNetwork(String name) {

    }
}
