/*
 * Shows an untitled dialog for entering a dated comment and notes. On submit it prepends one
 * formatted line to the comment strings held by the attached PatientActivity's oral and patient
 * objects. onAttach must store that activity first, and the target fragment must implement
 * OnSubmitListener, because submit casts both. The date field starts at today and opens a date
 * picker when clicked; the back button needs two presses within two seconds to close the dialog.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Calendar;

public class CommentDateDialog extends AppCompatDialogFragment {
    /**
     * Implemented by the target fragment and called after submit has prepended the new line to
     * both comment strings, before the dialog is dismissed.
     */
    public interface OnSubmitListener
    {
        void onCommentsSaved();
    }

    Context context;
    EditText commentEdit, notesEdit, dateEdit;
    Calendar calendar;
    DateFormatter dateFormatter = new DateFormatter();
    boolean clickLocked = false; // set on the first back press; a second press within two seconds closes the dialog

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppCompatDialog alertDialog = new AppCompatDialog(context);
        // Requests no title before setContentView, because window features must be requested
        // before content is set.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(AppResourceIds.commentDateDialog);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its views are looked up, and it is returned already showing.
        alertDialog.show();

        Button btnSubmit = alertDialog.findViewById(ViewIds.submitButton);

        commentEdit = alertDialog.findViewById(ViewIds.commentText);
        notesEdit = alertDialog.findViewById(ViewIds.notesText);
        dateEdit = alertDialog.findViewById(ViewIds.dateText);


        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment's lifecycle is destroyed.
        alertDialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (clickLocked) {
                    alertDialog.dismiss();
                } else {
                    clickLocked = true;
                    Toast.makeText(context, getString(ResourceIds3.backPressHint), Toast.LENGTH_SHORT).show();
                    // Clears the lock after 2000 ms, so a second press 1500 ms later closes the
                    // dialog, while one 2500 ms later shows the hint again.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = false;
                        }
                    }, 2000);
                }

            }
        });

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's year, month and day are copied into a fresh calendar with the time set to
        // 00:00:00, and the formatted result becomes the field's starting text.
        calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        dateEdit.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), false));

        // set a date listener
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // The picker always opens on the current date, not on the date already in the
                // field.
                calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // A local calendar is used, so the chosen date changes only the
                                // field's text, not the calendar field.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                dateEdit.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), false));
                            }
                        }, year, month, day);
                dialog.setTitle(ResourceIds3.datePickerTitle);
                dialog.show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With comment "a" and notes "b", the line reads the date text, ". ", the comment
                // label, " a. ", the notes label, " b" and a newline. Prepending it to both
                // strings puts the newest entry first.
                String comment =  dateEdit.getText().toString()+". "+getString(ResourceIds3.commentLabel)+" "+commentEdit.getText().toString() +". "+getString(ResourceIds3.notesLabel)+" "+ notesEdit.getText().toString()+"\n";
                ((PatientActivity)context).oral.mOralComments = comment + ((PatientActivity)context).oral.mOralComments;
                ((PatientActivity)context).patient.mouthComments = comment + ((PatientActivity)context).patient.mouthComments;
                ((OnSubmitListener)getTargetFragment()).onCommentsSaved();
                dismiss();
            }
        });

        // Return the dialog, already shown
        return alertDialog;
    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        context = activity;
    }
}
