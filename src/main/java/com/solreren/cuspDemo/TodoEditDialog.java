package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.TodoTask;

public class TodoEditDialog extends AppCompatDialogFragment {
    EditText taskNameEdit;
    CheckBox doneCheckBox;
    /**
     * Used until onCreateDialog replaces it from the arguments; its empty id marks a task that has
     * no stored document yet.
     */
    TodoTask editingTask = new TodoTask("", "", Calendar.getInstance().getTimeInMillis(), false);
    /**
     * Stays true for two seconds after a first back press; a back press while it is set closes the
     * dialog.
     */
    boolean exitWarningShown = false;

    Context hostContext;
    /**
     * Passed to the speech activity and matched in onActivityResult.
     */
    private final int speechRequestCode = 1000;
    /**
     * Time of the last accepted save tap, in elapsedRealtime milliseconds; it starts at 0.
     */
    private long lastClickTime = 0;

    /**
     * Launches free-form speech recognition in the default locale; the text arrives in
     * onActivityResult, and a device with no recognizer only shows a toast.
     */
    private void startSpeechRecognition(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(hostContext,"Your device cannot do this.", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on onAttach having set hostContext, which happens before this method runs.
        final AppCompatDialog dialog = new AppCompatDialog(hostContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_edit2);
        dialog.setCancelable(true);
        // Outside taps do not close the dialog, while back presses go through the two-step handler
        // below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button saveButton = (Button) dialog.findViewById(R.id.list_savebtn);
        ImageButton deleteButton = (ImageButton) dialog.findViewById(R.id.removeTodo);
        ImageButton speech = (ImageButton) dialog.findViewById(R.id.todoListDialogSpeech);

        taskNameEdit = (EditText) dialog.findViewById(R.id.todoListDialogEdit1);
        doneCheckBox = (CheckBox) dialog.findViewById(R.id.todoListDialogDone1);

        try {
            // A missing arguments bundle or a wrong type throws here and is reported in the
            // Snackbar below before the dialog closes; a bundle without the key yields null
            // instead, which skips the field setup.
            editingTask = (TodoTask) getArguments().getSerializable("todoTask");
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error_title) + " " + getString(R.string.error_message) + " " + e.toString(), Snackbar.LENGTH_LONG);
            TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            // Lets a long error message wrap instead of being cut to one line.
            tv.setSingleLine(false);
            snackbar.show();
            dismiss();
        }
        if (editingTask != null) {
            taskNameEdit.setText(editingTask.name);
            doneCheckBox.setChecked(editingTask.done);
        }

        // A second back press within two seconds closes the dialog
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitWarningShown) {
                    dialog.dismiss();
                } else {
                    exitWarningShown = true;
                    Toast.makeText(hostContext, getString(R.string.back_again_to_close), Toast.LENGTH_SHORT).show();
                    // Posted to the main looper, so the reset runs on the UI thread; for example,
                    // presses at 0 s and 1.5 s close the dialog, while presses at 0 s and 2.5 s
                    // show the toast twice.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitWarningShown = false;
                        }
                    }, 2000);
                }
            }
        });

        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechRecognition(speechRequestCode);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a task with a stored id can be deleted; for a new task this button does
                // nothing.
                if (editingTask.id != null && !editingTask.id.isEmpty()) {
                    final AppCompatDialog dialog = new AppCompatDialog(hostContext);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.comment_remove);
                    dialog.setCancelable(true);
                    Button saveButton = (Button)dialog.findViewById(R.id.deleteCommentBtn);
                    TextView textView = dialog.findViewById(R.id.deleteConfirm);
                    textView.setText(String.format("%s\n%s", getString(R.string.delete_confirmation), editingTask.name));
                    dialog.show();

                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Firestore is only touched when the preference is on; either way,
                            // both the confirmation dialog and this dialog close.
                            if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(hostContext).getBoolean("firestore", false)) {
                                FirebaseFirestore db = FirestoreProvider.getFirestore();
                                String userID = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                                if (userID.equals("empty")) {
                                    Toast.makeText(hostContext, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                }
                                // The delete is not awaited, but Firestore applies local writes to
                                // its cache at once, so reloading from Source.CACHE already leaves
                                // the task out.
                                db.collection("users/" + userID + "/tasksToDo").document(editingTask.id).delete();
                                ((TodoListActivity) hostContext).loadTasks(com.google.firebase.firestore.Source.CACHE);

                                dismiss();
                            }
                            dialog.dismiss();
                            dismiss();
                        }
                    });
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                // The time is stamped before validation, so even a tap rejected for an empty name
                // starts a new two-second window; for example, taps at 10,000 and 11,500 ms accept
                // only the first.
                lastClickTime = SystemClock.elapsedRealtime();
                String tempText = taskNameEdit.getText().toString().trim();
                // Removes line breaks inside the name after trimming, so "buy\nmilk" becomes
                // "buymilk"; the separator string is used as a regular expression.
                tempText = tempText.replaceAll(System.getProperty("line.separator"), "");
                if (tempText.isEmpty()) {
                    Toast.makeText(hostContext, getString(R.string.task_name_empty), Toast.LENGTH_LONG).show();
                    return;
                }

                if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(hostContext).getBoolean("firestore", false)) {
                    FirebaseFirestore db = FirestoreProvider.getFirestore();
                    // The two branches below never both run, because editingTask does not change
                    // between them: an empty id creates a document and a stored id updates it.
                    if ((editingTask.id == null || editingTask.id.isEmpty())) {
                        String userID = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                        if (userID.equals("empty")) {
                            Toast.makeText(hostContext, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // document() with no argument makes a new reference with a generated id,
                        // which is written into the task itself so later edits and deletes can
                        // find the document.
                        com.google.firebase.firestore.DocumentReference ref = db.collection("users/" + userID + "/tasksToDo").document();
                        ref.set(new TodoTask(ref.getId(),tempText, Calendar.getInstance().getTimeInMillis(), doneCheckBox.isChecked())).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // Only a failure is reported, and only once the write completes;
                                // the success toast below is shown at once without waiting.
                                if (!task.isSuccessful()) {
                                    Toast.makeText(hostContext, task.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        Toast.makeText(hostContext, getString(R.string.task_saved), Toast.LENGTH_SHORT).show();
                        ((TodoListActivity) hostContext).loadTasks(com.google.firebase.firestore.Source.CACHE);
                        dismiss();
                    }
                    if ((editingTask.id != null && !editingTask.id.isEmpty())) {
                        String userID = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                        if (userID.equals("empty")) {
                            Toast.makeText(hostContext, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // These are two separate update calls, so name and done are sent as two
                        // writes rather than one.
                        db.collection("users/" + userID + "/tasksToDo").document(editingTask.id).update("name", tempText);
                        db.collection("users/" + userID + "/tasksToDo").document(editingTask.id).update("done", doneCheckBox.isChecked());
                        Toast.makeText(hostContext, getString(R.string.task_saved), Toast.LENGTH_SHORT).show();
                        ((TodoListActivity) hostContext).loadTasks(com.google.firebase.firestore.Source.CACHE);
                        dismiss();
                    }
                }
            }
        });
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
            // Replaces the whole name with the recognizer's top candidate rather than appending to
            // the existing text.
            taskNameEdit.setText(String.format("%s", result.get(0)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }
}
