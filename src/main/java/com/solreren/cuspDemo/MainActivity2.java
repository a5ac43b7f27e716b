/*
 * Shows a main screen whose theme and language come from stored preferences, then wires the OK
 * button and back navigation to close it. The theme is applied before super.onCreate and the
 * locale before setContentView, so both affect the inflated layout; a failure in either only shows
 * a toast. Purchases are delegated to a MainPresenter created with this activity, and another
 * method opens the subscription management page in whatever app handles the link.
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

import prefs.PreferencesHelper;

import java.util.Locale;

public class MainActivity2 extends AppCompatActivity {
    Context context;
    MainPresenter helper;

    public void manageSubscription(View view) {
        try {
            Uri u = Uri.parse("https://play.google.com/store/account/subscriptions");
            // If no app can handle the view intent, startActivity throws and the error is shown in
            // a toast instead of crashing the activity.
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "Cannot open browser! " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            SharedPreferences sharedPref = PreferencesHelper.getPreferences(this);
            String appTheme = sharedPref.getString("appTheme", "Classic");
            // Matching uses contains, so any stored value that includes Classic, Molar or Acid
            // selects that theme; a value that matches none keeps the theme declared for the
            // activity.
            if (appTheme.contains("Classic")) {
                setTheme(StyleIds.classicTheme);
            } else if (appTheme.contains("Molar")) {
                setTheme(StyleIds.molarTheme);
            } else if (appTheme.contains("Acid")) {
                setTheme(StyleIds.acidTheme);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        super.onCreate(savedInstanceState);

        try {
            SharedPreferences sharedPref = PreferencesHelper.getPreferences(this);
            String appLang = sharedPref.getString("appLanguage", "Auto");
            if (!appLang.equals("Auto")) {
                String country = "";
                // A value such as pt-BR becomes language pt and country BR; a value without a
                // hyphen, such as de, keeps an empty country.
                if (appLang.contains("-")) {
                    String[] langPlusCountry = appLang.split("-");
                    appLang = langPlusCountry[0];
                    country = langPlusCountry[1];
                }
                Locale locale = new Locale(appLang, country);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = locale;
                Locale.setDefault(locale);
                conf.setLayoutDirection(locale);
                // updateConfiguration changes this activity's resources in place, so strings and
                // layout direction resolved afterwards, including the layout set below, use the
                // chosen locale.
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(StringIds.languageError) + e.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(AppResourceIds.mainLayout);
        context = this;

        Button btnOk = findViewById(ViewIds.okButton);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helper = new MainPresenter(this, 2);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public void onMainButtonClicked(View view) {
        helper.purchaseCurrentProduct();
    }
}
