/*
 * Shows a cancelable, untitled dialog that lists MessageItem objects passed in the fragment
 * arguments. onAttach stores the context that onCreateDialog and populateList use. onCreateDialog
 * reads the list and the "from" screen name, hands the list to populateList, which wraps it in a
 * MessageListAdapter, and then picks the title text from the screen name.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

public class MessageListDialogFragment extends AppCompatDialogFragment {

    Context context;
    ListView listView;
    String fromScreen = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AppCompatDialog dialog = new AppCompatDialog(context, StringResIds.messageDialogTheme);
        // requestFeature has to come before setContentView, otherwise the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.messageListDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        TextView title = dialog.findViewById(ViewIds.messageListTitle);
        TextView emptyView = dialog.findViewById(ViewIds.messageListEmpty);

        Bundle args = getArguments();

        if (args != null) {
            try {
                // This first read only decides whether the block runs; the list is read again
                // after the class loader is set, so the MessageItem parcelables can be rebuilt.
                ArrayList<MessageItem> messages = args.getParcelableArrayList("messageitems");

                if (messages != null) {
                    args.setClassLoader(MessageItem.class.getClassLoader());
                    // Must be set before populateList, which passes fromScreen to the adapter.
                    fromScreen = args.getString("from", "");
                    messages = args.getParcelableArrayList("messageitems");

                    listView = dialog.findViewById(ViewIds.messageList);

                    populateList(messages);

                    // An empty list leaves the empty view as laid out; only a non-empty list hides
                    // it.
                    if (messages == null || messages.isEmpty())
                        ;
                    else
                        emptyView.setVisibility(View.GONE);


                    // Three screens append the item count to their title, so five recalls show the
                    // recalls title followed by " (5)". An unknown screen name gets the error
                    // title.
                    switch (fromScreen) {

                        case "prescription":
                            title.setText(ResourceIds3.prescriptionMessagesTitle);
                            break;
                        case "editappointment":
                            title.setText(ResourceIds3.appointmentMessagesTitle);
                            break;
                        case "GeneralFragment":
                            title.setText(ResourceIds3.generalMessagesTitle);
                            break;
                        case "findoldpatients":
                            title.setText(getString(ResourceIds3.oldPatientsTitle) + " (" + messages.size() + ")");
                            break;
                        case "recalls":
                            title.setText(getString(ResourceIds3.recallsTitle) + " (" + messages.size() + ")");
                            break;
                        case "checkBirthdaysActivityMain":
                            title.setText(getString(ResourceIds3.birthdaysTitle) + " (" + messages.size() + ")");
                            emptyView.setText(getString(ResourceIds3.noBirthdaysText));
                            break;
                        default:
                            title.setText(ResourceIds3.errorTitle);
                            break;

                    }
                }

            } catch (Exception ex) {
                // Any failure while reading or showing the list appears as a Toast with the
                // exception text, and the dialog is still returned.
                Toast.makeText(context, getString(ResourceIds3.errorTitle) + " " + ex.toString(), Toast.LENGTH_LONG).show();
            }

        }

        return dialog;
    }


    /**
     * Does nothing for a null list; listView and fromScreen must already be set.
     */
    public void populateList(ArrayList messages) {

        if (messages == null) return;

        MessageListAdapter adapter = new MessageListAdapter(context, messages, fromScreen);

        listView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateDialog, which runs after attach.
        this.context = context;
    }


}
