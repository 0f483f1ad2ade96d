package com.galvotra.circuitoteatral;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: the app in its host, Robolectric, synced from the stand-in API. It
 * launches SplashActivity as Android does, follows it to the event list and prints each card.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        useStandIn();
        SyncWatcher watcher = new SyncWatcher();
        EventBus.getDefault().register(watcher);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> watcher.posted > 0 && splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        EventoListActivity list = Robolectric.buildActivity(EventoListActivity.class, next).setup().get();
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.app_list);
        System.out.println(list.getTitle() + ": " + cards.getAdapter().getItemCount() + " events");
        for (String card : cards(cards)) {
            System.out.println("- " + card);
        }
    }
}
