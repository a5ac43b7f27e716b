package com.solreren.cuspDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import java.util.Calendar;

/**
 * Hosts the tooth-by-tooth charting dialog. The measurement type it shows is taken from the static
 * selectedButtonTag.
 */
public class PerioChartFragment  extends Fragment  {

    public static EditText firstEditText;
    public static EditText secondEditText;
    public static EditText thirdEditText;
    public static EditText fourthEditText;
    public static EditText fifthEditText;
    /**
     * Static, so it is shared by every instance. It picks the title, the mm suffix and which
     * controls are hidden. The recognised tags are BtnPD, BtnCA, BtnFURC, BtnBL, BtnGM, BtnMOB,
     * BtnSUP and BtnMGJ. Its initial "" or any other value gets the default title, no unit, the
     * full button grid and hidden radio groups.
     */
    static String selectedButtonTag = "";
    Button actionButton;
    Calendar calendar;
    public View rootView;
    /**
     * Must be the hosting PatientActivity and be set before showToothDialog. It serves resource
     * lookups, toasts and the dialog itself.
     */
    Context context;



    /**
     * Opens the charting dialog for tooth id. The two EditTexts supply the values to preselect and
     * are handed to recordMeasurements on save, next and previous. context, calendar and rootView
     * must be set beforehand. A null id throws when it is first compared with a number.
     */
    public void showToothDialog(Integer id, EditText mesedit_left, EditText distedit_right) {


        // The context is cast to PatientActivity, so the fragment must be attached to one. Without
        // a selected patient the dialog is never built.
        if (((PatientActivity) context).patient.id == null || ((PatientActivity) context).patient.id.isEmpty()) {

            Toast.makeText(context, getString(ResourceIds3. noPatientSelected), Toast.LENGTH_SHORT).show();
            return;

        }


        final androidx.activity.ComponentDialog dialog = new androidx.activity.ComponentDialog(context, StringResIds. thirdStringRes);

        dialog.setContentView(AppResourceIds. toothDialogLayout);
        // Not cancelable, so neither a touch outside nor the default back handling closes the
        // dialog. Back is handled by the callback below, which needs two presses.
        dialog.setCancelable(false);

        final Button saveButton = dialog.findViewById(ViewIds. btn_save);
        final Button btnnext = dialog.findViewById(ViewIds. btn_next);
        final Button btnprev   = dialog.findViewById(ViewIds. btn_prev);
        final TextView textView = dialog.findViewById(ViewIds. tooth_title);
        final DatePicker datepicker = dialog.findViewById(ViewIds. tooth_date_picker);

        final RadioGroup tablazatgroup = dialog.findViewById(ViewIds. tablazat_group);
        final RadioGroup nemjool_group = dialog.findViewById(ViewIds. nemjool_group);

        final RadioButton radio_btn_left =  dialog.findViewById(ViewIds. radio_btn_left);
        final RadioButton  radio_btn_right =  dialog.findViewById(ViewIds. radio_btn_right);

        final Button button4 =  dialog.findViewById(ViewIds. button_fmes_0);
        final Button button5 =    dialog.findViewById(ViewIds. button_fmes_1);
        final Button button6 =     dialog.findViewById(ViewIds. button_fmes_2);
        final Button button7 =  dialog.findViewById(ViewIds. button_fmes_3);
        final Button button8 =   dialog.findViewById(ViewIds. button_fmes_4);
        final Button button9 =  dialog.findViewById(ViewIds. button_fmes_5);
        final Button button10 =  dialog.findViewById(ViewIds. button_fmes_6);
        final Button button11 = dialog.findViewById(ViewIds. button_fmes_7);
        final Button button12 =  dialog.findViewById(ViewIds. button_fmes_8);
        final Button button13 =  dialog.findViewById(ViewIds. button_fmes_9);
        final Button button14 =   dialog.findViewById(ViewIds. button_fmes_10);
        final Button button15 =  dialog.findViewById(ViewIds. button_fmes_11);
        final Button button16 = dialog.findViewById(ViewIds. button_fmes_12);
        final Button button17 =  dialog.findViewById(ViewIds. button_fmes_13);
        final Button button18 =   dialog.findViewById(ViewIds. button_fmid_0);
        final Button button19 = dialog.findViewById(ViewIds. button_fmid_1);
        final Button button20 =  dialog.findViewById(ViewIds. button_fmid_2);
        final Button button21 =  dialog.findViewById(ViewIds. button_fmid_3);
        final Button button22 =  dialog.findViewById(ViewIds. button_fmid_4);
        final Button button23 =   dialog.findViewById(ViewIds. button_fmid_5);
        final Button button24 =   dialog.findViewById(ViewIds. button_fmid_6);
        final Button button25 =  dialog.findViewById(ViewIds. button_fmid_7);
        final Button button26 =   dialog.findViewById(ViewIds. button_fmid_8);
        final Button button27 =  dialog.findViewById(ViewIds. button_fmid_9);
        final Button button28 =  dialog.findViewById(ViewIds. button_fmid_10);
        final Button button29 =   dialog.findViewById(ViewIds. button_fmid_11);
        final Button button30 =  dialog.findViewById(ViewIds. button_fmid_12);
        final Button button31 =  dialog.findViewById(ViewIds. button_fmid_13);
        final Button button32 =  dialog.findViewById(ViewIds. button_fdis_0);
        final Button button33 =   dialog.findViewById(ViewIds. button_fdis_1);
        final Button button34 =  dialog.findViewById(ViewIds. button_fdis_2);
        final Button button35 =  dialog.findViewById(ViewIds. button_fdis_3);
        final Button button36 =  dialog.findViewById(ViewIds. button_fdis_4);
        final Button button37 =  dialog.findViewById(ViewIds. button_fdis_5);
        final Button button38 =   dialog.findViewById(ViewIds. button_fdis_6);
        final Button button39 =   dialog.findViewById(ViewIds. button_fdis_7);
        final Button button40 =  dialog.findViewById(ViewIds. button_fdis_8);
        final Button button41 =  dialog.findViewById(ViewIds. button_fdis_9);
        final Button button42 =  dialog.findViewById(ViewIds. button_fdis_10);
        final Button button43 =   dialog.findViewById(ViewIds. button_fdis_11);
        final Button button44 =  dialog.findViewById(ViewIds. button_fdis_12);
        final Button button45 =  dialog.findViewById(ViewIds. button_fdis_13);
        final Button button46 =  dialog.findViewById(ViewIds. button_lmes_0);
        final Button button47 =  dialog.findViewById(ViewIds. button_lmes_1);
        final Button button48 = dialog.findViewById(ViewIds. button_lmes_2);
        final Button button49 =  dialog.findViewById(ViewIds. button_lmes_3);
        final Button button50 =  dialog.findViewById(ViewIds. button_lmes_4);
        final Button button51 =  dialog.findViewById(ViewIds. button_lmes_5);
        final Button button52 = dialog.findViewById(ViewIds. button_lmes_6);
        final Button button53 = dialog.findViewById(ViewIds. button_lmes_7);
        final Button button54 =  dialog.findViewById(ViewIds. button_lmes_8);
        final Button button55 =  dialog.findViewById(ViewIds. button_lmes_9);
        final Button button56 =   dialog.findViewById(ViewIds. button_lmes_10);
        final Button button57 =   dialog.findViewById(ViewIds. button_lmes_11);
        final Button button58 =  dialog.findViewById(ViewIds. button_lmes_12);
        final Button button59 = dialog.findViewById(ViewIds. button_lmes_13);
        final Button button60 =  dialog.findViewById(ViewIds. button_lmid_0);
        final Button button61 =  dialog.findViewById(ViewIds. button_lmid_1);
        final Button button62 = dialog.findViewById(ViewIds. button_lmid_2);
        final Button button63 = dialog.findViewById(ViewIds. button_lmid_3);
        final Button button64 = dialog.findViewById(ViewIds. button_lmid_4);
        final Button button65 = dialog.findViewById(ViewIds. button_lmid_5);
        final Button button66 = dialog.findViewById(ViewIds. button_lmid_6);
        final Button button67 = dialog.findViewById(ViewIds. button_lmid_7);
        final Button button68 = dialog.findViewById(ViewIds. button_lmid_8);
        final Button button69 = dialog.findViewById(ViewIds. button_lmid_9);
        final Button button70 = dialog.findViewById(ViewIds. button_lmid_10);
        final Button button71 =  dialog.findViewById(ViewIds. button_lmid_11);
        final Button button72 = dialog.findViewById(ViewIds. button_lmid_12);
        final Button button73 = dialog.findViewById(ViewIds. button_lmid_13);


        Button button74 =  dialog.findViewById(ViewIds. button_ldis_0);
        Button button75 =  dialog.findViewById(ViewIds. button_ldis_1);
        Button button76 = dialog.findViewById(ViewIds. button_ldis_2);
        Button button77 =  dialog.findViewById(ViewIds. button_ldis_3);
        Button button78 =  dialog.findViewById(ViewIds. button_ldis_4);
        Button button79 =  dialog.findViewById(ViewIds. button_ldis_5);
        Button button80 =  dialog.findViewById(ViewIds. button_ldis_6);
        Button button81 = dialog.findViewById(ViewIds. button_ldis_7);
        Button button82 = dialog.findViewById(ViewIds. button_ldis_8);
        Button button83 = dialog.findViewById(ViewIds. button_ldis_9);
        Button button84 =  dialog.findViewById(ViewIds. button_ldis_10);
        Button button85 =  dialog.findViewById(ViewIds. button_ldis_11);


        Button button86 = dialog.findViewById(ViewIds. button_ldis_12);
        Button button87 =   dialog.findViewById(ViewIds. button_ldis_13);



        // Every branch, including default, assigns stringid, so 0 never reaches getString.
        int stringid =0;
        // measurement types given in millimetres get a unit suffix in the title
        String unit = "";

        switch (selectedButtonTag) {
            case "BtnPD": {



                stringid = ResourceIds3. titlePd;
                unit = " (mm)";
            } break;
            case "BtnCA":{

                stringid = ResourceIds3. titleCa;
                unit = " (mm)";



            }break;
            case "BtnFURC":{


                stringid = ResourceIds3. titleFurc;
            } break;

            case "BtnBL":  {

                stringid = ResourceIds3. titleBl;
            } break;

            case "BtnGM":  {

                stringid = ResourceIds3. titleGm;
                unit = " (mm)";
            } break;


            case "BtnMOB":{

                stringid = ResourceIds3. titleMob;
            } break;


            case "BtnSUP":{


                stringid = ResourceIds3. titleSup;

            } break;

            case "BtnMGJ":{


                stringid = ResourceIds3. titleMgj;
                unit = " (mm)";
            } break;

            default:  stringid = ResourceIds3. titleDefault;

        }


        // For example, id 16 with BtnPD gives "#16 " followed by the titlePd string and " (mm)".
        textView.setText( String.format("#%s %s", String.valueOf(id), getString(stringid) + unit));


        // Pixels per dp, used to turn the 20 dp paddings below into pixels.
        float scale =  getResources().getDisplayMetrics().density;

        final int margint = 0;
        final int marginb = 0;
        final int marginl = 0;
        final int marginr = 0;





        // Both neighbours default to 11. An id that matches none of the cases below (anything
        // outside 11..18, 21..28, 31..38 and 41..48) shows 11 on both buttons and loads tooth_11
        // for both.
        int id1 =11;
        int id2 =11;

        // These ranges exclude both ends (12..17 and 42..47 here, 22..27 and 32..37 below), so the
        // first and last tooth of each tens group fall through to the single cases that follow. In
        // these two groups next is id - 1 and previous is id + 1: id 16 gives next 15, previous
        // 17.
        if ((id <18 && id > 11) || (id <48 && id > 41)) {
            id1 = id -1;
            id2 = id +1;
        }



        // Here the direction is reversed: id 24 gives next 25, previous 23. The ifs are
        // independent rather than else-if, but the ranges and the single ids never overlap, so at
        // most one of them assigns.
        if ((id <28 && id > 21) || (id <38 && id > 31)) {
            id1 = id +1;
            id2 = id -1;
        }


        // The end teeth of each tens group are mapped one by one. For example 11 has next 21 and
        // previous 12, and 41 has next 31 and previous 42.
        if (id == 11) {
            id1 = 21;
            id2 = 12;



        }

        if (id == 21) {
            id1 = 22;
            id2 = 11;




        }

        if (id == 31) {
            id1 = 32;
            id2 = 41;



        }

        if (id == 41) {
            id1 = 31;
            id2 = 42;




        }


        if (id == 18) {
            id1 = 17;
            id2 = 48;




        }

        if (id == 28) {
            id1 = 38;
            id2 = 27;




        }

        if (id == 38) {
            id1 = 28;
            id2 = 37;




        }

        if (id == 48) {
            id1 = 47;
            id2 = 18;



        }


        // The button text is the neighbour's number and is read back by the next handler to find
        // periotooth_<n>, so it must hold nothing but that number.
        btnnext.setText(String.valueOf(id1));
        final int FACTOR = 4;
        String pic_id2 = "tooth_"+id1;

        // The drawable is found by name. getIdentifier returns 0 when no tooth_<n> drawable
        // exists, and getDrawable then throws Resources.NotFoundException, which nothing here
        // catches.
        int resId = context.getResources().getIdentifier(pic_id2, "drawable", context.getPackageName());
        android.graphics.drawable.Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId, null);


