package com.solreren.cuspDemo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import com.dropbox.core.android.Auth;
import java.util.ArrayList;
import model.Patient;

public class PatientActivity extends androidx.appcompat.app.AppCompatActivity
{
  Context context;
  public Patient patient = new Patient();
  public boolean dirty = false;
  public boolean dropboxSignedIn = false;
  public boolean autoRecall = false;

  /**
   * Marks on the tooth chart every tooth that appears in this patient's progress entries or chart
   * entries. A tooth in both lists is processed twice, which gives the same result as once.
   */
  public void highlightRecordedTeeth()
  {

    ArrayList<String> visitTeeth = new ArrayList<>();

    // The store is opened here and closed only after both cursors are read and closed.
    DentalRecordStore dr = new DentalRecordStore(this);
    dr.open();

    Cursor cursorS = dr.queryProgressTeeth(patient.id);

    String tooth = null;
    if(cursorS!=null)
    {
      // moveToFirst returns false for an empty result, so a patient with no rows adds nothing.
      if(cursorS.moveToFirst())
      {
        do {

          tooth = cursorS.getString(cursorS.getColumnIndexOrThrow("_progress_tooth"));
          visitTeeth.add(tooth);

        } while (cursorS.moveToNext());
      }
      cursorS.close();
    }

    Cursor cursorT = dr.queryChartTeeth(patient.id);

    if(cursorT!=null)
    {
      if(cursorT.moveToFirst())
      {
        do {

          tooth = cursorT.getString(cursorT.getColumnIndexOrThrow("_tooth"));
          visitTeeth.add(tooth);

        } while (cursorT.moveToNext());
      }
      cursorT.close();
    }

    dr.close();


    for(String i: visitTeeth)
    {
      // Null or empty tooth values are skipped before the substring checks in highlightToothLabel.
      if(i==null || i.isEmpty())continue;

      // An exception for one entry is dropped so that the remaining entries are still marked.
      try
      {
        highlightToothLabel(i);
      }
      catch(Exception e)
      {
      }
    }
  }

