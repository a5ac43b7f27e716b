/*
 * Sends a row's message by the method stored in its MessageItem when the send button is clicked.
 * The method name is compared with the sendMethods array: entry 0 opens an SMS app, 1 shows
 * MessageDialogFragment, 2 and 3 open WhatsApp or WhatsApp Business, 4 copies the text and opens
 * Viber after a confirm dialog, and 5 builds an e-mail. The phone methods need phone1 or phone2
 * and otherwise show the patient's name with a notice, while e-mail needs a non-empty address. On
 * the recalls screen, each hand-off that starts without error calls markPatientReminded, and
 * failures appear as snackbars or toasts.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;


class SendActionListener implements View.OnClickListener {
    /**
     * holder, adapter and position are fixed by the bind that created this listener;
     * ViberDialogConfirmListener reads all three through it.
     */
    final MessageListAdapter.ViewHolder holder;
    final MessageListAdapter adapter;
    final int position;

    SendActionListener(MessageListAdapter adapter, MessageListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PackageManager pm = null;

        // An empty message is refused with a toast of the reminderText string, and nothing is
        // sent.
        if (holder.messageField.getText().toString().isEmpty()) {
            Toast.makeText(adapter.context, adapter.context.getString(StringIds.reminderText), Toast.LENGTH_LONG).show();

            return;
        }

        // The WhatsApp pair forms one if chain and the other four methods a second, separate
        // chain. The sendMethods array is looked up again for each comparison.
        if (((MessageItem) adapter.messages.get(position)).selectedMethod.equals(adapter.context.getResources().getStringArray(ResourceIds.sendMethods)[2])) {
            // Null or empty counts as missing, and the send is refused only when both numbers are
            // missing.
            if ((((MessageItem) adapter.messages.get(position)).phone1 == null || ((MessageItem) adapter.messages.get(position)).phone1.isEmpty()) &&
                    (((MessageItem) adapter.messages.get(position)).phone2 == null || ((MessageItem) adapter.messages.get(position)).phone2.isEmpty())) {
                // The text is made multi-line so the
                // patient's name and the notice are not cut off.
                Snackbar snackbar = Snackbar.make(holder.sendButton, ((MessageItem) adapter.messages.get(position)).name + " " + adapter.context.getString(StringIds.noPhoneText), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
                return;
            } else {
                String currAPPTitle = "com.whatsapp";
                String[] apps = new String[]{currAPPTitle};
                // Strips spaces, dashes, parentheses and dots from the selected number, keeping a
                // leading plus; "+30 (21) 123-45.67" becomes "+30211234567".
                String replacedPhone = ((MessageItem) adapter.messages.get(position)).selectedPhone.replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace(".", "");
                try {
                    pm = adapter.context.getPackageManager();
                    // Throws NameNotFoundException when the package is not installed, which the
                    // first catch turns into the missing-app snackbar before any intent is
                    // started.
                    pm.getPackageInfo(apps[0], PackageManager.GET_META_DATA);
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    // Uri.encode percent-encodes the text so spaces and symbols survive in the
                    // query, and setPackage limits resolution to that one app.
                    smsIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + replacedPhone + "&text=" + Uri.encode(holder.messageField.getText().toString())));
                    smsIntent.setPackage(apps[0]);
                    adapter.context.startActivity(smsIntent);
                    // Marks the patient only after startActivity has returned without throwing;
                    // that means the app was opened, not that the user sent anything.
                    if (adapter.screenName.equals("recalls")) {
                        adapter.markPatientReminded(((MessageItem) adapter.messages.get(position)).pid);
                    }
                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.whatsappMissing), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();

                } catch (SecurityException se) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.permissionError) + " : " + se.toString(), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();

                } catch (Exception e) {
                    // Any other failure is shown as a toast with the exception's text.
                    Toast.makeText(adapter.context, adapter.context.getString(StringIds.errorText) + " : " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (((MessageItem) adapter.messages.get(position)).selectedMethod.equals(adapter.context.getResources().getStringArray(ResourceIds.sendMethods)[3])) {
            if ((((MessageItem) adapter.messages.get(position)).phone1 == null || ((MessageItem) adapter.messages.get(position)).phone1.isEmpty()) &&
                    (((MessageItem) adapter.messages.get(position)).phone2 == null || ((MessageItem) adapter.messages.get(position)).phone2.isEmpty())) {
                Snackbar snackbar = Snackbar.make(holder.sendButton, ((MessageItem) adapter.messages.get(position)).name + " " + adapter.context.getString(StringIds.noPhoneText), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
                return;
            } else {
                // Same flow as WhatsApp, but aimed at the WhatsApp Business package and with its
                // own missing-app text.
                String currAPPTitle = "com.whatsapp.w4b";
                String[] apps = new String[]{currAPPTitle};
                String replacedPhone = ((MessageItem) adapter.messages.get(position)).selectedPhone.replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace(".", "");
                try {
                    pm = adapter.context.getPackageManager();
                    pm.getPackageInfo(apps[0], PackageManager.GET_META_DATA);
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + replacedPhone + "&text=" + Uri.encode(holder.messageField.getText().toString())));
                    smsIntent.setPackage(apps[0]);
                    adapter.context.startActivity(smsIntent);
                    if (adapter.screenName.equals("recalls")) {
                        adapter.markPatientReminded(((MessageItem) adapter.messages.get(position)).pid);
                    }
                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.whatsappBusinessMissing), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();

                } catch (SecurityException se) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.permissionError) + " : " + se.toString(), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();

                } catch (Exception e) {
                    Toast.makeText(adapter.context, adapter.context.getString(StringIds.errorText) + " : " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }

        // This separate if is also evaluated after either WhatsApp branch. It acts only when
        // selectedMethod equals entry 4, 1, 0 or 5.
        if (((MessageItem) adapter.messages.get(position)).selectedMethod.equals(adapter.context.getResources().getStringArray(ResourceIds.sendMethods)[4])) {
            if ((((MessageItem) adapter.messages.get(position)).phone1 == null || ((MessageItem) adapter.messages.get(position)).phone1.isEmpty()) &&
                    (((MessageItem) adapter.messages.get(position)).phone2 == null || ((MessageItem) adapter.messages.get(position)).phone2.isEmpty())) {
                Snackbar snackbar = Snackbar.make(holder.sendButton, ((MessageItem) adapter.messages.get(position)).name + " " + adapter.context.getString(StringIds.noPhoneText), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
            } else {
                try {
                    String replacedPhone = ((MessageItem) adapter.messages.get(position)).selectedPhone.replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace(".", "");
                    String viberPackage = "com.viber.voip";
                    // The Viber link carries only the number, so the message goes to the clipboard
                    // for pasting. The copy happens before the install check, so the text stays on
                    // the clipboard even when Viber is missing.
                    ClipboardManager myClipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip;
                    String text = holder.messageField.getText().toString();
                    myClip = ClipData.newPlainText("label", text);
                    myClipboard.setPrimaryClip(myClip);
                    adapter.context.getPackageManager().getPackageInfo(viberPackage, PackageManager.GET_META_DATA);
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("viber://chat?number=" + replacedPhone));
                    // Warns without stopping when the cleaned number is not a plus followed only
                    // by digits; "+30211234567" passes, and "0211234567" gets the toast.
                    if (!replacedPhone.matches("^\\+[0-9]+$")) {
                        Toast.makeText(adapter.context, adapter.context.getString(StringIds.internationalNumberHint), Toast.LENGTH_LONG).show();
                    }
                    // The intent is not started here: ViberDialogConfirmListener starts it when OK
                    // is tapped, and cancelling the dialog sends nothing.
                    AlertDialog.Builder alert = new AlertDialog.Builder(adapter.context);
                    alert.setMessage(StringIds.viberPasteText)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.ok, new ViberDialogConfirmListener(this, smsIntent));

                    alert.show();

                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.viberMissing), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();
                } catch (SecurityException se) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.permissionError) + " : " + se.toString(), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();
                } catch (Exception e) {
                    Toast.makeText(adapter.context, adapter.context.getString(StringIds.errorText) + " : " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (((MessageItem) adapter.messages.get(position)).selectedMethod.equals(adapter.context.getResources().getStringArray(ResourceIds.sendMethods)[1])) {
            if ((((MessageItem) adapter.messages.get(position)).phone1 == null || ((MessageItem) adapter.messages.get(position)).phone1.isEmpty()) &&
                    (((MessageItem) adapter.messages.get(position)).phone2 == null || ((MessageItem) adapter.messages.get(position)).phone2.isEmpty())) {
                Snackbar snackbar = Snackbar.make(holder.sendButton, ((MessageItem) adapter.messages.get(position)).name + " " + adapter.context.getString(StringIds.noPhoneText), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
            } else {
                FragmentManager fm;
                try {
                    // MessageDialogFragment needs a FragmentManager from the hosting activity. The
                    // context is tried as four activity types in turn, and if none fits, a toast
                    // shows the cast error and nothing is sent.
                    fm = ((MainActivity) adapter.context).getSupportFragmentManager();
                } catch (ClassCastException castException1) {
                    try {
                        fm = ((Appointments20Activity) adapter.context).getSupportFragmentManager();
                    } catch (ClassCastException castException2) {
                        try {
                            fm = ((PatientActivity) adapter.context).getSupportFragmentManager();
                        } catch (ClassCastException castException3) {
                            try {
                                fm = ((AppointmentsListActivity) adapter.context).getSupportFragmentManager();
                            } catch (Exception e) {
                                Toast.makeText(adapter.context, e.toString(), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }

                MessageDialogFragment dlg = new MessageDialogFragment();
                Bundle args = new Bundle();
                // The dialog gets the selected number as stored, without the character stripping
                // used for WhatsApp and Viber.
                args.putString("recipient", ((MessageItem) adapter.messages.get(position)).selectedPhone);
                args.putString("message", holder.messageField.getText().toString());
                dlg.setArguments(args);
                dlg.show(fm, "dialog");
                // Marks the patient right after the dialog is shown, before the user acts in it.
                if (adapter.screenName.equals("recalls")) {
                    adapter.markPatientReminded(((MessageItem) adapter.messages.get(position)).pid);
                }
            }
        } else if (((MessageItem) adapter.messages.get(position)).selectedMethod.equals(adapter.context.getResources().getStringArray(ResourceIds.sendMethods)[0])) {
            if ((((MessageItem) adapter.messages.get(position)).phone1 == null || ((MessageItem) adapter.messages.get(position)).phone1.isEmpty()) &&
                    (((MessageItem) adapter.messages.get(position)).phone2 == null || ((MessageItem) adapter.messages.get(position)).phone2.isEmpty())) {
                Snackbar snackbar = Snackbar.make(holder.sendButton, ((MessageItem) adapter.messages.get(position)).name + " " + adapter.context.getString(StringIds.noPhoneText), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
            } else {
                try {
                    // The smsto URI uses the selected number as stored, and the text travels in
                    // the sms_body extra.
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ((MessageItem) adapter.messages.get(position)).selectedPhone));
                    smsIntent.putExtra("sms_body", holder.messageField.getText().toString());
                    adapter.context.startActivity(smsIntent);
                    if (adapter.screenName.equals("recalls")) {
                        adapter.markPatientReminded(((MessageItem) adapter.messages.get(position)).pid);
                    }
                    // This notice appears only after a start without error, since failures jump
                    // straight to the catches.
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.smsNotice) + " " + adapter.context.getString(StringIds.smsNoticeEnd), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();
                } catch (ActivityNotFoundException e) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.smsAppMissing), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();
                } catch (SecurityException se) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.permissionError) + " : " + se.toString(), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();

                } catch (Exception e) {
                    Toast.makeText(adapter.context, adapter.context.getString(StringIds.errorText) + " : " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (((MessageItem) adapter.messages.get(position)).selectedMethod.equals(adapter.context.getResources().getStringArray(ResourceIds.sendMethods)[5])) {
            // E-mail needs no phone, and only the item's email field is checked; it must be
            // non-null for isEmpty.
            String emailAddr = ((MessageItem) adapter.messages.get(position)).email;
            if (!emailAddr.isEmpty()) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        emailAddr});
                i.putExtra(Intent.EXTRA_TEXT, holder.messageField.getText().toString());
                // The subject is the birthdaySubject string on the birthday screen and the item's
                // date on every other screen.
                if (adapter.screenName.equals("checkBirthdaysActivityMain")) {
                    i.putExtra(Intent.EXTRA_SUBJECT, adapter.context.getString(StringIds.birthdaySubject));
                } else {
                    i.putExtra(Intent.EXTRA_SUBJECT, ((MessageItem) adapter.messages.get(position)).date);
                }
                try {
                    // A chooser titled "E-mail app" lets the user pick the client. On recalls, the
                    // patient is marked once the chooser has started.
                    adapter.context.startActivity(Intent.createChooser(i, "E-mail app"));
                    if (adapter.screenName.equals("recalls")) {
                        adapter.markPatientReminded(((MessageItem) adapter.messages.get(position)).pid);
                    }
                } catch (ActivityNotFoundException ex) {
                    Snackbar snackbar = Snackbar.make(holder.sendButton, adapter.context.getString(StringIds.emailAppMissing), Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(holder.sendButton, ((MessageItem) adapter.messages.get(position)).name + " " + adapter.context.getString(StringIds.noEmailText), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
            }
        }
    }
}
