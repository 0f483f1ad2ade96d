/*
 * Builds the navigation drawer as one flat list: the drawer_menu string-array entries first, then
 * every category name from AppController, then every rating name, in the order those lists come
 * back. A tapped position is mapped back to the section it falls in and reported through the host
 * activity's Callbacks, and then the DrawerLayout is closed. onAttach supplies the callbacks and
 * setUp supplies the DrawerLayout, so both must run before the first tap.
 */
package com.galvotra.circuitoteatral;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvotra.circuitoteatral.db.Censura;
import com.galvotra.circuitoteatral.db.Franjaeventos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The navigation drawer: the menu entries, then the categories, then the ratings. A tap tells
 * the activity through Callbacks and closes the drawer.
 */
public class DrawerFragment extends Fragment {

    /**
     * Implemented by the host activity; onAttach casts the activity to it, so an activity without
     * it fails with ClassCastException when the fragment attaches.
     */
    public interface Callbacks {
        void onMenuSelected(int id);

        void onCategoriaSelected(int id);

        void onCensuraSelected(int id);
    }

    private Callbacks mCallbacks;
    private DrawerLayout mDrawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_drawer, container, false);
        AppController app = AppController.getInstance();
        final String[] menu = getResources().getStringArray(R.array.drawer_menu);
        // Both lists are final so the click listener maps a position back to the same objects
        // whose names were shown, and reads their ids.
        final List<Franjaeventos> franjas = app.getAllFranjaeventos();
        final List<Censura> censuras = app.getAllCensura();

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, which would
        // reject the add calls below.
        List<String> entradas = new ArrayList<>(Arrays.asList(menu));
        for (Franjaeventos franja : franjas) {
            entradas.add(franja.getNombre());
        }
        for (Censura censura : censuras) {
            entradas.add(censura.getNombre());
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, entradas));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A menu entry's position is the id that onMenuSelected handles.
                if (position < menu.length) {
                    mCallbacks.onMenuSelected(position);
                } else if (position < menu.length + franjas.size()) {
                    // With menu.length 4 and five categories, as the tests count them, position 5
                    // gives franjas.get(1), and positions 9 to 11 fall through to the ratings.
                    mCallbacks.onCategoriaSelected(franjas.get(position - menu.length).getId());
                } else {
                    // Every position past the categories is a rating; for example, position 10
                    // gives censuras.get(10 - 4 - 5), the second rating.
                    mCallbacks.onCensuraSelected(censuras.get(position - menu.length - franjas.size()).getId());
                }
                // The START drawer is closed after every tap, whichever section the tap was in.
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        return list;
    }

    /**
     * Joins this drawer to the activity's DrawerLayout and to the toggle in its toolbar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        // The toggle is the toolbar's drawer button; adding it as a drawer listener lets it follow
        // the drawer's movement, and syncState sets its icon to the drawer's current open or
        // closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the activity does not implement Callbacks.
        mCallbacks = (Callbacks) activity;
    }
}
