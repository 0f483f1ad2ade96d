/*
 * Process-wide Application state: a static instance set in onCreate, one writable SQLite
 * connection opened through the database helper, a stack of Intents, lazily built analytics
 * trackers and a weakly held DownloadInfo task. onCreate must run before any query method, because
 * every query uses the db field it assigns. Each list query runs SQL, walks the cursor from first
 * row to after-last, turns each row into an object with a cursorTo mapper and closes the cursor.
 * Event rows come from one five-table join whose aliased columns cursorToEvento reads by name,
 * while theatre, band and rating rows are read by column position.
 */
package com.galvotra.circuitoteatral;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.galvotra.circuitoteatral.db.Censura;
import com.galvotra.circuitoteatral.db.Evento;
import com.galvotra.circuitoteatral.db.Franjaeventos;
import com.galvotra.circuitoteatral.db.Obra;
import com.galvotra.circuitoteatral.db.Teatro;
import com.galvotra.circuitoteatral.db.database;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class AppController extends Application {

    private static final String PROPERTY_ID = "UA-00000000-0";
    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    private static AppController mInstance;
    private SQLiteDatabase db;
    private database dbHelper;
    /**
     * Only created here; no method in this class reads or changes it.
     */
    public Stack<Intent> parents = new Stack<>();
    /**
     * One Tracker per TrackerName, filled on demand by getTracker, whose synchronized modifier
     * guards this unsynchronized map.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Held weakly, so the task can be garbage-collected once nothing else references it; get()
     * then returns null and downloadInfo builds a fresh task.
     */
    private WeakReference<DownloadInfo> asynctask;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Creates a tracker the first time a name is asked for and then returns the cached one. Every
     * name is built from the same R.xml.global_tracker configuration, so the entries differ only
     * as separate instances. Synchronization keeps two threads from both creating a tracker for
     * one name.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Starts the background download unless a task is already running. Relies on onCreate having
     * set asynctask, which is dereferenced without a null check.
     */
    public void downloadInfo(){
        DownloadInfo d = asynctask.get();
        if (d == null){
            // The previous task object was collected, so its status is unknown and a new one is
            // created and started.
            asynctask = new WeakReference<DownloadInfo>(new DownloadInfo(getApplicationContext()));
            asynctask.get().execute();
        }
        else{
            // An AsyncTask can be executed only once: a task still in PENDING is started as is, a
            // FINISHED one is replaced by a new one, and a RUNNING one is left to finish.
            if(d.getStatus() == AsyncTask.Status.PENDING){
                d.execute();
            }else if (d.getStatus() == AsyncTask.Status.FINISHED){
                asynctask = new WeakReference<DownloadInfo>(new DownloadInfo(getApplicationContext()));
                asynctask.get().execute();
            }
        }
    }

    /**
     * A collected task and a not-yet-started task both report PENDING, so callers cannot tell the
     * two apart.
     */
    public AsyncTask.Status getDownloadInfoStatus(){
        return  asynctask.get() != null ? asynctask.get().getStatus() : AsyncTask.Status.PENDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for anything that runs during the rest of startup.
        mInstance = this;
        dbHelper = database.getInstance(getApplicationContext());
        db = dbHelper.getWritableDatabase();

        // Created but not executed: the first downloadInfo call finds it PENDING and starts it,
        // unless it has been collected by then, in which case a new one is started.
        asynctask = new WeakReference<DownloadInfo>(new DownloadInfo(getApplicationContext()));
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Replaces the connection used by every later query; the previous connection is left as it is.
     */
    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Needs the cursor positioned on a row of the event join, because it looks up the aliased
     * columns teatro_nombre, censura_nombre, franja_nombre, franja_color, id_evento and id_obra by
     * name. The Censura and Franjaeventos built here are attached to the Obra, and the Obra and
     * Teatro are passed to the Evento.
     */
    public Evento cursorToEvento(Cursor c) {
        Teatro t = new Teatro(c.getInt(c.getColumnIndex("locacion")), c.getString(c.getColumnIndex("teatro_nombre")));
        Franjaeventos f = new Franjaeventos(c.getInt(c.getColumnIndex("franjaeventos")), c.getString(c.getColumnIndex("franja_nombre")), c.getString(c.getColumnIndex("franja_color")));
        Censura censura = new Censura(c.getInt(c.getColumnIndex("censura")), c.getString(c.getColumnIndex("censura_nombre")));
        // The censura and franjaeventos ids given to Obra come from the same columns used above,
        // so they match the objects attached next.
        Obra o = new Obra(c.getInt(c.getColumnIndex("id_obra")), c.getString(c.getColumnIndex("nombre")), c.getString(c.getColumnIndex("descripcion")), c.getString(c.getColumnIndex("pais")), c.getString(c.getColumnIndex("duracion")), c.getString(c.getColumnIndex("slug")), c.getString(c.getColumnIndex("autor")), c.getInt(c.getColumnIndex("censura")), c.getString(c.getColumnIndex("imagen")), c.getString(c.getColumnIndex("companiaProductora")), c.getString(c.getColumnIndex("estado")), c.getInt(c.getColumnIndex("franjaeventos")), c.getString(c.getColumnIndex("ficha")));
        o.setmCensura(censura);
        o.setmFranjaeventos(f);

        return new Evento(c.getInt(c.getColumnIndex("id_evento")), c.getString(c.getColumnIndex("nombre")), c.getInt(c.getColumnIndex("id_obra")), o, c.getInt(c.getColumnIndex("locacion")), t, c.getString(c.getColumnIndex("hora")), c.getString(c.getColumnIndex("dia")), c.getString(c.getColumnIndex("mes")));
    }

    /**
     * Reads only the first two positions of the projection, enough for the short Teatro
     * constructor used by getAllTeatros.
     */
    public Teatro cursorToTeatroSimple(Cursor c) {
        return new Teatro(c.getInt(0), c.getString(1));
    }

    /**
     * Reads positions 0 to 7, so the projection must have at least eight columns in this order.
     */
    public Teatro cursorToTeatro(Cursor c) {
        String mapa = c.getString(7);
        Teatro objeto = new Teatro(c.getInt(0), c.getString(
                        1), c.getString(2), c.getString(3),
                c.getString(4), c.getString(5), c.getString(6),
                mapa

        );
        return objeto;
    }

    public List<Evento> getAllEventos() {
        List<Evento> lista = new ArrayList();

        // e.* and o.* both bring a column named id, so getColumnIndex("id") would be ambiguous;
        // the id_evento and id_obra aliases give cursorToEvento unique names. The inner joins drop
        // any event whose play, theatre, band or rating row is missing.
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura order by e.date";
        Cursor cursor = db.rawQuery(MY_QUERY, null);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Evento objeto = cursorToEvento(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    public List<Evento> getAllEventosCategoria(int id) {
        List<Evento> lista = new ArrayList();


        // Same join, limited to plays in the given band; the id is bound as a string argument
        // rather than concatenated.
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura where o.franjaeventos = ? order by e.date";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Evento objeto = cursorToEvento(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    public List<Evento> getAllEventosCensura(int id) {
        List<Evento> lista = new ArrayList();



        // Same join, limited to plays with the given rating id.
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura where o.censura = ? order by e.date";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Evento objeto = cursorToEvento(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    public List<Evento> getAllEventosCalle() {
        List<Evento> lista = new ArrayList();



        // The theatre category is fixed at 2 in the SQL instead of being bound, so no argument
        // array is passed.
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura where t.categoria=2 order by e.date";
        Cursor cursor = db.rawQuery(MY_QUERY, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Evento objeto = cursorToEvento(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    public List<Evento> getAllEventosTeatro(int id) {
        List<Evento> lista = new ArrayList();
        // Limited to events held at the given theatre id.
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura where e.locacion = ? order by e.date";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Evento objeto = cursorToEvento(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    public List<Evento> getAllEventosObra(int id) {
        List<Evento> lista = new ArrayList();



        // Limited to events of one play, which can return several rows, one per performance.
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura where o.id = ? order by e.date";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Evento objeto = cursorToEvento(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    /**
     * The caller must pass an existing event id, since the row is mapped without checking the
     * result of moveToFirst.
     */
    public Evento getEvento(int id) {
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura where e.id= ?";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        Evento objeto = cursorToEvento(cursor);
        cursor.close();

        return objeto;
    }

    public Evento getEvento(String slug) {
        // A play's slug can match several events; with the date ordering the earliest performance
        // is the one returned, e.g. a play on three dates yields the first of them.
        final String MY_QUERY = "SELECT e.*, o.*, t.nombre as teatro_nombre, c.nombre as censura_nombre, e.id as id_evento, o.id as id_obra, f.nombre as franja_nombre, f.color as franja_color  FROM " + "eventos" + " e INNER JOIN " + "obras" + " o ON e.obra =o.id INNER JOIN " + "teatros" + " t ON t.id = e.locacion INNER JOIN " + "franjaeventos" + " f ON f.id = o.franjaeventos INNER JOIN "+"censura"+" c ON c.id = o.censura where o.slug=? order by e.date";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{slug});

        // null when no event matches, as for a play that isn't synced yet.
        Evento objeto = cursor.moveToFirst() ? cursorToEvento(cursor) : null;
        cursor.close();

        return objeto;
    }

    public List<Teatro> getAllTeatros() {
        List<Teatro> lista = new ArrayList();

        // No selection, so every theatre row is returned in table order, mapped through the
        // two-column simple mapper.
        Cursor cursor = db.query("teatros",
                database.TEATROS_CAMPOS, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Teatro objeto = cursorToTeatroSimple(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    public List<Teatro> getAllTeatrosTipo(int id) {
        List<Teatro> lista = new ArrayList();

        // Filters theatres by category and uses the full eight-column mapper, unlike
        // getAllTeatros.
        Cursor cursor = db.query("teatros",
                database.TEATROS_CAMPOS, "categoria = ?", new String[]{String.valueOf(id)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Teatro objeto = cursorToTeatro(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }

    public Teatro getTeatro(int id) {
        // As with getEvento(int), the id must exist, because moveToFirst's result is not checked
        // before mapping.
        Cursor cursor = db.query("teatros",
                database.TEATROS_CAMPOS, "id = ?", new String[]{String.valueOf(id)}, null, null, null);

        cursor.moveToFirst();
        Teatro objeto = cursorToTeatro(cursor);
        cursor.close();

        return objeto;
    }

    public Teatro getTeatro(String slug) {
        // Unlike the id overload, returns null when no theatre has this slug.
        Cursor cursor = db.query("teatros",
                database.TEATROS_CAMPOS, "slug = ?", new String[]{slug}, null, null, null);

        Teatro objeto = cursor.moveToFirst() ? cursorToTeatro(cursor) : null;
        cursor.close();

        return objeto;
    }


    public List<Franjaeventos> getAllFranjaeventos() {
        List<Franjaeventos> lista = new ArrayList();

        Cursor cursor = db.query("franjaeventos",
                database.FRANJAEVENTOS_CAMPOS, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Franjaeventos objeto = cursorToFranjaeventos(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }


    /**
     * Reads five positions of FRANJAEVENTOS_CAMPOS, whereas cursorToEvento builds Franjaeventos
     * from only three joined columns.
     */
    private Franjaeventos cursorToFranjaeventos(Cursor c) {
        return new Franjaeventos(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
    }

    public List<Censura> getAllCensura() {
        List<Censura> lista = new ArrayList();

        Cursor cursor = db.query("censura",
                database.CENSURA_CAMPOS, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Censura objeto = cursorToCensura(cursor);
            lista.add(objeto);
            cursor.moveToNext();
        }
        cursor.close();

        return lista;
    }


    /**
     * Reads positions 0, 1 and 3 of CENSURA_CAMPOS; position 2 is not passed to the constructor.
     */
    private Censura cursorToCensura(Cursor c) {
        return new Censura(c.getInt(0), c.getString(1), c.getString(3));
    }

    /**
     * Returns the instance stored by onCreate, or null if called earlier.
     */
    public static synchronized AppController getInstance() {

        return mInstance;

    }
}
