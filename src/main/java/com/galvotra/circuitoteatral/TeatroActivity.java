/*
 * Shows one theater, looked up by the id in its launch intent. It fills the name, description and
 * address, embeds the map URL in a WebView iframe, loads the picture with Picasso and lists the
 * theater's events below. The events list is sized to fit every row, and tapping a row opens that
 * event's detail screen. The share menu item gets a plain-text intent with a hashtag that
 * toCamelCase makes from the theater name, plus a link built from the slug. The menu and share
 * intent are built after onCreate and read the teatro field it set.
 */
package com.galvotra.circuitoteatral;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvotra.circuitoteatral.db.Evento;
import com.galvotra.circuitoteatral.db.Teatro;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows a theater's details: name, map, description, address, image and
 * the list of events held there.
 */
public class TeatroActivity extends ActionBarActivity {

	/**
	 * Intent extra key holding the theater id; SplashActivity sets it when it opens this screen
	 * from a link.
	 */
	public static String ARG_TEATRO = "teatro";
	public Teatro teatro;
	AppController app;
	private Toolbar toolbar;
	private FixedRecyclerView mRecyclerView;
    private ShareActionProvider mShareActionProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teatro);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
   
    	app = AppController.getInstance();
    	// Pushes this launch intent onto the application's parents collection before the lookup;
    	// when there is no id extra, the fallback id 3 is requested.
    	app.parents.push(getIntent());
        teatro = app.getTeatro(
    		    getIntent().getIntExtra(TeatroActivity.ARG_TEATRO, 3));
        
		TextView title = (TextView) findViewById(R.id.titulo);

		title.setText(teatro.getNombre());
		TextView direccion = (TextView) findViewById(R.id.app_bar_detail_title);
		direccion.setText(teatro.getNombre());

		if (teatro.getMapa()!=null && !teatro.getMapa().isEmpty())
			{
				WebView wb = (WebView) findViewById(R.id.web);

				wb.setVisibility(View.VISIBLE);
				wb.getSettings().setJavaScriptEnabled(true);
				// The map URL is HTML-escaped so quotes or ampersands in it cannot break out of
				// the src attribute.
				String frame = "<body style=\"margin:0;padding:0;\"><iframe style='width:100%;height:100%;border:0;' src=\""+TextUtils.htmlEncode(teatro.getMapa())+"\">\n"
					     + "  <p>Your browser does not support iframes.</p>\n"
					     + "</iframe></body>";
				
				// loadData reads the text as URL-encoded, so these characters are percent-escaped.
				// '%' goes first so the escapes added next are not escaped again: 'a?b' becomes
				// 'a%3fb', whereas replacing '%' last would give 'a%253fb'.
				frame = frame.replace("%", "%25").replace("#", "%23").replace("\\", "%27")
									  .replace("?", "%3f");
				wb.loadData(frame, "text/html", null);
			}

		TextView descripcion = (TextView) findViewById(R.id.descripcion);
		descripcion.setText(teatro.getDescripcion()); 
		
		TextView side_description = (TextView) findViewById(R.id.direccion);
		side_description.setText(teatro.getDireccion());
		
		final ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar);
		final ImageView image = (ImageView) findViewById(R.id.imageView);
        // An empty or blank image name skips the download and shows the centered theater icon with
        // the spinner hidden.
        if (!teatro.getImagen().trim().isEmpty())
	        { 
	        	final String imagen = "http://stage-events.example/statics/600/" + teatro.getImagen();
			Picasso.with(getApplicationContext())
					.load(imagen)
					.config(Bitmap.Config.RGB_565)
					.fit()
					.into(image, new com.squareup.picasso.Callback() {
			            // The tap-to-enlarge dialog is wired only after a successful load, so a
			            // failed or missing picture is not clickable; the dialog loads the same
			            // URL again without fit().
			            @Override
			            public void onSuccess() {
			            	progress.setVisibility(View.GONE);
							image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
									final Dialog dialog = new Dialog(TeatroActivity.this);
									dialog.setContentView(R.layout.image_modal);
									dialog.setTitle(teatro.getNombre());
									ImageView image = (ImageView) dialog.findViewById(R.id.image_modal);
									image.setAdjustViewBounds(true);
									Picasso.with(getApplicationContext())
											.load(imagen)
											.into(image);
									dialog.show();
							}
							});
			            }

			            @Override
			            public void onError() {
			              image.setScaleType(ImageView.ScaleType.CENTER);
			            	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_teatros));
							progress.setVisibility(View.GONE);
			            }
					});
	        }
	        else
	        {
 	        	image.setScaleType(ImageView.ScaleType.CENTER);
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_teatros));
	        	progress.setVisibility(View.GONE);
	        }
         
        mRecyclerView = (FixedRecyclerView) findViewById(R.id.app_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		final List<Evento> lista = app.getAllEventosTeatro(teatro.getId());

		SimpleAdapter mAdapter = new SimpleAdapter(getApplicationContext(), lista);
		mRecyclerView.setAdapter(mAdapter);
		// The cast applies to getDimension before the multiply, so a 120.7px row with 4 events
		// gives 120 * 4 = 480px; the list is made tall enough to show every row at once.
		int viewHeight = (int)getResources().getDimension(R.dimen.evento_height) * lista.size();
        mRecyclerView.getLayoutParams().height = viewHeight;
		
		mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, mRecyclerView, new RecyclerTouchListener.ClickListener() {
	        @Override
	        public void onClick(View view, final int position) {
	        	  // Opens the detail screen for the tapped event, found by position in the same
	        	  // list the adapter shows.
	        	  Intent detailIntent = new Intent(TeatroActivity.this, EventoDetailActivity.class);
		          detailIntent.putExtra(EventoDetailFragment.ARG_ITEM_ID, lista.get(position).getId());
		          startActivity(detailIntent);
	        }

	        @Override
	        public void onLongClick(View view, int position) {

	        }
	    }));
 	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	   getMenuInflater().inflate(R.menu.menu_detail, menu);
	   
	    MenuItem item = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(item);
        // The share intent is built once here, from the theater loaded in onCreate.
        mShareActionProvider.setShareIntent(getDefaultShareIntent());
	    return super.onCreateOptionsMenu(menu);
	}
	private Intent getDefaultShareIntent(){

		String nombre = teatro.getNombre();
		// The text is a fixed handle, a hashtag of the camel-cased name and the theater's page
		// link from its slug: a theater named 'sala azul' with slug 'sala-azul' yields '#SalaAzul'
		// followed by a link ending in /teatro/sala-azul.
		String url = "@sampleplayhouse"+" #"+toCamelCase(nombre)+" http://www.stage-events.example/teatro/"+teatro.getSlug();

		Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
		intent.setType("text/plain");        
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,teatro.getNombre());
		intent.putExtra(android.content.Intent.EXTRA_TEXT, url); 
		return intent;  
	}
	/**
	 * Upper-cases the first character and every character after a space, lower-cases the rest,
	 * then drops the spaces: 'teatro DE la luz' gives 'Teatro De La Luz' and then 'TeatroDeLaLuz'.
	 * An empty string returns empty, and runs of spaces vanish because each space is removed.
	 */
	public static String toCamelCase(String inputString){
	    String result = "";

	    if (inputString.length() == 0) {
	        return result;
	    }

	    char firstChar = inputString.charAt(0);
	    char firstCharToUpperCase = Character.toUpperCase(firstChar);
	    result = result + firstCharToUpperCase;

	    for (int i = 1; i < inputString.length(); i++) {

	        char currentChar = inputString.charAt(i);
	        char previousChar = inputString.charAt(i - 1);

	        if (previousChar == ' ') {
	            char currentCharToUpperCase = Character.toUpperCase(currentChar);
	            result = result + currentCharToUpperCase;
	        } else {
	            char currentCharToLowerCase = Character.toLowerCase(currentChar);
	            result = result + currentCharToLowerCase;
	        }
	    }
	    result = result.replaceAll(" ", "");
	    return result;

	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



}
