package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * This fragment builds the per-tooth dialog of the chart. What the dialog shows depends on the
 * static lastToothKey and on the current text of the two fields passed in, and the date picker
 * starts from currentCode.
 */
public class PerioChartFragment2 extends Fragment {
    /**
     * rootView must hold views whose ids are periotooth_ followed by a tooth number. Next and back
     * look their target up here, not in the dialog.
     */
    View rootView;
    /**
     * This back-key flag is shared by every dialog the fragment opens. It starts false and nothing
     * in showToothDialog resets it, so once one dialog has set it, later dialogs close on the
     * first back press.
     */
    boolean chartReady = false;

    static EditText firstDate13;
    static EditText firstDate28;
    static EditText secondDate15;

    /**
     * This key is static, so one value is shared by every instance of the fragment. It is read
     * only while a dialog is being built, so it must be set before showToothDialog; changing it
     * later does not alter a dialog that is already open. Any key the switch does not list, the
     * initial value included, gets the default label and hides both radio groups.
     */
    static String lastToothKey = "";

    Button mobButton;

    static EditText fieldEditText2;
    static EditText fieldEditText4;

    /**
     * This is passed to chartState.parseDateParts to seed the date picker each time a dialog
     * opens.
     */
    String currentCode = "";
    DateFormatHelper chartState = new DateFormatHelper();

