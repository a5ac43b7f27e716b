package com.solreren.cuspDemo;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.Condition;
import prefs.PreferencesHelper;

/*
 * This activity displays a list of conditions. The user can search for a particular condition. If a condition is tapped, the app displays the condition
 * in a dialog.
 */
public class ConditionListActivity extends AppCompatActivity {

	ListView listView;
	AutoCompleteTextView conditionSearch;
	/**
	 * Holds only Condition objects of conditionType. It is cleared and refilled in the success
	 * callback in the same order as the adapters, so list positions index straight into it.
	 */
	ArrayList conditions = new ArrayList();
	/**
	 * Stays 0 when the intent carries no extras.
	 */
	int conditionType = 0;
	private ProgressBar progressBar;
	TextView lastSyncText;
	
	private void closeActivity() {
		finish();
	}
	
	/*
	 * Returns the time of the last condition list synchronization. If there was no synchronization yet, the method returns zero.
	 */
	private long getLastSyncTime() {
		SharedPreferences prefs = PreferencesHelper.getPreferences(this);
		// Written only by updateSyncStatus; the default 0 means no successful download has been
		// recorded yet.
		return prefs.getLong("lastSyncAnamnesisList", 0); 
	}
	
	/*
	 * Hides the synchronization progress indicator.
	 */
	private void hideProgress() {
		if (progressBar!=null) progressBar.setVisibility(View.INVISIBLE);
	}
	
