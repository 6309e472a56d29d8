package com.bridania.restaurant.burguer.pojos;

/**
 * One ad of the remote configuration: its id in the order tables, its network (an AdNetwork
 * name) and the network's ad unit or placement id.
 */
public class Publicidad {

    private int id;
    private String proveedor;
    private String codigo;
    /**
     * Gson runs the implicit no-argument constructor, so this initializer still applies and an ad
     * without estado in the JSON starts at INIT.
     */
    private EstadoPublicidad estado = EstadoPublicidad.INIT;

    public int getId() {
        return id;
    }

    public String getProveedor() {
        return proveedor;
    }

    public EstadoPublicidad getEstado() {
        return estado;
    }

    public void setEstado(EstadoPublicidad estado) {
        this.estado = estado;
    }

    /**
     * The ad unit or placement id the network loads.
     */
    public String getCodigo() {
        return codigo;
    }
}
