/*
 * Hosts an EventoDetailFragment for the event id taken from the intent, under a toolbar with Up
 * enabled, and records the intent on AppController's parents stack.
 */
package com.galvotra.circuitoteatral;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

/**
 * Shows one event in an EventoDetailFragment, for the id in the intent's "item_id".
 */
public class EventoDetailActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs on every onCreate, including re-creation from saved state, so each creation
        // pushes the intent again.
        AppController.getInstance().parents.push(getIntent());

        // Only on first creation; after re-creation the fragment manager restores the existing
        // fragment, and adding another would put two in the container.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // A missing extra becomes id 0.
            arguments.putInt(EventoDetailFragment.ARG_ITEM_ID,
                    getIntent().getIntExtra(EventoDetailFragment.ARG_ITEM_ID, 0));
            EventoDetailFragment fragment = new EventoDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.evento_detail_container, fragment)
                    .commit();
        }
    }
}