	/*
	 * Synchronizes the list of conditions between the device and Firestore. After synchronization, the updated list is displayed on the screen.
	 */
	private void syncConditions() {
		
		SharedPreferences prefs = PreferencesHelper.getPreferences(this);
		
		/*
		 * If Firebase access is disabled in the app settings, the app shows a short notification instead of synchronizing the condition list.
		 */
		if (!prefs.getBoolean("firestore", false)) {
			// The preference defaults to false, so nothing is synced until it has been switched
			// on.
			Toast toast = Toast.makeText(this, getString(ResourceIds3.firestoreDisabledMessage), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		/*
		 * If the license check fails, the app displays the upgrade dialog and uses only the locally cached condition list.
		 */
		if (!new LicenseChecker(this, false).isTrialOver()) {
			new LicenseChecker(this, false).showUpgradeDialog();
			loadConditions(Source.CACHE);
			return;
		}
		
		Source source;
		
		// When the throttle refuses, nothing is loaded and the current list stays on screen; the
		// network check with true below runs either way.
		if (new SyncThrottle(this).canSync()) {

			/*
			 * If the network is available, the app downloads names from Firestore. If there is no network connection, the app displays
			 * cached condition names from the local Firestore cache.
			 */		
			if (new NetworkChecker(this).checkNetwork(false))
				source = Source.DEFAULT;
			else
				source = Source.CACHE;
			loadConditions(source);
		}

		new NetworkChecker(this).checkNetwork(true);
	}
	
	/*
	 * Updates the last synchronization message displayed under the activity toolbar.
	 */
	private void updateSyncStatus(Source source) {
		SharedPreferences prefs = PreferencesHelper.getPreferences(this);
		
		/*
		 * The app updates the last synchronization time, only if the list of conditions was really downloaded from Firestore and not 
		 * displayed from the local cache. The local cache might be outdated
		 */
		if ((source.equals(Source.DEFAULT) || source.equals(Source.SERVER)) && (new NetworkChecker(this).checkNetwork(false))) { 
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("lastSyncAnamnesisList", Calendar.getInstance().getTimeInMillis());
			editor.apply();			
		}
		
		// apply() updates the in-memory preferences at once, so this read already sees a time
		// stored just above.
		long lastSyncTime = getLastSyncTime();
		
		/*
		 * The message consists of a label followed by the time of the last synchronization. If the app was never synchronized, only
		 * the label is shown.
		 */
		if (lastSyncTime!=0) {
			// 24-hour clock; the pattern ends with a space, which stays in the shown text.
			String timeString = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncTime).toString();
			lastSyncText.setText(String.format("%s %s", getString(ResourceIds3.lastSyncLabel), timeString));
		}
		else {
			// Shows the label followed by a single space.
			lastSyncText.setText(String.format("%s %s", getString(ResourceIds3.lastSyncLabel), ""));
		}
	}
	
	/**
	 * Tolerates a progress bar not found in the layout, and ignores any exception from changing
	 * its visibility.
	 */
	private void showProgress() {
		if (progressBar!=null) {
			try {
				progressBar.setVisibility(View.VISIBLE);							
			}
			catch (Exception ignore) {}
		}
	}
	
	/*
	 * Displays a list of conditions.
	 */
	@SuppressWarnings("unchecked")
	private void showConditions() {
		// Names keep the order of conditions, so a row position in either adapter is also the
		// index into conditions.
		ArrayList conditionNames = new ArrayList();
		
		/*
		 * The method extracts condition names from the condition list, and copies them to an ArrayList of String. This array list is later used to populate
		 * the contents of the ListView. 
		 */
		for (Object o : conditions) {
			conditionNames.add(((Condition) o).name);
		}

		/*
		 * The ListView gets the condition names. Users can tap them to see dialogs that show condition details. 
		 */
		DocumentAdapter conditionAdapter = new DocumentAdapter(this, conditionNames, null, null, 0);
		listView.setAdapter(conditionAdapter);
		
		/*
		 * The autocomplete text view also gets the condition names, so that the user can select a condition by typing part of its name. 
		 */
		ArrayAdapter conditionSearchAdapter = new ArrayAdapter (this, android.R.layout.simple_dropdown_item_1line, conditionNames);
		conditionSearch.setAdapter(conditionSearchAdapter);
		
		/*
		 * TextView emptyText is shown when the condition list is empty.
		 */
		TextView emptyText = findViewById(ViewIds.emptyText);
		// Made visible first and hidden below only for a non-empty list, so a failure while
		// updating the count does not affect it.
		emptyText.setVisibility(View.VISIBLE);
		
		/*
		 * TextView conditionCount shows how many conditions are in the condition list. 
		 */
		if (conditions != null) {
			try {
				TextView conditionCount = findViewById(ViewIds.conditionCount);
				conditionCount.setText(String.valueOf(conditions.size()));
				conditionCount.append(" " + getString (ResourceIds3.conditionsLabel));
			}
			catch (Exception ignore) {}
			
			/*
			 * The empty list message becomes invisible if the condition list is not empty.
			 */
			if (!conditions.isEmpty()) emptyText.setVisibility(View.GONE);						
		}
		
	}
	
	/*
	 * This method loads conditions from Firestore, or from the local Firestore cache. 
	 */
	public void loadConditions(final Source source){
		
		
		// Every callback path hides the progress again: null snapshot, success and failure.
		showProgress();
		
		/*
		 * The app reads the conditions that belong to the currently logged-in user. First, the app gets an instance of the Firestore class.     
		 */
		FirebaseFirestore firestore = FirestoreProvider.getFirestore();
		
		String uid;
		
		/*
		 * The value "empty" is stored in variable uid, only if the user is not logged in.
		 */
		if (FirebaseAuth.getInstance().getCurrentUser() == null) 
			uid = "empty";
		else
			uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		
		// The toast does not stop the load; the query below still runs with uid "empty".
		if (uid.equals("empty"))
			Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();

		/*
		 * The user's condition collection is read, ordered by condition name.
		 */ 
		firestore.collection("users/" + uid + "/" + "conditions").orderBy("name", Query.Direction.ASCENDING).get(source)
			.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>(){

			/*
			 * When the condition list is successfully downloaded, each condition of the selected type is copied from the snapshot
			 * to the ArrayList named conditions.
			 */
			@Override
			public void onSuccess(QuerySnapshot snap) {
				// On a null snapshot the list and the screen keep the previous load.
				if (snap == null) {
					hideProgress();
					return;
				}
				
				// The ArrayList which stores conditions is cleared. 
				conditions.clear();
				
				for (final QueryDocumentSnapshot doc : snap) {
					Condition condition = doc.toObject(Condition.class);
					condition.id = doc.getId();
					// Conditions of other types are read but dropped, so the list and count
					// reflect conditionType only.
					if (condition.type==conditionType) conditions.add(condition);
				}

				/*
				 * The most recently loaded condition list is displayed, either it was downloaded from Firestore, or it was read from
				 * the local Firestore cache. 
				 */
				showConditions();
				
				// Runs after the list is shown; only DEFAULT or SERVER sources with a network move
				// the stored sync time.
				updateSyncStatus(source);
				
				hideProgress();
				}}).addOnFailureListener(new OnFailureListener() { 
					/*
					 * When the condition list is not successfully downloaded, the error is displayed as a toast.
					 */
					@Override
					public void onFailure(Exception e) {
					  Toast.makeText(ConditionListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
					  hideProgress();
					}
				});
	}

	
	/*
	 * This method displays a condition dialog with a new, empty condition of the current type.
	 */
	public void addConditionClick (View v) {
		
		// The public void (View) signature is the one a layout onClick attribute requires.
		androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
		ConditionDialog dialog = new ConditionDialog();
		Bundle bundle = new Bundle();
		// An empty Condition plus the current type, so the dialog starts a new condition of that
		// type.
		bundle.putSerializable("condition", new Condition());
		bundle.putInt("type", conditionType);
		dialog.setArguments(bundle);
		dialog.show(fm, "dialog");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		SharedPreferences prefs = PreferencesHelper.getPreferences(this);
		
		/*
		 * The activity uses the user's choice of theme and language. 
		 */

		// A theme to use in this activity is selected, as described above. 
		try {
			// The theme is set before super.onCreate and setContentView so the views inflate with
			// it. Matching uses contains(), and any other value keeps the activity's default
			// theme.
			String theme = prefs.getString("appTheme", "Classic");
			if (theme.contains("Classic"))
				this.setTheme (StringResIds.classicTheme);
			else if (theme.contains("Molar"))
				this.setTheme (StringResIds.molarTheme);
			else if (theme.contains("Acid"))
				this.setTheme (StringResIds.acidTheme);
		}
		catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		
		// The superclass creates the activity and restores its previous state.
		super.onCreate(savedInstanceState);
	
		// A locale (language) to use in this activity is selected, as described above.
		try {
				// "Auto" keeps the system locale. A value such as "pt-BR" gives language "pt" and
				// country "BR", and one without a dash gives the language only.
				String t = prefs.getString("appLanguage", "Auto");
				if (!t.equals("Auto")) {
					String c = "";
					String l = "";
					if (t.contains("-")) {
						// Only the first two parts are used, so "a-b-c" gives language "a" and
						// country "b".
						c = t.split("-")[1];
						l = t.split("-")[0];
					}
					else {
						c = "";
						l = t;
					}
					Locale locale = new Locale(l, c);
					Resources resources = getResources(); 
				    DisplayMetrics displayMetrics = resources.getDisplayMetrics(); 
				    Configuration configuration = resources.getConfiguration(); 
				    configuration.locale = locale; 
				    // Changes the default locale for the whole process, not only this activity.
				    Locale.setDefault(locale);
				    configuration.setLayoutDirection(locale);
				    // Applied before setContentView so the layout's strings resolve in the chosen
				    // language.
				    resources.updateConfiguration(configuration, displayMetrics); 
				}
			}
		catch (Exception e) {
			Toast.makeText(this, getString (ResourceIds3.languageErrorMessage)+e, Toast.LENGTH_LONG).show();
		}
		
		/*
		 * The method sets the layout file for this activity. The layout includes a ListView that displays conditions, and an
		 * AutoCompleteTextView named conditionSearch, which allows the user to quickly find a condition by typing part of the condition name. 
		 */
		setContentView(AppResourceIds.conditionListLayout);
		
		// The views from the layout are linked to their corresponding variables. 
		listView = findViewById(ViewIds.conditionList);
		conditionSearch = findViewById(ViewIds.conditionSearch);
		progressBar = findViewById(ViewIds.progressBar);
		SwipeRefreshLayout refreshLayout = findViewById(ViewIds.refreshLayout);
		
		lastSyncText = findViewById(ViewIds.lastSyncText);
		
		/*
		 * The method determines which type of conditions is displayed.
		 */
		Bundle extras = getIntent().getExtras();
		
		if(extras != null){
		  // The "type" extra decides which conditions are listed and is passed on to every dialog.
		  conditionType = (int) extras.get("type"); 
		}
		
		/*
		 * The following section of code displays the activity toolbar title and subtitle.
		 */
		Toolbar toolbar = findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		
		if (toolbar!=null) {
			toolbar.setTitle(ResourceIds3.conditionListTitle);
			toolbar.setSubtitle(ResourceIds3.conditionListSubtitle);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			
			try{
				
				/*
				 * The width of the autocomplete text view is set to 8 ems.
				 */ 
				conditionSearch.setEms(8);
				
				// The title icon is resolved from the current theme.
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(ThemeAttrIds.titleIcon, typedValue, true);
				Drawable titleIcon = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());
				
				/*
				 * A string that is going to be the activity title is created. The string contains spaces at the beginning, in order to leave some room
				 * for the icon.   
				 */ 
				SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
				ssb.append(getSupportActionBar().getTitle().toString());
				
				/*
				 * The icon replaces the second space character. Note that the icon is scaled by the display density. 
				 */ 
				float scalingFactor = getResources().getDisplayMetrics().density;
				// Sizes scale with density. At 2.0 the bounds are -6, 0, 28, 42 px, and the
				// negative left edge pulls the icon into the first space.
				titleIcon.setBounds(- Math.round(3 * scalingFactor), 0, Math.round(14 * scalingFactor), Math.round(21 * scalingFactor));
				ssb.setSpan(new ImageSpan(titleIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				getSupportActionBar().setTitle(ssb);
							
			}
			catch (Exception e){}
		}
		
		/*
		 * The new hint text puts a small search icon in front of the original hint. The original hint is already set on the autocomplete 
		 * box in the XML layout.  		 */
		try{

			// If the layout sets no hint, getHint() is null, the exception is swallowed and the
			// hint stays as it is.
			String oldHint = conditionSearch.getHint().toString();
			Drawable icon = ResourcesCompat.getDrawable(getResources(),  android.R.drawable.ic_menu_search, null);
			SpannableStringBuilder ssb = new SpannableStringBuilder("   ");			
			ssb.append(oldHint);
			// The icon is 1.25 times the text size, for example 40 px text gives a 50 px icon.
			int iconSize = (int) (conditionSearch.getTextSize() * 1.25);
			icon.setBounds(0, 0, iconSize, iconSize);
		    ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			conditionSearch.setHint(ssb);
						
		}
		catch (Exception ignore){}
		
		
		/*
		 * If the license check passes and the network is available, the condition list is loaded from Firestore. 
		 */
		if ((new LicenseChecker(this, false).isTrialOver()) && (new NetworkChecker(this).checkNetwork(false)))
			loadConditions(new NetworkChecker(this).checkNetwork(false) ? Source.DEFAULT : Source.CACHE);
		
		/*
		 * Otherwise the app loads the condition list from the local Firestore cache. This cache may be empty or outdated, but
		 * the list can be shown without a network connection.  
		 */
		else {
			loadConditions(Source.CACHE);
		}
		
		/*
		 * An OnItemClickListener is used to show a condition selected from the autocomplete text view. A dialog that shows the selected condition opens up. 
		 */
			conditionSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            // Matching is exact and case-sensitive, and the box is cleared only when some
	            // condition matches.
	            public void onItemClick(AdapterView parent, View v, int position, long id) {

	            	/*
	            	 * The following code checks all existing conditions, to determine which of them has the same name as the text in the autocomplete
	            	 * view box. A dialog is shown for each condition with that name. 
	            	 */
	            	String conditionName = conditionSearch.getText().toString(); 
	            	for (int i = 0; i < conditions.size(); i++) {
	            			if (((Condition) conditions.get(i)).name.equals(conditionName)) {
		            			androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
		            			ConditionDialog dialog = new ConditionDialog();
		            			Bundle bundle = new Bundle();
		            			bundle.putSerializable("condition", (Condition) conditions.get(i));
		            			bundle.putInt("type", conditionType);		            			
		            			dialog.setArguments(bundle);
		            			dialog.show(fm,"dialog");
		            			conditionSearch.setText("");
	            			}
	            	}
	            	
	            	}
		            });
		
		/*
		 * The listener listens to the selections of the user. The listener runs a method which displays a dialog that shows the contents of the condition.
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
				@Override
				public void onItemClick(
					AdapterView parent, 
					View v, 
					int position, 
					long id) 
				{
					
					androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
					ConditionDialog dialog = new ConditionDialog();
					Bundle bundle = new Bundle();
					// Valid because the adapter was built from conditions in the same order.
					bundle.putSerializable("condition", (Condition) conditions.get(position));
					bundle.putInt("type", conditionType);				
					dialog.setArguments(bundle);
					dialog.show(fm,"dialog");
					
				}
		});
	
		/*
		 * The activity closes when the user presses the back button.
		 */
		OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		    // Created enabled, so for this activity's lifetime back presses close it through
		    // closeActivity.
		    @Override
		    public void handleOnBackPressed() {
		    	closeActivity();
		    }
		};
		
		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
		
