/*
 * Holds one event's data as plain mutable fields: the numbers obra and locacion sit beside the
 * Obra and Teatro objects, and hora, dia and mes are strings. The constructor sets every field
 * except pos, which stays 0 until setPos is called. Getters and setters read and write the fields
 * directly. getNombre is the one getter that also changes stored state.
 */
package com.galvotra.circuitoteatral.db;

public class Evento {
    private int id;
    private String nombre;
    private int obra;
    /**
     * Kept apart from the int obra: setting either one leaves the other unchanged, and the same
     * holds for locacion and teatro.
     */
    private Obra mObra;
    private int locacion;
    private Teatro teatro;
    /**
     * These "" defaults are always overwritten by the constructor's arguments, so a null argument
     * leaves the field null.
     */
    private String hora = "";
    private String dia = "";
    private String mes = "";

    private int pos;


    public Evento(int id, String nombre, int obra, Obra mObra, int locacion, Teatro teatro, String hora, String dia, String mes) {
        this.id = id;
        this.nombre = nombre;
        this.obra = obra;
        this.mObra = mObra;
        this.locacion = locacion;
        this.teatro = teatro;
        this.hora = hora;
        this.dia = dia;
        this.mes = mes;
    }

    public Teatro getTeatro() {
        return teatro;
    }

    public void setTeatro(Teatro teatro) {
        this.teatro = teatro;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        // Decodes &quot; and writes the result back into the field, so later calls return the same
        // text. Other entities are left as they are. A null name throws NullPointerException.
        nombre = nombre.replace("&quot;", "\"");
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getObra() {
        return obra;
    }

    public void setObra(int obra) {
        this.obra = obra;
    }

    public Obra getmObra() {
        return mObra;
    }

    public void setmObra(Obra mObra) {
        this.mObra = mObra;
    }

    public int getLocacion() {
        return locacion;
    }

    public void setLocacion(int locacion) {
        this.locacion = locacion;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
