/*
 * Holds one theatre row as fields that are read only through getters. The two-value constructor
 * fills just the id and name and leaves every other field null. The full constructor delegates to
 * it and then sets the rest.
 */
package com.galvotra.circuitoteatral.db;

/**
 * A venue. The full constructor takes its values in the column order of database.TEATROS_CAMPOS.
 */
public class Teatro {
    private int id;
    private String nombre;
    private String descripcion;
    private String aforo;
    private String imagen;
    private String slug;
    private String direccion;
    private String mapa;

    public Teatro(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    /**
     * The parameter order matches TEATROS_CAMPOS, which leaves out the categoria column that the
     * teatros table has.
     */
    public Teatro(int id, String nombre, String descripcion, String aforo, String imagen, String slug, String direccion, String mapa) {
        this(id, nombre);
        this.descripcion = descripcion;
        this.aforo = aforo;
        this.imagen = imagen;
        this.slug = slug;
        this.direccion = direccion;
        this.mapa = mapa;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getImagen() {
        return imagen;
    }

    public String getSlug() {
        return slug;
    }

    public String getMapa() {
        return mapa;
    }
}
