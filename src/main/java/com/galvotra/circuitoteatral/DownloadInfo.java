/*
 * Pulls theatre, play and event records from a web API into the app's SQLite database on a
 * background thread, then tells listeners the sync is over. doInBackground reads the last sync
 * time from the "sync_Settings" preferences and sets the date query parameter. It then runs the
 * three download methods one after another and finally stores the current time. Each download
 * method opens an HTTP connection, reads the whole body into a string, parses it as a JSON array
 * and upserts one row per element into its own table. onPostExecute runs on the UI thread and
 * posts a DownloadEvent on the default EventBus, which EventoListActivity uses to stop its list
 * refresh.
 */
package com.galvotra.circuitoteatral;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo extends AsyncTask<String, Void, JSONArray> {

    /**
     * Name of the private preferences file whose "time" key holds the last sync moment in epoch
     * milliseconds.
     */
    public static final String PREFS_NAME = "sync_Settings";

    /**
     * Query value appended to every API URL; it is set in doInBackground before any download
     * method runs, so those methods must not be called before it.
     */
    String date;
    Date myDate;

    Context mContext;
    EventBus eventBus = EventBus.getDefault();
    SharedPreferences settings;

    /**
     * Keeps the context because the download methods later reach AppController through its
     * application context to get the shared database.
     */
    public DownloadInfo(Context context) {
        mContext = context;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        //Last sync timestamp
        myDate = new Date(settings.getLong("time", 0));
        // The stored value defaults to 0 on the first run, which gives a Date at epoch 0; the
        // pattern formats day-month-year, so 5 March 2015 becomes "05-03-2015".
        SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy");
        date = formateador.format(myDate);
        //Always request everything from a fixed start date
        date = "19-02-2015";

        // Tables are fetched in this order. Each method catches its own IO and JSON errors, so a
        // failure in one does not stop the next ones or the timestamp update below.
        download_teatros();
        Log.i(this.toString(), "teatros ready");
        download_obras();
        Log.i(this.toString(), "obras ready");
        download_eventos();
        Log.i(this.toString(), "eventos ready");

        SharedPreferences.Editor editor = settings.edit();
        // The finish time is recorded even when a download failed, so the next run reads this
        // moment as its last sync.
        editor.putLong("time", new Date(System.currentTimeMillis()).getTime());
        // commit writes synchronously, which blocks only this background thread.
        editor.commit();
        // The task hands back null, so onPostExecute always posts an event holding null.
        return null;
    }

    private void download_teatros() {
        HttpURLConnection urlConnection = null;
        try {
            Log.i(this.toString(), "http://www.showcase.example/api/teatros?date=" + date);
            URL url = new URL("http://www.showcase.example/api/teatros?date=" + date);

            urlConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream()));
            char[] contents = new char[1024];
            int charsRead = 0;
            String strFileContents = "";
            // The body is read in chunks of up to 1024 chars, each appended to the string until
            // read returns -1 at end of stream; the JSON is parsed only once the whole body is in.
            while ((charsRead = in.read(contents)) != -1) {
                strFileContents += new String(contents, 0, charsRead);
            }
            JSONArray result;
            // Theatre records come nested: the id is under "pk" and the other columns sit in a
            // "fields" object.
            result = new JSONArray(strFileContents);
            SQLiteDatabase db;
            // The database handle comes from the AppController application object, so the context
            // passed in must belong to an app whose application class is AppController.
            db = ((AppController) mContext.getApplicationContext()).getDb();
            // A missing key read with getString or getInt throws JSONException and ends the loop;
            // rows inserted before it stay in the table.
            for (int c = 0; c < result.length(); c++) {
                JSONObject record = result.getJSONObject(c);
                JSONObject fields = record.getJSONObject("fields");
                ContentValues nuevoRegistro = new ContentValues();
                nuevoRegistro.put("id", record.getInt("pk"));
                nuevoRegistro.put("nombre", fields.getString("nombre"));
                nuevoRegistro.put("descripcion", fields.getString("descripcion"));
                nuevoRegistro.put("aforo", fields.getString("aforo"));
                nuevoRegistro.put("imagen", fields.getString("imagen"));
                nuevoRegistro.put("slug", fields.getString("slug"));
                nuevoRegistro.put("direccion", fields.getString("direccion"));
                // optInt returns 1 when "categorialocacion" is absent or not a number.
                nuevoRegistro.put("categoria", fields.optInt("categorialocacion", 1));
                nuevoRegistro.put("mapa", fields.getString("mapa"));
                // CONFLICT_REPLACE removes any existing row that clashes on a unique constraint
                // before inserting, so re-running the sync updates records instead of failing on
                // duplicates.
                db.insertWithOnConflict("teatros", null, nuevoRegistro, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        } finally {
            // The connection stays null if building the URL or opening it threw, hence the check
            // before disconnect.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private void download_obras() {
        HttpURLConnection urlConnection = null;
        try {
            Log.i(this.toString(), "http://www.showcase.example/api/obras?date=" + date);
            URL url = new URL("http://www.showcase.example/api/obras?date=" + date);

            urlConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream()));
            char[] contents = new char[1024];
            int charsRead = 0;
            String strFileContents = "";
            while ((charsRead = in.read(contents)) != -1) {
                strFileContents += new String(contents, 0, charsRead);
            }
            JSONArray result;
            result = new JSONArray(strFileContents);
            SQLiteDatabase db;
            db = ((AppController) mContext.getApplicationContext()).getDb();
            for (int c = 0; c < result.length(); c++) {
                // Unlike theatres, play records are flat objects with the id under "id".
                JSONObject record = result.getJSONObject(c);
                ContentValues nuevoRegistro = new ContentValues();

                nuevoRegistro.put("id", record.getInt("id"));
                nuevoRegistro.put("nombre", record.getString("nombre"));
                nuevoRegistro.put("descripcion", record.getString("descripcion"));
                nuevoRegistro.put("pais", record.getString("pais"));
                nuevoRegistro.put("autor", record.getString("autor"));
                // censura and franjaeventos fall back to 1 when absent or not numeric.
                nuevoRegistro.put("censura", record.optInt("censura", 1));
                nuevoRegistro.put("franjaeventos", record.optInt("franjaeventos", 1));
                nuevoRegistro.put("companiaProductora", record.getString("companiaProductora"));
                nuevoRegistro.put("duracion", record.getString("duracion"));
                nuevoRegistro.put("estado", record.getString("estado"));
                nuevoRegistro.put("ficha", record.getString("ficha"));
                nuevoRegistro.put("imagen", record.getString("imagen"));
                nuevoRegistro.put("slug", record.getString("slug"));

                db.insertWithOnConflict("obras", null, nuevoRegistro, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private void download_eventos() {
        HttpURLConnection urlConnection = null;
        try {
            Log.i(this.toString(), "http://www.showcase.example/api/eventos?date=" + date);
            URL url = new URL("http://www.showcase.example/api/eventos?date=" + date);

            urlConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream()));
            char[] contents = new char[1024];
            int charsRead = 0;
            String strFileContents = "";
            while ((charsRead = in.read(contents)) != -1) {
                strFileContents += new String(contents, 0, charsRead);
            }
            JSONArray result;
            result = new JSONArray(strFileContents);
            SQLiteDatabase db;
            db = ((AppController) mContext.getApplicationContext()).getDb();
            for (int c = 0; c < result.length(); c++) {
                JSONObject record = result.getJSONObject(c);
                ContentValues nuevoRegistro = new ContentValues();

                nuevoRegistro.put("id", record.getInt("id"));
                nuevoRegistro.put("dia", record.getString("dia"));
                nuevoRegistro.put("hora", record.getString("hora"));
                nuevoRegistro.put("mes", record.getString("mes"));
                nuevoRegistro.put("nombre", record.getString("nombre"));
                // date falls back to 0, and locacion and obra fall back to 1, when missing or not
                // numeric.
                nuevoRegistro.put("date", record.optInt("date",0));
                nuevoRegistro.put("locacion", record.optInt("locacion",1));
                nuevoRegistro.put("obra", record.optInt("obra", 1));

                db.insertWithOnConflict("eventos", null, nuevoRegistro, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONArray s) {
        // Runs on the UI thread after doInBackground returns, so subscribers receive the event on
        // that thread.
        eventBus.post(new DownloadEvent(s));
        super.onPostExecute(s);
    }
}
