/*
 * Binds a list of attachment records to list rows, each showing the record's name, type and tooth
 * range plus two images. One image is picked from the first letter of the tooth range, the other
 * from the arch number and the type's prefix. getView reuses rows through a ViewHolder kept in the
 * row's tag, then wires a toggle button and an edit button. The toggle flips the record's isLoaded
 * flag in place, reports the change to the host activity through ArchwireListener, and refuses to
 * load a record whose tooth range is already loaded. Edit opens an OrthoItemDialog filled from the
 * record and closes the surrounding popup.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import model.Attachment;

/**
 * Adapter for Attachment rows. The context must be an Activity that implements ArchwireListener,
 * or the constructor cast throws, and it must be a OrthoVisitActivity for the edit button to
 * work.
 */
@SuppressWarnings("ALL")
public class AttachmentAdapter extends ArrayAdapter {

    /**
     * The same object as listener; it supplies the layout inflater and toast text, and is cast to
     * OrthoVisitActivity in the edit handler.
     */
    private final Context context;
    /**
     * A raw list shared with ArrayAdapter; every element is cast to Attachment on use, so it must
     * hold only Attachment objects.
     */
    private final ArrayList attachments;
    private final ArchwireListener listener;
    /**
     * The popup that holds this list; it is dismissed after the edit dialog has been shown.
     */
    private final PopupWindow popupWindow;

