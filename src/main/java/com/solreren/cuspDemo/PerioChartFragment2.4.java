package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Periodontal chart screen. A measurement button loads that measurement for teeth 11-48 into two
 * text rows per tooth and records its key in lastToothKey. A tap on a tooth image then passes the
 * tooth number and its two fields to applyToothValue. Every handler casts the host to
 * PatientActivity, so the fragment must live in one.
 */
public class PerioChartFragment2 extends Fragment {
	
	
	// Our database helper instance
    DatabaseHelper dbHelper;
    
	ImageButton deleteButton;
	
    // Header fields
    static EditText dateDisplay;
    /**
     * Eight buttons share one highlight rule: the selected one gets selectedBg and white text, and
     * the others get defaultBg and the theme's buttonTextColor. attachmentButton is one of the
     * eight; dateListButton is not.
     */
    Button furcButton, supButton, mobButton, pdButton, blButton, gmButton, mgjButton, attachmentButton, dateListButton;
    Calendar calendar;
    DateFormatHelper chartState = new DateFormatHelper();
    // Measurement fields for each tooth position
    static EditText secondDate38, secondDate37, secondDate36, secondDate35, secondDate34, secondDate33, secondDate32, secondDate31;
    /**
     * These fields are static and rebound on every onCreateView, so the handlers always reach the
     * views of the most recently created chart. Tooth NN's firstDate field shows values[0] and its
     * secondDate field values[1].
     */
    static EditText secondDate48, secondDate47, secondDate46, secondDate45, secondDate44, secondDate43, secondDate42, secondDate41;
    static EditText firstDate18, firstDate17, firstDate16, firstDate15, firstDate14, firstDate13, firstDate12, firstDate11;
    static EditText firstDate28, firstDate27, firstDate26, firstDate25, firstDate24, firstDate23, firstDate22, firstDate21;
    static EditText secondDate18, secondDate17, secondDate16, secondDate15, secondDate14, secondDate13, secondDate12, secondDate11;
    static EditText secondDate28, secondDate27, secondDate26, secondDate25, secondDate24, secondDate23, secondDate22, secondDate21;
    static EditText firstDate31, firstDate32, firstDate33, firstDate34, firstDate35, firstDate36, firstDate37, firstDate38;
    static EditText firstDate48, firstDate47, firstDate46, firstDate45, firstDate44, firstDate43, firstDate42, firstDate41;
    // Tooth images
    public static ImageView slotImage18, slotImage17, slotImage16, slotImage15, slotImage14, slotImage13, slotImage12, slotImage11;
    /**
     * Also static and rebound on every onCreateView; each tap listener is attached to whichever
     * image is bound at that moment.
     */
    public static ImageView slotImage21, slotImage22, slotImage23, slotImage24, slotImage25, slotImage26, slotImage27, slotImage28;
    public static ImageView slotImage31, slotImage32, slotImage33, slotImage34, slotImage35, slotImage36, slotImage37, slotImage38;
    public static ImageView slotImage41, slotImage42, slotImage43, slotImage44, slotImage45, slotImage46, slotImage47, slotImage48;
    /** Per-tooth lingual-side measurements */
    public static HashMap leftValues = new HashMap<>();
    /** Per-tooth facial-side measurements */
    public static HashMap firstPeriodMap = new HashMap<>();
    View rootView;
    /**
     * Key of the selected measurement button ("BtnPD", "BtnBL", "BtnGM", "BtnMGJ", "BtnSUP",
     * "BtnFURC" or "BtnMOB"); empty means none is selected. It is static, so it outlives this
     * view: onCreateView re-highlights from it and every tooth tap checks it.
     */
    static String lastToothKey = "";
    /**
     * Chart selector passed to every measurement query and to deletePerioChart; it starts empty.
     */
    String currentCode = "";
	
    
	/**
	 * Binds every view first, then restores the highlight from lastToothKey, copies the tooth
	 * images and attaches the handlers. The restore and the image copy both need the bindings
	 * above them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment adds the returned view to the container
		// itself.
		rootView = inflater.inflate(LayoutIds.perioChartLayout, container, false);
		
		
	    // Guards against a layout without the scroll view; the catch lets the rest of the setup
	    // run.
	    try {
	        final HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(ViewIds.chartScroll);
	
	        // Wait for the screen to calculate the sizes/widths
	        ViewTreeObserver vto = scrollView.getViewTreeObserver();
	        // The listener is never removed, so it re-centres the chart on every layout pass, not
	        // only the first.
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	                // Total width of chart - width of screen
	                int totalWidth = scrollView.getChildAt(0).getWidth();
	                int screenWidth = scrollView.getWidth();
	                // Example: a chart 2400 px wide in a 1080 px view leaves 1320 px hidden, so
	                // the scroll goes to 660 and 660 px stay hidden on each side. A chart narrower
	                // than the view gives a negative value, which HorizontalScrollView clamps to
	                // 0.
	                int hiddenWidth = totalWidth - screenWidth;
	
	                // Scroll exactly to the middle of the hidden area
	                scrollView.scrollTo(hiddenWidth / 2, 0);
	            }
	        });
	    } catch (Exception e) {
	        // Safely ignore if not found
	    }
	    
	    
	    
		// Tooth images
		slotImage11   = (ImageView)this.rootView.findViewById(ViewIds.slotImage11);
		slotImage12   = (ImageView)this.rootView.findViewById(ViewIds.slotImage12);
		slotImage13   = (ImageView)this.rootView.findViewById(ViewIds.slotImage13);
		slotImage14   = (ImageView)this.rootView.findViewById(ViewIds.slotImage14);
		slotImage15   = (ImageView)this.rootView.findViewById(ViewIds.slotImage15);
		slotImage16   = (ImageView)this.rootView.findViewById(ViewIds.slotImage16);
		slotImage17   = (ImageView)this.rootView.findViewById(ViewIds.slotImage17);
		slotImage18   = (ImageView)this.rootView.findViewById(ViewIds.slotImage18);
		slotImage21   = (ImageView)this.rootView.findViewById(ViewIds.slotImage21);
		slotImage22   = (ImageView)this.rootView.findViewById(ViewIds.slotImage22);
		slotImage23   = (ImageView)this.rootView.findViewById(ViewIds.slotImage23);
		slotImage24   = (ImageView)this.rootView.findViewById(ViewIds.slotImage24);
		slotImage25   = (ImageView)this.rootView.findViewById(ViewIds.slotImage25);
		slotImage26   = (ImageView)this.rootView.findViewById(ViewIds.slotImage26);
		slotImage27   = (ImageView)this.rootView.findViewById(ViewIds.slotImage27);
		slotImage28   = (ImageView)this.rootView.findViewById(ViewIds.slotImage28);
		slotImage31   = (ImageView)this.rootView.findViewById(ViewIds.slotImage31);
		slotImage32   = (ImageView)this.rootView.findViewById(ViewIds.slotImage32);
		slotImage33   = (ImageView)this.rootView.findViewById(ViewIds.slotImage33);
		slotImage34   = (ImageView)this.rootView.findViewById(ViewIds.slotImage34);
		slotImage35   = (ImageView)this.rootView.findViewById(ViewIds.slotImage35);
		slotImage36   = (ImageView)this.rootView.findViewById(ViewIds.slotImage36);
		slotImage37   = (ImageView)this.rootView.findViewById(ViewIds.slotImage37);
		slotImage38   = (ImageView)this.rootView.findViewById(ViewIds.slotImage38);
		slotImage41   = (ImageView)this.rootView.findViewById(ViewIds.slotImage41);
		slotImage42   = (ImageView)this.rootView.findViewById(ViewIds.slotImage42);
		slotImage43   = (ImageView)this.rootView.findViewById(ViewIds.slotImage43);
		slotImage44   = (ImageView)this.rootView.findViewById(ViewIds.slotImage44);
		slotImage45   = (ImageView)this.rootView.findViewById(ViewIds.slotImage45);
		slotImage46   = (ImageView)this.rootView.findViewById(ViewIds.slotImage46);
		slotImage47   = (ImageView)this.rootView.findViewById(ViewIds.slotImage47);
		slotImage48   = (ImageView)this.rootView.findViewById(ViewIds.slotImage48);
		// Second fields, upper right
		secondDate18  = (EditText)this.rootView.findViewById(ViewIds.secondDate18);
		secondDate17  = (EditText)this.rootView.findViewById(ViewIds.secondDate17);
		secondDate16  = (EditText)this.rootView.findViewById(ViewIds.secondDate16);
		secondDate15  = (EditText)this.rootView.findViewById(ViewIds.secondDate15);
		secondDate14  = (EditText)this.rootView.findViewById(ViewIds.secondDate14);
		secondDate13  = (EditText)this.rootView.findViewById(ViewIds.secondDate13);
		secondDate12  = (EditText)this.rootView.findViewById(ViewIds.secondDate12);
		secondDate11  = (EditText)this.rootView.findViewById(ViewIds.secondDate11);
		// Second fields, upper left
		secondDate28  = (EditText)this.rootView.findViewById(ViewIds.secondDate28);
		secondDate27  = (EditText)this.rootView.findViewById(ViewIds.secondDate27);
		secondDate26  = (EditText)this.rootView.findViewById(ViewIds.secondDate26);
		secondDate25  = (EditText)this.rootView.findViewById(ViewIds.secondDate25);
		secondDate24  = (EditText)this.rootView.findViewById(ViewIds.secondDate24);
		secondDate23  = (EditText)this.rootView.findViewById(ViewIds.secondDate23);
		secondDate22  = (EditText)this.rootView.findViewById(ViewIds.secondDate22);
		secondDate21  = (EditText)this.rootView.findViewById(ViewIds.secondDate21);
		// Second fields, lower left
		secondDate38  = (EditText)this.rootView.findViewById(ViewIds.secondDate38);
		secondDate37  = (EditText)this.rootView.findViewById(ViewIds.secondDate37);
		secondDate36  = (EditText)this.rootView.findViewById(ViewIds.secondDate36);
		secondDate35  = (EditText)this.rootView.findViewById(ViewIds.secondDate35);
		secondDate34  = (EditText)this.rootView.findViewById(ViewIds.secondDate34);
		secondDate33  = (EditText)this.rootView.findViewById(ViewIds.secondDate33);
		secondDate32  = (EditText)this.rootView.findViewById(ViewIds.secondDate32);
		secondDate31  = (EditText)this.rootView.findViewById(ViewIds.secondDate31);
		// Second fields, lower right
		secondDate48  = (EditText)this.rootView.findViewById(ViewIds.secondDate48);
		secondDate47  = (EditText)this.rootView.findViewById(ViewIds.secondDate47);
		secondDate46  = (EditText)this.rootView.findViewById(ViewIds.secondDate46);
		secondDate45  = (EditText)this.rootView.findViewById(ViewIds.secondDate45);
		secondDate44  = (EditText)this.rootView.findViewById(ViewIds.secondDate44);
		secondDate43  = (EditText)this.rootView.findViewById(ViewIds.secondDate43);
		secondDate42  = (EditText)this.rootView.findViewById(ViewIds.secondDate42);
		secondDate41  = (EditText)this.rootView.findViewById(ViewIds.secondDate41);
		// First fields, upper right
		firstDate18   = (EditText)this.rootView.findViewById(ViewIds.firstDate18);
		firstDate17   = (EditText)this.rootView.findViewById(ViewIds.firstDate17);
		firstDate16   = (EditText)this.rootView.findViewById(ViewIds.firstDate16);
		firstDate15   = (EditText)this.rootView.findViewById(ViewIds.firstDate15);
		firstDate14   = (EditText)this.rootView.findViewById(ViewIds.firstDate14);
		firstDate13   = (EditText)this.rootView.findViewById(ViewIds.firstDate13);
		firstDate12   = (EditText)this.rootView.findViewById(ViewIds.firstDate12);
		firstDate11   = (EditText)this.rootView.findViewById(ViewIds.firstDate11);
		// First fields, upper left
		firstDate28   = (EditText)this.rootView.findViewById(ViewIds.firstDate28);
		firstDate27   = (EditText)this.rootView.findViewById(ViewIds.firstDate27);
		firstDate26   = (EditText)this.rootView.findViewById(ViewIds.firstDate26);
		firstDate25   = (EditText)this.rootView.findViewById(ViewIds.firstDate25);
		firstDate24   = (EditText)this.rootView.findViewById(ViewIds.firstDate24);
		firstDate23   = (EditText)this.rootView.findViewById(ViewIds.firstDate23);
		firstDate22   = (EditText)this.rootView.findViewById(ViewIds.firstDate22);
		firstDate21   = (EditText)this.rootView.findViewById(ViewIds.firstDate21);
		// First fields, lower left
		firstDate38   = (EditText)this.rootView.findViewById(ViewIds.firstDate38);
		firstDate37   = (EditText)this.rootView.findViewById(ViewIds.firstDate37);
		firstDate36   = (EditText)this.rootView.findViewById(ViewIds.firstDate36);
		firstDate35   = (EditText)this.rootView.findViewById(ViewIds.firstDate35);
		firstDate34   = (EditText)this.rootView.findViewById(ViewIds.firstDate34);
		firstDate33   = (EditText)this.rootView.findViewById(ViewIds.firstDate33);
		firstDate32   = (EditText)this.rootView.findViewById(ViewIds.firstDate32);
		firstDate31   = (EditText)this.rootView.findViewById(ViewIds.firstDate31);
		// First fields, lower right
		firstDate48   = (EditText)this.rootView.findViewById(ViewIds.firstDate48);
		firstDate47   = (EditText)this.rootView.findViewById(ViewIds.firstDate47);
		firstDate46   = (EditText)this.rootView.findViewById(ViewIds.firstDate46);
		firstDate45   = (EditText)this.rootView.findViewById(ViewIds.firstDate45);
		firstDate44   = (EditText)this.rootView.findViewById(ViewIds.firstDate44);
		firstDate43   = (EditText)this.rootView.findViewById(ViewIds.firstDate43);
		firstDate42   = (EditText)this.rootView.findViewById(ViewIds.firstDate42);
		firstDate41   = (EditText)this.rootView.findViewById(ViewIds.firstDate41);
		// Date field
		dateDisplay    = (EditText) this.rootView.findViewById(ViewIds.dateDisplay);
		// Measurement buttons
		pdButton   = (Button)this.rootView.findViewById(ViewIds.pdButton);
		blButton       = (Button) this.rootView.findViewById(ViewIds.blButton);
		gmButton   = (Button)this.rootView.findViewById(ViewIds.gmButton);
		mgjButton   = (Button)this.rootView.findViewById(ViewIds.mgjButton);
		furcButton    = (Button) this.rootView.findViewById(ViewIds.furcButton);
		supButton    = (Button) this.rootView.findViewById(ViewIds.supButton);
		attachmentButton   = (Button)this.rootView.findViewById(ViewIds.attachmentButton);
		mobButton   = (Button)this.rootView.findViewById(ViewIds.mobButton);
		dateListButton   = (Button)this.rootView.findViewById(ViewIds.dateListButton);
		// Get delete button
		deleteButton     = (ImageButton)this.rootView.findViewById(ViewIds.deleteButton);
		// Show the chart date
		dateDisplay.setText(chartState.formatDate(calendar.getTimeInMillis(), false));
		// If a button was selected before, re-highlight it
		if (lastToothKey.equals("BtnPD")) {
			// Only the seven keys stored by measurement buttons are matched. The attachment button
			// stores an empty key, so its highlight is never restored here.
			pdButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if(lastToothKey.equals("BtnBL")){
			blButton.setBackgroundResource(DrawableRes.selectedBg);
		}else if (lastToothKey.equals("BtnGM")) {
			gmButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnMGJ")) {
			mgjButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnSUP")) {
			supButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnFURC")) {
			furcButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnMOB")) {
			mobButton.setBackgroundResource(DrawableRes.selectedBg);
		}
		// All 32 copies share one try, so the first exception skips every slot after it. Slots
		// already set keep their new image.
		try {
			this.slotImage11.setImageDrawable(CellViews.toothImage11.getDrawable());
			this.slotImage12.setImageDrawable(CellViews.toothImage12.getDrawable());
			this.slotImage13.setImageDrawable(CellViews.toothImage13.getDrawable());
			this.slotImage14.setImageDrawable(CellViews.toothImage14.getDrawable());
			this.slotImage15.setImageDrawable(CellViews.toothImage15.getDrawable());
			this.slotImage16.setImageDrawable(CellViews.toothImage16.getDrawable());
			this.slotImage17.setImageDrawable(CellViews.toothImage17.getDrawable());
			this.slotImage18.setImageDrawable(CellViews.toothImage18.getDrawable());
			this.slotImage21.setImageDrawable(CellViews.toothImage21.getDrawable());
			this.slotImage22.setImageDrawable(CellViews.toothImage22.getDrawable());
			this.slotImage23.setImageDrawable(CellViews.toothImage23.getDrawable());
			this.slotImage24.setImageDrawable(CellViews.toothImage24.getDrawable());
			this.slotImage25.setImageDrawable(CellViews.toothImage25.getDrawable());
			this.slotImage26.setImageDrawable(CellViews.toothImage26.getDrawable());
			this.slotImage27.setImageDrawable(CellViews.toothImage27.getDrawable());
			this.slotImage28.setImageDrawable(CellViews.toothImage28.getDrawable());
			this.slotImage31.setImageDrawable(CellViews.toothImage31.getDrawable());
			this.slotImage32.setImageDrawable(CellViews.toothImage32.getDrawable());
			this.slotImage33.setImageDrawable(CellViews.toothImage33.getDrawable());
			this.slotImage34.setImageDrawable(CellViews.toothImage34.getDrawable());
			this.slotImage35.setImageDrawable(CellViews.toothImage35.getDrawable());
			this.slotImage36.setImageDrawable(CellViews.toothImage36.getDrawable());
			this.slotImage37.setImageDrawable(CellViews.toothImage37.getDrawable());
			this.slotImage38.setImageDrawable(CellViews.toothImage38.getDrawable());
			this.slotImage41.setImageDrawable(CellViews.toothImage41.getDrawable());
			this.slotImage42.setImageDrawable(CellViews.toothImage42.getDrawable());
			this.slotImage43.setImageDrawable(CellViews.toothImage43.getDrawable());
			this.slotImage44.setImageDrawable(CellViews.toothImage44.getDrawable());
			this.slotImage45.setImageDrawable(CellViews.toothImage45.getDrawable());
			this.slotImage46.setImageDrawable(CellViews.toothImage46.getDrawable());
			this.slotImage47.setImageDrawable(CellViews.toothImage47.getDrawable());
			this.slotImage48.setImageDrawable(CellViews.toothImage48.getDrawable());
		}
		catch (Exception localException)
		{
		}
		// Set up delete button handler
		this.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			// Deletes the chart selected by currentCode for the current patient, but only after
			// the user confirms.
			@Override
			public void onClick(View v)
			{
			    
				// Make sure a patient is selected
				if (((PatientActivity)PerioChartFragment2.this.getActivity()).patient.id == null || ((PatientActivity)PerioChartFragment2.this.getActivity()).patient.id.isEmpty()) {
					// Without a patient id there is no chart to delete, so no dialog is shown.
					Toast.makeText(PerioChartFragment2.this.getActivity(), PerioChartFragment2.this.getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Show confirmation dialog
				TypedValue typedValue = new TypedValue();
				// resolveRefs is true, so resourceId holds the final theme resource that the
				// dialogTheme attribute points to.
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.dialogTheme, typedValue, true);

				// Only a positive button is set, and cancelable lets back or an outside tap close
				// the dialog without deleting. The message is the prompt text, a space, the date
				// shown in dateDisplay, and "?".
				Dialog d = new AlertDialog.Builder(PerioChartFragment2.this.getActivity(), typedValue.resourceId)
						.setCancelable(true)
						.setMessage(PerioChartFragment2.this.getString(StringRes.deleteChartPrompt) + " " + dateDisplay.getText().toString() + "?")
						.setPositiveButton( StringRes.confirmDelete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Created on first use and reused by every handler; each use opens
								// it and closes it around its own work.
								if (dbHelper == null) dbHelper = new DatabaseHelper(PerioChartFragment2.this.getActivity());
								dbHelper.open();
								// The returned status only chooses which toast is shown. The reset
								// below runs either way.
								boolean status = dbHelper.deletePerioChart(((PatientActivity)PerioChartFragment2.this.getActivity()).patient.id, currentCode);
								dbHelper.close();
								
								// Remove highlight from any previously highlighted button
								pdButton.setBackgroundResource(DrawableRes.defaultBg);
								blButton.setBackgroundResource(DrawableRes.defaultBg);
								gmButton.setBackgroundResource(DrawableRes.defaultBg);
								mgjButton.setBackgroundResource(DrawableRes.defaultBg);
								furcButton.setBackgroundResource(DrawableRes.defaultBg);
								supButton.setBackgroundResource(DrawableRes.defaultBg);
								mobButton.setBackgroundResource(DrawableRes.defaultBg);
								attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

								// Resolved from the theme again, so the reset buttons get the same
								// text color as unselected buttons in the other handlers.
								TypedValue typedValue = new TypedValue();
								PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
								attachmentButton.setTextColor(typedValue.data);
								pdButton.setTextColor(typedValue.data);
								blButton.setTextColor(typedValue.data);
								gmButton.setTextColor(typedValue.data);
								mgjButton.setTextColor(typedValue.data);
								furcButton.setTextColor(typedValue.data);
								supButton.setTextColor(typedValue.data);
								mobButton.setTextColor(typedValue.data);
								
								// Reset last used
								PerioChartFragment2.lastToothKey = "";
								
								// Show confirmation
								if(status){
									// The highlight and lastToothKey are cleared whatever the
									// result, so after a delete any tooth tap asks for a
									// measurement first.
									Toast.makeText(PerioChartFragment2.this.getActivity(), PerioChartFragment2.this.getString(StringRes.deleteSuccess), Toast.LENGTH_LONG).show();
								} else{
									Toast.makeText(PerioChartFragment2.this.getActivity(), PerioChartFragment2.this.getString(StringRes.deleteFailed), Toast.LENGTH_LONG).show();

								}
							}
						}).show();
					// Runs after show() so the dialog's views exist. If the platform has no
					// "titleDivider" id or no such view, the null check skips the recolor, and any
					// exception here is ignored.
					try {
						int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
						View titleDivider = d.findViewById(titleDividerId);
						if (titleDivider != null)
						titleDivider.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
					} catch (Exception ex) {
					}

				
			}
		});
		
		 // Clears every highlight and lastToothKey before opening the date list, so no measurement
		 // stays selected.
		 dateListButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Make sure a patient is selected
					if (((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty()) {
						// Same patient check as every other handler; showDateList is never reached
						// without a patient id.
						Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
						return;
					}

					// Remove highlight from any previously highlighted button
					pdButton.setBackgroundResource(DrawableRes.defaultBg);
					blButton.setBackgroundResource(DrawableRes.defaultBg);
					gmButton.setBackgroundResource(DrawableRes.defaultBg);
					mgjButton.setBackgroundResource(DrawableRes.defaultBg);
					furcButton.setBackgroundResource(DrawableRes.defaultBg);
					supButton.setBackgroundResource(DrawableRes.defaultBg);
					mobButton.setBackgroundResource(DrawableRes.defaultBg);
					attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

					TypedValue typedValue = new TypedValue();
					PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
					attachmentButton.setTextColor(typedValue.data);
					pdButton.setTextColor(typedValue.data);
					blButton.setTextColor(typedValue.data);
					gmButton.setTextColor(typedValue.data);
					mgjButton.setTextColor(typedValue.data);
					furcButton.setTextColor(typedValue.data);
					supButton.setTextColor(typedValue.data);
					mobButton.setTextColor(typedValue.data);
					// Reset last used
					PerioChartFragment2.lastToothKey = "";
					// Called last, after the selection has been cleared.
					showDateList();
				}
		        	
		
					});
		
		// Probing depth: reads the _pd* columns from getPeriodontalMeasurements and redraws with
		// drawPerioChart.
		pdButton.setOnClickListener(new View.OnClickListener()
    	{
			// Reads the probing depths of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readPdValues(Cursor cursor, String side, int tooth) {
				// Returned when the tooth has no row. Its eight chars match the width of a filled
				// value such as "03-02-05".
				String[] values = {"--------", "--------"};
				if (cursor != null && cursor.moveToFirst()) {
					// Every row overwrites both map entries and both strings, so when the cursor
					// holds several rows for one tooth, the last row wins.
					do {
						int pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmes"));
						String next1 = Integer.toString(pdfmes);
						// Integer.toString never yields null or an empty string, so in effect only
						// 0 turns into "00". One digit gets a leading zero (5 -> "05") and two
						// digits pass unchanged (12 -> "12"). A value of 100 or more gives three
						// chars and a field wider than the eight-char placeholder.
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmid"));
						String next2 = Integer.toString(pdfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfdis"));
						String next3 = Integer.toString(pdfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmes"));
						String next4 = Integer.toString(pdlmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmid"));
						String next5 = Integer.toString(pdlmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdldis"));
						String next6 = Integer.toString(pdldis);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						// The _pdf* columns go to firstPeriodMap and the _pdl* columns to
						// leftValues, each passed in distal, middle, mesial order.
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						// Quadrants 1 and 4 pass "L" and quadrants 2 and 3 pass "R", so the same
						// stored values read in mirror order on the two halves. Mes 3, mid 2 and
						// dis 5 give "05-02-03" with "L" and "03-02-05" with "R". Any other side
						// string leaves both placeholders, while the maps are still filled above.
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			// Order: patient check, highlight, key, clear the chart image, then load all teeth and
			// draw. Drawing must come after the loop so the maps hold every tooth read.
			@Override
    		public void onClick(View v)
    		{
			// Make sure a patient is selected
    			if (((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty()) {
    				Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
    				return;
    			}

			// Set the highlight to the selected button and remove it from any other button
			pdButton.setBackgroundResource(DrawableRes.selectedBg);
			blButton.setBackgroundResource(DrawableRes.defaultBg);
			gmButton.setBackgroundResource(DrawableRes.defaultBg);
			mgjButton.setBackgroundResource(DrawableRes.defaultBg);
			furcButton.setBackgroundResource(DrawableRes.defaultBg);
			supButton.setBackgroundResource(DrawableRes.defaultBg);
			mobButton.setBackgroundResource(DrawableRes.defaultBg);
			attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
			
			TypedValue typedValue = new TypedValue();
			PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
			attachmentButton.setTextColor(typedValue.data);
			pdButton.setTextColor(getResources().getColor(android.R.color.white));
			blButton.setTextColor(typedValue.data);
			gmButton.setTextColor(typedValue.data);
			mgjButton.setTextColor(typedValue.data);
			furcButton.setTextColor(typedValue.data);
			supButton.setTextColor(typedValue.data);
			mobButton.setTextColor(typedValue.data);
			// Set before loading, so the key stays selected even if a query below throws; tooth
			// taps then apply probing depths.
			PerioChartFragment2.lastToothKey = "BtnPD";
			
			// Clear measurements
			ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
	        // Looked up in the activity's view tree, not in rootView.
	        toothImage.setImageBitmap(null);
	        resetValueMaps();
			// Query measurements
			String db_id = ((PatientActivity)getActivity()).patient.id;
			
	        // Always true here, since the patient check above has already returned on an empty id.
	        if (!db_id.isEmpty()) {
	        	// Open database if needed
	        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
		        dbHelper.open();
		        // Loop through all the teeth
		        for (int tooth = 11; tooth <= 48; tooth++) {
		        	// The loop walks every int from 11 to 48, so 19-20, 29-30 and 39-40 are
		        	// queried as well. They fall to default and draw nothing.
		        	Cursor cursor = dbHelper.getPeriodontalMeasurements(db_id, Integer.toString(tooth), currentCode);
					// Draw the measurements of each tooth on its fields
					if (cursor != null) {
						// Each case reads its tooth's rows once and writes values[0] to the
						// firstDate field and values[1] to the secondDate field.
						switch (tooth) {
							case 11: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate11.setText(values[1]);
								firstDate11.setText(values[0]);
								break;
							}
							case 12: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate12.setText(values[1]);
								firstDate12.setText(values[0]);
								break;
							}
							case 13: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate13.setText(values[1]);
								firstDate13.setText(values[0]);
								break;
							}
							case 14: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate14.setText(values[1]);
								firstDate14.setText(values[0]);
								break;
							}
							case 15: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate15.setText(values[1]);
								firstDate15.setText(values[0]);
								break;
							}
							case 16: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate16.setText(values[1]);
								firstDate16.setText(values[0]);
								break;
							}
							case 17: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate17.setText(values[1]);
								firstDate17.setText(values[0]);
								break;
							}
							case 18: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate18.setText(values[1]);
								firstDate18.setText(values[0]);
								break;
							}
							case 21: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate21.setText(values[1]);
								firstDate21.setText(values[0]);
								break;
							}
							case 22: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate22.setText(values[1]);
								firstDate22.setText(values[0]);
								break;
							}
							case 23: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate23.setText(values[1]);
								firstDate23.setText(values[0]);
								break;
							}
							case 24: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate24.setText(values[1]);
								firstDate24.setText(values[0]);
								break;
							}
							case 25: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate25.setText(values[1]);
								firstDate25.setText(values[0]);
								break;
							}
							case 26: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate26.setText(values[1]);
								firstDate26.setText(values[0]);
								break;
							}
							case 27: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate27.setText(values[1]);
								firstDate27.setText(values[0]);
								break;
							}
							case 28: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate28.setText(values[1]);
								firstDate28.setText(values[0]);
								break;
							}
							case 31: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate31.setText(values[1]);
								firstDate31.setText(values[0]);
								break;
							}
							case 32: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate32.setText(values[1]);
								firstDate32.setText(values[0]);
								break;
							}
							case 33: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate33.setText(values[1]);
								firstDate33.setText(values[0]);
								break;
							}
							case 34: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate34.setText(values[1]);
								firstDate34.setText(values[0]);
								break;
							}
							case 35: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate35.setText(values[1]);
								firstDate35.setText(values[0]);
								break;
							}
							case 36: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate36.setText(values[1]);
								firstDate36.setText(values[0]);
								break;
							}
							case 37: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate37.setText(values[1]);
								firstDate37.setText(values[0]);
								break;
							}
							case 38: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate38.setText(values[1]);
								firstDate38.setText(values[0]);
								break;
							}
							case 41: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate41.setText(values[1]);
								firstDate41.setText(values[0]);
								break;
							}
							case 42: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate42.setText(values[1]);
								firstDate42.setText(values[0]);
								break;
							}
							case 43: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate43.setText(values[1]);
								firstDate43.setText(values[0]);
								break;
							}
							case 44: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate44.setText(values[1]);
								firstDate44.setText(values[0]);
								break;
							}
							case 45: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate45.setText(values[1]);
								firstDate45.setText(values[0]);
								break;
							}
							case 46: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate46.setText(values[1]);
								firstDate46.setText(values[0]);
								break;
							}
							case 47: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate47.setText(values[1]);
								firstDate47.setText(values[0]);
								break;
							}
							case 48: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate48.setText(values[1]);
								firstDate48.setText(values[0]);
								break;
							}
							default:
								break;
						}
					}	 
		        }
	        }
	        // The patient check at the top of onClick returns on a null or empty id, so db_id is
	        // never empty here and dbHelper has always been created and opened before this close
	        // runs.
	        dbHelper.close();
	        
        	// Redraw the numbers on tooth center
        	drawPerioChart(1);
        	// Runs for arguments 1 and 2 only after all teeth are read.
        	drawPerioChart(2);
        	
		}
		
    	});
		
		// Bleeding: same flow as probing depth with the _bl* columns from getPerioToothBl. It
		// finishes with drawSurfaceMarkers instead of drawPerioChart.
		blButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the bleeding values of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readBlValues(Cursor cursor, String side, int tooth) {
				String[] values = {"--------", "--------"};
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int blfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_blfmes"));
						String next1 = Integer.toString(blfmes);
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int blfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_blfmid"));
						String next2 = Integer.toString(blfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int blfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_blfdis"));
						String next3 = Integer.toString(blfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int bllmes = cursor.getInt(cursor.getColumnIndexOrThrow("_bllmes"));
						String next4 = Integer.toString(bllmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int bllmid = cursor.getInt(cursor.getColumnIndexOrThrow("_bllmid"));
						String next5 = Integer.toString(bllmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int blldis = cursor.getInt(cursor.getColumnIndexOrThrow("_blldis"));
						String next6 = Integer.toString(blldis);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.selectedBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(getResources().getColor(android.R.color.white));
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);

				// Tooth taps now apply bleeding values; onCreateView restores this highlight from
				// the same key.
				PerioChartFragment2.lastToothKey = "BtnBL";
				
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        toothImage.setImageBitmap(null);
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
				        Cursor cursor = dbHelper.getPerioToothBl(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null) {
							switch (tooth) {
								case 11: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									break;
							}
						}	 
			        }
		        }
		        dbHelper.close();
		        
	        	// The second argument is 1 here. The suppuration handler calls the same method
	        	// with 0.
	        	drawSurfaceMarkers(1, 1);
	            drawSurfaceMarkers(2, 1);
	            
			}
			
    	});
		
		// Gingival margin: the only single-measurement reader that keeps negative values, using
		// the _gm* columns from getPerioToothGm.
		gmButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the gingival margin values of one tooth, keeping the sign; side "L" lists distal first, "R" mesial first
			private String[] readGmValues(Cursor cursor, String side, int tooth) {
				String[] values = {"--------", "--------"};
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_gmfmes"));
						String next1 = Integer.toString(pdfmes);
						// Integer.toString already keeps the minus sign, so this rewrite gives the
						// same text. A negative value is never padded because it is at least two
						// chars: -3 stays "-3" and -12 stays "-12". Zero still becomes "00" on the
						// next line.
						if (pdfmes < 0) next1 = "-" + Integer.toString(pdfmes * -1);
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						
						int pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_gmfmid"));
						String next2 = Integer.toString(pdfmid);
						if (pdfmid < 0) next2 = "-" + Integer.toString(pdfmid * -1);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						
						int pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_gmfdis"));
						String next3 = Integer.toString(pdfdis);
						if (pdfdis < 0) next3 = "-" + Integer.toString(pdfdis * -1);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						
						int pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_gmlmes"));
						String next4 = Integer.toString(pdlmes);
						if (pdlmes < 0) next4 = "-" + Integer.toString(pdlmes * -1);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						
						int pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_gmlmid"));
						String next5 = Integer.toString(pdlmid);
						if (pdlmid < 0) next5 = "-" + Integer.toString(pdlmid * -1);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						
						int pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_gmldis"));
						String next6 = Integer.toString(pdldis);
						if (pdldis < 0) next6 = "-" + Integer.toString(pdldis * -1);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						firstPeriodMap.remove(Integer.valueOf(tooth));
						leftValues.remove(Integer.valueOf(tooth));
						leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						// Same map layout as the other readers: _gmf* columns to firstPeriodMap
						// and _gml* columns to leftValues, in distal, middle, mesial order.
						firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
					// Returns the same array as the final return. A null or empty cursor skips the
					// loop and gets the placeholders.
					return values;
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				
				// Make sure a patient is selected
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.selectedBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(getResources().getColor(android.R.color.white));
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);

				PerioChartFragment2.lastToothKey = "BtnGM";
				
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        toothImage.setImageBitmap(null);
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
			        	// Query measurements
				        Cursor cursor = dbHelper.getPerioToothGm(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null) {
							switch (tooth) {
								case 11: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									break;
							}
						}	 
			        }
		        }
		        dbHelper.close();
		        
	        	// Redraw the numbers on tooth center
	        	drawPerioChart(1);
	        	drawPerioChart(2);
	        	
				}
				
	    	});
		
		// Attachment: adds probing depth and gingival margin site by site. It shows the sums only
		// in the text fields.
		attachmentButton.setOnClickListener(new View.OnClickListener() {
			
			// Adds the probing depth and gingival margin of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readCombinedValues(Cursor cursor, Cursor cursor2, String side, int tooth) {
				String[] values = {"--------", "--------"};
				
				// Starting at zero means a measurement with no row adds nothing to the sum.
				int pdfmes =0, pdfmid=0, pdfdis=0, pdlmes=0, pdlmid=0, pdldis=0;
				int pdfmes1 =0, pdfmid1=0, pdfdis1=0, pdlmes1=0, pdlmid1=0, pdldis1=0;
				
				// Only the last row of each cursor counts, because each row overwrites the six
				// locals.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmes"));
						pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmid"));
						pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfdis"));
						pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmes"));
						pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmid"));
						pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdldis"));
					} while (cursor.moveToNext());
					cursor.close();
				}
				
				if (cursor2 != null && cursor2.moveToFirst()) {
					do {
						pdfmes1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmfmes"));
						pdfmid1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmfmid"));
						pdfdis1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmfdis"));
						pdlmes1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmlmes"));
						pdlmid1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmlmid"));
						pdldis1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmldis"));
					} while (cursor2.moveToNext());
					cursor2.close();
				}
				
				// Each site is the probing depth plus the gingival margin of the same site. For
				// example, depth 4 with margin -1 gives 3, shown "03", and depth 2 with margin -2
				// gives 0, shown "00". A site with no row in one cursor adds 0, so the sum is then
				// just the other value.
				pdfmes = pdfmes+pdfmes1;
				String next1 = Integer.toString(pdfmes);
				pdfmid = pdfmid+pdfmid1;
				String next2 = Integer.toString(pdfmid);
				pdfdis = pdfdis+pdfdis1;
				String next3 = Integer.toString(pdfdis);
				pdlmes = pdlmes+pdlmes1;
				String next4 = Integer.toString(pdlmes);
				pdlmid = pdlmid+pdlmid1;
				String next5 = Integer.toString(pdlmid);
				pdldis = pdldis+pdldis1;
				String next6 = Integer.toString(pdldis);
				
				// Format the next set of numbers
				if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
				// After the sum, zero becomes "00" and a single digit gets a leading zero (3 ->
				// "03"). A negative sum such as -1 stays "-1".
				if (next3.length() < 2) next3 = "0" + next3;
				
				if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
				if (next6.length() < 2) next6 = "0" + next6;
				
				if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
				if (next1.length() < 2) next1 = "0" + next1;
				
				if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
				if (next4.length() < 2) next4 = "0" + next4;
				
				if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
				if (next2.length() < 2) next2 = "0" + next2;
					
				if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
				if (next5.length() < 2) next5 = "0" + next5;
				
				// "L" returns early with distal first; "R" falls to the mesial-first layout below.
				// Any other side keeps both placeholders.
				if (side.equals("L")) {
					values[0] = next3+"-"+next2+"-"+next1;
					values[1] = next6+"-"+next5+"-"+next4;
					return values;
				}
				// Right side
				if (side.equals("R")) {
					values[0] = next1+"-"+next2+"-"+next3;
					values[1] = next4+"-"+next5+"-"+next6;
				}
				return values;
			}

			// This handler clears lastToothKey instead of setting one. While it is active, tooth
			// taps show the no-measurement toast and onCreateView restores no highlight.
			@Override
			public void onClick(View v) {
				// Make sure a patient is selected
				if (((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty()) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}
				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.selectedBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(getResources().getColor(android.R.color.white));
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);
				// Reset last used
				PerioChartFragment2.lastToothKey = "";
				
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        // This reader writes no map entries and no draw method follows, so the chart image
		        // stays empty while attachment is shown.
		        toothImage.setImageBitmap(null);
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
			        	// Query measurements
			        	Cursor cursor = dbHelper.getPeriodontalMeasurements(db_id, Integer.toString(tooth), currentCode);
			        	Cursor cursor2 = dbHelper.getPerioToothGm(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null && cursor2 != null) {
							switch (tooth) {
								case 11: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									break;
							}
						}
			        }
		        }
		        dbHelper.close();
			}
	    	});
		
		
    	
		// Mucogingival junction: same flow and formatting as probing depth, finishing with
		// drawPerioChart.
		mgjButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the mucogingival junction values of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readMgjValues(Cursor cursor, String side, int tooth) {
				String[] values = {"--------", "--------"};
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjfmes"));
						String next1 = Integer.toString(pdfmes);
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjfmid"));
						String next2 = Integer.toString(pdfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjfdis"));
						String next3 = Integer.toString(pdfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjlmes"));
						String next4 = Integer.toString(pdlmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjlmid"));
						String next5 = Integer.toString(pdlmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjldis"));
						String next6 = Integer.toString(pdldis);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}
				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.selectedBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(getResources().getColor(android.R.color.white));
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);
				
				PerioChartFragment2.lastToothKey = "BtnMGJ";
			    
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        toothImage.setImageBitmap(null);
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
				        // The reader expects the _mgj* columns from this cursor.
				        Cursor cursor = dbHelper.getGingivalMargin(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null) {
							switch (tooth) {
								case 11: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									break;
							}
						}	 
			        }
		        }
		        dbHelper.close();
		        
	        	// Redraw the numbers on tooth center
	        	drawPerioChart(1);
	        	drawPerioChart(2);
	        	
				}
				
	    	});
		// Furcation: one value per tooth, shown in the middle of the first row.
		furcButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the furcation value of one tooth into the middle position
			private String[] readFurcationValues(Cursor cursor, int tooth) {
				String[] values = {"--------", "--------"};
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// Integer.toString never yields null, so only 0 becomes "00". A single
						// digit is padded: 2 -> "02".
						String next2 = Integer.toString(cursor.getInt(cursor.getColumnIndexOrThrow("_furc")));
						if (next2 == null || next2.isEmpty() || next2.equals("0")) {
							next2 = "00";
						}
						if (next2.length() < 2) next2 = "0" + next2;

						// Furcation 2 shows "00-02-00", and the second row always shows the
						// placeholder. Side is not used, so all quadrants print alike.
						values[0] = "00-" + next2 + "-00";
						values[1] = "--------";

						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						// Furcation stores its value only in the facial middle slot, with "0" in
						// the other slots rather than the "00" used for display. leftValues gets
						// "0" in all three slots.
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, "0", next2, "0"));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, "0", "0", "0"));
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.selectedBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
				
				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(getResources().getColor(android.R.color.white));
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);
				// With this key, taps on teeth 11-15, 21-25, 31-35 and 41-45 show "N/A", and only
				// the other teeth accept a value.
				PerioChartFragment2.lastToothKey = "BtnFURC";

					// Clear measurements
					ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
			        toothImage.setImageBitmap(null);
			        resetValueMaps();
					String db_id = ((PatientActivity)getActivity()).patient.id;
			        if (!db_id.isEmpty()) {
			        	// Open database if needed
			        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
				        dbHelper.open();
				        // Loop through all the teeth
				        for (int tooth = 11; tooth <= 48; tooth++) {
				        	// Query measurements
				        	 Cursor cursor = dbHelper.getPerioToothFurcation(db_id, Integer.toString(tooth), currentCode);
							// Draw the measurements of each tooth on its fields
							if (cursor != null) {
								switch (tooth) {
									case 11: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate11.setText(values[1]);
										firstDate11.setText(values[0]);
										break;
									}
									case 12: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate12.setText(values[1]);
										firstDate12.setText(values[0]);
										break;
									}
									case 13: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate13.setText(values[1]);
										firstDate13.setText(values[0]);
										break;
									}
									case 14: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate14.setText(values[1]);
										firstDate14.setText(values[0]);
										break;
									}
									case 15: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate15.setText(values[1]);
										firstDate15.setText(values[0]);
										break;
									}
									case 16: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate16.setText(values[1]);
										firstDate16.setText(values[0]);
										break;
									}
									case 17: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate17.setText(values[1]);
										firstDate17.setText(values[0]);
										break;
									}
									case 18: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate18.setText(values[1]);
										firstDate18.setText(values[0]);
										break;
									}
									case 21: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate21.setText(values[1]);
										firstDate21.setText(values[0]);
										break;
									}
									case 22: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate22.setText(values[1]);
										firstDate22.setText(values[0]);
										break;
									}
									case 23: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate23.setText(values[1]);
										firstDate23.setText(values[0]);
										break;
									}
									case 24: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate24.setText(values[1]);
										firstDate24.setText(values[0]);
										break;
									}
									case 25: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate25.setText(values[1]);
										firstDate25.setText(values[0]);
										break;
									}
									case 26: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate26.setText(values[1]);
										firstDate26.setText(values[0]);
										break;
									}
									case 27: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate27.setText(values[1]);
										firstDate27.setText(values[0]);
										break;
									}
									case 28: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate28.setText(values[1]);
										firstDate28.setText(values[0]);
										break;
									}
									case 31: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate31.setText(values[1]);
										firstDate31.setText(values[0]);
										break;
									}
									case 32: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate32.setText(values[1]);
										firstDate32.setText(values[0]);
										break;
									}
									case 33: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate33.setText(values[1]);
										firstDate33.setText(values[0]);
										break;
									}
									case 34: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate34.setText(values[1]);
										firstDate34.setText(values[0]);
										break;
									}
									case 35: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate35.setText(values[1]);
										firstDate35.setText(values[0]);
										break;
									}
									case 36: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate36.setText(values[1]);
										firstDate36.setText(values[0]);
										break;
									}
									case 37: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate37.setText(values[1]);
										firstDate37.setText(values[0]);
										break;
									}
									case 38: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate38.setText(values[1]);
										firstDate38.setText(values[0]);
										break;
									}
									case 41: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate41.setText(values[1]);
										firstDate41.setText(values[0]);
										break;
									}
									case 42: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate42.setText(values[1]);
										firstDate42.setText(values[0]);
										break;
									}
									case 43: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate43.setText(values[1]);
										firstDate43.setText(values[0]);
										break;
									}
									case 44: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate44.setText(values[1]);
										firstDate44.setText(values[0]);
										break;
									}
									case 45: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate45.setText(values[1]);
										firstDate45.setText(values[0]);
										break;
									}
									case 46: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate46.setText(values[1]);
										firstDate46.setText(values[0]);
										break;
									}
									case 47: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate47.setText(values[1]);
										firstDate47.setText(values[0]);
										break;
									}
									case 48: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate48.setText(values[1]);
										firstDate48.setText(values[0]);
										break;
									}
									default:
										break;
								}
							}
				        }
			        }
			        dbHelper.close();
			        
		        	// The second argument is 0 here. The mobility handler calls the same method
		        	// with 1.
		        	drawMiddleMarkers(1, 0);
		        	drawMiddleMarkers(2, 0);
		        	
				}
				
	    	});
		// Mobility: one value per tooth, laid out exactly like furcation.
		mobButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the mobility value of one tooth into the middle position
			private String[] readMobilityValues(Cursor cursor, int tooth) {
				String[] values = {"--------", "--------"};
				if (cursor != null && cursor.moveToFirst()) {
					do {
						String next2 = Integer.toString(cursor.getInt(cursor.getColumnIndexOrThrow("_mobility")));
						if (next2 == null || next2.isEmpty() || next2.equals("0")) {
							next2 = "00";
						}
						if (next2.length() < 2) next2 = "0" + next2;

						// Mobility 1 shows "00-01-00". The second row is always the placeholder,
						// in every quadrant.
						values[0] = "00-" + next2 + "-00";
						values[1] = "--------";

						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						// Same map layout as furcation: the value goes in the facial middle slot,
						// and "0" goes everywhere else.
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, "0", next2, "0"));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, "0", "0", "0"));
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}
				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.selectedBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
				
				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(getResources().getColor(android.R.color.white));
				PerioChartFragment2.lastToothKey = "BtnMOB";

					// Clear measurements
					ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
			        toothImage.setImageBitmap(null);
			        resetValueMaps();
					String db_id = ((PatientActivity)getActivity()).patient.id;
					
			        if (!db_id.isEmpty()) {
			        	// Open database if needed
			        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
				        dbHelper.open();
				      
				        // Loop through all the teeth
				        for (int tooth = 11; tooth <= 48; tooth++) {
				        	// Query measurements
				        	 Cursor cursor = dbHelper.getMobility(db_id, Integer.toString(tooth), currentCode);
							// Draw the measurements of each tooth on its fields
							if (cursor != null) {
								switch (tooth) {
									case 11: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate11.setText(values[1]);
										firstDate11.setText(values[0]);
										break;
									}
									case 12: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate12.setText(values[1]);
										firstDate12.setText(values[0]);
										break;
									}
									case 13: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate13.setText(values[1]);
										firstDate13.setText(values[0]);
										break;
									}
									case 14: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate14.setText(values[1]);
										firstDate14.setText(values[0]);
										break;
									}
									case 15: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate15.setText(values[1]);
										firstDate15.setText(values[0]);
										break;
									}
									case 16: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate16.setText(values[1]);
										firstDate16.setText(values[0]);
										break;
									}
									case 17: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate17.setText(values[1]);
										firstDate17.setText(values[0]);
										break;
									}
									case 18: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate18.setText(values[1]);
										firstDate18.setText(values[0]);
										break;
									}
									case 21: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate21.setText(values[1]);
										firstDate21.setText(values[0]);
										break;
									}
									case 22: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate22.setText(values[1]);
										firstDate22.setText(values[0]);
										break;
									}
									case 23: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate23.setText(values[1]);
										firstDate23.setText(values[0]);
										break;
									}
									case 24: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate24.setText(values[1]);
										firstDate24.setText(values[0]);
										break;
									}
									case 25: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate25.setText(values[1]);
										firstDate25.setText(values[0]);
										break;
									}
									case 26: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate26.setText(values[1]);
										firstDate26.setText(values[0]);
										break;
									}
									case 27: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate27.setText(values[1]);
										firstDate27.setText(values[0]);
										break;
									}
									case 28: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate28.setText(values[1]);
										firstDate28.setText(values[0]);
										break;
									}
									case 31: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate31.setText(values[1]);
										firstDate31.setText(values[0]);
										break;
									}
									case 32: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate32.setText(values[1]);
										firstDate32.setText(values[0]);
										break;
									}
									case 33: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate33.setText(values[1]);
										firstDate33.setText(values[0]);
										break;
									}
									case 34: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate34.setText(values[1]);
										firstDate34.setText(values[0]);
										break;
									}
									case 35: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate35.setText(values[1]);
										firstDate35.setText(values[0]);
										break;
									}
									case 36: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate36.setText(values[1]);
										firstDate36.setText(values[0]);
										break;
									}
									case 37: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate37.setText(values[1]);
										firstDate37.setText(values[0]);
										break;
									}
									case 38: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate38.setText(values[1]);
										firstDate38.setText(values[0]);
										break;
									}
									case 41: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate41.setText(values[1]);
										firstDate41.setText(values[0]);
										break;
									}
									case 42: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate42.setText(values[1]);
										firstDate42.setText(values[0]);
										break;
									}
									case 43: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate43.setText(values[1]);
										firstDate43.setText(values[0]);
										break;
									}
									case 44: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate44.setText(values[1]);
										firstDate44.setText(values[0]);
										break;
									}
									case 45: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate45.setText(values[1]);
										firstDate45.setText(values[0]);
										break;
									}
									case 46: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate46.setText(values[1]);
										firstDate46.setText(values[0]);
										break;
									}
									case 47: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate47.setText(values[1]);
										firstDate47.setText(values[0]);
										break;
									}
									case 48: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate48.setText(values[1]);
										firstDate48.setText(values[0]);
										break;
									}
									default:
										break;
								}
							}
				        }
			        }
			        dbHelper.close();
			        
		        	// The second argument is 1 here, compared with 0 for furcation.
		        	drawMiddleMarkers(1, 1);
		        	drawMiddleMarkers(2, 1);
		        	
				}
				
	    	});
		// Suppuration: six sites from the _sup* columns of queryPerioSupport, finishing with
		// drawSurfaceMarkers.
		supButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the suppuration values of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readSupValues(Cursor cursor, String side, int tooth) {
				String[] values = {"--------", "--------"};
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int supfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_supfmes"));
						String next1 = Integer.toString(supfmes);
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int supfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_supfmid"));
						String next2 = Integer.toString(supfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int supfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_supfdis"));
						String next3 = Integer.toString(supfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int suplmes = cursor.getInt(cursor.getColumnIndexOrThrow("_suplmes"));
						String next4 = Integer.toString(suplmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int suplmid = cursor.getInt(cursor.getColumnIndexOrThrow("_suplmid"));
						String next5 = Integer.toString(suplmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int supldis = cursor.getInt(cursor.getColumnIndexOrThrow("_supldis"));
						String next6 = Integer.toString(supldis);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						// Set values to maps
						firstPeriodMap.remove(Integer.valueOf(tooth));
						leftValues.remove(Integer.valueOf(tooth));
						firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						if (next6.length() < 2) next6 = "0" + next6;
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
					// Returns the same array as the final return. A null or empty cursor gets the
					// placeholders.
					return values;
				}
				return values;
			}

			@Override
			public void onClick(View v) {
					if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
					pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.selectedBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
				
				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(getResources().getColor(android.R.color.white));
				mobButton.setTextColor(typedValue.data);
				PerioChartFragment2.lastToothKey = "BtnSUP";

					// Clear measurements
					ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
			        toothImage.setImageBitmap(null);
			        resetValueMaps();
					String db_id = ((PatientActivity)getActivity()).patient.id;
			        if (!db_id.isEmpty()) {
			        	// Open database if needed
			        	if (dbHelper == null) dbHelper = new DatabaseHelper(getActivity());
				        dbHelper.open();
				        // Loop through all the teeth
				        for (int tooth = 11; tooth <= 48; tooth++) {
				        	// Query measurements
					        Cursor cursor = dbHelper.queryPerioSupport(db_id, Integer.toString(tooth), currentCode);
							// Draw the measurements of each tooth on its fields
							if (cursor != null) {
								switch (tooth) {
									case 11: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate11.setText(values[1]);
										firstDate11.setText(values[0]);
										break;
									}
									case 12: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate12.setText(values[1]);
										firstDate12.setText(values[0]);
										break;
									}
									case 13: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate13.setText(values[1]);
										firstDate13.setText(values[0]);
										break;
									}
									case 14: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate14.setText(values[1]);
										firstDate14.setText(values[0]);
										break;
									}
									case 15: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate15.setText(values[1]);
										firstDate15.setText(values[0]);
										break;
									}
									case 16: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate16.setText(values[1]);
										firstDate16.setText(values[0]);
										break;
									}
									case 17: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate17.setText(values[1]);
										firstDate17.setText(values[0]);
										break;
									}
									case 18: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate18.setText(values[1]);
										firstDate18.setText(values[0]);
										break;
									}
									case 21: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate21.setText(values[1]);
										firstDate21.setText(values[0]);
										break;
									}
									case 22: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate22.setText(values[1]);
										firstDate22.setText(values[0]);
										break;
									}
									case 23: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate23.setText(values[1]);
										firstDate23.setText(values[0]);
										break;
									}
									case 24: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate24.setText(values[1]);
										firstDate24.setText(values[0]);
										break;
									}
									case 25: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate25.setText(values[1]);
										firstDate25.setText(values[0]);
										break;
									}
									case 26: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate26.setText(values[1]);
										firstDate26.setText(values[0]);
										break;
									}
									case 27: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate27.setText(values[1]);
										firstDate27.setText(values[0]);
										break;
									}
									case 28: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate28.setText(values[1]);
										firstDate28.setText(values[0]);
										break;
									}
									case 31: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate31.setText(values[1]);
										firstDate31.setText(values[0]);
										break;
									}
									case 32: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate32.setText(values[1]);
										firstDate32.setText(values[0]);
										break;
									}
									case 33: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate33.setText(values[1]);
										firstDate33.setText(values[0]);
										break;
									}
									case 34: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate34.setText(values[1]);
										firstDate34.setText(values[0]);
										break;
									}
									case 35: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate35.setText(values[1]);
										firstDate35.setText(values[0]);
										break;
									}
									case 36: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate36.setText(values[1]);
										firstDate36.setText(values[0]);
										break;
									}
									case 37: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate37.setText(values[1]);
										firstDate37.setText(values[0]);
										break;
									}
									case 38: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate38.setText(values[1]);
										firstDate38.setText(values[0]);
										break;
									}
									case 41: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate41.setText(values[1]);
										firstDate41.setText(values[0]);
										break;
									}
									case 42: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate42.setText(values[1]);
										firstDate42.setText(values[0]);
										break;
									}
									case 43: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate43.setText(values[1]);
										firstDate43.setText(values[0]);
										break;
									}
									case 44: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate44.setText(values[1]);
										firstDate44.setText(values[0]);
										break;
									}
									case 45: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate45.setText(values[1]);
										firstDate45.setText(values[0]);
										break;
									}
									case 46: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate46.setText(values[1]);
										firstDate46.setText(values[0]);
										break;
									}
									case 47: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate47.setText(values[1]);
										firstDate47.setText(values[0]);
										break;
									}
									case 48: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate48.setText(values[1]);
										firstDate48.setText(values[0]);
										break;
									}
									default:
										break;
								}
							}
							
				        }
			        }
			        dbHelper.close();
			        
		        	// The second argument is 0 here, compared with 1 for bleeding.
		        	drawSurfaceMarkers(1, 0);
		        	drawSurfaceMarkers(2, 0);
		        	
				}
				
	    	});		
		
		// Each tooth-image handler checks in this order: play the tap animation, refuse by key,
		// require a selected key, then apply the value.
		this.slotImage11.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					// The animation starts before any check, so a tap gives feedback even when it
					// is then refused.
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    // Furcation entry is refused with an "N/A" toast on teeth 11-15, 21-25, 31-35
				    // and 41-45. The handlers for 16-18, 26-28, 36-38 and 46-48 have no such check
				    // and pass furcation on to applyToothValue.
				    if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    // "BtnCA" ends the tap silently, without a toast.
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						// An empty key is left behind by delete, by the date list and by the
						// attachment button, so after any of them a tap asks for a measurement
						// first.
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// The tooth number must match the two fields passed with it; each handler
					// states both by hand.
					applyToothValue(11, firstDate11, secondDate11);
				
				}
	    });
		this.slotImage12.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(12, firstDate12, secondDate12);
				}
	    });
		this.slotImage13.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}

					applyToothValue(13, firstDate13, secondDate13);
					
				}
	    });
		this.slotImage14.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(14, firstDate14, secondDate14);
					
				}
	    });
		this.slotImage15.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(15, firstDate15, secondDate15);
					
				}
	    });
		// From here to 18 there is no furcation check, so with "BtnFURC" selected the tap reaches
		// applyToothValue.
		this.slotImage16.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}

					applyToothValue(16, firstDate16, secondDate16);
					
				}
	    });
		this.slotImage17.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(17, firstDate17, secondDate17);
					
				}
	    });
		this.slotImage18.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(18, firstDate18, secondDate18);
					
				}
	    });
		// Here the "BtnCA" check comes before the furcation check. The two keys never match the
		// same value, so the order of the checks does not change the result.
		this.slotImage21.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(21, firstDate21, secondDate21);
					
				}
	    });
		this.slotImage22.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(22, firstDate22, secondDate22);
					
				}
	    });
		this.slotImage23.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(23, firstDate23, secondDate23);
					
				}
	    });
		this.slotImage24.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(24, firstDate24, secondDate24);
					
				}
	    });
		this.slotImage25.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					
					applyToothValue(25, firstDate25, secondDate25);
					
				}
	    });
		// Teeth 26-28 have no furcation check, like 16-18.
		this.slotImage26.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(26, firstDate26, secondDate26);
					
				}
	    });
	this.slotImage27.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(27, firstDate27, secondDate27);
					
				}
	    });
	this.slotImage28.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(28, firstDate28, secondDate28);
					
				}
	    });
		this.slotImage31.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(31, firstDate31, secondDate31);
					
				}
	    });
		this.slotImage32.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(32, firstDate32, secondDate32);
					
				}
	    });
		this.slotImage33.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(33, firstDate33, secondDate33);
					
				}
	    });
		this.slotImage34.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(34, firstDate34, secondDate34);
					
				}
	    });
		this.slotImage35.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(35, firstDate35, secondDate35);
					
				}
	    });
		// Teeth 36-38 have no furcation check, like 16-18.
		this.slotImage36.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(36, firstDate36, secondDate36);
					
				}
	    });
		this.slotImage37.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(37, firstDate37, secondDate37);
					
				}
	    });
		this.slotImage38.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(38, firstDate38, secondDate38);
					
				}
	    });
		this.slotImage41.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(41, firstDate41, secondDate41);
					
				}
	    });
		this.slotImage42.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(42, firstDate42, secondDate42);
					
				}
	    });
		this.slotImage43.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(43, firstDate43, secondDate43);
					
				}
	    });
		this.slotImage44.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(44, firstDate44, secondDate44);
					
				}
	    });
			this.slotImage45.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(45, firstDate45, secondDate45);
					
				}
	    });
		// Teeth 46-48 have no furcation check, like 16-18.
		this.slotImage46.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(46, firstDate46, secondDate46);
					
				}
	    });
		this.slotImage47.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(47, firstDate47, secondDate47);
					
				}
	    });
		this.slotImage48.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					applyToothValue(48, firstDate48, secondDate48);
					
				}
	    });


		// The same view is kept in rootView for the lookups above.
		return rootView;
		
	}
	

}
