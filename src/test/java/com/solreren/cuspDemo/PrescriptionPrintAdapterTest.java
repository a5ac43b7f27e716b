/*
 * Drives the rename-patient dialog to print a prescription and checks what was printed. The
 * class-level shadows from InvoiceActivityTest capture the print job and the text written into the
 * PDF. The test shows the dialog on a bare activity, fills the name and note fields and presses
 * print. It then searches the text recorded for a PrescriptionPrintAdapter for both entries.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
public class PrescriptionPrintAdapterTest {

    @Test
    public void aPrescriptionIsPrintedToAPdf() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RenamePatientDialog printDialog = new RenamePatientDialog();
        Bundle args = new Bundle();
        args.putString("name", "Anna Berg");
        printDialog.setArguments(args);
        printDialog.show(activity.getSupportFragmentManager(), "dialog");
        // Runs the pending show transaction, so getDialog() below returns the shown dialog rather
        // than null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = printDialog.getDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("Anna Berg");
        ((EditText) dialog.findViewById(R.id.note_edit)).setText("Amoxicillin 500 mg");
        dialog.findViewById(R.id.print_button).performClick();

        // Reads back the text captured for a print adapter of this class; the text is also the
        // assertion message, so a failure shows what was printed.
        String text = InvoiceActivityTest.printedPdf(PrescriptionPrintAdapter.class);
        assertTrue(text, text.contains("Anna Berg") && text.contains("Amoxicillin 500 mg"));
    }
}