    public AttachmentAdapter(Activity context, ArrayList attachments, PopupWindow popupWindow) {
        // ArrayAdapter keeps this layout for its own view creation, but getView below inflates
        // attachment_row, so list rows are not built from it.
        super(context, R.layout.attachment_list_item, attachments);
        this.context = context;
        this.attachments = attachments;
        this.listener = (ArchwireListener) context;
        this.popupWindow = popupWindow;
    }
    /**
     * Holds a row's child views so that findViewById runs only when a row is first inflated, not
     * on every rebind.
     */
    static class ViewHolder {
        public TextView typeText;
        public TextView toothRangeText;
        public TextView nameText;
        public TextView typeLabel;
        public TextView hiddenText;
        public ImageView archImage;
        public ImageView toggleButton;
        public ImageView sideImage;
        public ImageView editButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // With a null root the attach flag has no effect, and the inflated row itself is
            // returned.
            convertView = inflater.inflate(R.layout.attachment_row, null, true);
            viewHolder = new ViewHolder();
            viewHolder.typeText = convertView.findViewById(R.id.attachment_type);
            viewHolder.toothRangeText = convertView.findViewById(R.id.attachment_tooth_range);
            viewHolder.hiddenText = convertView.findViewById(R.id.attachment_hidden_text);
            viewHolder.typeLabel = convertView.findViewById(R.id.attachment_type_label);
            viewHolder.nameText = convertView.findViewById(R.id.attachment_name);
            viewHolder.archImage = convertView.findViewById(R.id.attachment_arch_image);
            viewHolder.toggleButton = convertView.findViewById(R.id.attachment_toggle);
            viewHolder.sideImage = convertView.findViewById(R.id.attachment_side_image);
            viewHolder.editButton = convertView.findViewById(R.id.attachment_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both typeText and typeLabel get the type, but typeText is hidden just below, so only
        // typeLabel shows it.
        viewHolder.typeText.setText(((Attachment) attachments.get(position)).type);
        viewHolder.toothRangeText.setText(((Attachment) attachments.get(position)).toothStartEnd);
        viewHolder.nameText.setText(((Attachment) attachments.get(position)).name);
        viewHolder.typeLabel.setText(((Attachment) attachments.get(position)).type);


        viewHolder.typeText.setVisibility(View.GONE);
        viewHolder.hiddenText.setVisibility(View.GONE);

        String toothStartEnd = ((Attachment) attachments.get(position)).toothStartEnd;
        // Only the first character decides the side image: a value starting with U gets the upper
        // picture and one starting with L gets the lower; any other start sets no image here.
        if (toothStartEnd.startsWith("U")) {
            viewHolder.sideImage.setImageResource(R.drawable.tooth_upper);
        } else if (toothStartEnd.startsWith("L")) {
            viewHolder.sideImage.setImageResource(R.drawable.tooth_lower);
        }

        viewHolder.archImage.setBackgroundColor(Color.WHITE);

        if (((Attachment) attachments.get(position)).arch ==1 && ((Attachment) attachments.get(position)).type != null) {

            if (((Attachment) attachments.get(position)).type.startsWith("A")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_a_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("I")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_i);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LRV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lrv_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LOV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lov_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LCV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lcv_arch1);
            }  else if (((Attachment) attachments.get(position)).type.startsWith("LB")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lb_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LRHV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lrhv_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LORHV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lorhv_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LCHV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lchv_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LTD")) {
                // LTD has to be tested before LT, because a type starting with LTD also starts
                // with LT and would otherwise get the LT image.
                viewHolder.archImage.setImageResource(R.drawable.attachment_ltd_arch1);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LT")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lt_arch1);
            }

        } else if (((Attachment) attachments.get(position)).arch == 2 && ((Attachment) attachments.get(position)).type != null) {

            if (((Attachment) attachments.get(position)).type.startsWith("A")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_a_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("I")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_i);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LRV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lrv_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LOV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lov_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LCV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lcv_arch2);
            }  else if (((Attachment) attachments.get(position)).type.startsWith("LB")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lb_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LRHV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lrhv_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LORHV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lorhv_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LCHV")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lchv_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LTD")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_ltd_arch2);
            } else if (((Attachment) attachments.get(position)).type.startsWith("LT")) {
                viewHolder.archImage.setImageResource(R.drawable.attachment_lt_arch2);
            }

        }

        // The icon is set from the model on every bind, because a reused row may still show the
        // previous record's icon.
        if (((Attachment) attachments.get(position)).isLoaded) {
            viewHolder.toggleButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else  {
            viewHolder.toggleButton.setBackgroundResource(android.R.drawable.ic_input_add);
        }

        // The handler captures this position, so it acts on whichever record the row showed when
        // it was last bound.
        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unloading reports the id and a label of name, a space and the tooth range to the
                // listener, then flips the icon and the flag directly without asking the adapter
                // to redraw.
                if (((Attachment) attachments.get(position)).isLoaded) {
                    listener.onMaterialRemoved(((Attachment) attachments.get(position)).id, ((Attachment) attachments.get(position)).name + " " + ((Attachment) attachments.get(position)).toothStartEnd);
                    view.setBackgroundResource(android.R.drawable.ic_input_add);
                    ((Attachment) attachments.get(position)).isLoaded = false;
                } else  {

                    // Only one loaded attachment per tooth range
                    for (Attachment attachment : (ArrayList<Attachment>) attachments) {
                        // Any loaded record with an equal toothStartEnd blocks loading. For
                        // example, if one record with range U3-U5 is loaded, tapping another U3-U5
                        // record only shows the toast and changes nothing.
                        if (attachment.isLoaded) {
                            if (attachment.toothStartEnd.equals(((Attachment) attachments.get(position)).toothStartEnd)) {
                                // The message starts with the conflicting tooth range, followed by
                                // the localized tooth_already_taken text.
                                Toast toast = Toast.makeText(AttachmentAdapter.this.context, attachment.toothStartEnd + " " + AttachmentAdapter.this.context.getString(R.string.tooth_already_taken), Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            }
                        }
                    }

                    // Loading reports the record id with material type 4, the same value the edit
                    // dialog receives as materialtype.
                    listener.onMaterialAdded(((Attachment) attachments.get(position)).id, 4);
                    view.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((Attachment) attachments.get(position)).isLoaded = true;
                }
            }
        });

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = ((OrthoVisitActivity)context).getSupportFragmentManager();
                OrthoItemDialog orthoItemDialog = new OrthoItemDialog();
                Bundle bundle = new Bundle();
                // The dialog gets an empty id and the name with an underscore appended, along with
                // the record's tooth range, type and arch; the record's own id is not passed.
                bundle.putString("id", "");
                bundle.putString("name", ((Attachment) attachments.get(position)).name + "_");
                bundle.putString("toothStart", ((Attachment) attachments.get(position)).toothStartEnd);
                bundle.putString("type", ((Attachment) attachments.get(position)).type);
                bundle.putInt("arch", ((Attachment) attachments.get(position)).arch);
                bundle.putInt("materialtype", 4);
                orthoItemDialog.setArguments(bundle);
                orthoItemDialog.show(fm, "dialog");
                // Any exception from dismissing the popup is caught and ignored; the dialog has
                // already been shown by this point.
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    // Do nothing
                }
            }
        });

        return convertView;
    }

}
