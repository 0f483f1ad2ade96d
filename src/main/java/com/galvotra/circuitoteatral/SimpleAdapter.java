/*
 * Feeds a list of events to a RecyclerView as cards. Each card shows the title, the date and time,
 * the theater, the rating name and the price, plus an image that Picasso loads over the network.
 * The list is held by reference. It changes through add, remove or addItem, or is replaced with
 * updateList, and each change is followed by the matching notify call so the view redraws.
 * onCreateViewHolder builds a row and caches its subviews in SimpleViewHolder. onBindViewHolder
 * then fills the row, tints its background from the play's color and fades in rows at positions
 * not shown before.
 */
package com.galvotra.circuitoteatral;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvotra.circuitoteatral.db.Evento;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

    /**
     * The list is stored as given, not copied, so the caller's list and this adapter share
     * changes; a null list passed to the constructor becomes an empty list.
     */
    private List<Evento> mData;
    private final Context mContext;
 	/**
 	 * Highest position already faded in; it starts at -1 so position 0 counts as new on the first
 	 * bind.
 	 */
 	private int lastPosition = -1;


    public SimpleAdapter(Context context, List<Evento> data) {
        this.mContext = context;

        if (data != null) {
            this.mData = data;
        } else {
            this.mData = new ArrayList<Evento>();
        }
    }

    public void add(Evento s, int position) {
        // -1 means append: with 3 items, add(s, -1) inserts at index 3.
        position = position == -1 ? getItemCount() : position;
        mData.add(position, s);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        // Positions at or past the end are ignored rather than removed.
        if (position < getItemCount()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    	 // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.simple_item, null);
 
        // create ViewHolder
         
        SimpleViewHolder viewHolder = new SimpleViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int i) {
        final Evento obj = mData.get(i);
        holder.titulo.setText(obj.getNombre());
        holder.fechahora.setText(obj.getMes()+" "+obj.getDia()+" "+obj.getHora());
        holder.teatro.setText(obj.getTeatro().getNombre());
        holder.censura.setText(obj.getmObra().getmCensura().getNombre());
        // Strips '#' and prefixes '99', which Color.parseColor reads as the alpha byte of an
        // #AARRGGBB value, so a color '#FF0000' becomes '#99FF0000', a translucent red.
        String color = obj.getmObra().getmFranjaeventos().getColor().replace("#", "");
        holder.itemContainer.setBackgroundColor(Color.parseColor("#99"+color));
        holder.precio.setText(obj.getmObra().getPrecio());
        // Blank or whitespace-only image names skip the download and show the theater icon
        // instead.
        if (!obj.getmObra().getImagen().trim().isEmpty())
	        { 
	        	int ventana = holder.itemContainer.getWidth();
	        	final String imagen = "http://stage-events.example/statics/600/" + obj.getmObra().getImagen();
	        	Log.i(this.toString(), "ventana"+ventana);
			// fit() waits until the image view has its size, and RGB_565 uses half the memory per
			// pixel of ARGB_8888; the callback hides the spinner either way and swaps in the
			// centered icon on error.
			Picasso.with(mContext)
					.load(imagen)
					.config(Bitmap.Config.RGB_565)
					.fit()
					.centerCrop()
					.into(holder.image, new Callback() {
			            @Override
			            public void onSuccess() {
			            	holder.progress.setVisibility(View.GONE);
			            }

			            @Override
			            public void onError() {
			              holder.image.setScaleType(ImageView.ScaleType.CENTER);
			            	holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_teatros));
			            	holder.progress.setVisibility(View.GONE);
			            }
					});
	        }
	        else
	        {
	        	// A recycled row may still have another event's image loading.
	        	Picasso.with(mContext).cancelRequest(holder.image);
	        	holder.image.setScaleType(ImageView.ScaleType.CENTER);
	        	holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_teatros));
	        	holder.progress.setVisibility(View.GONE);
	        }
        setAnimation(holder.container, i);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
	/**
	 * Only rows bound at a position beyond any seen before fade in: after binding 0 to 7,
	 * rebinding 3 while scrolling back does nothing, while binding 8 fades it and moves
	 * lastPosition to 8. updateList leaves lastPosition as it is.
	 */
	private void setAnimation(View viewToAnimate, int position) {
		if (position > lastPosition) {
			Animation animation = AnimationUtils.loadAnimation(mContext,
					android.R.anim.fade_in);
			viewToAnimate.startAnimation(animation);
			lastPosition = position;
		}
	}
	
	/**
	 * Swaps in the given list object and redraws every row.
	 */
	public void updateList(List<Evento> lista)
	{
		mData = lista;
		notifyDataSetChanged();
	}

	/**
	 * Unlike add, takes the index as given, with no -1 append shortcut.
	 */
	public void addItem(int i, Evento any) {
		mData.add(i, any);
		notifyItemInserted(i);
	}

    public static class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView image;
        public final TextView fechahora;
        public final TextView teatro;
        public final TextView titulo;
        public final TextView censura;
        public final RelativeLayout itemContainer;
        public final TextView precio;
        public final ProgressBar progress;
        public final CardView container;

        /**
         * Looks up each subview once so binding needs no findViewById calls.
         */
        public SimpleViewHolder(View view)
        {
            super(view);
            container = (CardView) view.findViewById(R.id.card_view);
            image = (ImageView) view.findViewById(R.id.imageView);
            fechahora = (TextView) view.findViewById(R.id.fechahora);
            titulo = (TextView) view.findViewById(R.id.titulo);
            censura = (TextView) view.findViewById(R.id.censura);
            teatro = (TextView) view.findViewById(R.id.teatro);
            itemContainer = (RelativeLayout)view.findViewById(R.id.simple_item_container);
            progress = (ProgressBar)view.findViewById(R.id.progressBar);
            precio = (TextView) view.findViewById(R.id.precio);
        }
    }
}
