/*
 * Robolectric tests of the signature screen: open() starts it with a Patient extra whose id is
 * "7", signed() draws one stroke on its pad through touch events, and the tests then use its save
 * menu, terms dialog and clear button. The pad is looked up in the started activity, so open()
 * must run before signed(). The main looper is idled after each step that posts work, so its
 * results are in place before the asserts.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import model.Patient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import signatureview.SignatureView;

/** The signature and terms screen, as the record's signature button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PatientOverviewActivityTest {

    private static PatientOverviewActivity open() {
        Patient patient = new Patient();
        patient.id = "7";
        patient.name = "Maria Papadopoulou";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientOverviewActivity.class).putExtra("patient", patient);
        // visible() attaches the window, so the pad gets a laid-out size and can receive the touch
        // events that signed() sends.
        PatientOverviewActivity activity = Robolectric.buildActivity(PatientOverviewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws one stroke from (10,10) to (120,90) on the pad. */
    private static SignatureView signed(PatientOverviewActivity activity) {
        SignatureView pad = activity.findViewById(R.id.resIdSignatureView);
        // All three events share the down time t, which ties them into one gesture; the move and
        // the up follow 10 and 20 ms later.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        return pad;
    }

    @Test
    public void aDrawnSignatureIsSavedInThePatientsPhotos() {
        PatientOverviewActivity activity = open();
        signed(activity);
        shadowOf(activity).clickMenuItem(R.id.resIdSave);
        shadowOf(Looper.getMainLooper()).idle();

        // The path is the storage root plus the patient id "7" set in open() plus sign.jpg; a
        // length above zero means the pad's bitmap was written out.
        File signature = new File(new FileStorage(activity).getRootDir() + "/photos/7/sign.jpg");
        assertTrue(signature.length() > 0);
        assertEquals(activity.getString(StringIds.resIdPatientSignatureSaved), ShadowToast.getTextOfLatestToast());
    }

    /** The screen's buttons: the edited terms are stored and shown; the pad is cleared of a stroke. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theButtonsEditTheTermsAndClearThePad() {
        PatientOverviewActivity activity = open();
        activity.findViewById(R.id.resIdEditTermsButton).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        ((EditText) terms.findViewById(WidgetIds.resIdTermsEdit)).setText("Payment is due on the day of treatment.");
        // Saving the dialog must both refresh the terms view and write the text to the store,
        // which a fresh store connection then reads back.
        terms.findViewById(WidgetIds.resIdTermsSave).performClick();
        assertEquals("Payment is due on the day of treatment.", ((TextView) activity.findViewById(R.id.resIdTermsView)).getText().toString());
        DentalRecordStore store = new DentalRecordStore(activity).open();
        assertEquals("Payment is due on the day of treatment.", store.getUserTerms());
        store.close();

        SignatureView pad = signed(activity);
        // Native graphics mode makes the bitmap hold real pixels. Point (45,35) lies on the first
        // segment, from (10,10) to (80,60): at x=45 that line gives y = 10 + 35 × 50/70 = 35, so
        // the pixel is drawn before the clear and white after it.
        assertNotEquals(Color.WHITE, pad.getSignatureBitmap().getPixel(45, 35));
        activity.findViewById(R.id.resIdClearButton).performClick();
        assertEquals(Color.WHITE, pad.getSignatureBitmap().getPixel(45, 35));
    }
}
