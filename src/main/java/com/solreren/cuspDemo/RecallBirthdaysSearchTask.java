/*
 * Searches recipient rows from DentalRecordStore for recalls coming due and turns them into
 * message items on an AsyncTask. doInBackground calls loadRecallItems, which reads the message
 * template and the recipients cursor and fills messageItems, recallCount and error. onPostExecute
 * then runs showResults on the main thread. showResults reports the counts through SearchCallback,
 * can open a dialog listing the items grouped by date, and stores the search time in shared
 * preferences. Those fields carry the results from the background step to the post-execute step.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import prefs.PreferencesHelper;

public class RecallBirthdaysSearchTask extends AsyncTask<Void, Integer, Void> {

    private final Context context;
    /**
     * An exception from the background step is kept here instead of being thrown. showResults
     * reports it through onError and stops.
     */
    private Exception error;
    private final SearchCallback callback;
    private String messageTemplate;
    private final DateFormatter dateFormatter;
    private final ArrayList messageItems;
    private final Boolean showDialog;
    private int recallCount;

    public interface SearchCallback {
        void onSearchDone(int totalRecalls, int dueRecalls);
        void onError(Exception exception);
    }

    public RecallBirthdaysSearchTask(Context sendCtx, Boolean show, SearchCallback cb) {
        this.context = sendCtx;
        this.callback = cb;
        this.dateFormatter = new DateFormatter();
        this.messageItems = new ArrayList();
        this.showDialog = show;
    }

    protected Void loadRecallItems(Void... params) {
        try {
            DentalRecordStore store = new DentalRecordStore(context);
            store.open();

            messageTemplate = store.getUserMessagePart(0);
            // Keeps only the text between the two markers, so "a*template1*Hi*template2*b" becomes
            // "Hi". A missing second marker makes substring throw, and the outer catch stores that
            // as error.
            if (messageTemplate.contains("*template1*")){
                String mess1 = "*template1*";
                String mess2 = "*template2*";
                messageTemplate = messageTemplate.substring(messageTemplate.indexOf(mess1) + mess1.length(), messageTemplate.indexOf(mess2));
            }

            Cursor c = store.getSmsRecipients();
            store.close();
            if (c != null) {
                long now = Calendar.getInstance().getTimeInMillis();

                if (c.moveToFirst()) {
                    do {
                        int recallType;
                        String dateString = c.getString(c.getColumnIndexOrThrow("_recall_date_2"));

                        // Rows with no date in "_recall_date_2" are ignored. The advance in days
                        // falls back to 5 unless it is exactly "1", "3" or "5", and a failed read
                        // of the recall type counts as type 0.
                        if (dateString != null && !dateString.isEmpty()){
                            String advance = c.getString(c.getColumnIndexOrThrow("_recall_date")); //"1","3" or "5"
                            if (advance == null || (!advance.equals("1") && !advance.equals("3") && !advance.equals("5"))){
                                advance = "5";
                            }
                            try {
                                recallType = c.getInt(c.getColumnIndexOrThrow("_extra_1"));
                            } catch (Exception  e){recallType = 0;}
                            int recall[] = {0, 0, 0};

                            try{
                                // The date is read as yyyyMMdd, so "20240315" gives 2024, 03 and
                                // 15. A shorter or non-numeric string throws.
                                recall[0] = Integer.parseInt(dateString.substring(0, 4));
                                recall[1] = Integer.parseInt(dateString.substring(4, 6));
                                recall[2] = Integer.parseInt(dateString.substring(6, 8));
                            } catch (Exception  e){
                                // A continue inside this do-while jumps to the moveToNext
                                // condition, so the row is skipped and the loop goes on.
                                continue;
                            }

                            Calendar calRecall = Calendar.getInstance();
                            calRecall.set(Calendar.YEAR, recall[0]);
                            calRecall.set(Calendar.MONTH, recall[1]);
                            calRecall.set(Calendar.DAY_OF_MONTH, recall[2]);
                            calRecall.set(Calendar.HOUR_OF_DAY, 0);

                            long nowInMillis = calRecall.getTimeInMillis();
                            long remaining = nowInMillis - now;

                            // remaining is negative for dates already past, so overdue recalls
                            // count here along with those less than 86,400,000 ms away, whatever
                            // their recall type.
                            if (remaining < 24 * 60 * 60 * 1000 ){
                                recallCount += 1;
                            }

                            // recalls due within the advance period
                            if (remaining <= Integer.parseInt(advance) * 24 * 60 * 60 * 1000 ){
                                // The window is computed in int milliseconds; its largest value, 5
                                // days, is 432,000,000, well inside the int range. Only types 1,
                                // 2, 4 and 5 in the window become items, so the two counts
                                // reported later can differ in either direction.
                                if (recallType == 1 || recallType == 2 || recallType == 4 || recallType == 5){
                                    String phone1 = c.getString(c.getColumnIndexOrThrow("_phone1"));
                                    String phone2 = c.getString(c.getColumnIndexOrThrow("_phone2"));

                                    if (phone2 == null){phone2 = "";}
                                    if (phone1 == null){phone1 = "";}
                                    // selectedNumber is set to phone1 only when phone2 is empty,
                                    // and before the stripping below, so it keeps the original
                                    // spacing and punctuation.
                                    String selectedNumber = "";
                                    if (phone2.isEmpty()){selectedNumber = phone1;}

                                    // Spaces, dashes, parentheses and dots are removed, so "(01)
                                    // 23-45.67" becomes "01234567".
                                    phone1 = phone1.replace(" ", "");
                                    phone1 = phone1.replace("-", "");
                                    phone1 = phone1.replace("(", "");
                                    phone1 = phone1.replace(")", "");
                                    phone1 = phone1.replace(".", "");

                                    phone2 = phone2.replace(" ", "");
                                    phone2 = phone2.replace("-", "");
                                    phone2 = phone2.replace("(", "");
                                    phone2 = phone2.replace(")", "");
                                    phone2 = phone2.replace(".", "");

                                    String pid = c.getString(c.getColumnIndexOrThrow("_pid"));
                                    String name = c.getString(c.getColumnIndexOrThrow("_name")); // would be better in 1st, middle, last name format
                                    String localDate = dateFormatter.formatCompactDateWithDay(dateString, true);

                                    String email = c.getString(c.getColumnIndexOrThrow("_email"));

                                    // The message text is the template followed by the formatted
                                    // recall date, and the type is the first entry of the
                                    // messageTypes array.
                                    MessageItem messageItem = new MessageItem(name, phone1, phone2, selectedNumber, context.getResources().getStringArray(ArrayIds.messageTypes)[0], messageTemplate + " " + localDate, pid, localDate, String.valueOf(recallType), email);
                                    messageItems.add(messageItem);
                                }
                            }
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    protected void showResults(Void obj) {
        // An error skips everything else, including the preference update, so a failed search
        // never stores a search time.
        if (error != null){
            callback.onError(error);
            return;
        }

        if (context == null) {
            return;
        } else if (messageItems == null) {
            return;
        }else if (messageTemplate == null){
            return;
        } else {
            // The first count is the number of items in the advance window, and the second is the
            // number of recalls due within a day. showDialog must not be null, since unboxing it
            // would throw.
            callback.onSearchDone(messageItems.size(), recallCount);

            if (showDialog) {
                // Distinct dates are kept in first-seen order. With none, a snackbar says there
                // are no recalls and the method returns without storing the search time; any
                // exception there, such as a context that is not a MainActivity, is ignored.
                ArrayList dates = new ArrayList();
                for (Object recallObj : messageItems) {
                    MessageItem item = (MessageItem) recallObj;

                    if (!dates.contains(item.date)) {
                        dates.add(item.date);
                    }
                }

                if (dates.isEmpty()) {
                    // alert the user that there are no recalls in next certain days
                    try {
                        Snackbar snackbar = Snackbar.make(((MainActivity) context).findViewById(android.R.id.content), context.getString(ResourceIds3.noRecallsMessage), Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        snackbar.show();
                    } catch (Exception c) {
                    }
                    return;
                }

                // Grouping by date and flattening again puts items with equal dates next to each
                // other, in first-seen order: items dated A, B, A come out as A, A, B.
                final List messageBulkItems = new ArrayList(dates.size());
                for (int index = 0; index < dates.size(); index++) {
                    List bulkItem = new ArrayList();
                    for (Object messageObj : messageItems) {
                        MessageItem message = (MessageItem) messageObj;

                        if (message.date.equals(dates.get(index))) {
                            bulkItem.add(message);
                        }
                    }
                    messageBulkItems.add(bulkItem);
                }

                ArrayList mItems = new ArrayList();
                for (int i = 0; i < dates.size(); i++) {
                    mItems.addAll((List) messageBulkItems.get(i));
                }

                // The dialog gets the items under "messageitems" and the tag "recalls". An
                // IllegalStateException from showing it goes to onError, yet the search time is
                // still stored below.
                try {
                    FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                    MessageListDialogFragment df = new MessageListDialogFragment();
                    Bundle bu = new Bundle();
                    bu.putParcelableArrayList("messageitems", mItems);
                    bu.putString("from", "recalls");
                    df.setArguments(bu);
                    df.show(fm, "dialog");
                } catch (IllegalStateException e) {
                    callback.onError(e);
                }
            }
            // update user's preferences with last search
            SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(context);
            // The value is the time of this search in milliseconds.
            sharedPreferences.edit().putLong("lastSearchRecallsBirthdays", Calendar.getInstance().getTimeInMillis()).apply();
        }
    }
    @Override
    protected Void doInBackground(Void[] params) {
        return loadRecallItems(params);
    }

    // onPostExecute displays the results of the AsyncTask.
    @Override
    protected void onPostExecute(Void obj) {
        showResults(obj);
    }
}
