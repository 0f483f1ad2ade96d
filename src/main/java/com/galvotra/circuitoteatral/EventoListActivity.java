/*
 * Hosts the main screen: a toolbar, a navigation drawer and a container whose content is swapped
 * between event lists, the theatres list and the credits. Drawer callbacks replace the container
 * fragment, filtering the list by category, rating or outdoor events. Selecting an event or a
 * theatre starts its detail activity. The current fragments' tags are saved in instance state so
 * the references can be found again after recreation. The activity is subscribed to the default
 * EventBus from onCreate to onDestroy, so a finished download can stop the list's refresh.
 */
package com.galvotra.circuitoteatral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import de.greenrobot.event.EventBus;

/**
 * An activity representing a list of Eventos.
 * <p/>
 * This activity implements the
 * {@link EventoListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class EventoListActivity extends ActionBarActivity
        implements EventoListFragment.Callbacks, DrawerFragment.Callbacks,
        TeatrosFragment.OnFragmentInteractionListener {

    private static final String TAG_EVENTOS_FRAGMENT = "eventos_fragment";
    private static final String TAG_TEATROS_FRAGMENT = "teatros_fragment";

    private EventoListFragment eventoListFragment;
    private TeatrosFragment teatrosFragment;
    private FragmentManager mFragmentManager;
    private Toolbar toolbar;

    EventBus bus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus delivers only to current subscribers, so registration happens before any
        // download can post; onDestroy unregisters so the bus stops referring to this activity.
        bus.register(this);
        setContentView(R.layout.activity_evento_list);
        mFragmentManager = getSupportFragmentManager();

        toolbar = (Toolbar)findViewById(R.id.app_bar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        if(savedInstanceState!=null) {

            // After recreation the fragment manager has already restored the fragments, so they
            // are looked up by the tags saved in onSaveInstanceState instead of being created
            // again.
            eventoListFragment = (EventoListFragment) mFragmentManager.findFragmentByTag(
                    savedInstanceState.getString(TAG_EVENTOS_FRAGMENT));
            teatrosFragment =(TeatrosFragment)mFragmentManager.findFragmentByTag(
                    savedInstanceState.getString(TAG_TEATROS_FRAGMENT));

        }else {
            eventoListFragment = new EventoListFragment();
            mFragmentManager.beginTransaction()
                    .replace(R.id.container_eventos, eventoListFragment, TAG_EVENTOS_FRAGMENT)
                    .commit();
        }


        final AppController app = AppController.getInstance();
        // Pushes the launching intent onto the application's shared parents stack.
        app.parents.push(getIntent());

        DrawerFragment d = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentdrawer);

        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        // The drawer fragment is declared in the layout, so it is found by id rather than added
        // here, then wired to the drawer layout and toolbar.
        d.setUp(R.id.fragmentdrawer, drawerLayout, toolbar);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        if(eventoListFragment != null){
            // Only tags are stored; the fragments themselves are kept by the fragment manager.
            savedInstanceState.putString(TAG_EVENTOS_FRAGMENT, eventoListFragment.getTag());
        }
        if(teatrosFragment != null){
            savedInstanceState.putString(TAG_TEATROS_FRAGMENT, teatrosFragment.getTag());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Callback method from {@link EventoListFragment.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(int id) {
            // Start the detail activity for the selected item ID.
            Intent detailIntent = new Intent(this, EventoDetailActivity.class);
            detailIntent.putExtra(EventoDetailFragment.ARG_ITEM_ID, id);
            startActivity(detailIntent);
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();

    }

    @Override
    public void onCategoriaSelected(int id) {
        Log.i(this.toString(), "Categoria" + String.valueOf(id));

        // Pointing the field at the new list lets onEvent stop the refresh of the list being
        // shown, and lets onSaveInstanceState save that list's tag.
        Fragment fragment = eventoListFragment = new EventoListFragment();
        Bundle args = new Bundle();
        args.putInt(EventoListFragment.ARG_CATEGORIA, id);
        fragment.setArguments(args);

        mFragmentManager.beginTransaction()
                .replace(R.id.container_eventos, fragment, TAG_EVENTOS_FRAGMENT)
                .commit();
    }

    @Override
    public void onCensuraSelected(int id) {
        Log.i(this.toString(), "Censura" + String.valueOf(id));

        Fragment fragment = eventoListFragment = new EventoListFragment();
        Bundle args = new Bundle();
        args.putInt(EventoListFragment.ARG_CENSURA, id);
        fragment.setArguments(args);

        mFragmentManager.beginTransaction()
                .replace(R.id.container_eventos, fragment, TAG_EVENTOS_FRAGMENT)
                .commit();
    }

    @Override
    public void onMenuSelected(int id) {
        Fragment fragment;
        // Ids 1 to 3 pick theatres, outdoor events and credits; any other id, such as 0, shows an
        // unfiltered event list.
        switch (id){
            case 1:
                //Teatros
                fragment = TeatrosFragment.newInstance(1);
                break;
            case 2:
                //Eventos en Calle
                fragment = eventoListFragment = new EventoListFragment();
                Bundle args = new Bundle();
                args.putBoolean(EventoListFragment.ARG_CALLE, true);
                fragment.setArguments(args);
                break;
            case 3:
                //Creditos
                fragment = new CreditosFragment();
                break;
            default:
                fragment = eventoListFragment = new EventoListFragment();
                break;
        }
        // Only event lists get TAG_EVENTOS_FRAGMENT. For id 3 the credits fragment is not
        // eventoListFragment, so it is added without a tag.
        mFragmentManager.beginTransaction().replace(R.id.container_eventos, fragment,
                fragment == eventoListFragment ? TAG_EVENTOS_FRAGMENT : null).commit();
    }

    @Override
    public void onTeatroSelected(int id) {
        Intent detailIntent = new Intent(this, TeatroActivity.class);
        detailIntent.putExtra(TeatroActivity.ARG_TEATRO, id);
        startActivity(detailIntent);
    }

    /**
     * Stops the list refresh once the download has finished.
     */
    public void onEvent(DownloadEvent event) {
        // EventBus calls onEvent on the posting thread, here the UI thread via onPostExecute, so
        // the fragment can be touched directly; the null check covers a list that was not found
        // after recreation.
        if(eventoListFragment != null){
            eventoListFragment.refreshStop();
        }

    }

}
