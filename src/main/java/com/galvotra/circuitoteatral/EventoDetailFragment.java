/*
 * Shows the full detail of one event: its play's rating, country, description, credits, author,
 * length and price, the theatre, the date and time, a picture, and a list of every event of the
 * same play. onCreate resolves the Evento from the "item_id" argument through AppController.
 * onCreateView, which runs after it, reads that object and its linked play and theatre to fill the
 * views. Tapping the theatre opens TeatroActivity, tapping the loaded picture shows it larger in a
 * dialog, and tapping a list row opens a new EventoDetailActivity for that event.
 */
package com.galvotra.circuitoteatral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvotra.circuitoteatral.db.Evento;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A fragment representing a single Evento detail screen.
 */
public class EventoDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * Application context, used for Picasso, the adapter and the layout manager so they do not
     * hold the activity.
     */
    private Context mContext;
    private FixedRecyclerView mRecyclerView;
    private Evento evento;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EventoDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();

        // getArguments must be non-null. When the id key is absent, evento stays null, yet
        // onCreateView relies on it being set.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            int id = getArguments().getInt(ARG_ITEM_ID);
            AppController app = ((AppController) mContext.getApplicationContext());
            // The id is the event id sent by EventoListActivity.onItemSelected or by a row tap in
            // this fragment.
            evento = app.getEvento(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_evento_detail, container, false);

        ((TextView) rootView.findViewById(R.id.titulo)).setText(evento.getNombre());

        ((TextView) rootView.findViewById(R.id.censura)).setText(evento.getmObra().getmCensura().getNombre());
        ((TextView) rootView.findViewById(R.id.paisestado)).setText(
                evento.getmObra().getPais() + " / " + evento.getmObra().getEstado());
        ((TextView) rootView.findViewById(R.id.descripcion)).setText(evento.getmObra().getDescripcion());
        ((TextView) rootView.findViewById(R.id.ficha)).setText(evento.getmObra().getFicha());
        ((TextView) rootView.findViewById(R.id.autor)).setText("Autor: " + evento.getmObra().getAutor());
        ((TextView) rootView.findViewById(R.id.duracion)).setText("Duración: " + evento.getmObra().getDuracion());


        ((TextView) rootView.findViewById(R.id.teatro)).setText("Teatro: " + evento.getTeatro().getNombre());
        ((TextView) rootView.findViewById(R.id.diahora)).setText(
                evento.getMes()+ " " +evento.getDia() + " " + evento.getHora());
        ((TextView) rootView.findViewById(R.id.precio)).setText(evento.getmObra().getPrecio());


        ((TextView) rootView.findViewById(R.id.teatro)).setOnClickListener(
          new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent detailIntent = new Intent(getActivity(), TeatroActivity.class);
                  // Passes the theatre's id, which TeatroActivity reads back under ARG_TEATRO.
                  detailIntent.putExtra(TeatroActivity.ARG_TEATRO, evento.getTeatro().getId());
                  startActivity(detailIntent);
              }
          }
        );

        // The progress bar is hidden on every path below: after a successful load, after a failed
        // one, or at once when there is no image.
        final ProgressBar progress = (ProgressBar)rootView.findViewById(R.id.progressBar);
        final ImageView imageView = (ImageView)rootView.findViewById(R.id.imageView);

        // A blank or whitespace-only image name skips the network load and shows the theatre icon
        // straight away.
        if(!evento.getmObra().getImagen().trim().isEmpty()){
            // The play's image name is appended to a fixed base path, and the same URL is reused
            // for the enlarged view.
            final String urlimage = "http://showcase.example/statics/600/" + evento.getmObra().getImagen();

            Picasso.with(mContext).load(urlimage)
                    .fit()
                    .centerCrop()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                            // The click listener is attached only once the image has loaded, so a
                            // failed or pending load leaves the picture untappable.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is built with the activity rather than mContext
                                    // because a Dialog needs an activity window to show in.
                                    Dialog dialog = new Dialog(getActivity());
                                    dialog.setContentView(R.layout.image_modal);
                                    dialog.setTitle(evento.getNombre());

                                    ImageView image = (ImageView)dialog.findViewById(R.id.image_modal);
                                    image.setAdjustViewBounds(true);

                                    // Loads the same URL a second time into the modal's image
                                    // view.
                                    Picasso.with(mContext).load(urlimage).into(image);
                                    dialog.show();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // CENTER places the fallback icon in the middle without scaling it.
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_teatros));
                            progress.setVisibility(View.GONE);
                        }
                    });
        }else{
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_teatros));
            progress.setVisibility(View.GONE);

        }

        mRecyclerView = (FixedRecyclerView) rootView.findViewById(R.id.app_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        AppController app = ((AppController) mContext.getApplicationContext());
        // Events are looked up by this event's play id; the row taps below index into this same
        // list.
        final List<Evento> lista = app.getAllEventosObra(evento.getObra());
        SimpleAdapter mAdapter = new SimpleAdapter(mContext, lista);
        mRecyclerView.setAdapter(mAdapter);

        // Size the list to show all events of this obra without inner scrolling
        int viewHeight = (int) getResources().getDimension(R.dimen.evento_height) * lista.size();
        // The cast truncates the dimension before it is multiplied by the row count, so a 72.5px
        // row height with 3 events gives 72 × 3 = 216px, not 217.
        mRecyclerView.getLayoutParams().height = viewHeight;

        mRecyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(mContext, mRecyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        Intent detailIntent = new Intent(mContext, EventoDetailActivity.class);
                        // position indexes lista, the list given to the adapter, so it maps to the
                        // tapped row's event id.
                        detailIntent.putExtra(EventoDetailFragment.ARG_ITEM_ID, lista.get(position).getId());
                        startActivity(detailIntent);
                    }

                    // Long presses are ignored.
                    @Override
                    public void onLongClick(View view, int position) {

                    }
                })
        );

        return rootView;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs,
            Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
