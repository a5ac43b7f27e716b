/*
 * Fills a list of patient message rows, each with a date and name line, an editable message, a
 * send-method spinner, a phone spinner, a patient button and a send button, and keeps the row
 * widgets in step with the backing MessageItem list. The constructor loads up to three reminder
 * texts and a birthday message, either from the signed-in user's Firestore document or from the
 * local DentalRecordStore, and keeps them in public fields. getView binds each row and writes
 * spinner choices back into its MessageItem, where the per-row SendActionListener reads them when
 * sending. ReminderMenuOpener reads the reminder fields when a message field is clicked, and the
 * send paths call markPatientReminded on the recalls screen. screenName is fixed at construction
 * and switches behavior in several places.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Arrays;

import model.PatientLookup;
import model.User;
import prefs.PreferencesHelper;

public class MessageListAdapter extends ArrayAdapter {
    final Context context;
    /**
     * Reminder texts offered in the message field's popup menu; each ends with a space and
     * lastDate. They stay empty until loaded, and on the Firestore path they are filled only when
     * the asynchronous read returns.
     */
    public String reminder1 = "";
    public String reminder2 = "";
    public String reminder3 = "";
    /**
     * Birthday message from the user record or the local store; on the birthday screen it is
     * written into every message field.
     */
    public String birthdayText = "";
    /**
     * Date of the first message, appended to each reminder; the findoldpatients screen clears it.
     */
    public String lastDate = "";
    /**
     * Compared against fixed string literals in the constructor, getView, the popup menu and the
     * send paths to pick per-screen behavior.
     */
    public String screenName;
    /**
     * Backing list shared with the superclass; row listeners index it by their bound position and
     * cast each element to MessageItem.
     */
    final public ArrayList messages;
    /**
     * Row view from the latest getView call, reassigned on every bind.
     */
    View currentView;

    /**
     * Row widgets cached in the row's tag, so a recycled row skips the findViewById lookups; the
     * watcher field remembers which text watcher to remove before the row is rebound.
     */
    static class ViewHolder {
        public TextView dateView;
        EditText messageField;
        public Spinner methodSpinner;
        public Spinner phoneSpinner;
        public ImageButton sendButton;
        public ImageButton menuButton;
        public TextView hintView;
        private PositionWatcher watcher;

        private PositionWatcher getWatcher() {
            return watcher;
        }

        private void setWatcher(PositionWatcher watcher) {
            this.watcher = watcher;
        }

        public EditText getMessageField() {
            return this.messageField;
        }
    }

    public MessageListAdapter(Context context, ArrayList tempMessages, String screenName) {
        super(context, AppResourceIds.messageRow, tempMessages);
        this.context = context;
        this.messages = tempMessages;
        this.screenName = screenName;
        // An empty list leaves lastDate as the empty string, so each reminder then ends with a
        // bare trailing space.
        if (!tempMessages.isEmpty()) {
            lastDate = ((MessageItem) tempMessages.get(0)).date;
        }
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            final FirebaseFirestore firestore = FirestoreProvider.getFirestore();

            String tempUserId = "empty";

            // With nobody signed in, the id stays "empty". The toast is shown, but the read still
            // goes to the document users/empty.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                tempUserId = "empty";
            } else {
                tempUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (tempUserId.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            final String userId = tempUserId;

            DocumentReference userRef = firestore.collection("users").document(userId);
            // When NetworkChecker reports no network, the read uses only Firestore's local cache
            // instead of waiting on the server.
            Source networkSource = Source.DEFAULT;
            NetworkChecker networkChecker = new NetworkChecker(context);
            boolean offline = !networkChecker.checkNetwork(false);
            if (offline) {
                networkSource = Source.CACHE;
            }

            // The listeners run after the constructor has returned, so rows may already be bound
            // with empty reminder and birthday texts.
            userRef.get(networkSource)
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object document) {
                            onSnapshot((DocumentSnapshot) document);
                        }

                        // Builds the reminders from the user's reminderMessages list.
                        // findoldpatients clears lastDate first, so its reminders carry no date.
                        public void onSnapshot(DocumentSnapshot document) {
                            if (document != null) {
                                User user = document.toObject(User.class);
                                if (screenName.equals("findoldpatients")) {
                                    lastDate = "";
                                }
                                if (user != null) {
                                    ArrayList<String> reminderMessages = user.reminderMessages;
                                    // Each index falls back to the reminderText string plus
                                    // lastDate when the list is null or too short. For a two-entry
                                    // list, only reminder3 falls back, through
                                    // IndexOutOfBoundsException.
                                    try {
                                        reminder1 = reminderMessages.get(0) + " " + lastDate;
                                    } catch (Exception e) {
                                        reminder1 = context.getString(StringIds.reminderText) + " " + lastDate;
                                    }

                                    try {
                                        reminder2 = reminderMessages.get(1) + " " + lastDate;
                                    } catch (Exception e) {
                                        reminder2 = context.getString(StringIds.reminderText) + " " + lastDate;
                                    }

                                    try {
                                        reminder3 = reminderMessages.get(2) + " " + lastDate;
                                    } catch (Exception e) {
                                        reminder3 = context.getString(StringIds.reminderText) + " " + lastDate;
                                    }

                                    birthdayText = user.birthdayMessage;
                                    // Rows already bound on the birthday screen were filled while
                                    // birthdayText was still empty. The refresh makes getView run
                                    // again and write the loaded text into them.
                                    if (screenName.equals("checkBirthdaysActivityMain")) {
                                        MessageListAdapter.this.notifyDataSetChanged();
                                    }

                                    try {
                                        // `currentView` is only the most recently bound row; the
                                        // other rows get the birthday text when they are rebound.
                                        // Before any row exists it is null and the exception is
                                        // swallowed.
                                        TextView messageView = currentView.findViewById(ViewIds.messageText);
                                        if (screenName.equals("checkBirthdaysActivityMain")) {
                                            messageView.setText(String.format("%s", birthdayText));
                                        }
                                    } catch (Exception e) {
                                        // no row view inflated yet
                                    }

                                }
                            }


                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed read leaves all reminders empty. ReminderMenuOpener later
                            // fills reminder2 and reminder3 on a click, but reminder1 stays empty.
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });

        } else {
            // The local store supplies the reminder template as part 0 and the birthday text as
            // part 1, and it is opened and closed around the two reads.
            DentalRecordStore drs = new DentalRecordStore(context);
            drs.open();
            String template = drs.getUserMessagePart(0);
            birthdayText = drs.getUserMessagePart(1);
            drs.close();
            // Without all three markers, the whole template is the single reminder, and reminder2
            // and reminder3 stay empty until the popup fills them. This line runs before the
            // findoldpatients clear below, so it keeps the date unless the marker split rebuilds
            // it.
            reminder1 = template + " " + lastDate;
            reminder2 = "";
            reminder3 = "";

            if (screenName.equals("findoldpatients")) {
                lastDate = "";
            }

            // Splits the template at the markers. 11 is the length of each marker, so each slice
            // starts right after its marker; for "*template1*Hi*template2*Hello*template3*Hey"
            // with lastDate D this gives "Hi D", "Hello D" and "Hey D". The markers must appear in
            // the order 1, 2, 3, or substring gets a start past its end and throws.
            if (template.contains("*template1*") && template.contains("*template2*") && template.contains("*template3*")) {
                reminder1 = template.substring(template.indexOf("*template1*") + 11, template.indexOf("*template2*")) + " " + lastDate;
                reminder2 = template.substring(template.indexOf("*template2*") + 11, template.indexOf("*template3*")) + " " + lastDate;
                reminder3 = template.substring(template.indexOf("*template3*") + 11) + " " + lastDate;
            }
        }
    }

    //used to bind the proper watcher to each edittext
    private void bindWatcher(ViewHolder holder, int position) {
        // Each bind attaches a fresh watcher and records it in the holder, so that unbindWatcher
        // can later remove exactly that one.
        PositionWatcher newWatcher = new PositionWatcher(position);
        holder.getMessageField().addTextChangedListener(newWatcher);
        holder.setWatcher(newWatcher);
    }

    //unbind a watcher
    private void unbindWatcher(ViewHolder holder) {
        // Removes the watcher from the previous bind, so a recycled EditText does not gather one
        // watcher per rebind.
        PositionWatcher currentWatcher = holder.getWatcher();
        holder.getMessageField().removeTextChangedListener(currentWatcher);
    }

    //text watcher tied to a row position; its callbacks do nothing
    private class PositionWatcher implements TextWatcher {
        final int position;

        PositionWatcher(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Marks the patient as reminded by setting the reminder setting to 3.
     */
    final void markPatientReminded(String patientId) {
        // On the Firestore path, two documents are updated: the patient record directly, and then
        // the lookup record after it has been read, with the changed object also passed to
        // FirestoreProvider.updatePatientLookup.
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            final FirebaseFirestore firestore = FirestoreProvider.getFirestore();
            String tempUserId = "empty";

            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                tempUserId = "empty";
            } else {
                tempUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (tempUserId.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            final String userId = tempUserId;

            // This update is issued without waiting for or checking its result.
            firestore.collection("users/" + userId + "/patients").document(patientId).update("reminderSetting", 3);
            DocumentReference doc = firestore.collection("users/" + userId + "/patientsLookup").document(patientId);
            // Uses the same cache-only read when offline as the constructor.
            Source networkSource = Source.DEFAULT;
            NetworkChecker networkChecker = new NetworkChecker(context);
            boolean offline = !networkChecker.checkNetwork(false);
            if (offline) {
                networkSource = Source.CACHE;
            }
            doc.get(networkSource).addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object snapshot) {
                    onSnapshot((DocumentSnapshot) snapshot);
                }

                public void onSnapshot(DocumentSnapshot snapshot) {
                    if (snapshot != null) {
                        PatientLookup pp = snapshot.toObject(PatientLookup.class);
                        if (pp != null) {
                            // The lookup update targets the id stored inside the fetched object,
                            // pp.id, and not the patientId argument.
                            firestore.collection("users/" + userId + "/patientsLookup").document(pp.id).update("reminderSetting", 3);
                            pp.reminderSetting = 3;
                            FirestoreProvider fp = new FirestoreProvider();
                            fp.updatePatientLookup(pp);
                        }
                    }
                }
            });
        } else {
            DentalRecordStore drs = new DentalRecordStore(context);
            drs.open();
            // The local store records the same value 3, as a string, through setSendSms.
            drs.setSendSms(patientId, "3");
            drs.close();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // currentView starts as the recycled view and is replaced by a fresh inflation when there
        // is none. Either way it ends as the row returned below.
        currentView = convertView;
        ViewHolder holder;
        SpannableStringBuilder hint = null;

        // otherwise will use view holder pattern
        if (convertView == null) {
            holder = new ViewHolder();
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // With a null parent, the third argument has no effect and the row comes back
            // unattached.
            currentView = inflater.inflate(AppResourceIds.messageRow, null, true);

            holder.dateView = currentView.findViewById(ViewIds.dateText);
            holder.phoneSpinner = currentView.findViewById(ViewIds.phoneSpinner);
            holder.menuButton = currentView.findViewById(ViewIds.patientButton);
            holder.methodSpinner = currentView.findViewById(ViewIds.methodSpinner);
            holder.messageField = currentView.findViewById(ViewIds.messageText);
            holder.sendButton = currentView.findViewById(ViewIds.sendButton);
            holder.hintView = currentView.findViewById(ViewIds.methodLabel);

            try {
                // Decorates the hint once per inflated row: three spaces, then the original hint,
                // with the theme's hintIcon drawn over the middle space. A missing hint makes
                // toString throw, and the catch keeps the plain hint.
                String currentHint = holder.messageField.getHint().toString();
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(ThemeAttrIds.hintIcon, typedValue, true);

                Drawable d = ResourcesCompat.getDrawable(
                        context.getResources(),
                        typedValue.resourceId,
                        context.getTheme());

                hint = new SpannableStringBuilder("   ");
                hint.append(currentHint);

                // The icon is a square 1.25 times the text size; a 40 px text size gives a 50 by
                // 50 px drawable.
                int lineHeight = (int) (holder.messageField.getTextSize() * 1.25);

                if (d != null) {
                    d.setBounds(0, 0, lineHeight, lineHeight);
                    // The span covers index 1 to 2, the second of the three spaces, leaving one
                    // space on each side of the icon.
                    hint.setSpan(new ImageSpan(d), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.messageField.setHint(hint);
            } catch (Exception e) {
                // keep the plain hint
            }

            //if it's being newly created
            bindWatcher(holder, position);
            // The else branch below reads the holder back from this tag.
            currentView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
            holder.messageField = holder.getMessageField();
            // Unbinding comes first because the recycled field still carries the watcher from its
            // last position.
            unbindWatcher(holder);
            bindWatcher(holder, position);
        }

        // The header line is the item's date, a space, then its name.
        holder.dateView.setText(String.format("%s %s", ((MessageItem) messages.get(position)).date, ((MessageItem) messages.get(position)).name));

        // Only the birthday, recalls and editappointment screens set the message text here; the
        // other screens leave the field as it is.
        switch (screenName) {
            case "prescription":
                break;
            case "GeneralFragment":
                // Hides the button with its word (their parent). No other case makes them visible
                // again. That holds only because `screenName` is fixed for the adapter.
                ((View) holder.menuButton.getParent()).setVisibility(View.INVISIBLE);
                break;
            case "checkBirthdaysActivityMain":
                holder.messageField.setText(String.format("%s", birthdayText));
                break;
            case "findoldpatients":
                break;
            case "recalls":
                // Recalls show the item's own message followed by its date.
                holder.messageField.setText(String.format("%s %s", ((MessageItem) messages.get(position)).message, ((MessageItem) messages.get(position)).date));
                break;
            case "editappointment":
                // The item's date fills the appointmentMessageFormat string through String.format.
                String appointmentMessage = String.format(context.getString(StringIds.appointmentMessageFormat), ((MessageItem) messages.get(position)).date);
                holder.messageField.setText(appointmentMessage);
                break;
            default:
                break;
        }

        // The method names and the icon list are parallel. Indices 0 to 5 pair with the SMS, SMS
        // dialog, WhatsApp, WhatsApp Business, Viber and e-mail icons, the same indices
        // SendActionListener compares against.
        String[] methods = context.getResources().getStringArray(ResourceIds.sendMethods);
        ArrayList<String> methodsList = new ArrayList<>(Arrays.asList(methods));
        ArrayList<Integer> pictureIdsMethods = new ArrayList<Integer>() {{
            add(DrawableIds.smsIcon);
            add(DrawableIds.smsDialogIcon);
            add(DrawableIds.whatsappIcon);
            add(DrawableIds.whatsappBusinessIcon);
            add(DrawableIds.viberIcon);
            add(DrawableIds.emailIcon);
        }};

        IconTextAdapter methodsSpinnerAdapter = new IconTextAdapter(context, methodsList, pictureIdsMethods);

        holder.methodSpinner.setAdapter(methodsSpinnerAdapter);

        // Selects the entry whose name equals the stored method, and false skips the animation. A
        // name that matches none of the six leaves the selection to the fresh adapter.
        if (((MessageItem) messages.get(position)).selectedMethod.equals(methods[0])) {
            holder.methodSpinner.setSelection(0, false);
        } else if (((MessageItem) messages.get(position)).selectedMethod.equals(methods[1])) {
            holder.methodSpinner.setSelection(1, false);
        } else if (((MessageItem) messages.get(position)).selectedMethod.equals(methods[2])) {
            holder.methodSpinner.setSelection(2, false);
        } else if (((MessageItem) messages.get(position)).selectedMethod.equals(methods[3])) {
            holder.methodSpinner.setSelection(3, false);
        } else if (((MessageItem) messages.get(position)).selectedMethod.equals(methods[4])) {
            holder.methodSpinner.setSelection(4, false);
        } else if (((MessageItem) messages.get(position)).selectedMethod.equals(methods[5])) {
            holder.methodSpinner.setSelection(5, false);
        }

        // Only non-empty numbers are offered, so the spinner holds zero, one or two entries.
        // phone1 and phone2 must be non-null here, because isEmpty is called on them directly.
        ArrayList<String> phones = new ArrayList<>();
        if (!((MessageItem) messages.get(position)).phone1.isEmpty()) {
            phones.add(((MessageItem) messages.get(position)).phone1);
        }
        if (!((MessageItem) messages.get(position)).phone2.isEmpty()) {
            phones.add(((MessageItem) messages.get(position)).phone2);
        }

        IconTextAdapter emailsSpinnerAdapter = new IconTextAdapter((Activity) context, phones, null);

        holder.phoneSpinner.setAdapter(emailsSpinnerAdapter);
        // Finds where the stored selectedPhone sits among the offered numbers. With phone1 empty
        // and phone2 selected, phones has one entry and position 0 is chosen; no match leaves the
        // selection alone.
        int positionPhone = 0;
        for (String phone : phones) {
            if (((MessageItem) messages.get(position)).selectedPhone.equals(phone)) {
                holder.phoneSpinner.setSelection(positionPhone, false);
                break;
            }
            positionPhone++;
        }

        holder.menuButton.setOnClickListener(null);
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the patient screen on its first tab only when the item has a non-empty
                // pid; otherwise the click does nothing.
                if (((MessageItem) messages.get(position)).pid != null &&
                        !((MessageItem) messages.get(position)).pid.isEmpty()) {
                    Intent intent = new Intent(context, PatientActivity.class);
                    intent.putExtra("pid", ((MessageItem) messages.get(position)).pid);
                    intent.putExtra("currentTab", 0);
                    context.startActivity(intent);
                }
            }
        });

        holder.messageField.setOnClickListener(null);
        // A click on the message field opens the reminder popup, which writes the chosen text back
        // into this holder's field.
        holder.messageField.setOnClickListener(new ReminderMenuOpener(this, holder));

        holder.phoneSpinner.setOnItemSelectedListener(null);
        holder.phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                //update the object after user selection
                ((MessageItem) messages.get(position)).selectedPhone = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        holder.methodSpinner.setOnItemSelectedListener(null);
        // Final copy, so the anonymous listener can reach this row's hint label.
        final ViewHolder boundHolder = holder;
        holder.methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                //update the object after user selection
                ((MessageItem) messages.get(position)).selectedMethod = adapterView.getSelectedItem().toString();

                // Index 5 is the e-mail method, so the label switches to "E-mail"; every other
                // method addresses a phone.
                if (index == 5) {
                    boundHolder.hintView.setText("E-mail");
                } else {
                    boundHolder.hintView.setText(context.getString(StringIds.phoneLabel));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        holder.sendButton.setOnClickListener(null);
        // A new send listener on each bind captures the current position, so a recycled row sends
        // for the item it now shows.
        holder.sendButton.setOnClickListener(new SendActionListener(this, holder, position));

        return currentView;
    }
}
