/*
 * Checks the main event list after a sync: card contents and order, card colour and image
 * handling, the column count at several screen widths, each kind of drawer entry, and the price
 * and filter rules. drawer clicks a drawer position and idles the main looper before the screen is
 * read again. listWith replaces the list fragment with one built from given arguments and commits
 * it at once, to show which filter EventoListFragment picks when several are set.
 */
package com.galvotra.circuitoteatral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotra.circuitoteatral.db.Obra;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EventListTest extends AppTest {

    // Drawer positions: four menu entries, then franjas 1 to 5, then ratings 1 to 3.
    private static final int FRANJA_2 = 5;
    /**
     * Position 10 is 4 + 5 + 1, the second rating, Mayores de 12; FRANJA_2 is 4 + 1, the second
     * category.
     */
    private static final int CENSURA_2 = 10;

    /**
     * Rebuilt before each test, and again in listColumnsFollowTheScreenWidth for each screen size.
     */
    private EventoListActivity activity;

    @Before
    public void syncAndOpenTheList() throws Exception {
        useStandIn();
        sync();
        activity = Robolectric.buildActivity(EventoListActivity.class).setup().get();
    }

    /**
     * Looked up fresh on every call, because drawer taps and listWith replace the fragment and its
     * RecyclerView.
     */
    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.app_list);
    }

    /**
     * Passes a null view, which DrawerFragment's listener never reads.
     */
    private void drawer(int position) {
        ((ListView) activity.findViewById(R.id.fragmentdrawer)).performItemClick(null, position, 0);
        // Runs the work the drawer's callback posted to the main looper before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventListShowsCategoryOneInDateOrderAndATapOpensTheEvent() throws Exception {
        // Category 1 is the default list; its three events come in date order, Dic 18, 20 and 22.
        assertEquals(Arrays.asList(
                "La casa de los espejos | Dic 18 7:00 pm | Teatro Nacional | Todo público | 50 Bs F",
                "La casa de los espejos | Dic 20 7:00 pm | Teatro Municipal | Todo público | 50 Bs F",
                "Noche de máscaras | Dic 22 8:00 pm | Teatro Nacional | Mayores de 18 | 70 Bs F"), cards(list()));
        View card = card(list(), 2);
        // Card 2 belongs to category 1, whose colour #4FC3F7 gets the 0x99 alpha that
        // Franjaeventos' color comment describes.
        assertEquals(0x994FC3F7, ((ColorDrawable) card.findViewById(R.id.simple_item_container).getBackground()).getColor());
        // No image: the placeholder, centred, and no spinner.
        assertEquals(ImageView.ScaleType.CENTER, ((ImageView) card.findViewById(R.id.imageView)).getScaleType());
        assertEquals(View.GONE, card.findViewById(R.id.progressBar).getVisibility());
        // The first row, recycled for that event while its image is loading, keeps the placeholder.
        Picasso.with(activity).invalidate("http://stage-events.example/statics/600/afiche.png");
        // The first row is rebound to card 0 and then at once to card 2, while card 0's image is
        // still loading.
        RecyclerView.ViewHolder row = list().getChildViewHolder(list().getChildAt(0));
        list().getAdapter().bindViewHolder(row, 0);
        list().getAdapter().bindViewHolder(row, 2);
        // The clock-only condition just runs the main looper for 1.5 s of real time, so any late
        // image delivery arrives first.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        // The class is compared exactly, so a subclass of BitmapDrawable would fail.
        assertEquals(BitmapDrawable.class, ((ImageView) row.itemView.findViewById(R.id.imageView)).getDrawable().getClass());

        // The second card is event 11.
        tap(list(), list().getChildAt(1));
        assertEquals(11, started(activity, EventoDetailActivity.class).getIntExtra("item_id", 0));
    }

    @Test
    public void listColumnsFollowTheScreenWidth() {
        // The default configuration gives one column; 600 dp wide gives a 2-span grid and 1024 dp
        // gives 3.
        assertEquals(LinearLayoutManager.class, list().getLayoutManager().getClass());
        // A qualifier change applies only to activities built after it, so the activity is
        // rebuilt.
        RuntimeEnvironment.setQualifiers("w600dp-h900dp");
        activity = Robolectric.buildActivity(EventoListActivity.class).setup().get();
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp");
        activity = Robolectric.buildActivity(EventoListActivity.class).setup().get();
        assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void categoryEntryShowsThatFranjasEvents() {
        // Category 2 has a single event, priced at 70 Bs F.
        drawer(FRANJA_2);
        assertEquals(Collections.singletonList(
                "El viaje de Tomás | Dic 19 4:00 pm | Teatro Municipal | Todo público | 70 Bs F"), cards(list()));
    }

    @Test
    public void ratingEntryShowsTheEventsOfThatRating() {
        // The price is empty, as the rules below give for categories 3 to 5.
        drawer(CENSURA_2);
        assertEquals(Collections.singletonList(
                "Voces de la plaza | Dic 21 5:00 pm | Plaza Mayor | Mayores de 12 | "), cards(list()));
    }

    @Test
    public void streetEventsEntryShowsTheEventsAtCategoryTwoTheatres() {
        // Menu entry 2 gives here the same single event as rating 2.
        drawer(2);
        assertEquals(Collections.singletonList(
                "Voces de la plaza | Dic 21 5:00 pm | Plaza Mayor | Mayores de 12 | "), cards(list()));
    }

    @Test
    public void theatresEntryListsCategoryOneTheatresAndATapOpensOne() {
        // Menu entry 1 shows TeatrosFragment for category 1: two theatres, with position 1 being
        // Teatro Municipal, id 2.
        drawer(1);
        ListView teatros = (ListView) activity.findViewById(R.id.teatros_list);
        assertEquals(2, teatros.getAdapter().getCount());
        assertEquals("Teatro Municipal", teatros.getAdapter().getItem(1));
        teatros.performItemClick(null, 1, 0);
        assertEquals(2, started(activity, TeatroActivity.class).getIntExtra(TeatroActivity.ARG_TEATRO, 0));
    }

    @Test
    public void creditsEntryShowsTheCreditsAndTheFirstEntryBringsTheListBack() {
        // Entry 3 shows the credits, and entry 0 restores the three-event list.
        drawer(3);
        assertEquals(activity.getString(R.string.creditos), ((TextView) activity.findViewById(R.id.creditos)).getText().toString());
        drawer(0);
        assertEquals(3, list().getAdapter().getItemCount());
    }

    /**
     * Only pais and franja vary; every other constructor argument stays fixed.
     */
    private static String precio(String pais, int franja) {
        return new Obra(1, "", "", pais, "", "", "", 1, "", "", "", franja, "").getPrecio();
    }

    private List<String> listWith(Bundle args) {
        EventoListFragment fragment = new EventoListFragment();
        fragment.setArguments(args);
        // commitNow runs the replacement synchronously, so cards reads the new list straight away.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_eventos, fragment).commitNow();
        return cards(list());
    }

    @Test
    public void priceAndListFilterRules() {
        // Categories 3 to 5 have no price, whatever the country.
        for (int franja = 3; franja <= 5; franja++) {
            assertEquals("", precio("Venezuela", franja));
        }
        // Spaces in pais are ignored but case is not: " Vene zuela " gives 50, while "venezuela"
        // gives 70 like any other country.
        assertEquals("50 Bs F", precio("Venezuela", 1));
        assertEquals("50 Bs F", precio(" Vene zuela ", 2));
        assertEquals("70 Bs F", precio("venezuela", 1));
        assertEquals("70 Bs F", precio("Colombia", 1));

        // categoria wins over censura, which wins over calle.
        Bundle args = new Bundle();
        args.putBoolean(EventoListFragment.ARG_CALLE, true);
        args.putInt(EventoListFragment.ARG_CENSURA, 3);
        args.putInt(EventoListFragment.ARG_CATEGORIA, 2);
        // With all three set, categoria 2 decides the list.
        assertTrue(listWith(args).get(0).startsWith("El viaje de Tomás"));
        args.remove(EventoListFragment.ARG_CATEGORIA);
        // Without categoria, censura 3 (Mayores de 18) gives Noche de máscaras.
        assertTrue(listWith(args).get(0).startsWith("Noche de máscaras"));
        args.remove(EventoListFragment.ARG_CENSURA);
        // With only calle left, the street list starts with Voces de la plaza.
        assertTrue(listWith(args).get(0).startsWith("Voces de la plaza"));
    }
}
