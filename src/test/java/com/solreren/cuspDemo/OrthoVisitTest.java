package com.solreren.cuspDemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import model.Patient;

@RunWith(RobolectricTestRunner.class)
public class OrthoVisitTest {

    @Test
    public void materialPutOnTheVisitIsPairedOnceAndTakenOff() {
        Patient patient = new Patient();
        patient.id = "p1";
        patient.name = "Nikos";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrthoVisitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("patient", patient);
        bundle.putString("pid", patient.id);
        bundle.putString("name", patient.name);
        bundle.putBoolean("syncOrthoMaterials", false);
        intent.putExtras(bundle);
        OrthoVisitActivity activity = Robolectric.buildActivity(OrthoVisitActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.visit.id = "v1";

        activity.updateMaterial("m1", true);
        activity.updateMaterial("m1", true);
        assertTrue(activity.changed);
        assertTrue(activity.visitMaterials.size() == 1);

        // taken off, it is kept as removed so that the save can record the removal
        activity.onMaterialRemoved("m1", "Archwire 0.014");
        assertFalse(activity.visitMaterials.stream().anyMatch(p -> p.materialId.equals("m1")));
        assertTrue(activity.removedMaterials.size() == 1);
    }
}
