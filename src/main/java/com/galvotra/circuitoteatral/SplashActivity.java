package com.galvotra.circuitoteatral;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.galvotra.circuitoteatral.db.Evento;
import com.galvotra.circuitoteatral.db.Teatro;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the data download, opens a venue or theater directly for matching deep links, and
 * otherwise shows the splash and then the event list after the delay.
 */
public class SplashActivity extends Activity {

    // Set the duration of the splash screen
    private static final long SPLASH_SCREEN_DELAY = 3000;
    
	EventBus bus = EventBus.getDefault();
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Registered before any early return. onDestroy unregisters it on every path.
		bus.register(this);
        super.onCreate(savedInstanceState);
        Tracker t = ((AppController) getApplication()).getTracker(
        		   AppController.TrackerName.APP_TRACKER);
        t.setScreenName("Splash");
        t.send(new HitBuilders.AppViewBuilder().build());
        AppController app = (AppController)getApplicationContext();
        // The download starts on every launch, deep links included, before any redirect.
        app.downloadInfo();
        Uri data = getIntent().getData();
        if (data != null) {
        	String scheme = data.getScheme();
            String ssp = data.getEncodedSchemeSpecificPart();

            // Matches only http and the www host. Slashes are removed from the captured path, so
            // ".../salas/obra-x/" gives "obra-x".
            String regex = "http://www.stage-events.example/salas/([\\w\\d\\-\\\\\\/]+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(data.toString());
            if (matcher.find()) {
            	String slug = matcher.group(1).replace("/","");
            	
            	Intent detailIntent = new Intent(this, EventoDetailActivity.class);
            	Evento evento = app.getEvento(slug);
            	// A play that isn't synced yet gets the splash and the list, as other links do.
            	if (evento != null) {
	        	    detailIntent.putExtra(EventoDetailFragment.ARG_ITEM_ID, evento.getId());
	        	    startActivity(detailIntent);
	                // finish() and return skip the splash layout and the timer.
	                finish();
	                return;
            	}
            } 
            String regexTeatro = "http://www.stage-events.example/teatro/([\\w\\d\\-\\\\\\/]+)";
            Pattern patternTeatro = Pattern.compile(regexTeatro);
            Matcher matcherteatro = patternTeatro.matcher(data.toString());
            if (matcherteatro.find()) {
            	String slug = matcherteatro.group(1).replace("/","");
            	Intent detailIntent = new Intent(this, TeatroActivity.class);
            	Teatro teatro = app.getTeatro(slug);
            	if (teatro != null) {
	            	detailIntent.putExtra(TeatroActivity.ARG_TEATRO, teatro.getId());
	        	    startActivity(detailIntent);
	                finish();
	                return;
            	}
            } 
        }
        setContentView(R.layout.activity_splash);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout is set again after the orientation is locked to portrait.
        setContentView(R.layout.activity_splash);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {         
                // Start the next activity
                Intent mainIntent = new Intent().setClass(
                        SplashActivity.this, EventoListActivity.class);
                startActivity(mainIntent);
                
                // Close the activity so the user won't able to go back this
                // activity pressing Back button
                finish();
            }
        };
        // Open the event list once the splash delay has passed
        timer = new Timer();
        // Timer runs the task on its own background thread, so the list opens from there after
        // 3000 ms.
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }
    
	/**
	 * EventBus delivers DownloadEvent here because of the onEvent name. It only logs.
	 */
	public void onEvent(DownloadEvent event) {
	    Log.i(this.toString(), "Evento recibido");
	  }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        bus.unregister(this);
        // Back during the splash, or the recreation for the portrait lock, drops the pending open.
        if (timer != null) {
            timer.cancel();
        }
    	super.onDestroy();
    }
}
