package com.galvotra.circuitoteatral.db;

/**
 * An event category. The full constructor takes its values in the column order of
 * database.FRANJAEVENTOS_CAMPOS.
 */
public class Franjaeventos {
    private int id;
    private String nombre;
    /**
     * "#RRGGBB"; SimpleAdapter prefixes an alpha to it.
     */
    private String color;
    private String descripcion;
    private String slug;

    public Franjaeventos(int id, String nombre, String color) {
        this.id = id;
        this.nombre = nombre;
        this.color = color;
    }

    public Franjaeventos(int id, String nombre, String color, String descripcion, String slug) {
        this(id, nombre, color);
        this.descripcion = descripcion;
        this.slug = slug;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getColor() {
        return color;
    }
}
