package com.bridania.restaurant.burguer.utils;

/**
 * Stand-in for the app's string cipher. The owner forbids a working decoder here, so decrypt
 * decodes nothing: it returns null for every text, and the hidden addresses stay hidden.
 */
public class StringCipher {

    /**
     * The key is not kept; every instance behaves the same.
     */
    public StringCipher(String key) {
    }

    public String decrypt(String text) {
        return null;
    }
}
