/*
 * Holds catalogue data in mutable fields, with getters and setters that read and write them
 * directly. The constructor fills every field except mFranjaeventos and mCensura, which stay null
 * until their setters run. Those two objects are kept apart from the ints franjaeventos and
 * censura. getNombre and getDescripcion decode &quot; when read, and getPrecio builds a price
 * label from pais and the int franjaeventos.
 */
package com.galvotra.circuitoteatral.db;

public class Obra {
    private int id;
    private String nombre;
    private String descripcion;
    private String pais;
    private String duracion;
    private String slug;
    private String autor;
    private int censura;
    private String imagen;
    private String companiaProductora;
    private String estado;
    private int franjaeventos;
    private String ficha;
    /**
     * Not linked to the int franjaeventos: setting either one leaves the other unchanged, and
     * getPrecio reads only the int.
     */
    private Franjaeventos mFranjaeventos;

    private Censura mCensura;

    public Obra(int id, String nombre, String descripcion, String pais, String duracion, String slug, String autor, int censura, String imagen, String companiaProductora, String estado, int franjaeventos, String ficha) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.pais = pais;
        this.duracion = duracion;
        this.slug = slug;
        this.autor = autor;
        this.censura = censura;
        this.imagen = imagen;
        this.companiaProductora = companiaProductora;
        this.estado = estado;
        this.franjaeventos = franjaeventos;
        this.ficha = ficha;
    }

    public Franjaeventos getmFranjaeventos() {
        return mFranjaeventos;
    }

    public void setmFranjaeventos(Franjaeventos mFranjaeventos) {
        this.mFranjaeventos = mFranjaeventos;
    }

    public Censura getmCensura() {
        return mCensura;
    }

    public void setmCensura(Censura mCensura) {
        this.mCensura = mCensura;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Decodes &quot; and stores the decoded text back into nombre, leaving other entities as they
     * are; a null name throws NullPointerException.
     */
    public String getNombre() {
        nombre = nombre.replace("&quot;", "\"");
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Uses the same write-back decoding as getNombre on descripcion; a null descripcion throws
     * NullPointerException.
     */
    public String getDescripcion() {
        descripcion = descripcion.replace("&quot;", "\"");
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getDuracion() {
        return duracion;
    }

    public void setDuracion(String duracion) {
        this.duracion = duracion;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public int getCensura() {
        return censura;
    }

    public void setCensura(int censura) {
        this.censura = censura;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getCompaniaProductora() {
        return companiaProductora;
    }

    public void setCompaniaProductora(String companiaProductora) {
        this.companiaProductora = companiaProductora;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getFranjaeventos() {
        return franjaeventos;
    }

    public void setFranjaeventos(int franjaeventos) {
        this.franjaeventos = franjaeventos;
    }

    public String getFicha() {
        return ficha;
    }

    public void setFicha(String ficha) {
        this.ficha = ficha;
    }

    public String getPrecio() {
        // Removes every whitespace character, not just those at the ends, so " Vene zuela "
        // becomes "Venezuela"; a null pais throws NullPointerException.
        String pais = getPais().trim().replaceAll("\\s", "");
        // Franjas 3, 4 and 5 give an empty label whatever the country, so franjaeventos 4 with
        // pais "Venezuela" returns "".
        if (getFranjaeventos() == 3 || getFranjaeventos() == 4 || getFranjaeventos() == 5) {
            return "";
        } else {
            // The match is case-sensitive: "venezuela" gives "70 Bs F", as does any other country.
            if (pais.equals("Venezuela")) {
                return "50 Bs F";
            } else {
                return "70 Bs F";
            }
        }
    }
}
