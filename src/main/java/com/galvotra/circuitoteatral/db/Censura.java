package com.galvotra.circuitoteatral.db;

/**
 * An age rating. The three-value constructor takes columns 0, 1 and 3 of database.CENSURA_CAMPOS.
 */
public class Censura {
    private int id;
    private String nombre;
    private String slug;

    public Censura(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public Censura(int id, String nombre, String slug) {
        this(id, nombre);
        this.slug = slug;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
