package com.galvotra.circuitoteatral;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.galvotra.circuitoteatral.db.Evento;

import java.util.List;

/**
 * A fragment showing a list of events, filtered by category, rating or
 * street events, with pull-to-refresh.
 * <p/>
 * Activities containing this fragment MUST implement the {link Callbacks}
 * interface.
 */
public class EventoListFragment extends Fragment {
	
	public static final String ARG_CENSURA = "censura";
	public static final String ARG_CATEGORIA = "categoria";
	public static final String ARG_CALLE = "calle";
	private Context mContext;
	private int censura = 0;
	private int categoria = 0;
	public boolean calle = false;
	private FixedRecyclerView mRecyclerView;
    private SwipeRefreshLayout eventos_swipe_refresh_layout;

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(int id);
    }

    /**
     * A dummy implementation of the {link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(int id) {
        }
    };

 

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The application context is kept rather than the activity, so the adapter and
        // system-service lookups do not hold the activity. getActivity() must be non-null here,
        // which holds once the fragment is attached.
        mContext = this.getActivity().getApplicationContext();
        // A value of 0 or false means "no filter". Missing arguments leave all three unset, which
        // falls through to category 1 below.
        if (getArguments()!=null)
        {
	        categoria =getArguments().getInt(ARG_CATEGORIA,0);
	        censura = getArguments().getInt(ARG_CENSURA,0);
	        calle = getArguments().getBoolean(ARG_CALLE,false);
        }
    }

    
	   @Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState) {
		    // Inflate the layout for this fragment
			
		    View rootView = inflater.inflate(R.layout.fragment_eventos, container, false);

	        
	        mRecyclerView = (FixedRecyclerView) rootView.findViewById(R.id.app_list);
	        mRecyclerView.setHasFixedSize(true);
	        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        Log.i(this.toString(), "width screen"+display.getWidth());
	        // The breakpoints are in dp and converted with the screen density. For example, at
	        // density 2.0 a 1280px-wide screen passes 600dp (1200px) but not 1024dp (2048px), so
	        // it gets 2 columns.
	        if (display.getWidth() >= (1024 * getResources().getDisplayMetrics().density)) {
	            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
	        } else if (display.getWidth() >= (600 * getResources().getDisplayMetrics().density)) {
	            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
	        } else {
	            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
	        }

			AppController app = (AppController) mContext.getApplicationContext();
			final List<Evento> lista;
			// Filters are checked in a fixed order: categoria wins over censura, which wins over
			// calle. Only one filter ever applies.
			if (categoria!= 0)
			 lista = app.getAllEventosCategoria(categoria);
			else if (censura!= 0)
				 lista = app.getAllEventosCensura(censura);
			else if (calle)
				lista =  app.getAllEventosCalle();
			else
				lista = app.getAllEventosCategoria(1);

			// The adapter gets this same list. The click listener below indexes lista by adapter
			// position, so the two must stay the same list.
			SimpleAdapter mAdapter = new SimpleAdapter(mContext, lista);
			mRecyclerView.setAdapter(mAdapter);
			
			mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerTouchListener.ClickListener() {
		        @Override
		        public void onClick(View view, final int position) {
		              // After onDetach, mCallbacks is the no-op dummy, so clicks then are dropped.
		              mCallbacks.onItemSelected(lista.get(position).getId());
		        }

		        @Override
		        public void onLongClick(View view, int position) {

		        }
		    }));
			
	        eventos_swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.eventos_swipe_refresh_layout);
	        eventos_swipe_refresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
	        eventos_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	            @Override
	            public void onRefresh() {
		            AppController app = (AppController) mContext.getApplicationContext();
		            // This only starts the download. The spinner keeps running until refreshStop()
		            // is called.
		            app.downloadInfo();
	            }
	        });

      
        return rootView;
	    }
	   @Override
	    public void onViewCreated(View view, Bundle savedInstanceState) {
	        super.onViewCreated(view, savedInstanceState);

	        if (savedInstanceState != null
	                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
	        }
	    }

	   /**
	    * Ends the pull-to-refresh spinner. Valid only after onCreateView has set the layout field.
	    */
	   public void refreshStop()
	    {
		   eventos_swipe_refresh_layout.setRefreshing(false);
	    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // The host is checked once, at attach time, so a wrong host fails immediately rather
            // than on the first click.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
    }

    private void setActivatedPosition(int position) {
    }
}