  /**
   * One entry can light several labels, because each check is a substring test and none of them is
   * exclusive. "11,21" marks 11 and 21, and "112" marks both 11 and 12. Only the codes 11–18,
   * 21–28, 31–38, 41–48, 51–55, 61–65, 71–75 and 81–85 are tested; any other digits change
   * nothing. Labels are only ever set to the marked look here, never reset.
   */
  private void highlightToothLabel(String i)
  {
    if(i.contains("11"))
    {
      ToothChartFragment.toothLabel11.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel11.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel11.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("12"))
    {
      ToothChartFragment.toothLabel12.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel12.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel12.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("13"))
    {
      ToothChartFragment.toothLabel13.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel13.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel13.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("14"))
    {
      ToothChartFragment.toothLabel14.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel14.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel14.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("15"))
    {
      ToothChartFragment.toothLabel15.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel15.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel15.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("16"))
    {
      ToothChartFragment.toothLabel16.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel16.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel16.setTextColor(Color.parseColor("#494949"));
    }
    if (i.contains("17"))
    {
      ToothChartFragment.toothLabel17.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel17.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel17.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("18"))
    {
      ToothChartFragment.toothLabel18.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel18.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel18.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("21"))
    {
      ToothChartFragment.toothLabel21.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel21.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel21.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("22"))
    {
      ToothChartFragment.toothLabel22.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel22.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel22.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("23"))
    {
      ToothChartFragment.toothLabel23.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel23.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel23.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("24"))
    {
      ToothChartFragment.toothLabel24.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel24.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel24.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("25"))
    {
      ToothChartFragment.toothLabel25.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel25.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel25.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("26"))
    {
      ToothChartFragment.toothLabel26.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel26.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel26.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("27"))
    {
      ToothChartFragment.toothLabel27.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel27.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel27.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("28"))
    {
      ToothChartFragment.toothLabel28.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel28.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel28.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("31"))
    {
      ToothChartFragment.toothLabel31.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel31.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel31.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("32"))
    {
      ToothChartFragment.toothLabel32.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel32.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel32.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("33"))
    {
      ToothChartFragment.toothLabel33.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel33.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel33.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("34"))
    {
      ToothChartFragment.toothLabel34.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel34.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel34.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("35"))
    {
      ToothChartFragment.toothLabel35.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel35.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel35.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("36"))
    {
      ToothChartFragment.toothLabel36.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel36.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel36.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("37"))
    {
      ToothChartFragment.toothLabel37.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel37.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel37.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("38"))
    {
      ToothChartFragment.toothLabel38.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel38.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel38.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("41"))
    {
      ToothChartFragment.toothLabel41.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel41.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel41.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("42"))
    {
      ToothChartFragment.toothLabel42.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel42.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel42.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("43"))
    {
      ToothChartFragment.toothLabel43.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel43.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel43.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("44"))
    {
      ToothChartFragment.toothLabel44.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel44.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel44.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("45"))
    {
      ToothChartFragment.toothLabel45.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel45.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel45.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("46"))
    {
      ToothChartFragment.toothLabel46.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel46.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel46.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("47"))
    {
      ToothChartFragment.toothLabel47.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel47.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel47.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("48"))
    {
      ToothChartFragment.toothLabel48.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel48.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel48.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("51"))
    {
      ToothChartFragment.toothLabel51.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel51.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel51.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("52"))
    {
      ToothChartFragment.toothLabel52.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel52.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel52.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("53"))
    {
      ToothChartFragment.toothLabel53.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel53.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel53.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("54"))
    {
      ToothChartFragment.toothLabel54.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel54.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel54.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("55"))
    {
      ToothChartFragment.toothLabel55.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel55.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel55.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("61"))
    {
      ToothChartFragment.toothLabel61.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel61.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel61.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("62"))
    {
      ToothChartFragment.toothLabel62.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel62.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel62.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("63"))
    {
      ToothChartFragment.toothLabel63.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel63.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel63.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("64"))
    {
      ToothChartFragment.toothLabel64.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel64.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel64.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("65"))
    {
      ToothChartFragment.toothLabel65.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel65.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel65.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("71"))
    {
      ToothChartFragment.toothLabel71.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel71.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel71.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("72"))
    {
      ToothChartFragment.toothLabel72.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel72.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel72.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("73"))
    {
      ToothChartFragment.toothLabel73.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel73.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel73.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("74"))
    {
      ToothChartFragment.toothLabel74.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel74.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel74.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("75"))
    {
      ToothChartFragment.toothLabel75.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel75.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel75.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("81"))
    {
      ToothChartFragment.toothLabel81.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel81.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel81.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("82"))
    {
      ToothChartFragment.toothLabel82.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel82.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel82.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("83"))
    {
      ToothChartFragment.toothLabel83.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel83.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel83.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("84"))
    {
      ToothChartFragment.toothLabel84.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel84.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel84.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("85"))
    {
      ToothChartFragment.toothLabel85.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel85.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel85.setTextColor(Color.parseColor("#494949"));
    }

  }

