/*
 * Checks the cold start against the local sample server. The splash activity finishes and starts
 * EventoListActivity, whose event fragment, drawer layout and 12-entry drawer list are in place. A
 * second splash that gets Back and is destroyed must start nothing, even after its delay has
 * passed.
 */
package com.galvotra.circuitoteatral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTest {

    @Test
    public void launchShowsSplashThenEventListWithDrawer() throws Exception {
        useStandIn();
        // The runner must create the manifest's application class, because the app's code reaches
        // it through AppController.getInstance().
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // await runs the main looper until the splash finishes, so its delayed start can fire.
        await(splash::isFinishing);
        Intent next = started(splash, EventoListActivity.class);

        EventoListActivity list = Robolectric.buildActivity(EventoListActivity.class, next).setup().get();
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.container_eventos) instanceof EventoListFragment);
        assertTrue(list.findViewById(R.id.drawerlayout) instanceof DrawerLayout);
        // Four menu entries, five categories and three ratings.
        assertEquals(12, ((ListView) list.findViewById(R.id.fragmentdrawer)).getAdapter().getCount());

        // Back during the splash leaves the app: the list doesn't open after the delay.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed first and the lifecycle is then driven down to destroy, so the later
        // check covers a start that the delay might still have posted.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Thread.sleep(3500);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