        // The cast requires tooth_<n> to be a bitmap drawable. Scaling divides each side by FACTOR
        // with integer division, so 210×330 becomes 52×82. A side under 4 px would scale to 0,
        // which createScaledBitmap rejects.
        Bitmap b2=((BitmapDrawable)drawable).getBitmap();
        android.graphics.drawable.Drawable d2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b2, b2.getWidth()/FACTOR , b2.getHeight()/FACTOR, true));




        btnnext.setCompoundDrawablesWithIntrinsicBounds(null, null, d2, null);
        // Only the right padding, where the drawable sits, is set: 20 dp in pixels, so 40 px at
        // density 2.0 or 60 px at density 3.0.
        btnnext.setPadding(marginl, margint, Math.round(20 * scale), marginb);



        btnprev.setText(String.valueOf( id2));
        String pic_id = "tooth_"+id2;

        int resId1 = context.getResources().getIdentifier(pic_id, "drawable", context.getPackageName());
        android.graphics.drawable.Drawable drawable1 =  androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId1, null);

        Bitmap b=((BitmapDrawable)drawable1).getBitmap();

        android.graphics.drawable.Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, b.getWidth()/FACTOR , b.getHeight()/FACTOR, true));

        // Mirror of the next button: the drawable goes on the left, with 20 dp of left padding.
        btnprev.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        btnprev.setPadding(Math.round(20 * scale),margint, marginr, marginb);


        String imgname = "tooth_"+id;
        // The current tooth image is neither cast nor scaled, so any drawable type works here. A
        // missing name still fails as for the neighbours.
        int resId3 = context.getResources().getIdentifier(imgname, "drawable", context.getPackageName());
        android.graphics.drawable.Drawable mydrawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId3, null);


        ImageView imageView = dialog.findViewById(ViewIds. tooth_image);
        imageView.setImageDrawable(mydrawable);




        // These are one-element arrays so the anonymous listeners below, which can only capture
        // final locals, can still update the choice. Each holds the index 0..13 of the button last
        // clicked in its group. The f* groups write the left_* arrays and the l* groups write the
        // right_* arrays. All start at 0, which is what gets recorded for a group where nothing
        // was clicked.
        final int[] left_mes_selected = {0};
        final int [] left_mid_selected ={0};
        final int [] left_dist_selected ={0};
        final int [] right_mes_selected ={0} ;
        final int [] right_mid_selected ={0} ;
        final int [] right_dist_selected ={0} ;



        // Every listener follows the same pattern: button n of a group stores n. The prefix given
        // to highlightSite must match the group named in the button's id.
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 0;


            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 1;


            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 2;


            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 3;


            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 4;


            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 5;


            }
        });

        button10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 6;


            }
        });

        button11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 7;


            }
        });

        button12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 8;


            }
        });

        button13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 9;


            }
        });




        button14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 10;


            }
        });

        button15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 11;


            }
        });

        button16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 12;


            }
        });

        button17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 13;


            }
        });




        button18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);

                left_mid_selected[0] = 0;


            }
        });

        button19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 1;


            }
        });

        button20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 2;


            }
        });

        button21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 3;


            }
        });

        button22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 4;


            }
        });

        button23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 5;


            }
        });

        button24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 6;


            }
        });

        button25.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 7;


            }
        });

        button26.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 8;


            }
        });

        button27.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 9;


            }
        });


        button28.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 10;


            }
        });

        button29.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 11;


            }
        });

        button30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 12;


            }
        });

        button31.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);

                left_mid_selected[0] = 13;


            }
        });




        button32.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);

                left_dist_selected[0] = 0;


            }
        });

        button33.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 1;


            }
        });

        button34.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 2;


            }
        });

        button35.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 3;


            }
        });

        button36.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 4;


            }
        });

        button37.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 5;


            }
        });

        button38.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 6;


            }
        });

        button39.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 7;


            }
        });

        button40.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 8;


            }
        });

        button41.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 9;


            }
        });


        button42.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 10;


            }
        });

        button43.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 11;


            }
        });

        button44.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 12;


            }
        });

        button45.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 13;


            }
        });




        button46.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);

                right_mes_selected[0] = 0;


            }
        });

        button47.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 1;


            }
        });

        button48.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 2;


            }
        });

        button49.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 3;


            }
        });

        button50.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 4;


            }
        });

        button51.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 5;


            }
        });

        button52.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 6;


            }
        });

        button53.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 7;


            }
        });

        button54.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);

                right_mes_selected[0] = 8;


            }
        });

        button55.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);

                right_mes_selected[0] = 9;


            }
        });


        button56.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 10;


            }
        });

        button57.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 11;


            }
        });

        button58.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 12;


            }
        });

        button59.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 13;


            }
        });



        button60.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 0;


            }
        });

        button61.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 1;


            }
        });

        button62.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 2;


            }
        });

        button63.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 3;


            }
        });

        button64.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 4;


            }
        });


        button65.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 5;


            }
        });

        button66.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 6;


            }
        });

        button67.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 7;


            }
        });

        button68.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);

                right_mid_selected[0] = 8;


            }
        });

        button69.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 9;


            }
        });

        button70.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 10;


            }
        });

        button71.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 11;


            }
        });

        button72.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 12;


            }
        });

        button73.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 13;


            }
        });





        button74.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 0;


            }
        });

        button75.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 1;


            }
        });

        button76.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 2;


            }
        });

        button77.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 3;


            }
        });

        button78.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 4;


            }
        });

        button79.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 5;


            }
        });


        button80.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 6;


            }
        });

        button81.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 7;


            }
        });

        button82.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 8;


            }
        });


        button83.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 9;


            }
        });

        button84.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 10;


            }
        });

        button85.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 11;


            }
        });

        button86.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 12;


            }
        });

        button87.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 13;


            }
        });


        // Hiding only affects display. The two radio buttons are still checked from negative
        // values below, and their state is still passed to recordMeasurements for every
        // measurement type.
        if (!selectedButtonTag.equals("BtnGM")) {

            nemjool_group.setVisibility(View.GONE);
            tablazatgroup.setVisibility(View.GONE);


        }

        // For FURC and MOB only the fmid row is trimmed; the other five rows keep all fourteen
        // buttons.
        if (selectedButtonTag.equals("BtnFURC") || selectedButtonTag.equals("BtnMOB")) {

            dialog.findViewById(ViewIds.furc_mob_hidden_1).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_2).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_3).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_4).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_5).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_6).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_7).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_8).setVisibility(View.GONE);


            dialog.findViewById(ViewIds.furc_mob_hidden_9).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_10).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_11).setVisibility(View.GONE);


            // button23 to button31 are fmid_5 to fmid_13, so fmid offers only 0..4 for these
            // types.
            button25.setVisibility(View.GONE);
            button26.setVisibility(View.GONE);
            button27.setVisibility(View.GONE);
            button28.setVisibility(View.GONE);
            button29.setVisibility(View.GONE);
            button30.setVisibility(View.GONE);
            button31.setVisibility(View.GONE);
            button23.setVisibility(View.GONE);
            button24.setVisibility(View.GONE);

            dialog.findViewById(ViewIds.furc_mob_hidden_12).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_13).setVisibility(View.GONE);

            // These params replace the row's existing ones outright, so they assume its parent is
            // a RelativeLayout. Width and height become wrap-content, and the row is centred
            // horizontally.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            LinearLayout l = dialog.findViewById(ViewIds.furc_mob_center_row);
            l.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            l.setLayoutParams(lp);
        }

        // For BL and SUP every row keeps only buttons 0 and 1, making each site a two-way choice.
        if (selectedButtonTag.equals("BtnBL") || selectedButtonTag.equals("BtnSUP")) {

            button62.setVisibility(View.GONE);
            button63.setVisibility(View.GONE);
            button64.setVisibility(View.GONE);
            button65.setVisibility(View.GONE);
            button66.setVisibility(View.GONE);
            button67.setVisibility(View.GONE);
            button68.setVisibility(View.GONE);
            button69.setVisibility(View.GONE);
            button70.setVisibility(View.GONE);
            button71.setVisibility(View.GONE);
            button72.setVisibility(View.GONE);
            button73.setVisibility(View.GONE);

            button48.setVisibility(View.GONE);
            button49.setVisibility(View.GONE);
            button50.setVisibility(View.GONE);
            button51.setVisibility(View.GONE);
            button52.setVisibility(View.GONE);
            button53.setVisibility(View.GONE);
            button54.setVisibility(View.GONE);
            button55.setVisibility(View.GONE);
            button56.setVisibility(View.GONE);
            button57.setVisibility(View.GONE);
            button58.setVisibility(View.GONE);
            button59.setVisibility(View.GONE);

            button76.setVisibility(View.GONE);
            button77.setVisibility(View.GONE);
            button78.setVisibility(View.GONE);
            button79.setVisibility(View.GONE);
            button80.setVisibility(View.GONE);
            button81.setVisibility(View.GONE);
            button82.setVisibility(View.GONE);
            button83.setVisibility(View.GONE);
            button84.setVisibility(View.GONE);
            button85.setVisibility(View.GONE);
            button86.setVisibility(View.GONE);
            button87.setVisibility(View.GONE);


            button20.setVisibility(View.GONE);
            button21.setVisibility(View.GONE);
            button22.setVisibility(View.GONE);
            button23.setVisibility(View.GONE);
            button24.setVisibility(View.GONE);
            button25.setVisibility(View.GONE);
            button26.setVisibility(View.GONE);
            button27.setVisibility(View.GONE);
            button28.setVisibility(View.GONE);
            button29.setVisibility(View.GONE);
            button30.setVisibility(View.GONE);
            button31.setVisibility(View.GONE);


            button6.setVisibility(View.GONE);
            button7.setVisibility(View.GONE);
            button8.setVisibility(View.GONE);
            button9.setVisibility(View.GONE);
            button10.setVisibility(View.GONE);
            button11.setVisibility(View.GONE);
            button12.setVisibility(View.GONE);
            button13.setVisibility(View.GONE);
            button14.setVisibility(View.GONE);
            button15.setVisibility(View.GONE);
            button16.setVisibility(View.GONE);
            button17.setVisibility(View.GONE);

            button34.setVisibility(View.GONE);
            button35.setVisibility(View.GONE);
            button36.setVisibility(View.GONE);
            button37.setVisibility(View.GONE);
            button38.setVisibility(View.GONE);
            button39.setVisibility(View.GONE);
            button40.setVisibility(View.GONE);
            button41.setVisibility(View.GONE);
            button42.setVisibility(View.GONE);
            button43.setVisibility(View.GONE);
            button44.setVisibility(View.GONE);
            button45.setVisibility(View.GONE);

        }



        // calendar must be set before the dialog is opened, or a null field throws here.
        // Calendar.MONTH is zero-based like the month argument of updateDate, so it is passed on
        // unchanged.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datepicker.updateDate(year, month, day);

        // --- EDIT MODE: populate all controls from existing values ---

        int[] leftVals  = parseToothValues(id, mesedit_left.getText() .toString());
        // Both texts are parsed for the same tooth id, and each result is read at indices 0..2, so
        // parseToothValues must return at least three entries. In the block below the sides cross:
        // a negative left value checks radio_btn_right, and a negative right value checks
        // radio_btn_left.
        int[] rightVals = parseToothValues(id, distedit_right.getText().toString());

        // a negative value is stored as its absolute value and checks the matching radio button
        if (leftVals[0]  < 0) { leftVals[0]  *= -1; radio_btn_right.setChecked(true); }
        if (leftVals[1]  < 0) { leftVals[1]  *= -1; radio_btn_right.setChecked(true); }
        if (leftVals[2]  < 0) { leftVals[2]  *= -1; radio_btn_right.setChecked(true); }
        // These run after the left values, so when both texts hold a negative value radio_btn_left
        // is the last one checked.
        if (rightVals[0] < 0) { rightVals[0] *= -1; radio_btn_left.setChecked(true);  }
        if (rightVals[1] < 0) { rightVals[1] *= -1; radio_btn_left.setChecked(true);  }
        if (rightVals[2] < 0) { rightVals[2] *= -1; radio_btn_left.setChecked(true);  }

        // fire the existing button click handlers to visually select the right site
        // button IDs are like: button_fmes_3
        // performClick() also updates left_mes_selected[0] etc. through the click handlers
        try {
            // Each id is looked up by name, so the resource names must be exactly
            // button_<group>_<n> with n in 0..13. A value outside that range, or a short result
            // from parseToothValues, gives id 0. findViewById then returns null, and the
            // NullPointerException lands in the catch below. Every site after the failing one
            // stays unclicked and keeps selection 0. The listeners must be attached before this
            // point, or the selection arrays would stay 0.
            dialog.findViewById(getResources().getIdentifier("button_fmes_"+leftVals[0],  "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_fmid_"+leftVals[1],  "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_fdis_"+leftVals[2],  "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_lmes_"+rightVals[0], "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_lmid_"+rightVals[1], "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_ldis_"+rightVals[2], "id", context.getPackageName())).performClick();
        } catch (Exception e) {
            Toast.makeText(context, "error performclick: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        final DatePicker           dp         = datepicker;
        final androidx.activity.ComponentDialog       finalDialog = dialog;
        final RadioButton          finalRadioRight  = radio_btn_right;
        final RadioButton          finalRadioNone   = radio_btn_left;
        final EditText             finalLeftEdit    = mesedit_left;
        final EditText             finalRightEdit   = distedit_right;






        // --- BUTTON: next tooth ---
        btnnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The current tooth is recorded before the neighbour is opened, so its values are
                // stored before moving on.
                recordMeasurements(dp, id, left_mes_selected, left_mid_selected, left_dist_selected,
                        right_mes_selected, right_mid_selected, right_dist_selected,
                        finalRadioNone.isChecked(), finalRadioRight.isChecked(),
                        finalLeftEdit, finalRightEdit, finalDialog);

                try
                {
                    // the button text holds the number of the tooth to open next
                    String id2 = "periotooth_"+btnnext.getText().toString();
                    // rootView must be the chart view holding the periotooth_<n> views. If one is
                    // missing the lookup gives null, and the NullPointerException is shown in the
                    // toast below instead of moving on.
                    View v2 = rootView.findViewById(getResources().getIdentifier(id2, "id", context.getPackageName()));
                    v2.callOnClick();
                } catch (Exception e) {
                    Toast.makeText(context, "error clicknext: " + e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });

        // --- BUTTON: previous tooth ---
        btnprev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                recordMeasurements(dp, id, left_mes_selected, left_mid_selected, left_dist_selected,
                        right_mes_selected, right_mid_selected, right_dist_selected,
                        finalRadioNone.isChecked(), finalRadioRight.isChecked(),
                        finalLeftEdit, finalRightEdit, finalDialog);

                try
                {
                    // Same as the next handler, but using the previous tooth's number from
                    // btnprev.
                    String id2 = "periotooth_"+btnprev.getText().toString();
                    View v2 = rootView.findViewById(getResources().getIdentifier(id2, "id", context.getPackageName()));
                    v2.callOnClick();
                } catch (Exception e) {
                    Toast.makeText(context, "error clickprevious: " + e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Same recording call as next and previous, using the original locals, which refer
                // to the same objects as the final copies above. No other tooth is opened
                // afterwards.
                recordMeasurements(datepicker, id, left_mes_selected, left_mid_selected, left_dist_selected,
                        right_mes_selected, right_mid_selected, right_dist_selected,
                        radio_btn_left.isChecked(), radio_btn_right.isChecked(),
                        mesedit_left, distedit_right, dialog);



            }
        });


        // --- BACK BUTTON: require double-press to close ---
        // Add a OnBackPressedCallback
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true) {
            // This starts at 0, so the first press always falls outside the 2000 ms window and
            // only shows the hint.
            private long lastBackPressedTime = 0;

            @Override
            public void handleOnBackPressed() {
                // The window is 2000 ms on the wall clock. Presses at t and t + 1500 ms close the
                // dialog. A second press at t + 2500 ms only shows the hint again and restarts the
                // window.
                if (System.currentTimeMillis() - lastBackPressedTime < 2000) {
                    // This is the second rapid back press, dismiss the dialog
                    finalDialog.dismiss();
                } else {
                    // This is the first press, show a message and record time
                    lastBackPressedTime = System.currentTimeMillis();
                    Toast.makeText(context, ResourceIds3. pressBackAgain, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Register the callback on the dialog's dispatcher with this fragment as the lifecycle owner
        dialog.getOnBackPressedDispatcher().addCallback(this, callback);


        // --- DISMISS LISTENER: clean up callback when dialog closes ---
        dialog.setOnDismissListener(dialogInterface -> {
            // Remove the callback when the dialog is dismissed.
            callback.remove();
        });


        dialog.show();

    }







}
