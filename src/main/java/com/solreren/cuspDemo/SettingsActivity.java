/*
 * Applies the saved theme and language preferences before inflating its layout, then creates a
 * MainPresenter and makes the close button and back navigation finish the activity.
 * onMainButtonClicked asks the presenter to purchase the current product, and manageSubscription
 * opens the Play Store subscriptions page.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Locale;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {

    MainPresenter presenter;
    Context activityContext;

    public void manageSubscription(View v) {
        try {
            String subscriptionPageUrl = "https://play.google.com/store/account/subscriptions";
            Uri uri = Uri.parse(subscriptionPageUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // Covers a device with no app for ACTION_VIEW, where startActivity throws
            // ActivityNotFoundException.
            Toast.makeText(this, "Cannot open browser! " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to affect the window. Matching uses
        // contains, and a value matching none of the three leaves the manifest theme in place.
        String appTheme = "Classic";
        try {
            SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            appTheme = settings.getString("appTheme", "Classic");
            if (appTheme.contains("Classic"))
                this.setTheme(StringResIds.classicTheme);
            else if (appTheme.contains("Molar"))
                this.setTheme(StringResIds.molarTheme);
            else if (appTheme.contains("Acid"))
                this.setTheme(StringResIds.acidTheme);
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        super.onCreate(savedInstanceState);

        try {
            SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            // "Auto" keeps the system locale. A tag like "en-US" splits into language "en" and
            // country "US"; without a dash the country stays empty.
            String language = settings.getString("appLanguage", "Auto");;

            if (!language.equals("Auto")) {
                String country = "";
                if (language.contains("-")) {
                    country = language.split("-")[1];
                    language = language.split("-")[0];
                }
                Locale locale = new Locale(language, country);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Updating the configuration before setContentView lets the layout inflate with
                // localized strings; the JVM default locale changes too.
                conf.locale = locale;
                Locale.setDefault(locale);
                conf.setLayoutDirection(locale);
                res.updateConfiguration(conf, dm);
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(this,getString(StringIds.languageErrorPrefix)+ex.toString(),Toast.LENGTH_LONG).show();
        }


        setContentView(AppResourceIds.mainLayout);
        activityContext = this;



        presenter = new MainPresenter(this,1);

        // Back behaves like the close button and just finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                finish();
            }
        });

        final Button closeButton = (Button) this.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }




    public void onMainButtonClicked(View v) {
        presenter.purchaseCurrentProduct();
    }



}
