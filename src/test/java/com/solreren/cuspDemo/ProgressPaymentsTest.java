package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The payments and treatment plan tabs, reached through PatientActivity's pager. */
@RunWith(RobolectricTestRunner.class)
public class ProgressPaymentsTest {
    private PatientActivity activity;

    @Before
    public void openPatient() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication()).open();
        String pid = store.saveGeneralRecord("Anna", "2101234567", "", "", "", "", "", "", "", "", 1, 0,
                "", "", "", "", "", "", "", "", "", "");
        store.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientActivity.class)
                .putExtra("pid", pid).putExtra("showFastNavigateMenu", false);
        activity = Robolectric.buildActivity(PatientActivity.class, intent).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tab(int position) {
        ViewPager pager = activity.findViewById(ViewIds.patientPager);
        pager.setCurrentItem(position, false);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    private Dialog openPaymentDialog() {
        activity.findViewById(R.id.add_procedure_button).performClick();
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private void pay(String procedure, String cost, String paid) {
        Dialog dialog = openPaymentDialog();
        ((EditText) dialog.findViewById(ViewIds.procedureInput)).setText(procedure);
        ((EditText) dialog.findViewById(ViewIds.costInput)).setText(cost);
        ((EditText) dialog.findViewById(ViewIds.paymentInput)).setText(paid);
        dialog.findViewById(ViewIds.cashRadio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog.findViewById(ViewIds.saveCloseTop).performClick();
        idle();
    }

    private static String amount(String value) {
        return new AmountFormatter().formatAmount(value);
    }

    @Test
    public void twoPaymentsAddUpInTheBalanceAndPaidTotals() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        pay("Filling", "100", "40");
        pay("Crown", "300", "100");

        String balance = ((TextView) activity.findViewById(R.id.balancetext_id)).getText().toString();
        String paid = ((TextView) activity.findViewById(R.id.paidtext_id)).getText().toString();
        assertTrue(balance, balance.startsWith(amount("260.00")));
        assertTrue(paid, paid.startsWith(amount("140.00")));
    }

    @Test
    public void anEmptyAmountIsRefusedForAFullPayment() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        Dialog dialog = openPaymentDialog();
        ((EditText) dialog.findViewById(ViewIds.procedureInput)).setText("Filling");
        ((EditText) dialog.findViewById(ViewIds.costInput)).setText("100");
        dialog.findViewById(ViewIds.fullPaymentButton).performClick();
        idle();

        assertEquals(activity.getString(ResourceIds3.invalidAmount), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        DentalRecordStore store = new DentalRecordStore(activity).open();
        assertEquals(0, store.queryAllProgress().getCount());
        store.close();
    }
}
