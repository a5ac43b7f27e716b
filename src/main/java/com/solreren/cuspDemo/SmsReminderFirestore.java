/*
 * Builds SMS reminder items for patients whose recall date falls inside their reminder window.
 * Calling start() fetches the signed-in user's Firestore document, from the local cache only when
 * offline, and takes the first saved reminder message or a default one. All further work runs
 * later, inside the success listener. That listener scans the patient lookups, reports the item
 * and due counts through ReminderCallback, and can open a MessageListDialogFragment on the
 * MainActivity context. It then saves the search time in the default SharedPreferences.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.PatientLookup;
import model.User;

public class SmsReminderFirestore {
    Context context;
    private final SmsReminderFirestore.ReminderCallback callback;
    private final DateFormatter dateFormatter;
    private final ArrayList messageItems;
    private final Boolean showDialog;
    /**
     * The constructor replaces this empty list with the caller's list, so the list is shared
     * rather than copied.
     */
    private ArrayList lookups = new ArrayList();
    /**
     * Counts lookups whose recall is less than one day away. It is never reset, so calling start()
     * a second time on the same instance adds to the earlier count.
     */
    private int dueCount;
    private Exception lastError;



    public SmsReminderFirestore(Context context, Boolean showDialog, ArrayList patientLookup, SmsReminderFirestore.ReminderCallback callback) {
        this.context = context;
        this.callback = callback;
        dateFormatter = new DateFormatter();
        messageItems = new ArrayList();
        this.showDialog = showDialog;
        this.lookups = patientLookup;
    }

    public void start() {
        FirebaseFirestore firestore = FirestoreProvider.getFirestore();
        // When no user is signed in, uid becomes the literal "empty". The toast does not stop
        // execution, so the fetch below still runs for that document id.
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        if (uid.equals("empty")) {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
        }
        // When no connection is reported, Source.CACHE reads only local data. That read fails, and
        // onFailure is called, if the document was never cached.
        boolean networkConnection = (new NetworkChecker(context)).checkNetwork(false);
        firestore.collection("users").document(uid).get(networkConnection ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot snapshot) {
                // If the snapshot is null, the template stays "" and every item is built with an
                // empty message.
                String reminderMessage = "";
                if (snapshot != null) {
                    User user = snapshot.toObject(User.class);
                    ArrayList<String> reminderMessages = new ArrayList<>();
                    if (user != null) {
                        reminderMessages = user.reminderMessages;
                    }
                    // On an empty list get(0) throws. The exception is swallowed, and the isEmpty
                    // check below then supplies the default message.
                    try {
                        reminderMessage = reminderMessages.get(0);
                    } catch (
                            Exception ignored) {
                    }
                    if (reminderMessages.isEmpty()) {
                        reminderMessage = context.getString(ResourceIds3.defaultReminderMessage);
                    }
                }
                String smsMessage = reminderMessage;
                String smsTemplate = smsMessage;
                for (Object patientLookup : lookups) {
                    // The current time is taken again for each lookup, so the time differences are
                    // measured against the moment that lookup is processed.
                    long dateNow = Calendar.getInstance().getTimeInMillis();//get timestamp
                    String recallDate = ((PatientLookup) patientLookup).recallDate;
                    //convert recall to timestamp
                    if (recallDate == null || recallDate.isEmpty()){
                        continue;
                    }
                    // Any value other than "1", "3" or "5", including null, is overwritten with
                    // "5" on the shared lookup object. This guarantees that parseInt below
                    // receives a valid number.
                    if (((PatientLookup) patientLookup).remindDaysEarlier == null || (!((PatientLookup) patientLookup).remindDaysEarlier.equals("1") && !((PatientLookup) patientLookup).remindDaysEarlier.equals("3") &&
                                    !((PatientLookup) patientLookup).remindDaysEarlier.equals("5"))) {
                        ((PatientLookup) patientLookup).remindDaysEarlier = "5";
                    }
                    String patientName = ((PatientLookup) patientLookup).name;

                    // This formatted date becomes each item's date field, which the dialog later
                    // uses as its grouping key.
                    String courierRecalDate = dateFormatter.formatCompactDateWithDay(recallDate, true);
                    int[] dateValues = new int[] {0, 0, 0};

                    // recallDate is read as four year digits, two month digits and two day digits.
                    // A shorter string or any non-digit throws, and the lookup is skipped without
                    // being counted.
                    try {
                        dateValues[0] = Integer.parseInt(recallDate.substring(0, 4));
                        dateValues[1] = Integer.parseInt(recallDate.substring(4, 6));
                        dateValues[2] = Integer.parseInt(recallDate.substring(6, 8));
                    } catch (Exception ex) {
                        continue;
                    }
                    Calendar recallMillis = Calendar.getInstance();
                    recallMillis.set(Calendar.YEAR, dateValues[0]);
                    recallMillis.set(Calendar.MONTH, dateValues[1]); // 0 = January, 11 = December
                    recallMillis.set(Calendar.DAY_OF_MONTH, dateValues[2]);
                    recallMillis.set(Calendar.HOUR_OF_DAY, 0); // Hour set to 0; minutes and seconds are left as they are
                    // l_diff is the number of milliseconds from now until midnight of the recall
                    // day, and it is negative once that moment has passed.
                    long l_diff = recallMillis.getTimeInMillis() - dateNow;
                    // One day is 86,400,000 ms. Any recall that is already past also counts as
                    // due, because its difference is negative.
                    if (l_diff < (long) 1 * 24 * 60 * 60 * 1000) {
                        dueCount++;
                    }
                    // Example: remindDaysEarlier "3" gives a threshold of 3 × 86,400,000 =
                    // 259,200,000 ms, so recalls up to three days ahead, or already past, qualify.
                    if (l_diff <= (long) Integer.parseInt(((PatientLookup) patientLookup).remindDaysEarlier) * 24 * 60 * 60 * 1000) {
                        // Only reminderSetting values 1, 2, 4 and 5 create a message item. With
                        // other settings a lookup can still add to dueCount but produces no item.
                        if (((PatientLookup) patientLookup).reminderSetting == 1 || ((PatientLookup) patientLookup).reminderSetting == 2 || ((PatientLookup) patientLookup).reminderSetting == 4 || ((PatientLookup) patientLookup).reminderSetting == 5) {
                            String patientPhone1 = ((PatientLookup) patientLookup).phone1;
                            String patientPhone2 = ((PatientLookup) patientLookup).phone2;
                            if (patientPhone2 == null) {
                                patientPhone2 = "";
                            }

                            if (patientPhone1 == null) {
                                patientPhone1 = "";
                            }

                            // dontSendInfo holds phone1 only when there is no second number.
                            // Otherwise it stays "".
                            String dontSendInfo = "";
                            if (patientPhone2.isEmpty()) {
                                dontSendInfo = patientPhone1;
                            }

                            // The stripped numbers are not used; the original numbers go into the message item
                            patientPhone1.replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace(".", "");
                            patientPhone2.replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace(".", "");
                            // Every item gets the first entry of the messageSettings array.
                            String settings = context.getResources().getStringArray(ResourceIds.messageSettings)[0];
                            MessageItem messageItem = new MessageItem(
                                    patientName,
                                    patientPhone1,
                                    patientPhone2,
                                    dontSendInfo,
                                    settings,
                                    smsTemplate,
                                    ((PatientLookup) patientLookup).id,
                                    courierRecalDate,
                                    String.valueOf(((PatientLookup) patientLookup).reminderSetting),
                                    ((PatientLookup) patientLookup).email);

                            messageItems.add(messageItem);
                        }
                    }
                }

                if (lastError != null) {
                    callback.onError(lastError);
                    return;
                }

                if (context == null) {
                    return;
                }

                // onCounted runs before any dialog work. It receives the number of items built and
                // the due count, which can differ because of the reminder setting and window
                // checks.
                callback.onCounted(messageItems.size(), dueCount);

                if (showDialog) {
                    ArrayList dates = new ArrayList();

                    // Collects the distinct item dates in the order they first appear.
                    for (Object messageItem : messageItems) {
                            if (!dates.contains(((MessageItem) messageItem).date)) {
                                dates.add(((MessageItem) messageItem).date);
                            }
                    }

                    // When there are no items, a multi-line snackbar is shown on the activity's
                    // content view. Any exception, such as a context that is not a MainActivity,
                    // is swallowed. Returning here means the last-search time below is not saved.
                    if (dates.isEmpty()) {
                        try {
                            View view = ((MainActivity) context).findViewById(android.R.id.content);
                            Snackbar snackbar = Snackbar.make(view, context.getString(ResourceIds3.noRemindersMessage), Snackbar.LENGTH_LONG);
                            TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            tv.setSingleLine(false);
                            snackbar.show();
                        } catch (Exception ignored) {
                        }
                        return;
                    }

                    // Groups the items by date, one sublist per distinct date, in the same
                    // first-appearance order.
                    List mi_sort = new ArrayList(dates.size());
                    for (int i = 0; i < dates.size(); i++) {
                        List mi_tmp = new ArrayList();
                        for (Object messageItem : messageItems) {
                            if (((MessageItem) messageItem).date.equals(dates.get(i))) {
                                mi_tmp.add(messageItem);
                            }
                        }
                        mi_sort.add(mi_tmp);
                    }

                    // Flattening the groups gives the items reordered by date group. For example,
                    // items dated A, B, A become A, A, B.
                    ArrayList messageIDsToClose = new ArrayList();
                    for (int i_s = 0; i_s < dates.size(); i_s++) {
                        messageIDsToClose.addAll((List) mi_sort.get(i_s));
                    }

                    try {
                        FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                        MessageListDialogFragment alertDialogFragment = new MessageListDialogFragment();
                        Bundle args = new Bundle();
                        // The dialog receives the reordered items under "messageitems" and the
                        // origin "recalls".
                        args.putParcelableArrayList("messageitems", messageIDsToClose);
                        args.putString("from", "recalls");
                        alertDialogFragment.setArguments(args);
                        alertDialogFragment.show(fm, "dialog");
                    } catch (IllegalStateException e) {
                        callback.onError(e);
                    }
                }

                // The time is saved only when the dialog was skipped or was attempted with items.
                // It is not saved after an early return.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                sp.edit().putLong("lastSearchRecallsBirthdays", Calendar.getInstance().getTimeInMillis()).apply();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }

        });

    }

    /**
     * The caller receives either the counts through onCounted, or a failure through onError from
     * the fetch or from showing the dialog.
     */
    public interface ReminderCallback {
        void onError(Exception error);

        void onCounted(int totalReminders, int dueReminders);
    }

}
