/*
 * Lists the names of the theatres that AppController returns for the category id in the fragment's
 * arguments, and maps a tapped position back to that theatre's id for the host activity. It must
 * be built with newInstance, because onCreateView reads ARG_CATEGORIA from the arguments. The
 * activity must implement OnFragmentInteractionListener, which onAttach casts it to.
 */
package com.galvotra.circuitoteatral;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvotra.circuitoteatral.db.Teatro;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the theatres of one category; a tap hands the theatre's id to the activity.
 */
public class TeatrosFragment extends Fragment {

    private static final String ARG_CATEGORIA = "categoria";

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onTeatroSelected(int id);
    }

    public static TeatrosFragment newInstance(int categoria) {
        TeatrosFragment fragment = new TeatrosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORIA, categoria);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teatros, container, false);
        // getArguments() is non-null only when the fragment was built by newInstance.
        final List<Teatro> teatros = AppController.getInstance().getAllTeatrosTipo(getArguments().getInt(ARG_CATEGORIA));
        // The names keep the order of teatros, so a list position indexes the theatre directly.
        List<String> nombres = new ArrayList<>();
        for (Teatro teatro : teatros) {
            nombres.add(teatro.getNombre());
        }
        ListView list = (ListView) rootView.findViewById(R.id.teatros_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, nombres));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: for category 1 the tests see two theatres, and a tap on position 1
                // reports id 2.
                mListener.onTeatroSelected(teatros.get(position).getId());
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the activity lacks the listener interface.
        mListener = (OnFragmentInteractionListener) activity;
    }
}
