package com.solreren.cuspDemo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.HashMap;
import model.OrthoVisit;

/**
 			Orthodontic visit
 */
public class OrthoVisitActivity extends AppCompatActivity implements ArchwireListener, IntCallback {

	// vars
	
	OrthoVisit visit = new OrthoVisit("","",0L,"","");
	/**
	 * Raw list, but updatePanels reads every element as an OrthoPairVisitMaterial, so anything
	 * else fails with a ClassCastException there.
	 */
	ArrayList visitMaterials = new ArrayList();
	ArrayList visitMaterials2 = new ArrayList();
	
	/**
	 * Keyed by the materialId of a visit material; updatePanels casts each value to
	 * OrthoGenericMaterial.
	 */
	HashMap materialsById  = new HashMap();
	
	/** update notes */
	
	public void updatePanels(int updateView)
	{
		// updateView 1 to 5 keeps that panel untouched, clears the others and rebuilds its note; 0
		// clears every panel and shows no note.
		int i;
		int numViews;
		
	    RelativeLayout viewGroup;
	    ImageView view;
	    
	    // CLEAR STEP
	    	
		if (updateView != 1)
		{
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel1Layout);
			
			numViews = viewGroup.getChildCount();
				
			// Every child of these layouts must be an ImageView, or the cast throws.
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setVisibility(View.INVISIBLE); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel1SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			// The labels are reset inside the loop, so they only change when this layout has at
			// least one child.
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setVisibility(View.INVISIBLE); ((TextView)findViewById(ViewIds.panel1Label)).setText(""); ((TextView)findViewById(ViewIds.panel1SecondLabel)).setText(""); }
		}
		
		if (updateView != 2)
		{		
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel2Layout);
			
			numViews = viewGroup.getChildCount();
				
			// The default slot bitmap is decoded again for each child.
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel2SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
			
			((ImageView)findViewById(ViewIds.panel2Image)).setImageBitmap(null);
		}
		
		if (updateView != 3)
		{			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel3Layout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel3SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
		}
		
		if (updateView != 4)
		{			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel4Layout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setBackgroundResource(0); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel4SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setBackgroundResource(0); }
		}
		
		if (updateView != 5)
		{			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel5Layout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(null); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel5SecondLayout);
			
			numViews = viewGroup.getChildCount();
			
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(null); }
		}
		
		// UPDATE STEP
		
		if (updateView != 0)
		{
			OrthoGenericMaterial m;
			
			// header for the selected panel
			//
			String backNote  =  ( (updateView==1) ? (getString(ResourceIds3.panel1Title) + ":\n") :
								( (updateView==2) ? (getString(ResourceIds3.panel2TitleStart) + " " + getString(ResourceIds3.panel2TitleMiddle) + " " + getString(ResourceIds3.panel2TitleEnd) + ":\n") :
								( (updateView==3) ? (getString(ResourceIds3.panel3Title) + ":\n") :
								( (updateView==4) ? (getString(ResourceIds3.panel4Title) + ":\n") :
								( (updateView==5) ? (getString(ResourceIds3.panel5Title) + ":\n") : "" )))));
			
			// panel 2 also lists materials of type 6
			int updateViewTM = (updateView==2 ? 6 : 0);
			
			// fill visit materials
			//
			String textNotes = "";
			
			if (updateView != 5) {
				// visitMaterials2 is read before visitMaterials, so its entries come first in the
				// note. Null entries and entries of other visits are skipped.
				for (OrthoPairVisitMaterial _visitMaterial : (ArrayList<OrthoPairVisitMaterial>)visitMaterials2) 
				{
					if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
					
					m = (OrthoGenericMaterial)materialsById.get(_visitMaterial.materialId);
					if (m == null) continue;
					// Panel 2 also accepts type 6. For the other panels the second test compares
					// with 0, so type 0 materials are listed too.
					if (m.type != updateView && m.type != updateViewTM) continue;
					
					// Type 6 adds param11 and param2 and drops param8. Empty fields still leave
					// their separating spaces.
					textNotes = textNotes + getString(ResourceIds3.noteBullet) + m.param1
					+ " " +    (m.type == 6 ? m.param11 : "")
					+ " " +    (m.type == 6 ? m.param2  : "")
					+ " " +    m.param3
					+ " " +    m.param4
					+ " " +    m.param5
					+ " " +    m.param6
					+ " " +    m.param7
					+ " " +    ( (m.type == 6) ? "" : m.param8 ) + "\n";
				}
				
				for (OrthoPairVisitMaterial _visitMaterial : (ArrayList<OrthoPairVisitMaterial>)visitMaterials) 
				{
					if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
					
					m = (OrthoGenericMaterial)materialsById.get(_visitMaterial.materialId);
					if (m == null) continue;
					if (m.type != updateView && m.type != updateViewTM) continue;
						
					textNotes = textNotes + getString(ResourceIds3.noteBullet) + m.param1
					+ " " +    (m.type == 6 ? m.param11 : "")
					+ " " +    (m.type == 6 ? m.param2  : "")
					+ " " +    m.param3
					+ " " +    m.param4
					+ " " +    m.param5
					+ " " +    m.param6
					+ " " +    m.param7
					+ " " +    ( (m.type == 6) ? "" : m.param8 ) + "\n";
				}
				
			}
			
			// per-tooth entries, in tooth order
			//
			if (updateView == 5) 
			{ 
				// Fixes the note order: upper teeth UR7 to UL7, then lower LR7 to LL7. Materials
				// whose param3 is an 8 or any other code are never listed in panel 5.
				ArrayList<String> teeth = new ArrayList<String>()
				{
					{
						add("UR7"); add("UR6"); add("UR5"); add("UR4"); add("UR3"); add("UR2"); add("UR1"); add("UL1"); add("UL2"); add("UL3"); add("UL4"); add("UL5"); add("UL6"); add("UL7");
						add("LR7"); add("LR6"); add("LR5"); add("LR4"); add("LR3"); add("LR2"); add("LR1"); add("LL1"); add("LL2"); add("LL3"); add("LL4"); add("LL5"); add("LL6"); add("LL7");
					}
				};
				
				for (String s : teeth)
				{
					// For each tooth, visitMaterials2 comes before visitMaterials, and every
					// matching material is listed, so a tooth can have several lines.
					for (OrthoPairVisitMaterial _visitMaterial : (ArrayList<OrthoPairVisitMaterial>)visitMaterials2) 
					{
						if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
						
						m = (OrthoGenericMaterial)materialsById.get(_visitMaterial.materialId);
						if (m == null) continue;
						if (m.type != updateView) continue;
						// Exact, case-sensitive match with the tooth code. param3 must not be
						// null.
						if (m.param3.equals(s) != true) continue;
						
						textNotes = textNotes + getString(ResourceIds3.noteBullet) + s + ": "
						+ m.param1 
						+ " " + m.param4
						+ " " + m.param5
						+ " " + m.param6
						+ " " + m.param7
						+ " " + m.param8
						+ (m.param10.isEmpty() ? "" : " i/o:" + m.param10)
						+ (m.param11.isEmpty() ? "" : " t°" + m.param11)
						+ (m.param12.isEmpty() ? "" : " a°" + m.param12)
						+ (m.param13.isEmpty() ? "" : " offset:" + m.param13)
						+ ( m.param14.equals("1") ? (" " + getString(ResourceIds3.param14Label)) : "")
						+ ( m.param15.equals("1") ? (" " + getString(ResourceIds3.param15Label)) : "")
						+ "\n";
					}
					
					for (OrthoPairVisitMaterial _visitMaterial : (ArrayList<OrthoPairVisitMaterial>)visitMaterials) 
					{
						if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
						
						m = (OrthoGenericMaterial)materialsById.get(_visitMaterial.materialId);
						if (m == null) continue;
						if (m.type != updateView) continue;
						if (m.param3.equals(s) != true) continue;
						
						textNotes = textNotes + getString(ResourceIds3.noteBullet) + s + ": "
						+ m.param1 
						+ " " + m.param4
						+ " " + m.param5
						+ " " + m.param6
						+ " " + m.param7
						+ " " + m.param8
						+ (m.param10.isEmpty() ? "" : " i/o:" + m.param10)
						+ (m.param11.isEmpty() ? "" : " t°" + m.param11)
						+ (m.param12.isEmpty() ? "" : " a°" + m.param12)
						+ (m.param13.isEmpty() ? "" : " offset:" + m.param13)
						+ ( m.param14.equals("1") ? (" " + getString(ResourceIds3.param14Label)) : "")
						+ ( m.param15.equals("1") ? (" " + getString(ResourceIds3.param15Label)) : "")
						+ "\n";
					}
				}
			}

			// header plus entries, or a placeholder text when there are none
			if (textNotes.isEmpty()) textNotes = backNote + getString(ResourceIds3.noNotes); 
			else textNotes = backNote + textNotes;
			
			// view notes
			//
			showNote( textNotes );
		}
	}
	
	/**
	 * Maps a tooth code to slot 1..32 going round both arches, e.g. "UR8" -> 1, "UL8" -> 16, "LL8"
	 * -> 17, "LR8" -> 32. Any other code gives 0.
	 */
	public int getSlotIndex(String _param3) {
	  // A null code throws NullPointerException here, before the switch.
	  _param3.getClass();
	  switch(_param3) {
		  case "UR8": return 1; case "UR7": return 2; case "UR6": return 3; case "UR5": return 4; case "UR4": return 5; case "UR3": return 6; case "UR2": return 7; case "UR1": return 8; case "UL1": return 9;
		  case "UL2": return 10; case "UL3": return 11; case "UL4": return 12; case "UL5": return 13; case "UL6": return 14; case "UL7": return 15; case "UL8": return 16;
		  case "LL8": return 17; case "LL7": return 18; case "LL6": return 19; case "LL5": return 20; case "LL4": return 21; case "LL3": return 22; case "LL2": return 23; case "LL1": return 24; case "LR1": return 25;
		  case "LR2": return 26; case "LR3": return 27; case "LR4": return 28; case "LR5": return 29; case "LR6": return 30; case "LR7": return 31; case "LR8": return 32;
	  }
	  return 0;
	}
	
}
