package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;

import model.Patient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import signatureview.SignatureView;

/** The signature and terms screen, as the record's signature button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PatientOverviewActivityTest {

    @Test
    public void aDrawnSignatureIsSavedInThePatientsPhotos() {
        Patient patient = new Patient();
        patient.id = "7";
        patient.name = "Maria Papadopoulou";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientOverviewActivity.class).putExtra("patient", patient);
        PatientOverviewActivity activity = Robolectric.buildActivity(PatientOverviewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        SignatureView pad = activity.findViewById(R.id.resIdSignatureView);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        shadowOf(activity).clickMenuItem(R.id.resIdSave);
        shadowOf(Looper.getMainLooper()).idle();

        File signature = new File(new FileStorage(activity).getRootDir() + "/photos/7/sign.jpg");
        assertTrue(signature.length() > 0);
        assertEquals(activity.getString(StringIds.resIdPatientSignatureSaved), ShadowToast.getTextOfLatestToast());
    }
}