		refreshLayout.setOnRefreshListener(
		        new SwipeRefreshLayout.OnRefreshListener() {
		            @Override
		            public void onRefresh() {
		            	syncConditions();
		                // The spinner stops at once because the load runs asynchronously;
		                // progressBar shows the load instead.
		                refreshLayout.setRefreshing(false);						
		            }
		        }
		);
		
		supportInvalidateOptionsMenu();
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu.
	    // Adds items to the action bar if it is present.
		getMenuInflater().inflate(ResourceIds2.conditionListMenu, menu);		

	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.infoMenuItem) {
			androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
			HealthplanInfoDialog dialog = new HealthplanInfoDialog();
			Bundle bundle = new Bundle();
			bundle.putString("text", getString(ResourceIds3.conditionListTitle)+"\n"+ getString(ResourceIds3.conditionListSubtitle));					
			dialog.setArguments(bundle);
			dialog.show(fm,"dialog");
			return true;		
		}
		else if (item.getItemId() == android.R.id.home) {
			closeActivity();
			return true;
		}
		else if (item.getItemId() == ViewIds.refreshMenuItem) {
			syncConditions();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	
		
		try {
			MenuItem menuItem = menu.findItem(ViewIds.refreshMenuItem);		
			
			TypedValue typedValue = new TypedValue();
			// Uses the same license and network test as the initial load, and is re-evaluated each
			// time the menu is prepared. A missing item throws, is ignored, and keeps the current
			// icon.
			if ((new LicenseChecker(this, false).isTrialOver()) && (new NetworkChecker(this).checkNetwork(false)))
				getTheme().resolveAttribute(ThemeAttrIds.syncOnIcon, typedValue, true);
			else
				getTheme().resolveAttribute(ThemeAttrIds.syncOffIcon, typedValue, true);
			
			menuItem.setIcon(typedValue.resourceId);			
		}
		catch (Exception ignore) {}
		
		return true;

	}
	
}
