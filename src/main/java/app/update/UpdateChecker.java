/*
 * Fetches a JSON version feed over HTTP on a background thread, compares its version_code with the
 * installed package's versionCode, and records the outcome in the isUpdateAvailable preference.
 * checkForUpdate starts the work, gated by a saved reminder time; VersionCheckTask downloads the
 * body, and onVersionInfo, on the main thread, parses it and decides what to show. Dialogs appear
 * only when the checker was built with manual set to true; otherwise just the preference changes.
 * Button presses go through one DialogClickListener, which opens the store page, saves the latest
 * version code as ignored, or pushes the reminder time forward, all in the same preferences that
 * later checks read.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;

import com.solreren.cuspDemo.StringIds;
import com.solreren.cuspDemo.ThemeAttrIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import prefs.PreferencesHelper;

// Checks for app version update by calling specified version feed on HTTP.
public class UpdateChecker
   {
   private static final int IDD_ALERT =100;   // update prompt, 'Update now' button
   private static final int IDD_ALERT2=200;   // rate prompt, OK and 'Not now' buttons

   /**
    * Used for preferences, theme lookup, dialogs, package info and the store intent.
    */
   private final Activity activity;
   private Drawable icon;
   private String message;

   private String title;
   private String positiveText;
   private String okText;
   private String laterText;
   private String versionUrl;
   private String storeUrl;

   /**
    * Preference keys: the first holds the version code the user chose to ignore, the second the
    * epoch-millisecond time before which checkForUpdate does nothing.
    */
   private final String ignoreVersionKey = "w.ignore.version.code";
   private final String reminderTimeKey  = "w.reminder.time";

   /**
    * Version code from the last parsed feed; onVersionInfo sets it and ignoreVersion persists it.
    */
   private int latestVersionCode;
   private int reminderInterval;
   private boolean cancelable = true;

   private final boolean forceUpdate = false;
   /**
    * When true, results are shown in dialogs, including failures and the no-update case; when
    * false, only the isUpdateAvailable preference changes.
    */
   private final boolean manual;
   /**
    * Picks the default title, message and button set; checkForUpdate resets it to the update
    * prompt.
    */
   private int dialogType = IDD_ALERT;
   private final DialogClickListener clickListener;
   private ListTagHandler tagHandler;

   /**
    * The click listener and tag handler are created once and reused by every dialog this checker
    * shows.
    */
   public UpdateChecker(Activity activity, boolean manual)
      {
      this.activity = activity;
      clickListener = new DialogClickListener();
      tagHandler = new ListTagHandler();
      this.manual = manual;
      }

   private long getReminderTime()
      {
      // Defaults to 0, so with nothing saved any current time passes the test in checkForUpdate.
      return PreferencesHelper.getPreferences(activity).getLong(reminderTimeKey, 0L);
      }

   private void saveReminderTime(long timeInMillis)
      {
      PreferencesHelper.getPreferences(activity).edit().putLong(reminderTimeKey, timeInMillis).apply();
      }

   private String buildStoreUrl()
      {
      return "https://play.google.com/store/apps/details?id=" + activity.getApplicationInfo().packageName;
      }

   private void showDialog()
      {
      TypedValue typedValue = new TypedValue();
      // Resolves the theme attribute to the dialog style resource id that the builder receives.
      activity.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, typedValue, true);

      AlertDialog.Builder builder = new AlertDialog.Builder(activity, typedValue.resourceId);

      builder.setTitle(getTitle());

      // The message is parsed as HTML, with li items rendered by ListTagHandler as bullet lines.
      builder.setMessage(Html.fromHtml(getMessage(),null,getTagHandler()));

      switch (dialogType)
         {
         // The update prompt gets one button; the rate prompt adds a negative button, which the
         // listener routes to ignoreVersion.
         case IDD_ALERT:
            {
            builder.setPositiveButton(getPositiveText(), clickListener);
            break;
            }
         case IDD_ALERT2:
            {
            builder.setPositiveButton(getOkText(), clickListener);
            builder.setNegativeButton(getLaterText(), clickListener);
            break;
            }
         // Any other type shows nothing.
         default:
            return;
         }

      builder.setCancelable(isCancelable());
      Dialog dlg = builder.show();
      try
         {
         // The divider id is looked up by name in the android package; if no view is found or the
         // lookup throws, the dialog is left as built.
         View titleDividerId = dlg.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
         if (titleDividerId != null)
            titleDividerId.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
         }
      catch (Exception ignored) {}

      if (activity!=null && !activity.isFinishing())
         dlg.show();
      }

   private void openStore(String storeUrl)
      {
      // Clears isUpdateAvailable first, then opens the URL with ACTION_VIEW; a failure in either
      // step is swallowed, so a device with no handler for the link simply does nothing. A null
      // URL skips both steps.
      if (storeUrl != null)
         {
         try { PreferencesHelper.getPreferences(activity).edit().putBoolean("isUpdateAvailable", false).apply(); }
         catch (Exception ignored) {}

         try
            {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            activity.startActivity(intent);
            }
         catch (Exception ignored) {}
      }

      }

   private void ignoreVersion()
      {
      // Stores the code from the last feed; onVersionInfo then skips the prompt for that exact
      // code, while a higher code later prompts again.
      PreferencesHelper.getPreferences(activity).edit().putInt(ignoreVersionKey, latestVersionCode).apply();
      }

   /**
    * Saves now plus the given minutes as the next allowed check time; for example 60 minutes adds
    * 3,600,000 ms, so checkForUpdate stays idle for an hour.
    */
   private void remindLater(int minutes)
      {
      Calendar calendar = Calendar.getInstance();
      long reminderTime = calendar.getTimeInMillis();

      calendar.add(Calendar.MINUTE, minutes);

      saveReminderTime(calendar.getTimeInMillis());
      }

   public int getIgnoredVersionCode()
      {
      // Defaults to 1 with nothing saved, so a feed whose version_code is 1 is treated as ignored.
      return PreferencesHelper.getPreferences(activity).getInt(ignoreVersionKey, 1);
      }

   public int getCurrentVersionCode()
      {
      try
         {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
         return packageInfo.versionCode;
         }
      catch (PackageManager.NameNotFoundException e)
         {
         // With the own package not found the code is 0, so any positive remote code counts as
         // newer.
         return 0;
         }
      }

   public void setIcon(Drawable icon)
      {
      this.icon = icon;
      }

   public void setMessage(String message)
      {
      this.message = message;
      }

   public void setTitle(String title)
      {
      this.title = title;
      }

   public void setPositiveText(String positiveText)
      {
      this.positiveText = positiveText;
      }

   public void setVersionUrl(String url)
      {
      this.versionUrl = url;
      }

   public String getMessage()
      {
      // An explicit message wins; otherwise the update prompt gets an empty body and the rate
      // prompt a fixed line.
      String defaultMessage = null;

      switch (dialogType)
         {
         case IDD_ALERT:
            {
            defaultMessage = "";
            break;
            }
         case IDD_ALERT2:
            {
            defaultMessage = "Please rate us!";
            break;
            }
         }

      return message != null ? message : defaultMessage;
      }

   public String getTitle()
      {
      String defaultTitle = null;

      switch (dialogType)
         {
         case IDD_ALERT:
            {
            defaultTitle = "New Update Available";
            break;
            }
         case IDD_ALERT2:
            {
            defaultTitle = "Rate this app";
            break;
            }
         }

      return title != null ? title : defaultTitle;
      }

   public String getPositiveText()
      {
      return positiveText != null ? positiveText : "Update now";
      }

   public int getReminderInterval()
      {
      // Zero or negative values fall back to 60 minutes.
      return reminderInterval>0 ? reminderInterval : 60;
      }

   public String getStoreUrl()
      {
      // Falls back to the built store page when no URL was set.
      return storeUrl != null ? storeUrl : buildStoreUrl();
      }

   public String getVersionUrl()
      {
      return versionUrl;
      }

   public String getLaterText()
      {
      return laterText != null ? laterText : "Not now";
      }

   public String getOkText()
      {
      return okText != null ? okText : "OK";
      }

   public boolean isCancelable()
      {
      return cancelable;
      }

   public ListTagHandler getTagHandler()
      {
      return tagHandler;
      }

   public void checkForUpdate()
      {
      // Forces the update prompt so title, message and the single button match an update.
      dialogType = IDD_ALERT;

      // Skips the check when no feed URL is set or the saved reminder time is still ahead; the
      // thread pool executor lets the task run alongside other AsyncTasks instead of queuing
      // behind them.
      if (getVersionUrl()!=null && Calendar.getInstance().getTimeInMillis() > getReminderTime())
         new VersionCheckTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getVersionUrl());
      }

   private class DialogClickListener implements DialogInterface.OnClickListener
      {
      @Override
      public void onClick(DialogInterface dialog, int which)
         {
         // Positive opens the store page, negative records the latest version as ignored, neutral
         // postpones the next check by the reminder interval.
         switch (which)
            {
            case Dialog.BUTTON_POSITIVE:
               {
               openStore(getStoreUrl());
               break;
               }

            case Dialog.BUTTON_NEGATIVE:
               {
               ignoreVersion();
               break;
               }

            case Dialog.BUTTON_NEUTRAL:
               {
               remindLater(getReminderInterval());
               break;
               }
            }
         }
      }

   // Downloads the version feed and compares its version code with the installed one.
   class VersionCheckTask extends AsyncTask<String, Integer, String>
      {
      Context context;
      /**
       * Set in doInBackground from the response; stays 0 if the request throws before a response
       * arrives, which onVersionInfo treats as a failure.
       */
      int statusCode;

      public VersionCheckTask(Context context)
         {
         this.context = context;
         }

      @Override
      protected String doInBackground(String... params)
         {
         String url = params[0];
         DefaultHttpClient httpclient = new DefaultHttpClient();

         HttpParams clientParams = httpclient.getParams();
         clientParams.setParameter(CoreProtocolPNames.USER_AGENT, null);

         HttpParams httpParams = httpclient.getParams();
         int timeoutConnection = 7000;
         // Connect and read timeouts are both 7 seconds, so a stalled server ends in the exception
         // branch.
         HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);

         int timeoutSocket = 7000;
         HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

         ByteArrayOutputStream os = null;
         try
            {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = null;

            response = httpclient.execute(httpGet);
            statusCode = response.getStatusLine().getStatusCode();

               // A non-200 status yields null, which onVersionInfo treats as a failed check.
               if (statusCode != HttpStatus.SC_OK)
               {
               return null;
               }
               os = new ByteArrayOutputStream();
               // The whole body is buffered in memory and decoded with the platform default
               // charset.
               response.getEntity().writeTo(os);

            return os.toString();
            }
         catch(Exception e)
            {
            // The exception text is returned instead of null, so a manual check can show it to the
            // user.
            return e.toString();
            }
         finally
            {
            if (os != null)
               {
               try
                  {
                  os.close();
                  }
               catch (IOException ignored) {}
               }
            }
         }

      @Override
      protected void onPostExecute(String result)
         {
            // Runs on the main thread, where the dialogs can be shown.
            onVersionInfo(result);
         }

      protected void onVersionInfo(String version)
         {
         // Reset the latest known version code
         UpdateChecker.this.latestVersionCode = 0;

         // Failure path: manual checks show the returned text, null after a bad status and the
         // exception text otherwise; automatic checks stay silent and leave the preference
         // untouched.
         if (statusCode != HttpStatus.SC_OK || version == null)
            {
            if (manual)
               {
               TypedValue typedValue = new TypedValue();
               activity.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, typedValue, true);
               AlertDialog.Builder builder = new AlertDialog.Builder(activity, typedValue.resourceId);
               builder.setMessage(version);
               try
                  {
                  builder.show();
                  }
               catch (Exception ignored)
                  {
                  }
               }
            return;
            }

         try
            {
            String jsonString = version;
            // A body not starting with '{' loses its first character before parsing; text that
            // still isn't a JSON object fails the parse or the cast and lands in a catch below,
            // which returns without changing anything.
            if ( !version.startsWith("{"))
               jsonString = jsonString.substring(1);
            JSONObject json = (JSONObject)new JSONTokener(jsonString).nextValue();
            // optInt gives 0 for a missing or non-numeric key, which never exceeds the installed
            // code, so such a feed takes the no-update path.
            int remoteVersionCode = json.optInt("version_code");
            UpdateChecker.this.latestVersionCode = remoteVersionCode;

            // optString gives an empty string when the key is absent, which then becomes an empty
            // dialog body.
            String messageContent = json.optString("content");

            String releaseNotes = "\n\n" + context.getString(StringIds.androidVersionLabel) + " " + Build.VERSION.RELEASE;

            int versionCode = getCurrentVersionCode();

            // Worked case: installed 41, feed 42, nothing ignored (default 1): the prompt shows
            // when manual and the preference becomes true; if 42 was ignored, nothing changes and
            // the method returns.
            if (versionCode < remoteVersionCode)
               {
               if (remoteVersionCode != getIgnoredVersionCode())
                  {
                  if (manual)
                     {
                     setMessage(messageContent);
                     showDialog();
                     }

                  PreferencesHelper.getPreferences(activity).edit().putBoolean("isUpdateAvailable", true).apply();
                  }
               return;
               }

            // Reached when the installed code is at least the feed's code.
            if (manual)
               {
               // Show 'no update' alert
               TypedValue typedValue = new TypedValue();
               activity.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, typedValue, true);

               AlertDialog.Builder builder = new AlertDialog.Builder(activity, typedValue.resourceId);
               builder.setMessage(context.getString(StringIds.noUpdateMessage));

               try
                  {
                  builder.show();
                  }
               catch (Exception ignored) {}
               }

            // Manual and automatic checks alike clear the preference when no newer version exists.
            PreferencesHelper.getPreferences(activity).edit().putBoolean("isUpdateAvailable", false).apply();
            }
         catch (JSONException ignored) {return;}
         catch (Exception ignored) {return;}
         }
      } // class VersionCheckTask
   }
