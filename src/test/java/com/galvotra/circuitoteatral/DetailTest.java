/*
 * Checks the detail screens and the deep links against data synced from the local sample server
 * before each test. The event test opens event 12, reads every text field, taps a performance and
 * the theatre line, then waits for the image and opens its dialog. The theatre test opens theatre
 * 2 and checks its events, its share intent and its Up target. The link test feeds VIEW intents to
 * SplashActivity: links to synced plays or theatres finish it at once, while other links start the
 * list only after the delay.
 */
package com.galvotra.circuitoteatral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

public class DetailTest extends AppTest {

    /**
     * Runs before each test, so every activity below reads the synced rows.
     */
    @Before
    public void syncFromStandIn() throws Exception {
        useStandIn();
        sync();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eventDetailShowsTheEventItsPerformancesAndItsImage() throws Exception {
        // The literal key is the one EventoDetailActivity reads for the event id.
        Intent intent = new Intent().putExtra("item_id", 12);
        EventoDetailActivity activity = Robolectric.buildActivity(EventoDetailActivity.class, intent).setup().get();
        assertEquals("La casa de los espejos", text(activity, R.id.titulo));
        assertEquals("Todo público", text(activity, R.id.censura));
        assertEquals("Venezuela / Caracas", text(activity, R.id.paisestado));
        assertEquals("Una familia frente a sus reflejos.", text(activity, R.id.descripcion));
        assertEquals("Dirección: Luis Paz", text(activity, R.id.ficha));
        assertEquals("Autor: Ana Rivas", text(activity, R.id.autor));
        assertEquals("Duración: 90 min", text(activity, R.id.duracion));
        assertEquals("Teatro: Teatro Nacional", text(activity, R.id.teatro));
        assertEquals("Dic 18 7:00 pm", text(activity, R.id.diahora));
        // The same price that EventListTest's rules give a Venezuelan play in category 1.
        assertEquals("50 Bs F", text(activity, R.id.precio));

        RecyclerView funciones = (RecyclerView) activity.findViewById(R.id.app_list);
        // Two performances, and the list's height is set to exactly two rows of evento_height.
        assertEquals(2, funciones.getAdapter().getItemCount());
        assertEquals(2 * (int) activity.getResources().getDimension(R.dimen.evento_height), funciones.getLayoutParams().height);
        // The second performance is event 11, the same play's Dic 20 showing at Teatro Municipal,
        // which is also EventListTest's second card.
        tap(funciones, funciones.getChildAt(1));
        assertEquals(11, started(activity, EventoDetailActivity.class).getIntExtra("item_id", 0));
        // The theatre line is clickable and opens theatre 1, Teatro Nacional, where event 12
        // plays.
        activity.findViewById(R.id.teatro).performClick();
        assertEquals(1, started(activity, TeatroActivity.class).getIntExtra(TeatroActivity.ARG_TEATRO, 0));

        View progress = activity.findViewById(R.id.progressBar);
        // The spinner goes away once the image load ends, so waiting on it waits for the image
        // loader's delayed delivery.
        await(() -> progress.getVisibility() == View.GONE);
        ImageView image = (ImageView) activity.findViewById(R.id.imageView);
        assertNotNull(image.getDrawable());
        // A click on the loaded image shows a dialog that contains image_modal.
        image.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.image_modal));

        // Noche de máscaras has a blank image: the placeholder, centred.
        activity = Robolectric.buildActivity(EventoDetailActivity.class, new Intent().putExtra("item_id", 15)).setup().get();
        assertEquals(ImageView.ScaleType.CENTER, ((ImageView) activity.findViewById(R.id.imageView)).getScaleType());
    }

    @Test
    public void theatreDetailShowsTheTheatreSharesItAndGoesUpToTheList() throws Exception {
        // Theatre 2 is Teatro Municipal, the one the theatre links below also resolve to.
        Intent intent = new Intent().putExtra(TeatroActivity.ARG_TEATRO, 2);
        TeatroActivity activity = Robolectric.buildActivity(TeatroActivity.class, intent).setup().get();
        assertEquals("Teatro Municipal", text(activity, R.id.titulo));
        assertEquals("Teatro Municipal", text(activity, R.id.app_bar_detail_title));
        assertEquals("Sala de la ciudad.", text(activity, R.id.descripcion));
        assertEquals("Calle Sur 4", text(activity, R.id.direccion));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web).getVisibility());
        RecyclerView eventos = (RecyclerView) activity.findViewById(R.id.app_list);
        // Theatre 2 has two events, and the first row opens event 13.
        assertEquals(2, eventos.getAdapter().getItemCount());
        tap(eventos, eventos.getChildAt(0));
        assertEquals(13, started(activity, EventoDetailActivity.class).getIntExtra("item_id", 0));

        // The share item's provider holds the intent that TeatroActivity built.
        assertNotNull(((Toolbar) activity.findViewById(R.id.app_bar)).getMenu().findItem(R.id.menu_item_share));
        // The share model is looked up by reflection, with setAccessible on its methods, under the
        // default history file name that ShareActionProvider uses.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object chooser = get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(chooser);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Teatro Municipal", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The hashtag is toCamelCase of the theatre's name, and the text ends with the theatre's
        // slug.
        assertEquals("@sampleplayhouse #TeatroMunicipal http://www.stage-events.example/teatro/teatro-municipal",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Up is handled, towards the parent that the manifest names.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        // The expected parent comes from the manifest's parent entry for TeatroActivity.
        assertEquals(EventoListActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    /**
     * Starts the splash the way a VIEW intent for the link would, taking it through create, start
     * and resume.
     */
    private SplashActivity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void deepLinksOpenTheirPlayOrTheatreAndOtherLinksTheList() throws Exception {
        // A synced play link finishes the splash right away, with no await, and opens event 12.
        SplashActivity splash = openLink("http://www.stage-events.example/salas/la-casa-de-los-espejos/");
        assertTrue(splash.isFinishing());
        assertEquals(12, started(splash, EventoDetailActivity.class).getIntExtra("item_id", 0));

        // A synced theatre link opens TeatroActivity for id 2 in the same way.
        splash = openLink("http://www.stage-events.example/teatro/teatro-municipal/");
        assertTrue(splash.isFinishing());
        assertEquals(2, started(splash, TeatroActivity.class).getIntExtra(TeatroActivity.ARG_TEATRO, 0));

        // A play or theatre that isn't synced yet leaves the splash on, as other links do.
        assertTrue(!openLink("http://www.stage-events.example/salas/estreno/").isFinishing());
        assertTrue(!openLink("http://www.stage-events.example/teatro/sala-nueva/").isFinishing());
        // Other links start the list only after the splash delay, which await lets pass.
        SplashActivity other = openLink("http://www.stage-events.example/otra/");
        assertTrue(!other.isFinishing());
        await(other::isFinishing);
        started(other, EventoListActivity.class);
    }

    @Test
    public void camelCaseOfTheShareTag() {
        // Worked cases: the double space yields no empty word, each word gets a capital first
        // letter followed by lower case, and empty input stays empty.
        assertEquals("TeatroLaLuna", TeatroActivity.toCamelCase("teatro LA  luna"));
        assertEquals("", TeatroActivity.toCamelCase(""));
    }
}
