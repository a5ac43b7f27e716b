/*
 * Binds a list of PatientLookup rows, with a parallel list of notes, into list items showing the
 * name, phone numbers, a note subtitle and status icon, a recall marker and an optional photo
 * thumbnail. getView reuses row views through ViewHolder tags. Photos are read from the path
 * photos/<patient id> under FileStorage's root. Each row's call button opens a dialog that lists
 * the patient's non-empty phone numbers, with the larger profile picture above them if it exists.
 * Picking a number strips its formatting and starts a direct call.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.PatientLookup;

public class PatientAdapter extends ArrayAdapter {

	/**
	 * Created in the constructor and replaced with a new instance on every call-button click.
	 */
	public FileStorage photoStorage;
	private final Activity activity;
	private final ArrayList patients;
	/**
	 * Indexed in parallel with patients: notes.get(position) needs at least as many entries as
	 * there are patients. The list itself may be null, in which case no subtitles are set.
	 */
	private final ArrayList notes;
	private final boolean showPhotos;
	private final boolean showThemeIcon;

	/**
	 * The adapter keeps the lists it is given rather than copies, so later changes to them show up
	 * in the rows.
	 */
	public PatientAdapter(Activity activity,ArrayList patients,ArrayList notes,boolean showPhotos,boolean showThemeIcon) {
		super(activity, AppResourceIds.patientRow, patients);
		this.activity = activity;
		this.patients = patients;
		this.notes=notes;
		this.showPhotos=showPhotos;
		this.showThemeIcon=showThemeIcon;
		photoStorage = new FileStorage(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView;
		// New rows inflate the layout and cache their child views in a ViewHolder tag; recycled
		// rows reuse that holder and skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = activity.getLayoutInflater().inflate(AppResourceIds.patientRow, null, true);
			holder.nameView = (TextView) rowView.findViewById(ViewIds.nameText);
			holder.subtitleView = (TextView) rowView.findViewById(ViewIds.subtitleText);
			holder.statusIcon = (ImageView) rowView.findViewById(ViewIds.statusIcon);
			holder.photoView = (ImageView) rowView.findViewById(ViewIds.photoImage);
			holder.photoView.setImageResource(DrawableIds.defaultPhoto);
			holder.callButton = (ImageButton) rowView.findViewById(ViewIds.callButton);
			holder.phoneView = (TextView) rowView.findViewById(ViewIds.phoneText);
			holder.recallIcon = (ImageView) rowView.findViewById(ViewIds.recallIcon);
			// The themed status icon is applied only when a row is created, so recycled rows keep
			// the icon they already have.
			if (showThemeIcon) {
				TypedValue typedValue = new TypedValue();
				Resources.Theme theme = activity.getTheme();
				theme.resolveAttribute(ThemeAttrIds.statusIcon, typedValue,true);
				holder.statusIcon.setImageResource(typedValue.resourceId);
			}
			rowView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
			rowView=convertView;
		}
		String phoneNum="";
		holder.nameView.setText(((PatientLookup)patients.get(position)).name);
		// The phone area is shown when either number is non-empty and hidden otherwise.
		if (((PatientLookup)patients.get(position)).phone1!=null&&!((PatientLookup)patients.get(position)).phone1.isEmpty()||((PatientLookup)patients.get(position)).phone2 != null&&!((PatientLookup)patients.get(position)).phone2.isEmpty()){
			// With phone1 set, both numbers appear joined by two spaces, for example "111" and
			// "222" become "111  222". Otherwise only phone2 is shown.
			if (((PatientLookup)patients.get(position)).phone1!=null&&!((PatientLookup)patients.get(position)).phone1.isEmpty())
				phoneNum=((PatientLookup)patients.get(position)).phone1+"  "+((PatientLookup)patients.get(position)).phone2;
			else
				phoneNum=((PatientLookup)patients.get(position)).phone2;
			((View) holder.callButton.getParent()).setVisibility(View.VISIBLE);
			holder.phoneView.setVisibility(View.VISIBLE);
		} else {
			((View) holder.callButton.getParent()).setVisibility(View.GONE);
			holder.phoneView.setVisibility(View.GONE);
		}
		holder.phoneView.setText(phoneNum);
		if (notes != null)
			if (notes.get(position) != null)
				holder.subtitleView.setText((CharSequence) notes.get(position));
			else
				holder.subtitleView.setText("");
		// The status icon appears only for a non-null, non-empty note.
		if (notes != null && notes.get(position) != null && !((String) notes.get(position)).isEmpty())
			holder.statusIcon.setVisibility(View.VISIBLE);
		else
			holder.statusIcon.setVisibility(View.GONE);
		if (showPhotos) {
			// The thumbnail is expected at <root>/photos/<patient id>/profile.thumb.
			File photoDir = new File(photoStorage.getRootPath() + "/photos/" + ((PatientLookup)patients.get(position)).id);
			File imgProfile = new File(photoDir, "profile.thumb");
			if (imgProfile.exists()) {
				Bitmap bitmapFromFile = null;
				try {
					// Scales the decoded image to 64 by 64. If decoding fails, the bitmap stays
					// null and the image view is cleared.
					bitmapFromFile = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imgProfile.getAbsolutePath(), null), 64, 64);
				} catch (Exception ex){
					//ignore
				}
				holder.photoView.setImageBitmap(bitmapFromFile);
			} else {
				holder.photoView.setImageResource(DrawableIds.defaultPhoto);
			}
		} else {
			holder.photoView.setImageResource(DrawableIds.defaultPhoto);
		}
		//recall date
		if (((PatientLookup)patients.get(position)).recallDate != null && !((PatientLookup)patients.get(position)).recallDate.isEmpty())
			holder.recallIcon.setVisibility(View.VISIBLE);
		else
			holder.recallIcon.setVisibility(View.GONE);
		ImageButton button = holder.callButton;
		// A new listener is set on every bind and captures this row's position, so a recycled
		// button always calls the patient now shown in that row.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView imageView = new ImageView(activity);
				photoStorage = new FileStorage(activity);
				File photoDir = new File(photoStorage.getRootPath()+"/photos/"+((PatientLookup)patients.get(position)).id);
				File imgProfile = new File(photoDir,"profile.jpg");
				Bitmap bitmapFromFile = null;
				ImageView profileView = null;
				//we also want to check for profile picture here
				if (imgProfile.exists()){
					DisplayMetrics metrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int screenWidth = metrics.widthPixels;
					int screenHeight = metrics.heightPixels;
					int circleSquareSize;
					// Takes the shorter side of the screen, so the picture fits in either
					// orientation.
					if (screenHeight<screenWidth)
						circleSquareSize=screenHeight;
					else
						circleSquareSize=screenWidth;
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						options.inPurgeable = true;
						bitmapFromFile = BitmapFactory.decodeFile(imgProfile.getAbsolutePath(), null);
						// On a 1080 by 1920 screen the shorter side is 1080, so the picture is
						// cropped and scaled to 540 by 540.
						bitmapFromFile = ThumbnailUtils.extractThumbnail(bitmapFromFile, (int) (circleSquareSize * 0.5), (int) (circleSquareSize * 0.5));
						imageView.setImageBitmap(bitmapFromFile);
					} catch (OutOfMemoryError ex){
						Toast.makeText(activity,"Profile picture is too large "+ex.toString(),Toast.LENGTH_SHORT).show();
					} catch (Exception ex){
						Toast.makeText(activity,ex.toString(),Toast.LENGTH_SHORT).show();
						imageView = null;
					}
					profileView = imageView;
				}
				String phone_1=((PatientLookup)patients.get(position)).phone1;
				String phone_2=((PatientLookup)patients.get(position)).phone2;
				// Only non-empty numbers are offered, in the order phone1 then phone2.
				final List<CharSequence> phones = new ArrayList<CharSequence>();
				if (phone_1 != null && !phone_1.isEmpty()){
					phones.add(phone_1);
				}
				if (phone_2 != null && !phone_2.isEmpty()){
					phones.add(phone_2);
				}
				final CharSequence[] sequences = phones.toArray(new CharSequence[phones.size()]);

				TypedValue typedValue = new TypedValue();
				Resources.Theme theme = activity.getTheme();
				theme.resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);
				AlertDialog dialog = new AlertDialog.Builder(activity,typedValue.resourceId)
						.setTitle(activity.getString(StringIds.callDialogTitle))
						.setCancelable(true)
						.setIcon(android.R.drawable.ic_menu_call)
						.setItems(sequences, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// Strips spaces, dashes, parentheses and dots, so "(555) 123-4567"
								// becomes "tel:5551234567".
								String phone=sequences[item].toString();
								phone=phone.replace(" ","");
								phone=phone.replace("-","");
								phone=phone.replace("(","");
								phone=phone.replace(")","");
								phone=phone.replace(".","");
								String uri = "tel:"+phone;
								try {
									// ACTION_CALL places the call without showing the dialer
									// first. Without the call permission it throws the
									// SecurityException caught below.
									activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
								} catch (ActivityNotFoundException activityException) {
									Toast.makeText(activity,activity.getString(StringIds.noDialerFound),Toast.LENGTH_LONG).show();
								} catch (SecurityException sex){
									Toast.makeText(activity,activity.getString(StringIds.callPermissionDenied),Toast.LENGTH_LONG).show();
								} catch (Exception ex){
									Toast.makeText(activity,ex.toString(),Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
							}
						}).setView(profileView).show();
				// Hides the platform title divider when the name lookup finds one; any failure is
				// ignored.
				try {
					int dividerId = activity.getResources().getIdentifier("titleDivider", "id", "android");
					View divider = dialog.findViewById(dividerId);
					if (divider != null) {
						divider.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
					}
				} catch (Exception ex){ /* ignore */ }
				//set custom view
				try {
					// Sets the profile view again when there is one and shows the dialog once
					// more, ignoring any failure.
					if (profileView!=null)
						dialog.setView(profileView);
					dialog.show();
				} catch (Exception ex){/* ignore */}
			}
		});
		return rowView;
	}
	/**
	 * Caches one row's child views so that getView does not repeat findViewById on recycled rows.
	 */
	static class ViewHolder {
		public TextView nameView;
		public TextView subtitleView;
		public TextView phoneView;
		public ImageView statusIcon;
		public ImageView photoView;
		public ImageButton callButton;
		public ImageView recallIcon;
	}
}
