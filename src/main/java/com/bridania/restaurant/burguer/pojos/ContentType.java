/*
 * Kinds of content entry; the skins screen keeps only SKIN.
 */
package com.bridania.restaurant.burguer.pojos;

public enum ContentType {
    ZIP,
    SKIN,
    MCPACK,
    MCADDON,
    MCWORLD,
    SERVER
}
