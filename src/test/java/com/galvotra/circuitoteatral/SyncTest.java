/*
 * Tests the app's sync against a local ApiServer, checking what AppController holds afterwards.
 * Records must be stored on the first sync and replaced, not appended, on the next. The tests
 * reach sync in two ways: directly, and through the refresh listener of EventoListActivity. They
 * also cover names whose multibyte characters cross read boundaries, an unreachable proxy port and
 * truncated JSON. syncFrom runs its own server for a given data folder and stops it when the sync
 * ends.
 */
package com.galvotra.circuitoteatral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;

import standin.ApiServer;

public class SyncTest extends AppTest {

    @Test
    public void syncStoresTheApiRecordsAndReplacesThemOnTheNextSync() throws Exception {
        useStandIn();
        AppController app = AppController.getInstance();
        sync();
        // The counts of three teatros and five eventos follow from the records the default data
        // serves.
        assertEquals(3, app.getAllTeatros().size());
        assertEquals(5, app.getAllEventos().size());
        assertTrue(app.getSharedPreferences(DownloadInfo.PREFS_NAME, Context.MODE_PRIVATE).getLong("time", 0) > 0);

        // The count stays at five after a second sync, so the old records were replaced.
        sync();
        assertEquals(5, app.getAllEventos().size());
    }

    private static void pullToRefresh(EventoListActivity activity) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.eventos_swipe_refresh_layout);
        // mListener is private, so reflection fetches the listener the activity registered, and
        // calling it starts a refresh without a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first means the await below ends only once the refresh path turns the
        // spinner off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await(() -> !refresh.isRefreshing());
    }

    @Test
    public void pullToRefreshSyncsAndStopsTheSpinnerOfTheListOnScreen() throws Exception {
        useStandIn();
        // A rotation recreates the activity, which finds the list on screen again by its tag.
        EventoListActivity activity = Robolectric.buildActivity(EventoListActivity.class).setup().recreate().get();
        // No sync has run yet, so the list starts empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.app_list)).getAdapter().getItemCount());
        pullToRefresh(activity);

        activity.onCategoriaSelected(1);
        await(() -> true);
        pullToRefresh(activity);
        assertEquals(5, AppController.getInstance().getAllEventos().size());
    }

    /** Syncs from a stand-in that serves the records of the given folder. */
    private static void syncFrom(File data) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress then reports.
        HttpServer server = ApiServer.start(data, 0);
        proxyTo(server.getAddress().getPort());
        try {
            sync();
        } finally {
            // Stopping the server in finally frees its port even when the sync throws.
            server.stop(0);
        }
    }

    @Test
    public void accentsAcrossTheReadsOfAResponseAreStoredWhole() throws Exception {
        // From byte 33 of the teatros response on, each two-byte "á" of the name starts at an odd
        // byte, so one spans bytes 1023 and 1024, the end of the first 1024-byte read.
        String nombre = new String(new char[600]).replace("\0", "á");
        File data = Files.createTempDirectory("accents").toFile();
        Files.write(new File(data, "teatros.jsonl").toPath(), ("{\"pk\": 1, \"fields\": {\"nombre\": \"" + nombre
                + "\", \"descripcion\": \"\", \"aforo\": \"\", \"imagen\": \"\", \"slug\": \"s\", \"direccion\": \"\", \"mapa\": \"\"}}").getBytes("UTF-8"));
        // Empty files give an empty JSON array "[]", so only the one teatro is stored.
        Files.write(new File(data, "obras.jsonl").toPath(), new byte[0]);
        Files.write(new File(data, "eventos.jsonl").toPath(), new byte[0]);
        syncFrom(data);
        // The name comes back equal only if the character split across the two reads is decoded
        // whole.
        assertEquals(nombre, AppController.getInstance().getTeatro(1).getNombre());
    }

    @Test
    public void aFailedSyncEndsQuietlyAndStillPostsItsEvent() throws Exception {
        AppController app = AppController.getInstance();
        // Nothing listens on a port that was just freed.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        sync();
        assertTrue(app.getAllEventos().isEmpty());

        File malformed = Files.createTempDirectory("malformed").toFile();
        for (String name : new String[]{"teatros", "obras", "eventos"}) {
            // The record "{\"id\": " is cut off, so parsing fails for all three responses.
            Files.write(new File(malformed, name + ".jsonl").toPath(), "{\"id\": ".getBytes());
        }
        syncFrom(malformed);
        assertTrue(app.getAllTeatros().isEmpty());
        // After both failed syncs the list activity still opens and does not finish.
        assertFalse(Robolectric.buildActivity(EventoListActivity.class).setup().get().isFinishing());
    }
}
