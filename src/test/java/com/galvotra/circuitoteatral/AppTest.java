package com.galvotra.circuitoteatral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvotra.circuitoteatral.db.database;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ApiServer;

/**
 * Base of the app's tests: the stand-in API with the sample data in stubs/data, reached through
 * the proxy setting as the README's start does, and the app's singletons cleared after each test
 * (Robolectric keeps static fields from one test to the next, a device's process would not).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static HttpServer server;

    /** Points the app's fixed hosts at the stand-in, started once with the sample data. */
    static void useStandIn() throws Exception {
        if (server == null) {
            server = ApiServer.start(new File("stubs/data"), 0);
        }
        proxyTo(server.getAddress().getPort());
    }

    /** Sends the app's HTTP requests to a port of this machine, through the proxy setting. */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static class SyncWatcher {
        public volatile int posted;

        public void onEvent(DownloadEvent event) {
            posted++;
        }
    }

    /** Runs AppController.downloadInfo() as the app does and waits for its DownloadEvent. */
    static void sync() throws Exception {
        SyncWatcher watcher = new SyncWatcher();
        EventBus.getDefault().register(watcher);
        AppController.getInstance().downloadInfo();
        await(() -> watcher.posted > 0);
        EventBus.getDefault().unregister(watcher);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most. The looper's clock
     * moves on with the real one, so delayed messages (Picasso's batches) are delivered.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the card at a position of an event list, as the list itself does. */
    static View card(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** What each card of an event list shows: title, date, theatre, rating and price. */
    static List<String> cards(RecyclerView list) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = card(list, i);
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.titulo, R.id.fechahora, R.id.teatro, R.id.censura, R.id.precio}) {
                line.append(line.length() == 0 ? "" : " | ").append(((TextView) card.findViewById(id)).getText());
            }
            cards.add(line.toString());
        }
        return cards;
    }

    /** The next activity that an activity started, checked to be of the given class. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A tap on a child of a list, as a finger gives it. */
    static void tap(ViewGroup list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    @After
    public void clearSingletons() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        clear(database.class, "instance");
        clear(EventBus.class, "defaultInstance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