    /**
     * Opens the measurement dialog for one tooth. toothIndex must not be null, because it is
     * unboxed in the range checks below and would throw there. mesField holds the three values for
     * the fmes, fmid and fdis rows, and disField holds those for lmes, lmid and ldis. Both are
     * read once here and then handed to onDatePicked on next, back and save.
     */
    public void showToothDialog(final Integer toothIndex, final EditText mesField, final EditText disField) {

        // No dialog is built without a selected patient, and an id that is null or empty counts as
        // none. The cast requires q() to return a PatientActivity.
        if (((PatientActivity) q()).patient.id == null ||
                ((PatientActivity) q()).patient.id.isEmpty()) {

            Toast.makeText(q(), X(R.string.u_need_to_select_patient_first), Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = new Dialog(q(), R.style.TransparentDialogTheme);

        dialog.setContentView(R.layout.activity_periodontalchart_dialog);
        // Since the dialog is not cancelable, back presses and outside taps do not close it by
        // themselves; closing on back is left entirely to the key listener below.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // One press of the key sends a down event and then an up event. Acting only on the
                // down event keeps a single press from arming the flag and then closing the dialog
                // on its own up event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:

                            // Returning false leaves the event unhandled, and because the dialog
                            // is not cancelable it stays open.
                            if (q() == null) {
                                return false;
                            }

                            // On a second press, or on any press once the fragment-wide flag is
                            // set, the dialog closes and the key is consumed.
                            if (chartReady) {
                                dialog.dismiss();
                                return true;
                            }

                            // On the first press the user is warned and the flag is armed, so the
                            // next back press closes the dialog.
                            if (q() != null && !chartReady) {
                                Toast.makeText(q(), X(R.string.disable_event), Toast.LENGTH_SHORT).show();
                                PerioChartFragment2.this.chartReady = true; // sono pronto quindi il dialog interno può essere chiuso
                                return true;
                            }
                            break;

                    }
                }
                return false;
            }


        });

        // All of these views come from the dialog's own layout. An id missing from it yields null,
        // and the first call on that view throws.
        final Button saveButton = (Button) dialog.findViewById(R.id.button_save);
        final Button nextButton = (Button) dialog.findViewById(R.id.button_next);
        final Button backButton = (Button) dialog.findViewById(R.id.button_previous);
        final TextView titleTextView = (TextView) dialog.findViewById(R.id.perio_dialog_tooth);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker_perio);
        final RadioGroup firstRadioGroup = (RadioGroup) dialog.findViewById(R.id.first_radio_group);
        final RadioGroup secondRadioGroup = (RadioGroup) dialog.findViewById(R.id.second_radio_group);
        final RadioButton negativeRadioButton = (RadioButton) dialog.findViewById(R.id.radio_negative);
        final RadioButton positiveRadioButton = (RadioButton) dialog.findViewById(R.id.radio_positive);

        // Each row has buttons numbered 0 to 13, and the number in an id is the value that button
        // stands for. The preselection further down builds these names from stored values, so
        // renaming the ids breaks it.
        final Button button0fmes = (Button) dialog.findViewById(R.id.button_fmes_0);
        final Button button1fmes = (Button) dialog.findViewById(R.id.button_fmes_1);
        final Button button2fmes = (Button) dialog.findViewById(R.id.button_fmes_2);
        final Button button3fmes = (Button) dialog.findViewById(R.id.button_fmes_3);
        final Button button4fmes = (Button) dialog.findViewById(R.id.button_fmes_4);
        final Button button5fmes = (Button) dialog.findViewById(R.id.button_fmes_5);
        final Button button6fmes = (Button) dialog.findViewById(R.id.button_fmes_6);
        final Button button7fmes = (Button) dialog.findViewById(R.id.button_fmes_7);
        final Button button8fmes = (Button) dialog.findViewById(R.id.button_fmes_8);
        final Button button9fmes = (Button) dialog.findViewById(R.id.button_fmes_9);
        final Button button10fmes = (Button) dialog.findViewById(R.id.button_fmes_10);
        final Button button11fmes = (Button) dialog.findViewById(R.id.button_fmes_11);
        final Button button12fmes = (Button) dialog.findViewById(R.id.button_fmes_12);
        final Button button13fmes = (Button) dialog.findViewById(R.id.button_fmes_13);

        final Button button0fmid = (Button) dialog.findViewById(R.id.button_fmid_0);
        final Button button1fmid = (Button) dialog.findViewById(R.id.button_fmid_1);
        final Button button2fmid = (Button) dialog.findViewById(R.id.button_fmid_2);
        final Button button3fmid = (Button) dialog.findViewById(R.id.button_fmid_3);
        final Button button4fmid = (Button) dialog.findViewById(R.id.button_fmid_4);
        final Button button5fmid = (Button) dialog.findViewById(R.id.button_fmid_5);
        final Button button6fmid = (Button) dialog.findViewById(R.id.button_fmid_6);
        final Button button7fmid = (Button) dialog.findViewById(R.id.button_fmid_7);
        final Button button8fmid = (Button) dialog.findViewById(R.id.button_fmid_8);
        final Button button9fmid = (Button) dialog.findViewById(R.id.button_fmid_9);
        final Button button10fmid = (Button) dialog.findViewById(R.id.button_fmid_10);
        final Button button11fmid = (Button) dialog.findViewById(R.id.button_fmid_11);
        final Button button12fmid = (Button) dialog.findViewById(R.id.button_fmid_12);
        final Button button13fmid = (Button) dialog.findViewById(R.id.button_fmid_13);

        final Button button0fdis = (Button) dialog.findViewById(R.id.button_fdis_0);
        final Button button1fdis = (Button) dialog.findViewById(R.id.button_fdis_1);
        final Button button2fdis = (Button) dialog.findViewById(R.id.button_fdis_2);
        final Button button3fdis = (Button) dialog.findViewById(R.id.button_fdis_3);
        final Button button4fdis = (Button) dialog.findViewById(R.id.button_fdis_4);
        final Button button5fdis = (Button) dialog.findViewById(R.id.button_fdis_5);
        final Button button6fdis = (Button) dialog.findViewById(R.id.button_fdis_6);
        final Button button7fdis = (Button) dialog.findViewById(R.id.button_fdis_7);
        final Button button8fdis = (Button) dialog.findViewById(R.id.button_fdis_8);
        final Button button9fdis = (Button) dialog.findViewById(R.id.button_fdis_9);
        final Button button10fdis = (Button) dialog.findViewById(R.id.button_fdis_10);
        final Button button11fdis = (Button) dialog.findViewById(R.id.button_fdis_11);
        final Button button12fdis = (Button) dialog.findViewById(R.id.button_fdis_12);
        final Button button13fdis = (Button) dialog.findViewById(R.id.button_fdis_13);

        final Button button0lmes = (Button) dialog.findViewById(R.id.button_lmes_0);
        final Button button1lmes = (Button) dialog.findViewById(R.id.button_lmes_1);
        final Button button2lmes = (Button) dialog.findViewById(R.id.button_lmes_2);
        final Button button3lmes = (Button) dialog.findViewById(R.id.button_lmes_3);
        final Button button4lmes = (Button) dialog.findViewById(R.id.button_lmes_4);
        final Button button5lmes = (Button) dialog.findViewById(R.id.button_lmes_5);
        final Button button6lmes = (Button) dialog.findViewById(R.id.button_lmes_6);
        final Button button7lmes = (Button) dialog.findViewById(R.id.button_lmes_7);
        final Button button8lmes = (Button) dialog.findViewById(R.id.button_lmes_8);
        final Button button9lmes = (Button) dialog.findViewById(R.id.button_lmes_9);
        final Button button10lmes = (Button) dialog.findViewById(R.id.button_lmes_10);
        final Button button11lmes = (Button) dialog.findViewById(R.id.button_lmes_11);
        final Button button12lmes = (Button) dialog.findViewById(R.id.button_lmes_12);
        final Button button13lmes = (Button) dialog.findViewById(R.id.button_lmes_13);

        final Button button0lmid = (Button) dialog.findViewById(R.id.button_lmid_0);
        final Button button1lmid = (Button) dialog.findViewById(R.id.button_lmid_1);
        final Button button2lmid = (Button) dialog.findViewById(R.id.button_lmid_2);
        final Button button3lmid = (Button) dialog.findViewById(R.id.button_lmid_3);
        final Button button4lmid = (Button) dialog.findViewById(R.id.button_lmid_4);
        final Button button5lmid = (Button) dialog.findViewById(R.id.button_lmid_5);
        final Button button6lmid = (Button) dialog.findViewById(R.id.button_lmid_6);
        final Button button7lmid = (Button) dialog.findViewById(R.id.button_lmid_7);
        final Button button8lmid = (Button) dialog.findViewById(R.id.button_lmid_8);
        final Button button9lmid = (Button) dialog.findViewById(R.id.button_lmid_9);
        final Button button10lmid = (Button) dialog.findViewById(R.id.button_lmid_10);
        final Button button11lmid = (Button) dialog.findViewById(R.id.button_lmid_11);
        final Button button12lmid = (Button) dialog.findViewById(R.id.button_lmid_12);
        final Button button13lmid = (Button) dialog.findViewById(R.id.button_lmid_13);

        final Button button0ldis = (Button) dialog.findViewById(R.id.button_ldis_0);
        final Button button1ldis = (Button) dialog.findViewById(R.id.button_ldis_1);
        final Button button2ldis = (Button) dialog.findViewById(R.id.button_ldis_2);
        final Button button3ldis = (Button) dialog.findViewById(R.id.button_ldis_3);
        final Button button4ldis = (Button) dialog.findViewById(R.id.button_ldis_4);
        final Button button5ldis = (Button) dialog.findViewById(R.id.button_ldis_5);
        final Button button6ldis = (Button) dialog.findViewById(R.id.button_ldis_6);
        final Button button7ldis = (Button) dialog.findViewById(R.id.button_ldis_7);
        final Button button8ldis = (Button) dialog.findViewById(R.id.button_ldis_8);
        final Button button9ldis = (Button) dialog.findViewById(R.id.button_ldis_9);
        final Button button10ldis = (Button) dialog.findViewById(R.id.button_ldis_10);
        final Button button11ldis = (Button) dialog.findViewById(R.id.button_ldis_11);
        final Button button12ldis = (Button) dialog.findViewById(R.id.button_ldis_12);
        final Button button13ldis = (Button) dialog.findViewById(R.id.button_ldis_13);


        // The keys that get " (mm)" have it appended as a literal string, not taken from the
        // string resources.
        String measureLabel;
        switch (lastToothKey) {
            case "BtnMOB":
                measureLabel = X(R.string.smallMOB);
                break;
            case "BtnMGJ":
                measureLabel = X(R.string.smallMGJ) + " (mm)";
                break;
            case "BtnBL":
                measureLabel = X(R.string.smallBL);
                break;
            case "BtnCA":
                measureLabel = X(R.string.smallCA) + " (mm)";
                break;
            case "BtnFURC":
                measureLabel = X(R.string.smallFURC);
                break;
            case "BtnSUP":
                measureLabel = X(R.string.smallSUP);
                break;
            case "BtnGM":
                measureLabel = X(R.string.smallGM) + " (mm)";
                break;
            case "BtnPD":
                measureLabel = X(R.string.PD) + " (mm)";
                break;

            default:
                measureLabel = X(R.string.SELECT_THE_DATE);
                break;
        }

        // For example, tooth 23 with key BtnPD gives "#23 " followed by the PD string and " (mm)".
        titleTextView.setText("#" + toothIndex + " " + measureLabel);


        // 11 is the fallback for any index that no check below matches, such as 19 or 0; both
        // buttons then show 11.
        int nextToothNumber = 11;
        int backToothNumber = 11;

        // && binds tighter than ||, so this reads as (12 to 17) or (42 to 47). In these teeth next
        // counts down and back counts up: 14 gives next 13 and back 15.
        if (toothIndex < 18 && toothIndex > 11 || toothIndex < 48 && toothIndex > 41) {
            nextToothNumber = toothIndex - 1;
            backToothNumber = toothIndex + 1;
        }

        // Here the direction is reversed: 24 gives next 25 and back 23, and 34 gives next 35 and
        // back 33.
        if (toothIndex < 28 && toothIndex > 21 || toothIndex < 38 && toothIndex > 31) {
            nextToothNumber = toothIndex + 1;
            backToothNumber = toothIndex - 1;
        }


        // The end and midline teeth lie outside the open ranges above, so only these fixed pairs
        // set them. For example, 11 goes next to 21 and 41 goes next to 31.
        if (toothIndex == 11) {
            backToothNumber = 12;
            nextToothNumber = 21;
        }
        if (toothIndex == 21) {
            nextToothNumber = 22;
            backToothNumber = 11;
        }
        if (toothIndex == 31) {
            nextToothNumber = 32;
            backToothNumber = 41;
        }
        if (toothIndex == 41) {
            backToothNumber = 42;
            nextToothNumber = 31;
        }
        if (toothIndex == 18) {
            nextToothNumber = 17;
            backToothNumber = 48;
        }
        if (toothIndex == 28) {
            backToothNumber = 27;
            nextToothNumber = 38;
        }
        if (toothIndex == 38) {
            backToothNumber = 37;
            nextToothNumber = 28;
        }
        if (toothIndex == 48) {
            nextToothNumber = 47;
            backToothNumber = 18;
        }


        // These labels double as lookup keys. Next and back build "periotooth_" plus this text, so
        // the text must stay the bare tooth number.
        nextButton.setText(String.valueOf(nextToothNumber));
        backButton.setText(String.valueOf(backToothNumber));

        // One-element arrays serve as mutable cells that the anonymous listeners can write, since
        // captured locals must be final. Each starts at 0, and that is what onDatePicked receives
        // for a row nobody taps and the stored values do not preselect.
        final int[] buttonSelectfmes = {
                0
        };
        final int[] buttonSelectfmid = {
                0
        };
        final int[] buttonSelectfdis = {
                0
        };
        final int[] buttonSelectlmes = {
                0
        };
        final int[] buttonSelectlmid = {
                0
        };
        final int[] buttonSelectldis = {
                0
        };

        // Every button in a row writes the same cell, so a row holds one value and the last tap
        // wins. The preselection further down goes through these same listeners, so they must be
        // attached before it runs.
        button0fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 0;
            }
        });

        button1fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 1;
            }
        });

        button2fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 2;
            }
        });

        button3fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 3;
            }
        });

        button4fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 4;
            }
        });

        button5fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 5;
            }
        });

        button6fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 6;
            }
        });

        button7fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 7;
            }
        });

        button8fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 8;
            }
        });

        button9fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 9;
            }
        });

        button10fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 10;
            }
        });

        button11fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 11;
            }
        });

        button12fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 12;
            }
        });


        button13fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 13;
            }
        });


        button0fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 0;
            }
        });

        button1fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 1;
            }
        });

        button2fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 2;
            }
        });

        button3fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 3;
            }
        });

        button4fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 4;
            }
        });

        button5fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 5;
            }
        });

        button6fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 6;
            }
        });

        button7fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 7;
            }
        });

        button8fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 8;
            }
        });

        button9fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 9;
            }
        });

        button10fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 10;
            }
        });

        button11fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 11;
            }
        });

        button12fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 12;
            }
        });


        button13fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 13;
            }
        });

        button0fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 0;
            }
        });

        button1fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 1;
            }
        });

        button2fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 2;
            }
        });

        button3fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 3;
            }
        });

        button4fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 4;
            }
        });

        button5fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 5;
            }
        });

        button6fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 6;
            }
        });

        button7fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 7;
            }
        });

        button8fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 8;
            }
        });

        button9fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 9;
            }
        });

        button10fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 10;
            }
        });

        button11fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 11;
            }
        });

        button12fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 12;
            }
        });


        button13fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 13;
            }
        });


        button0lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 0;
            }
        });

        button1lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 1;
            }
        });

        button2lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 2;
            }
        });

        button3lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 3;
            }
        });

        button4lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 4;
            }
        });

        button5lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 5;
            }
        });

        button6lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 6;
            }
        });

        button7lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 7;
            }
        });

        button8lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 8;
            }
        });

        button9lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 9;
            }
        });

        button10lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 10;
            }
        });

        button11lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 11;
            }
        });

        button12lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 12;
            }
        });


        button13lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 13;
            }
        });


        button0lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 0;
            }
        });

        button1lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 1;
            }
        });

        button2lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 2;
            }
        });

        button3lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 3;
            }
        });

        button4lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 4;
            }
        });

        button5lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 5;
            }
        });

        button6lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 6;
            }
        });

        button7lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 7;
            }
        });

        button8lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 8;
            }
        });

        button9lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 9;
            }
        });

        button10lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 10;
            }
        });

        button11lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 11;
            }
        });

        button12lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 12;
            }
        });


        button13lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 13;
            }
        });

        button0ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 0;
            }
        });

        button1ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 1;
            }
        });

        button2ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 2;
            }
        });

        button3ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 3;
            }
        });

        button4ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 4;
            }
        });

        button5ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 5;
            }
        });

        button6ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 6;
            }
        });

        button7ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 7;
            }
        });

        button8ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 8;
            }
        });

        button9ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 9;
            }
        });

        button10ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 10;
            }
        });

        button11ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 11;
            }
        });

        button12ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 12;
            }
        });


        button13ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 13;
            }
        });

        // The sign radio groups are shown only for BtnGM. With GONE they take no space, but their
        // checked state is still set below and still read on next, back and save.
        if (!lastToothKey.equals("BtnGM")) {
            secondRadioGroup.setVisibility(View.GONE);
            firstRadioGroup.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the space of each hidden view, so the buttons that stay visible keep
        // their grid positions. For BtnFURC and BtnMOB only the fmid row is cut, down to 0 to 4,
        // along with the listed headers and labels.
        if (lastToothKey.equals("BtnFURC") || lastToothKey.equals("BtnMOB")) {
            dialog.findViewById(R.id.button_MLMV).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_LMID).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_DLDM).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_VL12).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_MD12).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_disfirst).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_midfirst).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_mesfirst).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_dissecond).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_midsecond).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_messecond).setVisibility(View.INVISIBLE);

            button5fmid.setVisibility(View.INVISIBLE);
            button6fmid.setVisibility(View.INVISIBLE);
            button7fmid.setVisibility(View.INVISIBLE);
            button8fmid.setVisibility(View.INVISIBLE);
            button9fmid.setVisibility(View.INVISIBLE);
            button10fmid.setVisibility(View.INVISIBLE);
            button11fmid.setVisibility(View.INVISIBLE);
            button12fmid.setVisibility(View.INVISIBLE);
            button13fmid.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_MLMV2).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_distanzalambda).setVisibility(View.INVISIBLE);

        }

        // For BtnBL and BtnSUP every row is cut to buttons 0 and 1. Hiding only limits what the
        // user can tap: performClick further down still reaches a hidden button, so a stored value
        // above 1 is still selected.
        if (lastToothKey.equals("BtnBL") || lastToothKey.equals("BtnSUP")) {

            button2lmid.setVisibility(View.INVISIBLE);
            button3lmid.setVisibility(View.INVISIBLE);
            button4lmid.setVisibility(View.INVISIBLE);
            button5lmid.setVisibility(View.INVISIBLE);
            button6lmid.setVisibility(View.INVISIBLE);
            button7lmid.setVisibility(View.INVISIBLE);
            button8lmid.setVisibility(View.INVISIBLE);
            button9lmid.setVisibility(View.INVISIBLE);
            button10lmid.setVisibility(View.INVISIBLE);
            button11lmid.setVisibility(View.INVISIBLE);
            button12lmid.setVisibility(View.INVISIBLE);
            button13lmid.setVisibility(View.INVISIBLE);

            button2lmes.setVisibility(View.INVISIBLE);
            button3lmes.setVisibility(View.INVISIBLE);
            button4lmes.setVisibility(View.INVISIBLE);
            button5lmes.setVisibility(View.INVISIBLE);
            button6lmes.setVisibility(View.INVISIBLE);
            button7lmes.setVisibility(View.INVISIBLE);
            button8lmes.setVisibility(View.INVISIBLE);
            button9lmes.setVisibility(View.INVISIBLE);
            button10lmes.setVisibility(View.INVISIBLE);
            button11lmes.setVisibility(View.INVISIBLE);
            button12lmes.setVisibility(View.INVISIBLE);
            button13lmes.setVisibility(View.INVISIBLE);

            button2ldis.setVisibility(View.INVISIBLE);
            button3ldis.setVisibility(View.INVISIBLE);
            button4ldis.setVisibility(View.INVISIBLE);
            button5ldis.setVisibility(View.INVISIBLE);
            button6ldis.setVisibility(View.INVISIBLE);
            button7ldis.setVisibility(View.INVISIBLE);
            button8ldis.setVisibility(View.INVISIBLE);
            button9ldis.setVisibility(View.INVISIBLE);
            button10ldis.setVisibility(View.INVISIBLE);
            button11ldis.setVisibility(View.INVISIBLE);
            button12ldis.setVisibility(View.INVISIBLE);
            button13ldis.setVisibility(View.INVISIBLE);

            button2fmid.setVisibility(View.INVISIBLE);
            button3fmid.setVisibility(View.INVISIBLE);
            button4fmid.setVisibility(View.INVISIBLE);
            button5fmid.setVisibility(View.INVISIBLE);
            button6fmid.setVisibility(View.INVISIBLE);
            button7fmid.setVisibility(View.INVISIBLE);
            button8fmid.setVisibility(View.INVISIBLE);
            button9fmid.setVisibility(View.INVISIBLE);
            button10fmid.setVisibility(View.INVISIBLE);
            button11fmid.setVisibility(View.INVISIBLE);
            button12fmid.setVisibility(View.INVISIBLE);
            button13fmid.setVisibility(View.INVISIBLE);

            button2fmes.setVisibility(View.INVISIBLE);
            button3fmes.setVisibility(View.INVISIBLE);
            button4fmes.setVisibility(View.INVISIBLE);
            button5fmes.setVisibility(View.INVISIBLE);
            button6fmes.setVisibility(View.INVISIBLE);
            button7fmes.setVisibility(View.INVISIBLE);
            button8fmes.setVisibility(View.INVISIBLE);
            button9fmes.setVisibility(View.INVISIBLE);
            button10fmes.setVisibility(View.INVISIBLE);
            button11fmes.setVisibility(View.INVISIBLE);
            button12fmes.setVisibility(View.INVISIBLE);
            button13fmes.setVisibility(View.INVISIBLE);


            button2fdis.setVisibility(View.INVISIBLE);
            button3fdis.setVisibility(View.INVISIBLE);
            button4fdis.setVisibility(View.INVISIBLE);
            button5fdis.setVisibility(View.INVISIBLE);
            button6fdis.setVisibility(View.INVISIBLE);
            button7fdis.setVisibility(View.INVISIBLE);
            button8fdis.setVisibility(View.INVISIBLE);
            button9fdis.setVisibility(View.INVISIBLE);
            button10fdis.setVisibility(View.INVISIBLE);
            button11fdis.setVisibility(View.INVISIBLE);
            button12fdis.setVisibility(View.INVISIBLE);
            button13fdis.setVisibility(View.INVISIBLE);

        }


        // parseDateParts must return at least three entries: year, month and day. The month goes
        // to DatePicker.updateDate, which counts months from 0, so January has to arrive as 0.
        int[] dateData = chartState.parseDateParts(currentCode);
        int year = dateData[0];
        int monthOfYear = dateData[1];
        int dayOfMonth = dateData[2];

        datePicker.updateDate(year, monthOfYear, dayOfMonth);

        // parseIntValues must return at least three entries for each field. A shorter array throws
        // here, outside any try, and no dialog is shown.
        final int[] fmesData = parseIntValues(toothIndex, mesField.getText().toString());
        final int[] fdisData = parseIntValues(toothIndex, disField.getText().toString());

        // i valori negativi diventano positivi e selezionano il radio button
        if (fmesData[0] < 0) {
            // Button ids exist only for non-negative suffixes, so the sign has to come off before
            // the lookup below; the radio button carries it instead. One edge case:
            // Integer.MIN_VALUE times -1 is still Integer.MIN_VALUE, so it stays negative and its
            // lookup fails.
            fmesData[0] = fmesData[0] * -1;  // rendo numeri positivi
            positiveRadioButton.setChecked(true);

        }
        if (fmesData[1] < 0) {
            fmesData[1] = fmesData[1] * -1;  // rendo numeri positivi
            positiveRadioButton.setChecked(true);
        }

        if (fmesData[2] < 0) {
            fmesData[2] = fmesData[2] * -1;  // rendo numeri positivi
            positiveRadioButton.setChecked(true);
        }

        if (fdisData[0] < 0) {
            fdisData[0] = fdisData[0] * -1;  // rendo numeri positivi
            negativeRadioButton.setChecked(true);
        }

        if (fdisData[1] < 0) {
            fdisData[1] = fdisData[1] * -1;  // rendo numeri positivi
            negativeRadioButton.setChecked(true);
        }
        if (fdisData[2] < 0) {
            fdisData[2] = fdisData[2] * -1;  // rendo numeri positivi
            negativeRadioButton.setChecked(true);
        }


        try {

            // Each stored value selects its button by name. For example, fmesData[0] = 3 clicks
            // button_fmes_3, which runs highlightSelection and sets buttonSelectfmes[0] to 3 just
            // as a tap would. A value above 13 names no button, so no view is found and
            // performClick throws. That skips every later preselection in this block, and those
            // rows keep 0.
            final int fmesFirstId = this.R().getIdentifier("button_fmes_" + fmesData[0], "id", this.q().getPackageName());
            View fmesFirst = dialog.findViewById(fmesFirstId);
            fmesFirst.performClick();

            final int fmesSecondId = this.R().getIdentifier("button_fmid_" + fmesData[1], "id", this.q().getPackageName());
            View fmesSecond = dialog.findViewById(fmesSecondId);
            fmesSecond.performClick();

            final int fmesThirdId = this.R().getIdentifier("button_fdis_" + fmesData[2], "id", this.q().getPackageName());
            View fmesThird = dialog.findViewById(fmesThirdId);
            fmesThird.performClick();

            // The three disField values go to the lmes, lmid and ldis rows in that order, just as
            // the mesField values went to fmes, fmid and fdis.
            final int fdisFirstId = this.R().getIdentifier("button_lmes_" + fdisData[0], "id", this.q().getPackageName());
            View fdisFirst = dialog.findViewById(fdisFirstId);
            fdisFirst.performClick();

            final int fdisSecondId = this.R().getIdentifier("button_lmid_" + fdisData[1], "id", this.q().getPackageName());
            View fdisSecond = dialog.findViewById(fdisSecondId);
            fdisSecond.performClick();

            final int fdisThirdId = this.R().getIdentifier("button_ldis_" + fdisData[2], "id", this.q().getPackageName());
            View fdisThird = dialog.findViewById(fdisThirdId);
            fdisThird.performClick();
        } catch (Exception speExc) {
            Toast.makeText(this.q(), "error performclick: " + speExc.toString(), Toast.LENGTH_LONG).show();
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                // The radio buttons are read at tap time, so a change made while the dialog was
                // open is what onDatePicked receives. The current tooth is handed over before
                // moving on; only save passes true as the last argument.
                onDatePicked(datePicker, toothIndex, buttonSelectfmes, buttonSelectfmid, buttonSelectfdis, buttonSelectlmes, buttonSelectlmid, buttonSelectldis, negativeRadioButton.isChecked(), positiveRadioButton.isChecked(), mesField, disField, dialog, false);

                try {

                    // The neighbour opens by clicking its view in rootView; for example, a label
                    // of 13 looks up periotooth_13. A missing view throws and is reported by
                    // toast, but onDatePicked has already run by then.
                    final String nextBtnId = "periotooth_" + nextButton.getText().toString();
                    final int nextToothId = R().
                        getIdentifier(nextBtnId, "id", q().
                        getPackageName());

                    View nextBtn = rootView.findViewById(nextToothId);
                    nextBtn.callOnClick();
                } catch (Exception speExc) {
                    Toast.makeText(q(), "error clicknext: " + speExc.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {

                 // This follows the same order as next: the values are handed over first, then the
                 // neighbour named by the back label is clicked.
                 onDatePicked(datePicker, toothIndex, buttonSelectfmes, buttonSelectfmid, buttonSelectfdis, buttonSelectlmes, buttonSelectlmid, buttonSelectldis, negativeRadioButton.isChecked(), positiveRadioButton.isChecked(), mesField, disField, dialog, false);

                 try {

                     final String backBtnId = "periotooth_" + backButton.getText().toString();
                     final int backToothId = R().
            getIdentifier(backBtnId, "id", q().
            getPackageName());

                     View backBtn = rootView.findViewById(backToothId);
                     backBtn.callOnClick();

                 } catch (Exception speExc) {
                     Toast.makeText(q(), "error clickprevious: " + speExc.toString(), Toast.LENGTH_LONG).show();
                 }

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                // Save differs from next and back only in its last argument and in clicking no
                // other tooth.
                onDatePicked(datePicker, toothIndex, buttonSelectfmes, buttonSelectfmid, buttonSelectfdis, buttonSelectlmes, buttonSelectlmid, buttonSelectldis, negativeRadioButton.isChecked(), positiveRadioButton.isChecked(), mesField, disField, dialog, true);
            }
        });

        // The dialog is shown last, after the preselection clicks, so it first appears with the
        // stored values already selected.
        dialog.show();

    }


}
