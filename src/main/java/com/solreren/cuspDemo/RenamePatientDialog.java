/*
 * Builds a dialog for entering a patient's name, phone, id, note and birth date and printing them
 * through the system print service. onCreateDialog fills the name from the arguments and the date
 * field from today's date, attaches a DateClickListener for picking a date, and wires the save and
 * print buttons. Print reads the field text at click time and picks one of two print adapters by
 * the "firestore" preference. Save asks for confirmation unless print has been pressed. The
 * context and calendar fields are shared with DateClickListener.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Calendar;


public class RenamePatientDialog extends AppCompatDialogFragment {
    Context context;
    /**
     * Set here to the current time, and replaced by DateClickListener with the current time each
     * time the picker opens.
     */
    Calendar calendar;
    /**
     * Becomes true on the first print click and is not reset in this class. It decides whether
     * save needs a confirmation.
     */
    boolean printing=false;
    EditText tvdob;
    /**
     * True for two seconds after a first back press. A second press in that window closes the
     * dialog.
     */
    boolean exitPending =false;

    /**
     * Relies on context having been set in onAttach. The "name" argument prefills the name field, and
     * the birth date field starts at today's date.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name=getArguments().getString("name");
        final AppCompatDialog photoDialog=new AppCompatDialog(context, R.style.dialog_theme);
        photoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        photoDialog.setContentView(R.layout.dialog_print_info);
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(false);
        // Show the dialog
        photoDialog.show();



        Button save = photoDialog.findViewById(R.id.save_button);
        ImageButton print = photoDialog.findViewById(R.id.print_button);

        EditText tvphone=photoDialog.findViewById(R.id.phone_edit);
        EditText tvname=photoDialog.findViewById(R.id.name_edit);
        EditText tvid=photoDialog.findViewById(R.id.id_edit);
        EditText tvnote=photoDialog.findViewById(R.id.note_edit);
        tvdob=photoDialog.findViewById(R.id.dob_edit);

        // the first back press only warns, a second one within two seconds closes the dialog
        photoDialog.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed(){
                if (exitPending){
                    photoDialog.dismiss();
                }
                else {
                    exitPending=true;
                    Toast.makeText(context,getString(R.string.press_back_again),Toast.LENGTH_SHORT).show();
                    // A main-looper Handler clears the flag after 2000 ms. Slower presses each
                    // count as a first press.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending=false;
                        }
                    },2000);
                }

            }
        });


        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        // today is the current date at 00:00:00. It is used only to format the initial birth date
        // text.
        today.set(year, month, day, 0, 0, 0);

        DateFormatter dateFormatter=new DateFormatter();
        tvdob.setText(dateFormatter.formatDate(today.getTimeInMillis(),false));

        tvname.setText(name);

        // The same DateFormatter is handed on, so the picker path can format dates with it.
        tvdob.setOnClickListener(new DateClickListener(this, dateFormatter));

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before any print, closing shows an AlertDialog themed by the confirmDialogTheme
                // attribute. Only its confirm button dismisses this fragment. Cancelling leaves
                // the form open.
                if (printing == false) {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.confirmDialogTheme, typedValue, true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), typedValue.resourceId);
                    builder.setMessage(R.string.close_without_printing)
                            .setCancelable(true)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    dismiss();
                }
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                printing = true;
                PrintManager printManager=(PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                // A missing "firestore" preference counts as false and selects
                // PrescriptionPrintAdapter with the attached context. True selects
                // InfoPrintAdapter with the activity. Both receive name, phone, id, note and birth
                // date in that order.
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false) == false) {
                    PrintDocumentAdapter printAdapter=new PrescriptionPrintAdapter(context, tvname.getText().toString(), tvphone.getText().toString(), tvid.getText().toString(), tvnote.getText().toString(), tvdob.getText().toString());
                    // The job name is the print_job_name string, then "_" and the birth date text.
                    // No print attributes are passed, so the print dialog starts from its
                    // defaults.
                    printManager.print(getString(R.string.print_job_name) + "_" + tvdob.getText().toString(), printAdapter, null);
                }
                else {
                    PrintDocumentAdapter printAdapter=new InfoPrintAdapter(getActivity(), tvname.getText().toString(), tvphone.getText().toString(), tvid.getText().toString(), tvnote.getText().toString(), tvdob.getText().toString());
                    printManager.print(getString(R.string.print_job_name) + "_" + tvdob.getText().toString(), printAdapter, null);
                }
            }
        });

        return photoDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the only place context is assigned. onCreateDialog and all listeners read it.
        this.context = context;
    }

}
