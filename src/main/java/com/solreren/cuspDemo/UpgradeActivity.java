/*
 * Screen that applies the saved theme and language, shows the main layout, and passes the main
 * button tap to MainPresenter to open the plan chooser. The theme is set before super.onCreate and
 * the locale before setContentView, so both take effect on the inflated views. The back gesture
 * and the close button both finish the activity.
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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import prefs.PreferencesHelper;

public class UpgradeActivity extends AppCompatActivity {

    MainPresenter controller;

    Context context;

    /**
     * Opens the store's subscription page with ACTION_VIEW; any failure, such as having no app to
     * handle it, shows a toast with the exception.
     */
    public void manageSubscription(View v){

        try {
            Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            Toast.makeText(this, "Cannot open browser! "+ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {

            SharedPreferences settings = PreferencesHelper.getPreferences(this);

            // Matching uses contains, and a value that matches none of the three keeps the theme
            // the activity already has.
            String appTheme = settings.getString("appTheme", "Classic");
            if (appTheme.contains("Classic")) {
                setTheme(StyleIds.classicTheme);
            } else if (appTheme.contains("Molar")) {
                setTheme(StyleIds.molarTheme);
            } else if (appTheme.contains("Acid")) {
                setTheme(StyleIds.acidTheme);
            }

        } catch(Exception ex)
        {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        super.onCreate(savedInstanceState);

        try {

            SharedPreferences settings = PreferencesHelper.getPreferences(this);

            String selectedLanguage = settings.getString("appLanguage", "Auto");
            // "Auto" leaves the system locale unchanged.
            if (!selectedLanguage.equals("Auto")) {

                String country = "";

                // A value such as "pt-BR" gives language "pt" and country "BR"; without a dash the
                // country stays empty.
                if (selectedLanguage.contains("-")) {
                    country = selectedLanguage.split("-")[1];
                    selectedLanguage = selectedLanguage.split("-")[0];
                }

                Locale locale = new Locale(selectedLanguage, country);

                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();

                Configuration conf = res.getConfiguration();

                conf.locale = locale;
                Locale.setDefault(locale);
                conf.setLayoutDirection(locale);

                // Updates this activity's resources and the default locale, so strings loaded
                // afterwards, including the layout, use the chosen language.
                res.updateConfiguration(conf, dm);
            }

        } catch(Exception ex)
        {
            Toast.makeText(this, getString(ResourceIds3.languageError)+ex.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(AppResourceIds.mainLayout);

        context=this;
        controller = new MainPresenter(this, 0);

        // Back simply finishes this activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                finish();
            }
        });


        // The close button finishes the activity the same way as the back gesture.
        Button button = ((Button) findViewById(ViewIds.closeButton));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Takes a View so it can be bound from a layout's onClick attribute.
     */
    public void onMainButtonClicked(View v)
    {
        controller.showPlanChooser();
    }
}
