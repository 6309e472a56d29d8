/*
 * States an ad moves through; a new Publicidad starts at INIT.
 */
package com.bridania.restaurant.burguer.pojos;

public enum EstadoPublicidad {
    INIT,
    LOADED,
    FAILED,
    OPENED,
    SHOWED,
    CLOSED
}
