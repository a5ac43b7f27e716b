/*
 * Receives the result of the Firebase account creation started by ContactsActivity. On success it
 * writes a User document under users/{uid} and hands the rest to UserSaveListener. On failure it
 * hides the progress bar and either shows the error or forwards the e-mail to LoginActivity.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import model.ToothCirclePalette;
import model.User;

class SignUpListener implements OnCompleteListener {

    final ContactsActivity activity;
    final String email;
    final String password;

    SignUpListener(final ContactsActivity activity, final String email, final String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            User user = new User();
            user.email = email;
            user.palette = new ToothCirclePalette(activity.getString(R.string.paletteFirstLabel), "", activity.getString(R.string.anesthesiaProcedure), "", "", "", "", "");
            // Read only after a successful creation, which signs the new user in, so this uid
            // names the new user's document.
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            if (userId != null) {
                FirestoreProvider
                        .getFirestore()
                        .collection("users")
                        .document(userId).set(user)
                        .addOnCompleteListener(new UserSaveListener(SignUpListener.this, user, userId));
            } else {
                Toast.makeText(activity.getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                activity.hideProgress();
            }
        } else {
            activity.hideProgress();
            if (task.getException() != null) {
                if (task.getException().getMessage() != null) {
                    // A message containing "another" sends the e-mail on to LoginActivity with an
                    // empty password instead of showing the error; a null exception or message
                    // shows nothing.
                    if (task.getException().getMessage().contains("another")) {

                        activity.openMainActivity(email, "");
                    } else {
                        activity.showSnackbar(task.getException().getMessage());
                    }
                }
            }
        }
    }
}
