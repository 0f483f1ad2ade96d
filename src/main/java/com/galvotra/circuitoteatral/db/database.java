/*
 * Opens one SQLite helper per process through getInstance. On first open it creates five tables
 * and seeds franjaeventos and censura from the fixed arrays; the other tables start empty. Each
 * *_CAMPOS array names columns in the order that its model constructor takes them, and insertRows
 * relies on every seed row listing its values in that same order.
 */
package com.galvotra.circuitoteatral.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. teatros, obras and eventos are filled by DownloadInfo; franjaeventos
 * and censura are not downloaded, so their rows are created here.
 */
public class database extends SQLiteOpenHelper {

    /**
     * onCreate, and with it the seeding, runs only when the database file is first created.
     */
    private static final String DATABASE_NAME = "circuitoteatral.db";
    private static final int DATABASE_VERSION = 1;

    public static final String[] TEATROS_CAMPOS = {"id", "nombre", "descripcion", "aforo", "imagen", "slug", "direccion", "mapa"};
    public static final String[] FRANJAEVENTOS_CAMPOS = {"id", "nombre", "color", "descripcion", "slug"};
    public static final String[] CENSURA_CAMPOS = {"id", "nombre", "descripcion", "slug"};

    /**
     * Each row follows FRANJAEVENTOS_CAMPOS; ids are written as strings, and the column's INTEGER
     * affinity stores them as numbers.
     */
    private static final String[][] FRANJAS = {
            {"1", "Sala", "#4FC3F7", "Funciones en sala", "sala"},
            {"2", "Infantil", "#AED581", "Funciones para niños", "infantil"},
            {"3", "Calle", "#FFB74D", "Teatro de calle", "calle"},
            {"4", "Foros", "#BA68C8", "Foros y conversatorios", "foros"},
            {"5", "Talleres", "#F06292", "Talleres de formación", "talleres"},
    };
    private static final String[][] CENSURAS = {
            {"1", "Todo público", "Apta para todo público", "todo-publico"},
            {"2", "Mayores de 12", "Para mayores de 12 años", "mayores-12"},
            {"3", "Mayores de 18", "Para mayores de 18 años", "mayores-18"},
    };

    private static database instance;

    /**
     * synchronized so that two threads cannot create two helpers; the application context is kept
     * so the singleton does not hold on to an activity.
     */
    public static synchronized database getInstance(Context context) {
        if (instance == null) {
            instance = new database(context.getApplicationContext());
        }
        return instance;
    }

    private database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // teatros carries a categoria column that TEATROS_CAMPOS does not list, so it can be read
        // and filtered but is never part of a Teatro.
        db.execSQL("CREATE TABLE teatros (id INTEGER PRIMARY KEY, nombre TEXT, descripcion TEXT, aforo TEXT, imagen TEXT, slug TEXT, direccion TEXT, categoria INTEGER, mapa TEXT)");
        db.execSQL("CREATE TABLE obras (id INTEGER PRIMARY KEY, nombre TEXT, descripcion TEXT, pais TEXT, autor TEXT, censura INTEGER, franjaeventos INTEGER, companiaProductora TEXT, duracion TEXT, estado TEXT, ficha TEXT, imagen TEXT, slug TEXT)");
        db.execSQL("CREATE TABLE eventos (id INTEGER PRIMARY KEY, dia TEXT, hora TEXT, mes TEXT, nombre TEXT, date INTEGER, locacion INTEGER, obra INTEGER)");
        db.execSQL("CREATE TABLE franjaeventos (id INTEGER PRIMARY KEY, nombre TEXT, color TEXT, descripcion TEXT, slug TEXT)");
        db.execSQL("CREATE TABLE censura (id INTEGER PRIMARY KEY, nombre TEXT, descripcion TEXT, slug TEXT)");
        // Seeding runs inside the transaction that SQLiteOpenHelper wraps around onCreate, after
        // all the tables exist.
        insertRows(db, "franjaeventos", FRANJAEVENTOS_CAMPOS, FRANJAS);
        insertRows(db, "censura", CENSURA_CAMPOS, CENSURAS);
    }

    private static void insertRows(SQLiteDatabase db, String table, String[] campos, String[][] rows) {
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            // Values are paired with columns by index, so a row shorter than campos throws
            // ArrayIndexOutOfBoundsException, and values beyond campos.length are ignored.
            for (int i = 0; i < campos.length; i++) {
                values.put(campos[i], row[i]);
            }
            // A failed row, such as a duplicate id, makes insert return -1 instead of throwing.
            db.insert(table, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