  /**
   * Signs out of Dropbox. It first clears the stored credentials, then logs out in the background,
   * and then reports the result on the UI thread.
   */
  public void unlinkDropbox()
  {
    // When isDropboxAppAvailable returns true, only a message is shown and nothing is cleared or
    // logged out.
    if(isDropboxAppAvailable()) {
      showMessage(getString(StringIds.resIdSmallHd), true);
      return;
    }

    NetworkChecker networkChecker = new NetworkChecker(context);

    // Without a network nothing changes, so the stored credentials stay as they were.
    if(!networkChecker.checkNetwork(true))
    {
      Toast.makeText(this, StringIds.resIdSmallD7, Toast.LENGTH_LONG).show();
      return;
    }

    autoRecall = true;

    // A null value passed to putString has the same effect as removing the key. The three keys are
    // cleared before the logout runs, so they are gone even if the logout itself fails.
    SharedPreferences prefs = getSharedPreferences("dropbox", Context.MODE_PRIVATE);
    prefs.edit().putString("credential", null).apply();
    prefs.edit().putString("access-token", null).apply();
    prefs.edit().putString("user-id", null).apply();

    // The logout runs on the thread pool rather than the UI thread, because it may use the
    // network.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        DropboxClientHolder.logout();
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {

        Toast.makeText(PatientActivity.this, getString(StringIds.resIdSmallA3), Toast.LENGTH_LONG).show();
        // dropboxSignedIn turns false only after the logout call has returned.
        dropboxSignedIn = false;

        // A failure from this call is shown to the user as a dialog with the exception message
        // instead of ending the method.
        try {
          Auth.d(PatientActivity.this, "YOUR_DROPBOX_APP_KEY", DropboxClientHolder.getClient());
        } catch (final Exception e) {
          runOnUiThread(new Runnable() {
            public void run() {
              AlertDialog.Builder builder = new AlertDialog.Builder(PatientActivity.this);
              builder.setMessage(e.getMessage());
              builder.setNeutralButton(android.R.string.ok, null);
              // BadTokenException is thrown when the activity's window is no longer valid, for
              // example after the activity has finished. The dialog is then dropped.
              try {
                builder.create().show();
              } catch (WindowManager.BadTokenException e) {
              }
            }
          });

        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

  }


  /**
   * Builds the occlusal chart bitmap from a themed base image with up to four side layers and one
   * center layer drawn over it. Image decoding goes through the context field, so that field must
   * be set before this is called.
   */
  public Bitmap buildOcclusalChart(Integer condition, /*selects which side drawables the next four values fill*/
                                   Integer r, /*first side*/
                                   Integer l, /*second side*/
                                   Integer t, /*third side*/
                                   Integer b, /*fourth side*/
                                   Integer c /*center*/)
  {

    TypedValue typedValue = new TypedValue();

    // The base image comes from the current theme, so the chart's background follows whichever
    // theme is active.
    getTheme().resolveAttribute(ThemeAttrIds.attrValue20, typedValue, true);

    // Decoded resource bitmaps are immutable, and a Canvas needs a mutable bitmap, so a mutable
    // ARGB_8888 copy is made first. Every layer is drawn at 0,0, so each part drawable has to be
    // aligned to this base image.
    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),typedValue.resourceId)
            .copy(Bitmap.Config.ARGB_8888, true);

    Canvas canvas = new Canvas(bmp);


      // The condition picks which edge drawable each of r, l, t and b is drawn as. A null
      // condition throws a NullPointerException when unboxed, which nothing here catches. Any
      // value other than 1–4 draws no sides, so only the base and the center appear.
      switch(condition){

        case 1: {

          int id;
          Bitmap part;

          // The drawable name is the prefix plus the number, so r = 3 looks up "occlusal_right_3".
          // If no drawable has that name, or the value is null, the decode or the draw throws.
          // Catching each layer on its own skips only that layer and keeps the others.
          try{id = getResources().getIdentifier("occlusal_right_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_left_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 1



          break;

        // Case 2 swaps the sides against case 1: r becomes the left edge and l the right, while t
        // and b stay top and bottom.
        case 2:
        {

          int id;
          Bitmap part;


          try{id = getResources().getIdentifier("occlusal_left_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_right_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 2




          break;

        // Case 3 swaps both pairs against case 1: r is left, l is right, t is bottom and b is top.
        case 3: {

          int id;
          Bitmap part;

          try{id = getResources().getIdentifier("occlusal_left_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_right_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 3

          break;

        // Case 4 keeps r as right and l as left but swaps the vertical pair: t is bottom and b is
        // top.
        case 4:

        {

          int id;
          Bitmap part;

          try{id = getResources().getIdentifier("occlusal_right_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_left_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 4




          break;
      }//end switch

    //have to overlay centers on new condition chart

    try{
      // The center is drawn after every side, so where the layers overlap it covers them.
      int id = getResources().getIdentifier("occlusal_center_"+c, "drawable", getPackageName());
      Bitmap centerchart = BitmapFactory.decodeResource(context.getResources(), id);
      canvas.drawBitmap(centerchart,0,0,null);
    }catch(Exception e){}


    return bmp;
  }


}
