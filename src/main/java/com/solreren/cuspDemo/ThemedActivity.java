/*
 * Base screen that applies a theme and language chosen in preferences, then shows a layout with a
 * close button and offers a purchase dialog. onCreate sets the theme before super.onCreate and
 * applies the locale before setContentView, so both take effect in the inflated views. It also
 * creates the billing object that the dialog's purchase button calls. The back action and the
 * close button both finish the activity.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import prefs.PreferencesHelper;

public class ThemedActivity extends AppCompatActivity {

    BillingManager sessionController;
    Context context;

    /**
     * The positive button calls launchPurchase on the billing object created in onCreate, so this
     * must only run after onCreate; cancelling the dialog does nothing.
     */
    public void onClick(View v)
    {
        new AlertDialog.Builder(this)
                .setTitle(getString(AppResourceIds.purchaseDialogTitle))
                .setMessage(getString(AppResourceIds.purchaseDialogMessage))
                .setCancelable(true)
                .setPositiveButton(AppResourceIds.purchaseButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        sessionController.launchPurchase();

                    }
                })

                .create()
                .show();


    }
    @Override
    public void onCreate(Bundle b)
    {
        //set theme
        try
        {
            SharedPreferences sharedPref = PreferencesHelper.getPreferences(this);
            // Matching uses contains and the first match wins; a value that matches none keeps
            // whatever theme the activity already has.
            String currentTheme=sharedPref.getString("appTheme", "Classic");
            if (currentTheme.contains("Classic"))
                setTheme(ThemeIds.classicTheme);
            else if (currentTheme.contains("Molar"))
                setTheme(ThemeIds.molarTheme);
            else if (currentTheme.contains("Acid"))
                setTheme(ThemeIds.acidTheme);
        }
        catch (Exception ex)
        {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        // Called after setTheme, because the theme has to be set before the base class builds the
        // window.
        super.onCreate(b);

        try
        {
            SharedPreferences sharedPref = PreferencesHelper.getPreferences(this);
            String appLanguage = sharedPref.getString("appLanguage", "Auto");

            if (!appLanguage.equals("Auto")) {

                Locale loc;

                // A value such as pt-BR becomes language pt and country BR; only the first two
                // dash-separated parts are used.
                if (appLanguage.contains("-")) {
                    String[] parts = appLanguage.split("-");
                    loc = new Locale(parts[0], parts[1]);
                } else {
                    loc = new Locale(appLanguage, "");
                }

                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = loc;
                // Locale.setDefault changes the default for the whole process, not just for this
                // activity.
                Locale.setDefault(loc);
                conf.setLayoutDirection(loc);
                // Updating the resources before setContentView makes the layout inflate with the
                // chosen locale and layout direction.
                res.updateConfiguration(conf, dm);
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(this, getString(AppResourceIds.languageErrorPrefix) + ex.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(LayoutIds.themedActivityLayout);
        context=this;

        sessionController= new BillingManager(this,0);

        // Back finishes the activity, just as the close button does.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


        Button bClose=(Button) findViewById(ViewIds.closeButton);
        bClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
