package com.solreren.cuspDemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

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
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = printDialog.getDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("Anna Berg");
        ((EditText) dialog.findViewById(R.id.note_edit)).setText("Amoxicillin 500 mg");
        dialog.findViewById(R.id.print_button).performClick();

        PrintDocumentAdapter adapter = InvoiceActivityTest.CapturingPrintManager.adapter;
        assertTrue(adapter instanceof PrescriptionPrintAdapter);
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
            }
        }, null);
        File pdf = File.createTempFile("prescription", ".pdf");
        ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFailed(CharSequence error) {
                throw new AssertionError(error);
            }
        });

        String text = new String(Files.readAllBytes(pdf.toPath()), "UTF-8");
        assertTrue(text.startsWith("%PDF"));
        assertTrue(text, text.contains("Anna Berg") && text.contains("Amoxicillin 500 mg"));
    }
}
