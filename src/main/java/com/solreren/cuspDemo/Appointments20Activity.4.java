package com.solreren.cuspDemo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class Appointments20Activity extends AppCompatActivity {

	public static final ArrayList<String> appointmentColumns = new ArrayList<String>();

	String[] locationNames;
	private TextView timeLabel;
	
	long selectedDateMillis = 0;
	String selectedLabel = "";
	
    int filterMode=0;
	
	
	/**
	 * Deletes every event whose instances fall in the given range and match the activity's
	 * selection, showing a progress dialog while it runs.
	 */
	public class DeleteAppointmentsTask extends AsyncTask<Long, Void, Boolean> {

		final Appointments20Activity activity = Appointments20Activity.this;
		int deletedCount=0;	
		private Context context;
		private final WeakReference<Appointments20Activity> activityRef;
		private Exception error;
		private ProgressDialog progressDialog;
		
		public DeleteAppointmentsTask(Appointments20Activity context) {
			super();
			activityRef = new WeakReference<Appointments20Activity>(context);
			this.context = activity;  
			// The dialog is built with the activity context in the constructor, so the task has to
			// be created on the UI thread.
			progressDialog = new ProgressDialog(this.context, R.style.ProgressDialogTheme);
		}

		@Override
		protected Boolean doInBackground(Long... values) {
		
			Boolean result = false;
		
			// The caller must pass at least two values, begin then end, in epoch milliseconds.
			long begin = values[0];
			long end = values[1];
			
			try {
				
				ContentResolver contentResolver = activity.getContentResolver();
			
				//filter mode 1 drops the selection, so the whole date range is queried
				if (filterMode == 1) {
					selectedLabel = null;
					locationNames = null;
				}
			
				// Construct the query with the desired date range.
				Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
				// The Instances URI takes begin then end, in milliseconds, as two path segments.
				// Swapping them changes the range.
				ContentUris.appendId(builder, begin);
				ContentUris.appendId(builder, end);

				//convert appointmentColumns list into a string array 
				String[] dataSource = new String[appointmentColumns.size()];
				String[] AppointmentColumnsArray = appointmentColumns.toArray(dataSource);

				// Submit the query
				Cursor cursor = contentResolver.query(builder.build(), AppointmentColumnsArray, selectedLabel, locationNames, "begin");
					
				if (cursor!=null) {
						
					try {
	
						if (cursor.moveToFirst()) {
	
							do {
							
								//get the Event ID, one of the ways to delete events
							
								Long eventID = cursor.getLong(0);
							
								Uri deleteUri = null;
								deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
								// A recurring event returns one instance row per occurrence, all
								// with the same event ID, so the same Events row can be targeted
								// more than once and deletedCount counts rows the provider
								// reports, not instances.
								int rows = contentResolver.delete(deleteUri, null, null);
								deletedCount += rows; 
							
							} while(cursor.moveToNext());
						} 
					
						cursor.close(); //make sure to close the cursor
						result = true;
					
					} catch (Exception ex) {
						error = ex;
					}		
				} else {
					result = true;
				}
			
			} catch (Exception ex) { 
				error = ex;
			}
		
			return result;
		}
	
		@Override
		protected void onPostExecute(Boolean success) {
	    
			// Handle errors, if any.
			if (error != null) {
				
				// Showing a dialog on a finished or finishing activity fails, so only the toast is
				// shown then.
				if( activityRef.get() == null || activityRef.get().isFinishing()) {}
				else {
	        
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
					builder.setTitle("Error");
					builder.setMessage(error.toString());
	
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
						}
					});
	
					android.support.v7.app.AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			
				Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
			}
		
			// success is true even when nothing was deleted, including a null cursor, so the toast
			// can report 0.
			if (success) {
				Toast.makeText(context, context.getString(
						R.string.deleted_appointments) + ": " + Integer.toString(deletedCount), 
						Toast.LENGTH_LONG).show();
			}
		
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			} 
	    
		}
	
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(activity.getString(R.string.please_wait));
			progressDialog.show();
		}
	}

 
	
	/**
	 * Finds instances whose title matches the given text within about a year either side of today.
	 * It lists them in a dialog, and tapping one opens EditAppointmentDialog for that event.
	 */
	public class LoadAppointmentsTask2 extends AsyncTask<String, Void, Boolean> {

		final Appointments20Activity activity = Appointments20Activity.this;
		
		private ArrayList<Long> eventIds = new ArrayList<Long>();
		private String title = "";
		private String text = "";
		private int recordCount = 0;
		private Context context;
		private final WeakReference<Appointments20Activity> activityRef;
		private Exception error;
		private ProgressDialog progressDialog;
		private ArrayAdapter<String> adapter;
		
		public LoadAppointmentsTask2(Appointments20Activity context) {
			super();
			activityRef = new WeakReference<Appointments20Activity>(context);
			this.context = activity;  
			progressDialog = new ProgressDialog(this.context, R.style.ProgressDialogTheme);
			adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1);	
		}

		@Override
		protected Boolean doInBackground(String... title) {
		
			Boolean result = false;
		
			try {
			
				String stringDate = "";
		
				Calendar cl = Calendar.getInstance();
				// The range runs 366 days back from now to 366 days ahead (-366, then +732).
				cl.add(Calendar.DAY_OF_YEAR, -366);
				long begin = cl.getTimeInMillis(); //returns a long representing the value for this calendar in milliseconds
				cl.add(Calendar.DAY_OF_YEAR, 732); //get the end date which is two years from start date
				long end = cl.getTimeInMillis();

				ContentResolver contentResolver = activity.getContentResolver();
			
				// The caller must pass the title text as the first argument.
				String[] selectionArgs = new String[]{title[0]};
				this.title = title[0];
				String selection = "";
			
				// No wildcards are added, so this matches the whole title unless the caller's text
				// contains % or _.
				selection = "title LIKE ?";
			
				// Construct the query with the desired date range.
				Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
				ContentUris.appendId(builder, begin);
				ContentUris.appendId(builder, end);

				//convert appointmentColumns list into a string array 
				String[] dataSource = new String[appointmentColumns.size()];
				String[] AppointmentColumnsArray = appointmentColumns.toArray(dataSource);

				// Submit the query
				Cursor cursor = contentResolver.query(builder.build(), AppointmentColumnsArray, selection, selectionArgs, "begin");

				try {
	
					if (cursor!=null) {
	
						if (cursor.moveToFirst()) {
	
							do {
							
								//get the Event ID
							
								Long eventID = cursor.getLong(0);
							
								Long dateMillis = cursor.getLong(1);
		
								if (dateMillis!=null) {
								
									stringDate = activity.formatDate(dateMillis, "EEEE");
								
									// Each entry is the title, weekday, "MMM dd, yyyy" date and
									// "HH:mm" time, separated by spaces.
									String entry = this.title + " " + stringDate;
								
									stringDate = activity.formatDate(dateMillis, "MMM dd, yyyy");
								
									entry += " " + stringDate;
								
									stringDate = activity.formatDate(dateMillis, "HH:mm");
								
									entry += " " + stringDate;
								
									recordCount += 1;
								
									text += entry + "\n";
								
									eventIds.add(eventID);
									adapter.add(entry);
							
								}
																
							} while(cursor.moveToNext());
						} 
	
						cursor.close(); //make sure to close the cursor
				
					}
							
					if (text.equals("")) {
						
						//no data to show, so set text to an empty message 
						text = activity.getString(R.string.empty);
					}
				
					result = true;
				
				} catch (Exception ex) {
					error = ex;
				}		
			
			} catch (Exception ex) { 
				error = ex;
			}
		
			return result;
		}
	
		@Override
		protected void onPostExecute(Boolean success) {
	    
			// Handle errors, if any.
			if (error != null) {
				
				if( activityRef.get() == null || activityRef.get().isFinishing()) {}
				else {
	        
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
					builder.setTitle("Error");
					builder.setMessage(error.toString());
	
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
						}
					});
	
					android.support.v7.app.AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			
				Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
			}
		
			if (success) {
			
			    AlertDialog.Builder builder2;
			    
				builder2 = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
		    
				builder2.setCancelable(true);
			   
				Calendar cl = Calendar.getInstance();
				cl.add(Calendar.DAY_OF_YEAR, -365);
			
				long startMillis = cl.getTimeInMillis();
				cl.add(Calendar.DAY_OF_YEAR, 730);
				long endMillis = cl.getTimeInMillis();

				String label = activity.getString(R.string.empty);
				String stringDate = "";

				// With no matches, one summary row is shown instead: title, the empty message, a
				// range 365 days either side of today, and a record count of 0.
				if (adapter!=null && adapter.getCount() == 0) {
				
					stringDate = activity.formatDate(startMillis, "MMM dd, yyyy");
				
					label += "\n" + stringDate;
				
					stringDate = activity.formatDate(endMillis, "MMM dd, yyyy");
				
					label += " - " + stringDate;
				
					adapter.add(title + "\n" + label + ":" + "\n" + String.valueOf(recordCount) + " " + activity.getString(R.string.records) );
				}

				builder2.setAdapter(adapter, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int position) {
				    
						if (eventIds!=null && eventIds.size() > 0) {
					
							Long dateMillis = Long.valueOf(0);
							Long endDateMillis = Long.valueOf(0); 
							String color = String.valueOf(Color.parseColor("#ACACAA"));
							String description = ""; 
							String title = ""; 
							String having_alarm = "";
							String colorKey = "1";
												
							// Positions match indexes here because each list entry and its event
							// ID are added together in doInBackground. When nothing matched, the
							// list holds only the summary row and eventIds is empty, so the guard
							// above skips the lookup.
							String event_ID = eventIds.get(position).toString();
					
							// Submit the query to get the title and description of the event
							ContentResolver contentResolver = activity.getContentResolver();

							String[] selectionArgs = new String[]{ event_ID };

							java.util.Calendar calendar = java.util.Calendar.getInstance(); 
							int year = calendar.get(java.util.Calendar.YEAR);
					
							// query range from January 1, 2013 to January 1 of the current year + 10
							calendar.set(2013, 0, 1);
							long startMillis = calendar.getTimeInMillis();
							calendar.set(year+10, 0, 1);
							long endMillis = calendar.getTimeInMillis();
				
							// Construct the query with the desired date range.
							Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
							ContentUris.appendId(builder, startMillis);
							ContentUris.appendId(builder, endMillis);

							//convert appointmentColumns list into a string array 
							String[] dataSource = new String[appointmentColumns.size()];
							String[] AppointmentColumnsArray = appointmentColumns.toArray(dataSource);

							// Submit the query		
					String selection ="event_id = ?";

				// For a recurring event this returns several instances. The loop keeps the values
				// of the last one.
				Cursor cursor = contentResolver.query(builder.build(), AppointmentColumnsArray, selection, selectionArgs, null);

							if (cursor!=null) {
					
								if (cursor.moveToFirst()) {
	
									do {
								
										dateMillis = Long.valueOf(cursor.getLong(1));
										endDateMillis = Long.valueOf(cursor.getLong(4));
								
										description = cursor.getString(3);
								
										if (description == null) {
								
											description = "";
										}
								
										title = cursor.getString(2);
										
										if (title == null) {
								
											title = "";
										}
								
										having_alarm = cursor.getString(6);
										
										if (having_alarm == null) {
								
											having_alarm = "";
										}
								
										// Color and color key can be null here; that case is
										// handled where the bundle is filled.
										colorKey = cursor.getString(9);
										
										color = cursor.getString(8);
					
									} while(cursor.moveToNext());
								} 
	
								cursor.close(); //make sure to close the cursor
				
							}
						
							// create bundle for our future dialog, fill it, and apply to dialog
							Bundle bundle = new Bundle();  
					
							FragmentManager fm = activity.getSupportFragmentManager();   
							EditAppointmentDialog eventDialog = new EditAppointmentDialog(); 

							bundle.putString("eventID", event_ID);
							bundle.putString("description", description);
							bundle.putString("title", title);
							bundle.putLong("begin", dateMillis); 
							bundle.putLong("end", endDateMillis); 
							bundle.putString("has_alarm", having_alarm);
							bundle.putString("parentActivity", "Appointments20Activity");
							
							if (colorKey!=null) {
								bundle.putString("colorKey", colorKey);
							
							} else {
								bundle.putString("colorKey", "1");
							}
							
							if (color!=null) {
								bundle.putString("color", color);
							
							} else {
								
								bundle.putString("color", String.valueOf(Color.parseColor("#A4BDfC"))); //Bluish Pastel
							}
						
							eventDialog.setArguments(bundle);
				
							eventDialog.show(fm, "dialog");
							
						}
						
				        // The list dialog closes on every tap, whether or not an edit dialog was
				        // opened.
				        dialog.dismiss();
				    }
				});
		
				builder2.show();
			
			}
			
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			} 
	    
		}
	
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(activity.getString(R.string.please_wait));
			progressDialog.show();
		}
	}
/////////////////////////////////////////////////////////////////////////////////
}
