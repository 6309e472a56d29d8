/*
 * Declares one no-argument callback for code to be told that configuration has loaded.
 */
package com.bridania.restaurant.burguer.listeners;

public interface ConfigListener {
    void onConfigLoaded();
}
