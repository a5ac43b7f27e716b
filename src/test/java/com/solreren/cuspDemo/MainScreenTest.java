/*
 * Drives MainActivity through its buttons, menus, drawer header and pop-ups, checking what each
 * one stores in preferences, Firestore or the record store, or which screen it starts. Each test
 * opens a fresh activity. Cloud tests first call signedIn, which creates a user, stores its
 * document and turns on firestore mode. The dialog helpers idle the main looper and then find the
 * DialogFragment tagged "dialog". Started screens are read from the shadow's queue of started
 * intents, so the order of clicks and reads matters.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import model.Patient;
import model.PatientLookup;
import model.ProgressPayment;
import model.User;

import prefs.PreferencesHelper;
import update.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity open() {
        // setup runs create, start and resume, so the menus and views are ready when the test
        // clicks them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theCurrencyDialogsOkStoresTheCurrencyThePricesRead() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_currency);
        // No looper idle: Robolectric's spinner shadow calls the item listener on every
        // setSelection, also to the entry already selected (a device calls it only on a change),
        // so the listener's reset to entry 0 would call itself without end under the tests.
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(ViewIds.currencyInput)).setText(" CHF ");
        dialog.findViewById(ViewIds.currencySaveButton).performClick();
        assertEquals("CHF", new CurrencyProvider(activity).getCurrency());
    }

    @Test
    public void theChosenThemeIsStored() {
        MainActivity activity = open();
        // The theme dialog is a plain dialog, found as the latest one shown.
        shadowOf(activity).clickMenuItem(R.id.action_themes);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_rotten_molar)).setChecked(true);
        dialog.findViewById(R.id.theme_confirm_button).performClick();
        // The stored value is the theme's display name, not its view id.
        assertEquals("Rotten Molar", PreferencesHelper.getPreferences(activity).getString("appTheme", ""));
    }

    private static String opened(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // screen started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String openedByMenu(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return opened(activity);
    }

    @Test
    public void theButtonsAndMenuItemsOpenTheirScreens() {
        // Each opened call consumes one started intent, so the checks follow the click order.
        MainActivity activity = open();
        activity.findViewById(R.id.button_first).performClick();
        assertEquals(LoadWeekTask.class.getName(), opened(activity));
        activity.findViewById(R.id.button_second).performClick();
        assertEquals(PatientActivity.class.getName(), opened(activity));
        activity.findViewById(R.id.button_third).performClick();
        assertEquals(Appointments20Activity.class.getName(), opened(activity));
        assertEquals(PaymentHost.class.getName(), openedByMenu(activity, R.id.action_payments));
        assertEquals(DrugsActivity.class.getName(), openedByMenu(activity, R.id.action_drugs));
        assertEquals(MaterialsActivity.class.getName(), openedByMenu(activity, R.id.action_materials));
        assertEquals(HealthplanActivity.class.getName(), openedByMenu(activity, R.id.action_healthplans));
        assertEquals(azure.CloudSetupActivity.class.getName(), openedByMenu(activity, R.id.action_cloud));
        // With firestore mode on, the to-do item opens its screen, and the same cloud item later
        // opens HomeActivity instead of CloudSetupActivity.
        PreferencesHelper.getPreferences(activity).edit().putBoolean("firestore", true).apply();
        assertEquals(TodoListActivity.class.getName(), openedByMenu(activity, R.id.action_todo));
        activity.findViewById(R.id.doctor_signature).performClick();
        assertEquals(PatientOverviewActivity.class.getName(), opened(activity));
        activity.findViewById(R.id.dropbox_button).performClick();
        // The backup button starts no screen; it shows a pop-up whose view holds the backup entry.
        assertNotNull(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dropbox_backup));
        assertEquals(HomeActivity.class.getName(), openedByMenu(activity, R.id.action_cloud));
    }

    /** A recall date as the app keeps it: yyyyMMdd with the month from 0. */
    private static String recallDate(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar.MONTH counts from 0, so the third month is written as 02.
        return String.format(Locale.US, "%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theRecallsOfTheRemindersPopUpListThePatientsDueAndOpenOne() {
        MainActivity activity = open();
        ArrayList<PatientLookup> lookups = new ArrayList<>();
        // One recall is ten days past and the other ten days ahead; only the overdue one counts as
        // due.
        lookups.add(new PatientLookup("p1", "Anna Smith", "", "", "", recallDate(-10), "", 1, 0, 0));
        lookups.add(new PatientLookup("p2", "Bo Lee", "", "", "", recallDate(10), "", 1, 0, 0));
        // The lookups go straight into the shared cache, with nothing written to Firestore.
        new FirestoreProvider().setPatientLookups(lookups);
        activity.findViewById(R.id.reminders_button).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reminders_recalls).performClick();
        // Firestore mode is turned on before the recall screen is built.
        PreferencesHelper.getPreferences(activity).edit().putBoolean("firestore", true).commit();

        // Robolectric does not start the next activity itself, so the recall screen is built from
        // the intent that MainActivity started.
        RecallListActivity recalls = Robolectric.buildActivity(RecallListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = recalls.findViewById(ViewIds.recallListView);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Choosing a row starts a screen with that patient's id as the pid extra.
        assertEquals("p1", shadowOf(recalls).getNextStartedActivity().getStringExtra("pid"));
    }

    @Test
    public void patientsWithoutAVisitForYearsAreFoundFromTheRemindersPopUp() {
        MainActivity activity = open();
        DentalRecordStore store = new DentalRecordStore(activity).open();
        // saveGeneralRecord returns the new patient's id, which is used to attach the visits.
        String anna = store.saveGeneralRecord("Anna Smith", "2101234567", "", "", "", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "", "", "", "");
        String bo = store.saveGeneralRecord("Bo Lee", "2107654321", "", "", "", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "", "", "", "");
        Calendar now = Calendar.getInstance();
        // Both patients had a filling five years ago, but only one also has a visit this year, so
        // only the other must be found.
        store.addProgress(anna, "Filling", "50", "", "", now.get(Calendar.YEAR) - 5, 3, 1, "50", "", "", "", "", "", "", 0, 0, 0, false);
        store.addProgress(bo, "Filling", "50", "", "", now.get(Calendar.YEAR) - 5, 3, 1, "50", "", "", "", "", "", "", 0, 0, 0, false);
        store.addProgress(bo, "Cleaning", "30", "", "", now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, "30", "", "", "", "", "", "", 0, 0, 0, false);
        store.close();

        activity.findViewById(R.id.reminders_button).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reminders_old_patients).performClick();
        // The search button sits in a second pop-up that replaced the first, which is why the
        // latest pop-up is read again.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.old_patients_search_button).performClick();
        // The results appear in the "dialog" fragment as MessageItem rows.
        ListView messages = shownDialog(activity).findViewById(ViewIds.messageList);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("Anna Smith", ((MessageItem) messages.getAdapter().getItem(0)).name);
    }

    @Test
    public void theRemindersPopUpsSyncReadsThePatientListOfTheCloud() {
        String uid = signedIn("");
        // Before the sync, the lookup exists only in the cloud's patientsLookup collection.
        FirestoreProvider.getFirestore().collection("users/" + uid + "/patientsLookup").document("p1")
                .set(new PatientLookup("p1", "Anna Smith", "2101234567", "", "", "", "", 1, 0, 0));
        MainActivity activity = open();
        activity.findViewById(R.id.reminders_button).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reminders_sync).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anna Smith", new FirestoreProvider().getPatientLookups().get(0).name);
        // The sync replaces the cache with the cloud list, leaving exactly that one entry.
        assertEquals(1, new FirestoreProvider().getPatientLookups().size());
    }

    @Test
    public void theRecallAndBirthdayTemplatesAreStoredAndShownAgain() {
        MainActivity activity = open();
        Dialog recall = menuDialog(activity, R.id.action_recall_message);
        ((EditText) recall.findViewById(ViewIds.firstMessageField)).setText("First");
        ((EditText) recall.findViewById(ViewIds.secondMessageField)).setText("Second");
        ((EditText) recall.findViewById(ViewIds.thirdMessageField)).setText("Third");
        // Closing the dialog stores the three recall texts.
        recall.findViewById(ViewIds.closeButton).performClick();
        Dialog birthday = menuDialog(activity, R.id.action_birthday_message);
        ((EditText) birthday.findViewById(ViewIds.firstMessageField)).setText("Happy birthday");
        birthday.findViewById(ViewIds.closeButton).performClick();

        recall = menuDialog(activity, R.id.action_recall_message);
        // Reopening the dialog reads the stored texts back into the fields.
        assertEquals("Third", ((EditText) recall.findViewById(ViewIds.thirdMessageField)).getText().toString());
        DentalRecordStore store = new DentalRecordStore(activity).open();
        // The birthday text is read back from the record store under index 1.
        assertEquals("Happy birthday", store.getMessage(1));
        store.close();
    }

    private static Dialog menuDialog(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return shownDialog(activity);
    }

    private static Dialog shownDialog(MainActivity activity) {
        // Idling commits the fragment transaction so the dialog exists; every dialog these helpers
        // read is added under that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    @Test
    public void theClinicInfoEditedInTheDrawerHeaderIsStoredAndShownWhenTheDrawerOpens() {
        MainActivity activity = open();
        TextView header = activity.findViewById(R.id.clinic_info_text);
        header.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.clinic_info_edit)).setText(" Smile Clinic, Main St 1 ");
        dialog.findViewById(R.id.clinic_info_confirm).performClick();
        // The header view shows the new text at once.
        assertEquals("Smile Clinic, Main St 1", header.getText().toString());

        MainActivity next = open();
        ((DrawerLayout) next.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Smile Clinic, Main St 1", ((TextView) next.findViewById(R.id.clinic_info_text)).getText().toString());
    }

    /** Signs a user with PIN 1234 and the given clinic info in, in Firestore mode. */
    private static String signedIn(String infoprint) {
        // Every call creates the same fixed account; both the user document and
        // FirestoreProvider.currentUser carry PIN 1234, which the PIN test checks against.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("main@clinic.example", "main-pass");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User user = new User();
        user.pin = "1234";
        user.infoprint = infoprint;
        FirestoreProvider.getFirestore().collection("users").document(uid).set(user);
        // Setting currentUser directly gives the activity its user without going through a sign-in
        // screen.
        FirestoreProvider.currentUser = user;
        // commit makes firestore mode take effect before the activity opens.
        PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firestore", true).commit();
        return uid;
    }

    private static User storedUser(String uid) {
        // Reads the user document from the local cache, where the test's own writes land.
        return FirestoreProvider.getFirestore().collection("users").document(uid).get(Source.CACHE).getResult().toObject(User.class);
    }

    @Test
    public void aNewPinIsStoredOnlyWithTheCurrentOne() {
        String uid = signedIn("");
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_change_pin);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.current_pin)).setText("0000");
        ((EditText) sheet.findViewById(R.id.new_pin)).setText("5678");
        ((EditText) sheet.findViewById(R.id.confirm_pin)).setText("5678");
        ((SwitchCompat) sheet.findViewById(R.id.pin_switch)).setChecked(true);
        // A wrong current PIN leaves the stored PIN unchanged.
        sheet.findViewById(R.id.pin_confirm_button).performClick();
        assertEquals("1234", storedUser(uid).pin);

        ((EditText) sheet.findViewById(R.id.current_pin)).setText("1234");
        // The sheet stays open after the failed try, so the same fields are edited and confirmed
        // again.
        sheet.findViewById(R.id.pin_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5678", storedUser(uid).pin);
        // Turning the switch on sets loginPinEnabled in preferences.
        assertTrue(PreferencesHelper.getPreferences(activity).getBoolean("loginPinEnabled", false));
    }

    @Test
    public void remappingFilesEachPaymentUnderItsPatientAndYear() {
        String uid = signedIn("");
        FirebaseFirestore db = FirestoreProvider.getFirestore();
        db.collection("users/" + uid + "/patients").document("p1").set(new Patient("p1", "Anna Smith"));
        ProgressPayment payment = new ProgressPayment();
        payment.id = "pp1";
        payment.pid = "p1";
        // The payment sits in a year collection, with no link to it from the patient or the user.
        db.collection("users/" + uid + "/2024").document("progresspayments").collection("progresspayments").document("pp1").set(payment);
        MainActivity activity = open();
        // Remapping reads the year collections and writes each payment id into its patient's map
        // under that year.
        shadowOf(activity).clickMenuItem(R.id.action_remap_progresses);
        shadowOf(Looper.getMainLooper()).idle();
        Patient patient = db.collection("users/" + uid + "/patients").document("p1").get(Source.CACHE).getResult().toObject(Patient.class);
        assertEquals(Arrays.asList("pp1"), patient.progressPaymentsIdHashmap.get("2024"));
        // The user document's list of years gains that year as well.
        assertEquals(Arrays.asList("2024"), storedUser(uid).progressPaymentsYears);
    }

    @Test
    public void theHeadersSyncShowsTheClinicInfoOfTheUserDocument() {
        signedIn("Cloud Clinic");
        MainActivity activity = open();
        activity.findViewById(R.id.clinic_info_sync).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sync button replaces the header text with the user document's infoprint.
        assertEquals("Cloud Clinic", ((TextView) activity.findViewById(R.id.clinic_info_text)).getText().toString());
    }

    @Test
    public void theAiKeyLanguageAndUserOptionsDialogsStoreTheirChoice() {
        MainActivity activity = open();
        Dialog key = menuDialog(activity, R.id.action_ai_key);
        ((EditText) key.findViewById(ViewIds.apiKeyInput)).setText("key-123");
        key.findViewById(ViewIds.saveButton).performClick();
        // The key is stored under google_ai_studio_api_key.
        assertEquals("key-123", PreferencesHelper.getPreferences(activity).getString("google_ai_studio_api_key", ""));

        shadowOf(activity).clickMenuItem(R.id.action_language);
        AlertDialog language = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The sixth language entry must store the code de once the positive button confirms it.
        shadowOf(language).clickOnItem(5);
        language.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", PreferencesHelper.getPreferences(activity).getString("appLanguage", ""));

        shadowOf(activity).clickMenuItem(R.id.action_user_options);
        Dialog options = ShadowDialog.getLatestDialog();
        ((CompoundButton) options.findViewById(R.id.local_options_switch)).setChecked(true);
        // Closing the options dialog stores the switch state.
        options.findViewById(R.id.close_button).performClick();
        assertTrue(PreferencesHelper.getPreferences(activity).getBoolean("showLocalOptions", false));
    }

    @Test
    public void theCalendarAndAccountPickersStoreTheChosenOnes() {
        // TestCalendarProvider answers the calendar queries and the shadowed AccountManager gets
        // one account, so each picker has at least one choice.
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("dr@clinic.example", "com.google"));
        MainActivity activity = open();
        Dialog calendars = menuDialog(activity, R.id.action_calendar_picker);
        RadioGroup calendarGroup = calendars.findViewById(ViewIds.calendarRadioGroup);
        // The last radio button is picked in each group.
        calendarGroup.getChildAt(calendarGroup.getChildCount() - 1).performClick();
        calendars.findViewById(ViewIds.calendarConfirmButton).performClick();
        // The stored calendar name is the display name, then the owner in parentheses, then the
        // id.
        assertEquals("Clinic(clinic@example.com) id:1", PreferencesHelper.getPreferences(activity).getString("selectedCalendarName", ""));

        Dialog accounts = menuDialog(activity, R.id.action_account_picker);
        RadioGroup accountGroup = accounts.findViewById(ViewIds.accountGroup);
        accountGroup.getChildAt(accountGroup.getChildCount() - 1).performClick();
        accounts.findViewById(ViewIds.selectAccountButton).performClick();
        // The stored account name is the name followed by the type in parentheses.
        assertEquals("dr@clinic.example (com.google)", PreferencesHelper.getPreferences(activity).getString("selectedContactsName", ""));
    }

    @Test
    public void theDefaultLogoChosenInTheDrawerHeaderIsSaved() {
        MainActivity activity = open();
        activity.findViewById(R.id.clinic_logo).performClick();
        Dialog dialog = shownDialog(activity);
        // The default logo button loads a built-in image, and save writes it into the storage
        // folder.
        dialog.findViewById(ViewIds.defaultLogoButton).performClick();
        dialog.findViewById(ViewIds.saveButton).performClick();
        // A non-empty file proves that the image was written.
        assertTrue(new File(new FileStorage(activity).getPath(), "photos/logo/logo.jpg").length() > 0);
    }

    @Test
    public void theCloudBackupMenusReloadRestartsTheHomeSyncFromTheUsersDocument() {
        signedIn("");
        MainActivity activity = open();
        ListView choices = ((androidx.appcompat.app.AlertDialog) menuDialog(activity, R.id.action_cloud_backup)).getListView();
        // The cloud backup menu offers three choices, and the third is the one that restarts the
        // sync.
        assertEquals(3, choices.getCount());
        shadowOf(choices).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // That choice starts HomeActivity with mode 3 in its extras.
        assertEquals(3, home.getIntExtra("mode", 0));
    }

    @Test
    public void theBusinessCardIsSharedAsAPicture() {
        MainActivity activity = open();
        activity.findViewById(R.id.business_card_button).performClick();
        shownDialog(activity).findViewById(ViewIds.cardShareButton).performClick();
        // The share is wrapped in a chooser, so the real intent is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        // The card is rendered to a PNG in the external cache before it is shared.
        assertTrue(new File(activity.getExternalCacheDir(), "businCard.png").length() > 0);
    }

    @Test
    public void whatsNewShowsOnceAfterAnUpdate() {
        MainActivity activity = open();
        AlertDialog whatsNew = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog appears on the first open, and its message starts with the what's-new text.
        assertTrue(shadowOf(whatsNew).getMessage().toString().startsWith(activity.getString(R.string.whats_new_message)));
        whatsNew.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        open();
        // A second open shows no new dialog, so the latest dialog is still the first one.
        assertEquals(whatsNew, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void rateTheAppFallsBackToTheStoreListing() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        shadowOf(Looper.getMainLooper()).idle();
        // The fallback starts a view of the store listing for the app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theHelpTextsOfTheMessagesAndHealthPlansShow() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_message_info);
        TextView messages = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is the three info parts joined with nothing between them.
        assertEquals(activity.getString(R.string.info_part1) + activity.getString(R.string.info_part2) + activity.getString(R.string.info_part3), messages.getText().toString());
        TextView plans = menuDialog(activity, R.id.action_healthplan_info).findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.healthplan_info_text), plans.getText().toString());
    }

    @Test
    public void backOffersToExitAndSignOut() {
        signedIn("");
        MainActivity activity = open();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The choices are a ListView placed as the first child of the dialog's custom view.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // The second choice exits: the activity finishes and Firebase signs the user out.
        shadowOf(choices).performItemClick(1);
        assertTrue(activity.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void theAboutDialogsFeedbackMailsASuggestionWithTheUsersId() {
        MainActivity activity = open();
        // The current user's id is what the feedback subject must carry.
        FirestoreProvider.currentUser = new User();
        FirestoreProvider.currentUser.id = "u42";
        Dialog about = menuDialog(activity, R.id.action_about);
        about.findViewById(ViewIds.feedbackButton).performClick();
        ListView choices = (ListView) ((ViewGroup) shownDialog(activity).findViewById(android.R.id.custom)).getChildAt(0);
        // The second feedback choice sends mail through a chooser.
        shadowOf(choices).performItemClick(1);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        // The subject ends with "id:" followed by the user's id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("id:u42"));
    }

    /** Runs the manual update check against a version server offering the given code. */
    private CharSequence checkAgainst(int versionCode, MainActivity activity) throws Exception {
        // The local server offers the given version code with the release notes.
        VersionServer server = new VersionServer(0, versionCode, "Faster charts");
        try {
            // The update address points at the local server's port; apply updates the in-memory
            // preferences at once, which is enough for the check.
            PreferencesHelper.getPreferences(activity).edit().putString("update_url", "http://127.0.0.1:" + server.getPort() + "/version.txt").apply();
            // The dialog shown before the check is kept, so the loop can tell when a new one
            // appears.
            Dialog before = ShadowAlertDialog.getLatestDialog();
            activity.checkForUpdates(true);
            // Polls up to 200 times with 25 ms sleeps, giving the network check time to finish and
            // post its dialog.
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestDialog() == before; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // Title and message are joined by "|" so one string can be checked for both.
            return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
        } finally {
            // The server is closed even when the check times out or throws.
            server.close();
        }
    }

    @Test
    public void theUpdateCheckReportsANewerVersionAndNoUpdate() throws Exception {
        MainActivity activity = open();
        // Version 2 counts as newer than the installed build; version 1 does not.
        String newer = checkAgainst(2, activity).toString();
        assertTrue(newer, newer.startsWith(activity.getString(R.string.update_title)) && newer.contains("Faster charts"));
        assertTrue(PreferencesHelper.getPreferences(activity).getBoolean("isUpdateAvailable", false));

        String current = checkAgainst(1, activity).toString();
        assertTrue(current, current.endsWith(activity.getString(StringIds.noUpdateMessage)));
        // The default of true makes this fail unless the check really wrote false.
        assertEquals(false, PreferencesHelper.getPreferences(activity).getBoolean("isUpdateAvailable", true));
    }
}
