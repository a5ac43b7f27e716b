/*
 * Shows one patient's photos and 3D model files in a grid, and runs actions on the selected entry:
 * capture, import, open, crop, rotate, tag, copy, share, mail, delete, and upload to or download
 * from the cloud folder /cuspCloud/photos/<patient id> through DropboxClientHolder2. reloadPhotos
 * lists the local .thumb and stl files of the patient's photo folder into photoPaths.
 * syncFromCloud then appends cloud entries as "cloud_"-prefixed names, and keeps their bitmaps in
 * the parallel bitmaps list. Handlers read selectedPosition, an index into photoPaths set by grid
 * taps, and map a thumbnail to its full-size .jpg by swapping the extension. File changes are
 * followed by reloadPhotos, often with syncFromCloud, because a reload clears the cloud entries
 * and the selection.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImageView;
import com.dropbox.core.v2.files.FileMetadata;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;


/**
 * Fragment whose context field, stored in onAttach, is cast to PatientActivity by the handlers and
 * helpers below for the patient, the sign-in flag and the status views. Attaching it to any other
 * activity makes those casts throw ClassCastException. It also serves as the click listener for
 * the tag buttons that showPhotoDetails wires up, which is why it implements View.OnClickListener.
 */
public class PhotoGalleryFragment extends Fragment implements View.OnClickListener {
	GridView gridView;
	TextView emptyView;
	TextView statusText;
	Button syncButton;
	/**
	 * Replaced by a new PhotoAdapter on every reloadPhotos call and for every cloud image that
	 * arrives, so the grid always rereads photoPaths and bitmaps from the start rather than being
	 * told about single changes.
	 */
	private PhotoAdapter adapter;
	CloudUploadTask uploadTask;
	/**
	 * Entries in grid order: absolute paths of local .thumb and stl files first, then "cloud_"
	 * plus a file name for each image the cloud sync delivers. Handlers tell the kinds apart only
	 * by testing for the substrings "cloud_" and "stl" anywhere in the string, so a local path
	 * that contains either is taken for that kind.
	 */
	ArrayList photoPaths = new ArrayList();
	/**
	 * Bitmaps of the cloud entries only, in arrival order. Entry i here belongs to photoPaths
	 * entry i + (photoPaths.size() - bitmaps.size()). For example, 5 local entries and 2 cloud
	 * bitmaps give a photoPaths size of 7, so grid position 5 reads bitmaps index 5 - (7 - 2) = 0.
	 * This holds only while cloud entries stay at the end of photoPaths.
	 */
	ArrayList bitmaps = new ArrayList();
	/**
	 * Index into photoPaths of the chosen entry, or null when nothing is chosen. reloadPhotos and
	 * each arriving cloud image reset it to null, because the adapter is rebuilt and the old
	 * positions no longer apply.
	 */
	Integer selectedPosition;
	/**
	 * Grid cell currently drawn as selected. It is kept so that its background and padding can be
	 * restored when another cell is tapped or the same cell is tapped again.
	 */
	View selectedView;
	// for retrieving photos from camera
	Uri captureUri;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick. Their
	 * values only need to differ from each other and from other requests this fragment makes.
	 */
	static int CAPTURE_REQUEST = 3;
	// for retrieving photos from gallery
	static int PICK_REQUEST = 6;
	/**
	 * Tags field of the currently open details dialog. showPhotoDetails sets it, and onClick reads
	 * and rewrites it when a tag button is toggled, so onClick relies on a details dialog having
	 * been shown first.
	 */
	TextView tagsText;
	/**
	 * File that the last camera capture or single-image import wrote into. onActivityResult offers
	 * to upload it when it is non-null, and showUploadDialog clears it once the user chooses to
	 * upload.
	 */
	File pendingFile = null;
	/**
	 * Current cloud sync task. syncFromCloud cancels the previous one before starting a new one,
	 * and onStop cancels it while it is still running.
	 */
	DropboxDownloadTask2 downloadTask;
	/**
	 * Host activity as passed to onAttach, kept for the fragment's lifetime and used instead of
	 * looking the activity up again in each handler.
	 */
	Context context;
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	                         Bundle savedInstanceState) {
		// Inflates the gallery layout and wires every button. The returned view is held in a final
		// local so the crop handlers can find the crop view and its Save and Cancel buttons later,
		// when they are clicked.
		final View view = inflater.inflate(AppResourceIds.fragmentGallery, container, false);
		syncButton = (Button) view.findViewById(ViewIds.syncButton);
		gridView = (GridView)view.findViewById(ViewIds.photoGrid);
        emptyView = (TextView)view.findViewById(ViewIds.emptyText);
		statusText =(TextView) view.findViewById(ViewIds.syncStatusText);
        ImageButton btnTakePhoto = (ImageButton)view.findViewById(ViewIds.takePhotoButton);
        ImageButton btnImport= (ImageButton)view.findViewById(ViewIds.importButton);
        ImageButton btnOpen = (ImageButton)view.findViewById(ViewIds.openButton);
        ImageButton btnShowDetails= (ImageButton)view.findViewById(ViewIds.showDetailsButton);
        ImageButton btnSaveCopyAs= (ImageButton)view.findViewById(ViewIds.saveCopyButton);
        ImageButton btnProfile = (ImageButton)view.findViewById(ViewIds.profileButton);
        ImageButton btnSendByEmail = (ImageButton)view.findViewById(ViewIds.sendByEmailButton);
        ImageButton btnShare= (ImageButton)view.findViewById(ViewIds.shareButton);
        ImageButton btnDeletePhoto = (ImageButton)view.findViewById(ViewIds.deletePhotoButton);
        ImageButton btnRotate= (ImageButton)view.findViewById(ViewIds.rotateButton);
		ImageButton btnUploadToDB= (ImageButton)view.findViewById(ViewIds.uploadButton); 
        ImageButton btnCrop= (ImageButton)view.findViewById(ViewIds.cropButton);
		Button btnSaveCrop= (Button)view.findViewById(ViewIds.saveCropButton);
		Button btnCancelCrop= (Button)view.findViewById(ViewIds.cancelCropButton);
        ImageButton btnDentalAnalysis = (ImageButton)view.findViewById(ViewIds.dentalAnalysisButton);
		// button click events
		//
		syncButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// only when a patient is selected
				if (((PatientActivity)context).patient.id!=null && !((PatientActivity)context).patient.id.isEmpty())
				{
					// Reload comes before the sync: reloadPhotos clears both lists, so the sync
					// then appends a fresh set of cloud entries after the local ones instead of
					// adding to entries from an earlier sync.
					reloadPhotos();
					syncFromCloud();					
				}
			}
		});
		//
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, 
			                                    int position, long id) {
				// Tap handling keeps one highlighted cell. A second tap on the highlighted cell
				// clears the highlight and the selection. A tap on another cell restores the old
				// cell's look and moves the highlight to the new one.
				selectedPosition = position;
				Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, IdConstants.fadeIn);
				view.startAnimation(myFadeInAnimation); 
				view.setBackgroundResource(DrawableIds.selectedItemBackground); 
				// deselect the previously selected item
				if (selectedView!=null && selectedView.equals(view) )
				{
					// Resolves the theme's item background attribute to a drawable resource id,
					// the same background getView gives every cell. The 3 dp padding is then set
					// again, for example Math.round(3 * 2.0) = 6 px at density 2.0.
					TypedValue outValue = new TypedValue();
					context.getTheme().resolveAttribute(ThemeAttrIds.itemBackground, outValue, true);
					int backgroundId = outValue.resourceId;
					selectedView.setBackgroundResource(backgroundId);
					float scale = context.getResources().getDisplayMetrics().density;
					selectedView.setPadding(Math.round(3*scale), Math.round(3*scale),Math.round(3*scale), Math.round(3*scale));
					// Tapping the selected cell again deselects it. Returning here also skips the
					// cloud popup below, so a second tap on a cloud entry does not open its menu.
					selectedView = null;
					selectedPosition = null;
					return;
				}
				else{
					if (selectedView!=null)
					{
						TypedValue outValue = new TypedValue();
						context.getTheme().resolveAttribute(ThemeAttrIds.itemBackground, outValue, true);
						int backgroundId = outValue.resourceId;
						selectedView.setBackgroundResource(backgroundId);
						float scale = context.getResources().getDisplayMetrics().density;
						selectedView.setPadding(Math.round(3*scale), Math.round(3*scale),Math.round(3*scale), Math.round(3*scale));
					}
				    selectedView = view;
				}

				// Only cloud entries get a popup, offering download, download-and-open and delete.
				// Local entries need no menu, since the toolbar buttons act on selectedPosition.
				if (photoPaths.get(selectedPosition).toString().contains("cloud_") )
				{
					PopupMenu popup = new PopupMenu(context, view);
					popup.getMenu().add(0, 0, 0, getString(ResourceIds3.download)+ " " +getString(ResourceIds3.toDevice));
					popup.getMenu().add(0, 1, 1, getString(ResourceIds3.download)+ " " +getString(ResourceIds3.andOpen));
					popup.getMenu().add(0, 2, 2, getString(ResourceIds3.delete));
					// Strips the six-character "cloud_" prefix and swaps the last extension for
					// .stl or .jpg. For example, "cloud_pic12.thumb" becomes "pic12.jpg", so the
					// full-size image is fetched rather than the thumbnail.
					String filepath = photoPaths.get(selectedPosition).toString().substring(6);
					String filename = (photoPaths.get(selectedPosition).toString().contains("stl"))? filepath.replaceFirst("[.][^.]+$", "")+".stl": filepath.replaceFirst("[.][^.]+$", "")+".jpg";
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							// Without a cloud sign-in, every menu item only shows a snackbar whose
							// action calls the activity's unlinkDropbox. Returning true marks the
							// click as handled.
							if (!((PatientActivity)context).dropboxSignedIn)
							{
								Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), 
										getString(ResourceIds3.notSignedIn),4000); 
								mySnackbar.setAction(getString(ResourceIds3.signInShort), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((PatientActivity)context).unlinkDropbox();
									}
								});
								mySnackbar.setActionTextColor(Color.rgb(255, 255, 0));
								TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
								mainTextView.setSingleLine(false); 
								mySnackbar.show();
								return true;
							}
							// The status bar views belong to the activity layout, not to this
							// fragment's view, so they are looked up through the activity.
							LinearLayout statusLayout= (LinearLayout)((PatientActivity)context).findViewById(ViewIds.statusLayout);
							TextView statusText= (TextView) ((PatientActivity)context).findViewById(ViewIds.statusMessage);
							// Downloads go straight into the patient's photo folder, where the
							// next reloadPhotos lists them. A downloaded .jpg gets its .thumb
							// during that reload, because reloadPhotos creates one for any image
							// that lacks it.
							File dropboxDir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id+"/");
                			    	
							switch (item.getItemId()) {   
								case 0:
									// download file from Dropbox into the patient's photo folder
									if(!dropboxDir.isDirectory()){
										dropboxDir.mkdirs();
									}	
									statusText.setText(getString(ResourceIds3.download) +" "+ getString(ResourceIds3.downloadProgress));
									statusLayout.setVisibility(View.VISIBLE);

									// Menu item 0 only downloads. On either outcome the grid is
									// rebuilt and resynced, so the new local file appears and the
									// cloud entries come back.
									new CloudDownloadFileTask(context, DropboxClientHolder2.getClient(), "/cuspCloud/photos/"+((PatientActivity)context).patient.id+"/"+filename, new File (dropboxDir+"/"+filename), new CloudDownloadFileTask.CloudFileListener() {

										@Override
										public void onError(Exception e) {
											try{
												Toast.makeText(context, getString(ResourceIds3.downloadFailed)+" : " + e.toString(), Toast.LENGTH_LONG).show();

												// The error is shown as a toast, then the grid is
												// rebuilt. syncFromCloud hides the status bar that
												// was shown when the download began. Exceptions
												// here, for example from getString once the fragment
												// has left its activity, are swallowed.
												reloadPhotos();
												reloadPhotos();
												syncFromCloud();										
											} catch (Exception ex) {

											}
										}
										@Override
										public void onSuccess(Boolean result, Uri uri, String filename) {
											// Only a non-null result counts. A null result runs
											// none of the steps below, so the grid and the status
											// bar stay as they are.
											if (result != null) {
												try {
													reloadPhotos();
													reloadPhotos();
													syncFromCloud();
												} catch (Exception ex) {

												}
											}
										}
							        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
									return true;
								case 1:
									// download file from Dropbox into the patient's photo folder and open it
									if(!dropboxDir.isDirectory()){
										dropboxDir.mkdirs();
									}	
									statusText.setText(getString(ResourceIds3.download) +" "+ getString(ResourceIds3.downloadProgress));
									statusLayout.setVisibility(View.VISIBLE);
									
									// Menu item 1 downloads the same way and then opens the
									// result, using the Uri and file name handed back by the task.
									new CloudDownloadFileTask(context, DropboxClientHolder2.getClient(), "/cuspCloud/photos/"+((PatientActivity)context).patient.id+"/"+filename, new File (dropboxDir+"/"+filename), new CloudDownloadFileTask.CloudFileListener() {

										@Override
										public void onError(Exception e) {
											try {
												Toast.makeText(context, getString(ResourceIds3.downloadFailed)+" : " + e.toString(),Toast.LENGTH_LONG).show();

												reloadPhotos();
												reloadPhotos();
												syncFromCloud();
											} catch (Exception ex) {

											}		
										}
										@Override
										public void onSuccess(Boolean result, Uri uri, String filename) {
											if (result != null) {
												try {
													Toast.makeText(context, getString(ResourceIds3.done),Toast.LENGTH_SHORT).show();

													// A name containing "stl" goes to the model viewer
													// with the patient id as the "pid" extra. Any other
													// file goes to a chooser of image viewers. Both
													// intents carry a read grant for the Uri.
													if (filename.contains("stl") )
													{
														android.content.Intent intent = new android.content.Intent(context, obletix.ModelViewerActivity.class);
														intent.putExtra("pid", ((PatientActivity)context).patient.id);
														intent.setData(uri);
														intent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
														startActivity(intent);
													}
													else
													{
														// open downloaded image with photo app if available or ask user to choose
														android.content.Intent mediaintent = new android.content.Intent();
														mediaintent.setAction(android.content.Intent.ACTION_VIEW);
														mediaintent.setDataAndType(uri, "image/*");
														mediaintent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
														startActivity(android.content.Intent.createChooser(mediaintent,context.getResources().getString(ResourceIds3.openWith)));
													}
													// This branch hides the status bar itself, because
													// it does not call syncFromCloud, which would
													// otherwise do it.
													statusLayout.setVisibility(View.INVISIBLE);

												} catch (Exception ex) {

												}
											}
										}
							        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									return true;
								case 2:
									// Delete uses the same confirmation as the toolbar button.
									// deletePhoto sees the "cloud_" prefix and deletes from the
									// cloud folder instead of the device.
									confirmDelete();
									return true;
							}  
							return true;
						}
					
					});
					popup.show();
				}
				
			}
		});
		//
		// UPLOAD TO CUSPCLOUD
		//
		btnUploadToDB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Upload gating: without the "firestore" preference, the "isCloudEdition"
				// preference must be true and LicenseChecker.isTrialOver must return true.
				// Otherwise the user is told or asked for a license. Network and sign-in are
				// checked next, then the selection.
				if (!PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
					if (!PreferencesHelper.getPreferences(context).getBoolean("isCloudEdition", false)) {
						Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
								getString(ResourceIds3.cloudEditionOnly),Snackbar.LENGTH_LONG);
						TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
						mainTextView.setSingleLine(false);
						mySnackbar.show();
						return;
					}
					if (!new LicenseChecker(context, false).isTrialOver()) {
						new LicenseChecker(context, false).requestLicense();
						return;
					}
				}
				if (!(new NetworkChecker(context)).checkNetwork(true))
					return;
				if (!((PatientActivity) context).dropboxSignedIn) {
					Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
							getString(ResourceIds3.notSignedIn),7000);
					mySnackbar.setAction(getString(ResourceIds3.signIn), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((PatientActivity)context).unlinkDropbox();
						}
					});
					mySnackbar.setActionTextColor(Color.rgb(255, 255, 0));
					TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
					mainTextView.setSingleLine(false);
					mySnackbar.show();
					return;
				}
				// A selection counts only while the empty text is hidden, that is, once
				// reloadPhotos or a cloud image has put at least one entry in the grid.
				if (selectedPosition!=null && emptyView.getVisibility() == View.GONE)
				{
					if (photoPaths.get(selectedPosition).toString().contains("cloud_")) {
						Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
								getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG);
						TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
						mainTextView.setSingleLine(false);
						mySnackbar.show();
						return;
					}
					// upload the thumbnail together with its full size jpg, stl files alone
					String photoPath = "";
					String thumbPath;
					if (photoPaths.get(selectedPosition).toString().contains("stl")) {
						thumbPath = photoPaths.get(selectedPosition).toString();
					}
					else {
						thumbPath = photoPaths.get(selectedPosition).toString();
						// Swaps the thumbnail's extension in the full path, so
						// /photos/7/pic12.thumb becomes /photos/7/pic12.jpg. The pair must share a
						// base name and a folder for this to find the image.
						photoPath = thumbPath.replaceFirst("[.][^.]+$", "") + ".jpg";
					}
					// The order is the full-size image first and the thumbnail second. An stl file
					// leaves the first slot as the empty string set above.
					String filenames[] = new String[]{ photoPath, thumbPath };
					String pathVal = "/cuspCloud/photos/"+((PatientActivity)context).patient.id;
					final LinearLayout statusLayout= (LinearLayout)((PatientActivity)context).findViewById(ViewIds.statusLayout);
					TextView statusText= (TextView) ((PatientActivity)context).findViewById(ViewIds.statusMessage);

					statusText.setText(getString(ResourceIds3.upload) + " " + getString(ResourceIds3.uploadProgress));
					statusLayout.setVisibility(View.VISIBLE);
					// The task is stored in the uploadTask field, replacing any earlier reference.
					// On success the grid is rebuilt and the cloud listing is fetched again. On
					// error only the status bar is hidden.
					uploadTask = new CloudUploadTask(DropboxClientHolder2.getClient(), filenames, pathVal, new CloudUploadTask.UploadCallback() {
						@Override
						public void onError(Exception e) {
							try{
								Toast.makeText(context, getString(ResourceIds3.error) + ": " + e.toString(), Toast.LENGTH_LONG).show();
								statusLayout.setVisibility(View.INVISIBLE);
							}catch (Exception ex){}
						}
						@Override
						public void onSuccess(FileMetadata result) {
							try{
								if (result != null) {
									Toast.makeText(context, getString(ResourceIds3.uploaded), Toast.LENGTH_SHORT).show();
								}
								reloadPhotos();
								reloadPhotos();
								syncFromCloud();
							}catch (Exception ex){}
						}
					});
					uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					return;
				}
				// Reached when nothing is selected or the list is empty.
				Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
						getString(ResourceIds3.selectPhotoToUpload),Snackbar.LENGTH_LONG);
				TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
				mainTextView.setSingleLine(false);
				mySnackbar.show();
			}
		});
		//
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
		int position, long arg3) {
			// A long press stores the position but leaves the highlight where it was. It then
			// opens details for local images; cloud entries only get a snackbar and stl files a
			// toast with their path.
			selectedPosition = position;
		
			// The size check keeps the lookup below from running on an empty list.
			if (photoPaths!=null && photoPaths.size()>0)
				if (photoPaths.get(selectedPosition).toString().contains("cloud_")){
					Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), 
							getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG); 
					TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
					mainTextView.setSingleLine(false); 	
					mySnackbar.show();
					return true;
				}
				else
					if (photoPaths.get(selectedPosition).toString().contains("stl") )
					{
						Toast.makeText(context, "File path: "+photoPaths.get(selectedPosition).toString(),Toast.LENGTH_SHORT).show();
						return true;
					}
					else {
						showPhotoDetails();
					}
				
			return true;
		}
		}
		);
		//
        // TAKE PHOTO
        // 
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// check if a camera app is available
        		if(hasCameraApp()){
		        	// check if a patient is selected.
		    		if (((PatientActivity)context).patient.id!=null && !((PatientActivity)context).patient.id.isEmpty())
		    		{
		    			try{
		    				// The camera app writes into the file named by EXTRA_OUTPUT, so the
		    				// name is fixed before launch: "pic", the current milliseconds and
		    				// ".jpg". pendingFile remembers it for onActivityResult.
		    				android.content.Intent captureIntent = new android.content.Intent
		    						(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			        		File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
			        		if(!dir.isDirectory()){
			        			dir.mkdirs();
			        		}		        		
			        		File localFile = new File(dir, "pic"+String.valueOf(System.currentTimeMillis()) +".jpg");
							pendingFile = localFile;
			        		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				    			captureUri = FileProvider.getUriForFile(
				                context,
				                context.getApplicationContext()
				                        .getPackageName() + ".provider", localFile);
								}
							else 
							captureUri = Uri.fromFile(localFile);
			        		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri); 
							captureIntent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        		startActivityForResult(captureIntent, CAPTURE_REQUEST);
		    			}
		    			catch(SecurityException ex){
		    				// A SecurityException, such as a missing camera permission, is
		    				// reported as permission denied. Other failures show their own text.
		    				Toast.makeText(context, getString(ResourceIds3.permissionDenied), Toast.LENGTH_LONG).show();
		    			}
		    			catch(Exception ex){
							Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		    			}
		    		}else
		    			Toast.makeText(context, ResourceIds3.noPatientSelected, Toast.LENGTH_LONG).show();
        		}
        	}
        });
        //
        // IMPORT PHOTO
        // 
        btnImport.setOnClickListener(new View.OnClickListener(){
			@Override
	    	public void onClick(View v) {
	    						// The popup items are told apart by id. Id 1 picks images from the
	    						// device. Id 2 starts the model viewer with no data Uri and only
	    						// the patient id.
	    						PopupMenu popup = new PopupMenu(context, v);
			    				popup.getMenu().add(0, 1, 1, getString(ResourceIds3.importFromDevice));
			    				popup.getMenu().add(0, 2, 2, getString(ResourceIds3.importStl));
			    				//
			            		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			            			@Override
			    					public boolean onMenuItemClick(MenuItem item) {   
			    							        			    		
	    				switch (item.getItemId()) 
	    				{ 
						case 1: // import from phone
							// check if a patient is selected
							if (((PatientActivity)context).patient.id!=null && !((PatientActivity)context).patient.id.isEmpty())
							{	
								try{
									android.content.Intent pickIntent = new android.content.Intent();
					        		pickIntent.setType("image/*");
									// Allowing multiple selection means the result may arrive as
									// ClipData instead of a single data Uri. onActivityResult
									// handles both forms.
									pickIntent.putExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, true);		
					        		pickIntent.setAction(android.content.Intent.ACTION_GET_CONTENT);
					        		startActivityForResult(pickIntent, PICK_REQUEST);
								}
				    			catch(Exception ex){
				                	Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
				    			}
				    		}else
				    			Toast.makeText(context, ResourceIds3.noPatientSelected, Toast.LENGTH_LONG).show();
							return true;
						case 2: // open the stl viewer
	    					File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id+"/");
    		    			if(!dir.isDirectory()){
    		    				dir.mkdirs();
    		    			}
    		    			android.content.Intent stlIntent = new android.content.Intent(context, obletix.ModelViewerActivity.class);
    		    			stlIntent.putExtra("pid", ((PatientActivity)context).patient.id);
    		    			stlIntent.setData(null);
    		    			stlIntent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
    		    			startActivity(stlIntent);
	    					return true;
	    				} 
	    				return true;
	    			}
	    		}); 
	    		popup.show();
	    	}
    	});
        //
        // OPEN
        //
        btnOpen.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
                // check if a photo is selected.
				if(selectedPosition!=null && emptyView.getVisibility() == View.GONE )
        		{       			
        				if (photoPaths.get(selectedPosition).toString().contains("cloud_") )
        				{
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), 
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG); 
					    		TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
					    		mainTextView.setSingleLine(false); 	
						    	mySnackbar.show();
								return;
        				}
        				try{
        	    		// open photo with photo app if available or ask user to choose
	        	    		android.content.Intent showImageIntent = new android.content.Intent();
	        	    		showImageIntent.setAction(android.content.Intent.ACTION_VIEW);
	        	    		final Uri imageUri;
	        	    		final Uri stlUri;
	        	    		// The grid holds the thumbnail path. Opening an image uses the .jpg
	        	    		// with the same base name in the patient's folder, while an stl file
	        	    		// is opened as it is.
	        	    		final File file = new File( photoPaths.get(selectedPosition).toString());
        					File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);

	            			String filenameTemp = file.getName().replaceFirst("[.][^.]+$", ""); 
	            			final File photoLocalFile = new File(dir, filenameTemp+".jpg");

	        				if (file.getName().contains("stl") )
	        				{
	        					android.content.Intent stlIntent = new android.content.Intent(context, obletix.ModelViewerActivity.class);
	        	    			stlIntent.putExtra("pid", ((PatientActivity)context).patient.id);
	        	    			// Same API 24 split as for the camera Uri: a FileProvider content
	        	    			// Uri on newer versions, a plain file Uri below.
	        	    			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) 
	        				    {
	        	    	    		stlUri = FileProvider.getUriForFile(
	        	                context,
	        	                context.getApplicationContext()
	        	                        .getPackageName() + ".provider", new File( photoPaths.get(selectedPosition).toString()));
	        	    			}
	        	    			else
	        	    			{
	        	    				stlUri = Uri.fromFile(new File( photoPaths.get(selectedPosition).toString()));
	        	    			}
		        	    			stlIntent.setData(stlUri);
		        	    			stlIntent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        	    			startActivity(stlIntent);
	        				}
	        				else
	        				{
	        					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			        	    		imageUri = FileProvider.getUriForFile(
			        	                context,
			        	                context.getApplicationContext()
			        	                        .getPackageName() + ".provider", photoLocalFile);
			
	        	    			}
	        	    			else
	        	    				imageUri = Uri.fromFile(photoLocalFile); 
						    	showImageIntent.setDataAndType(imageUri, "image/*");
						    	showImageIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						    	startActivity(Intent.createChooser(showImageIntent, context.getResources().getString(ResourceIds3.openWith)));
	        				}
        				}
        				catch(Exception ex){
		                	Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		    			}
        		}else
        			Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();
	    	}
    	});
        //
        // DELETE
        //
        btnDeletePhoto.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// The check for a selection and the split between local and cloud deletion both
				// live in confirmDelete and deletePhoto.
				confirmDelete();	    		
	    	}
    	});
        

        //
        // SAVE COPY
        //
        btnSaveCopyAs.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {

				if (selectedPosition!=null && emptyView.getVisibility() == View.GONE )
        		{
	        			if (photoPaths.get(selectedPosition).toString().contains("cloud_") ){
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG);
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false);
							mySnackbar.show();
							return;
						}
						// Save copy works only on local images. stl entries are refused, because
						// the copy is made by decoding and re-encoding a bitmap.
						if (photoPaths.get(selectedPosition).toString().contains("stl")) {
							Toast.makeText(context, getString(ResourceIds3.notForStl), Toast.LENGTH_SHORT).show();
							return;
						}
						File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
						String filenameTemp = new File( photoPaths.get(selectedPosition).toString()).getName().replaceFirst("[.][^.]+$", "");
						final File file = new File(dir, filenameTemp+".jpg");
						Uri uri;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							uri = 	FileProvider.getUriForFile(
				                context,
				                context.getApplicationContext()
				                        .getPackageName() + ".provider", 
				                file);
							}
						else
							uri = Uri.fromFile(file);
						// Both forms of the same .jpg are passed on: the Uri is read for the
						// pixels, and the File's path is used by ExifInterface for the metadata.
						showSaveCopyDialog(uri, file);
        		}else
        			Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();
	    	}
    	});

        //
        // DENTAL ANALYSIS
        //
        btnDentalAnalysis.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
				if (selectedPosition!=null && emptyView.getVisibility() == View.GONE )
        		{
	        			if (photoPaths.get(selectedPosition).toString().contains("cloud_") ){
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG);
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false);
							mySnackbar.show();
							return;
						}
						File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
						String filenameTemp = new File( photoPaths.get(selectedPosition).toString()).getName().replaceFirst("[.][^.]+$", "");
						File file = new File(dir, filenameTemp+".jpg");
						// The full-size .jpg of the selection is passed with the fixed label
						// "photograph". Unlike several other handlers, this one does not test for
						// stl.
						new DentalAiClient(context).analyzeImage(file, "photograph");
        		}else
        			Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();
	    	}
    	});

        //
        // SEND BY EMAIL
        //
        btnSendByEmail.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
				if (selectedPosition!=null && emptyView.getVisibility() == View.GONE )
        		{
	        			if (photoPaths.get(selectedPosition).toString().contains("cloud_") ){
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG);
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false);
							mySnackbar.show();
							return;
						}
						File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
						File file = new File( photoPaths.get(selectedPosition).toString());
						String filenameTemp = file.getName().replaceFirst("[.][^.]+$", "");
						// send the full size jpg for photos, the file itself for stl
						if (!photoPaths.get(selectedPosition).toString().contains("stl"))
							file = new File(dir, filenameTemp+".jpg");
						Uri uri;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
							uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
						else
							uri = Uri.fromFile(file);
						// sendByEmail addresses the message to the patient's stored e-mail address
						// and attaches the Uri.
						sendByEmail(uri);
        		}else
        			Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();
	    	}
    	});

        //
        // SHARE
        //
        btnShare.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
				if (selectedPosition!=null && emptyView.getVisibility() == View.GONE )
        		{
	        			if (photoPaths.get(selectedPosition).toString().contains("cloud_") ){
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG);
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false);
							mySnackbar.show();
							return;
						}
						File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
						File file = new File( photoPaths.get(selectedPosition).toString());
						String filenameTemp = file.getName().replaceFirst("[.][^.]+$", "");
						if (!photoPaths.get(selectedPosition).toString().contains("stl"))
							file = new File(dir, filenameTemp+".jpg");
						android.content.Intent shareIntent = new android.content.Intent();
						shareIntent.setAction(android.content.Intent.ACTION_SEND);
						// Share uses the same file choice as e-mail: an stl file is sent as it is,
						// otherwise the full-size .jpg in the patient's folder.
						shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
								android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
								? FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file)
								: Uri.fromFile(file));
						shareIntent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// Fills in the patient's address for share targets that read EXTRA_EMAIL.
						// The MIME type is set to image/jpg for every file, including an stl.
						shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{((PatientActivity)context).patient.email});
						shareIntent.setType("image/jpg");
						startActivity(android.content.Intent.createChooser(shareIntent, context.getResources().getString(ResourceIds3.shareWith)));
        		}else
        			Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();
	    	}
    	});
        
        //
        // SHOW PHOTO DETAILS
        // 
        btnShowDetails.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// check if a photo is selected.
       			if(selectedPosition!=null && emptyView.getVisibility() == View.GONE )
        			{
        				// Details read EXIF from the full-size image, so cloud entries and stl
        				// files are turned away before showPhotoDetails runs.
        				if (photoPaths.get(selectedPosition).toString().contains("cloud_") ){
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), 
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG); 
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false); 	
							mySnackbar.show();
							return;
						}
						else 
						if (photoPaths.get(selectedPosition).toString().contains("stl") ){
							
							Toast.makeText(context, getString(ResourceIds3.notForStl), Toast.LENGTH_SHORT).show();

							return;
						}
						else showPhotoDetails();
        			}
        			else
        				Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();   	        				
	        }
        });
        
        //
        // SET AS PROFILE PHOTO
        // 
        btnProfile.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// check if a photo is selected.
       			if(selectedPosition!=null && emptyView.getVisibility() == View.GONE)
        			{
        				if (photoPaths.get(selectedPosition).toString().contains("cloud_")) {
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), 
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG); 
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false); 	
							mySnackbar.show();
							return;
						}
						else if (photoPaths.get(selectedPosition).toString().contains("stl"))
						{
							Toast.makeText(context, getString(ResourceIds3.notForStl), Toast.LENGTH_SHORT).show();
							return;
						}
						else{
							
							// The confirmation reuses the layout of the delete dialog, relabelled
							// and restyled, and previews the thumbnail decoded straight from its
							// path.
							final AppCompatDialog dialog = new AppCompatDialog(context);
							dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(AppResourceIds.confirmDialog);
							dialog.setCancelable(true);
					        //
							final Button btnYes = (Button) dialog.findViewById(ViewIds.confirmYesButton);
							final TextView text = (TextView) dialog.findViewById(ViewIds.confirmText);
							final ImageView clickedImageViewLarge = (ImageView) dialog.findViewById(ViewIds.confirmImage);
					        //
							text.setText(ResourceIds3.setProfileQuestion);
							btnYes.setText(ResourceIds3.setProfile);
							// Removes any compound drawables the layout gives the Yes button, then
							// sets its new background.
							btnYes.setCompoundDrawables(null,null,null,null);
							btnYes.setBackgroundResource(DrawableIds.profileButtonBackground);
							//
							clickedImageViewLarge.setImageBitmap(BitmapFactory.decodeFile(new File( photoPaths.get(selectedPosition).toString()).getAbsolutePath()));
							clickedImageViewLarge.setVisibility(View.VISIBLE);
					        //
							dialog.show();
					        //
							btnYes.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// set profile photo
									setAsProfilePhoto();
									// The dialog is dismissed after setAsProfilePhoto, which has
									// already rebuilt the grid and started a sync.
									dialog.dismiss();
								}
							});

						}        				
	        	}else
	        		Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();      			
	        }
        });
        
        //
        // ROTATE ONLY .thumb VERSION OF PHOTO
        // 
        btnRotate.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// check if a photo is selected.
       			if(selectedPosition!=null && emptyView.getVisibility() == View.GONE )
        			{
        				if (photoPaths.get(selectedPosition).toString().contains("cloud_")) {
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), 
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG); 
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false); 	
							mySnackbar.show();
							return;
						}
						else if (photoPaths.get(selectedPosition).toString().contains("stl")){
							Toast.makeText(context, getString(ResourceIds3.notForStl), Toast.LENGTH_SHORT).show();
							return;
						}
						else{
						File photoFile= new File( photoPaths.get(selectedPosition).toString());
						
						// The first decode, with inJustDecodeBounds set, only fills
						// options.outWidth and outHeight and allocates no pixels. The second
						// decode loads the pixels.
						BitmapFactory.Options options = new BitmapFactory.Options();
			        	options.inJustDecodeBounds = true;
			        	BitmapFactory.decodeFile(
			        			photoFile.getAbsolutePath(), options);
		        		BitmapFactory.Options options_2 = new BitmapFactory.Options();
		        		Bitmap bMap= BitmapFactory.decodeFile(
		        				photoFile.getAbsolutePath(), options_2);
		        		Bitmap resizedbitmap;
		        		try {
		        			Matrix matrix = new Matrix();
		    				// Sets a 90 degree turn about the centre. createBitmap applies it to
		    				// the whole source rectangle, so an image of 300x200 comes out
		    				// 200x300, and the filter flag smooths the result.
		    				matrix.setRotate(90, (float) bMap.getWidth() / 2, (float) bMap.getHeight() / 2);
		    				resizedbitmap=Bitmap.createBitmap(bMap, 0, 0, options.outWidth, options.outHeight, matrix, true);
	        				ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    			
			                // The turned bitmap overwrites the thumbnail file in place as PNG
			                // bytes, and PNG ignores the quality value. The file keeps its .thumb
			                // name, and BitmapFactory later decodes it by content, not by
			                // extension.
			                resizedbitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			                byte[] byteArray = stream.toByteArray();
	        				 FileOutputStream fos = new FileOutputStream(photoFile);
		        				fos.write(byteArray);
		        				fos.close();
		        				// rename thumbnail and photo to a new timestamp
		        				if (!photoFile.getName().contains("profile")) {
	        						String filenameTemp = String.valueOf(System.currentTimeMillis());
	        								File ThumbFile = new File(photoFile.getAbsoluteFile().getParentFile(), filenameTemp+".thumb");
	        								photoFile.renameTo(ThumbFile);
	        			    			   // photoFile still holds the old path after renameTo, so
	        			    			   // its name gives the old base for finding the matching
	        			    			   // .jpg. The profile pair keeps its fixed name.
	        			    			   String filename = photoFile.getName().replaceFirst("[.][^.]+$", "");
	        			    			   photoFile = new File(photoFile.getAbsoluteFile().getParentFile(), filename+".jpg");
	        							   photoFile.renameTo(new File(photoFile.getAbsoluteFile().getParentFile(), filenameTemp+".jpg"));
	        			        	}
					} catch (OutOfMemoryError ex)
	        		{
	        			// OutOfMemoryError is an Error, not an Exception, so it needs its own
	        			// catch to be reported.
	        			Toast.makeText(context, "Image too large!" + ex.toString(), Toast.LENGTH_SHORT).show();
	        		}catch(Exception ex){
	        			Toast.makeText(context, "File not supported. " + ex.toString(), Toast.LENGTH_LONG).show();
	        		}
	        		//
		        	reloadPhotos();
	        		// The reload and the sync also run after a failed rotate.
	        		syncFromCloud();
				}
			}
			else
				Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();    	
	        }
        });
        btnCrop.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// check if a patient is selected.
        		if (((PatientActivity)context).patient.id!=null && 
        				!((PatientActivity)context).patient.id.isEmpty())
        		{
        			// Crop loads the selection's full-size .jpg into the crop view that is part of
        			// this fragment's layout, and shows the Save and Cancel buttons that end crop
        			// mode.
        			if (selectedPosition!=null && emptyView.getVisibility() == View.GONE)
	        		{
	        			if (photoPaths.get(selectedPosition).toString().contains("cloud_") ){
							Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), 
									getString(ResourceIds3.notAvailableForCloud),Snackbar.LENGTH_LONG); 
							TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
							mainTextView.setSingleLine(false); 	
							mySnackbar.show();
							return;
						}
        				File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
	        			String filenameTemp = new File( photoPaths.get(selectedPosition).toString()).getName().replaceFirst("[.][^.]+$", "");
	        			final File file = new File(dir, filenameTemp+".jpg");
	        			final Uri uri;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							uri = 	FileProvider.getUriForFile(
				                context,
				                context.getApplicationContext()
				                        .getPackageName() + ".provider", 
				                file);
	
						}
						else
							uri = Uri.fromFile(file);
						// The crop view and its buttons are looked up in the fragment's root view,
						// captured when onCreateView ran.
						final CropImageView mCropView = (CropImageView) view.findViewById(ViewIds.cropImageView);
						Button btnSaveCrop= (Button)view.findViewById(ViewIds.saveCropButton);
						Button btnCancelCrop= (Button)view.findViewById(ViewIds.cancelCropButton);
						btnCancelCrop.setVisibility(View.VISIBLE);
						btnSaveCrop.setVisibility(View.VISIBLE);
	            	    mCropView.setImageUriAsync(uri);
	            	    // load the image again once the crop view has been laid out
	            	    final ViewTreeObserver vto;
	                	vto = mCropView.getViewTreeObserver();
	            		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            			@Override
	            			public void onGlobalLayout() {
	            			    // The listener removes itself on its first call, so the second
	            			    // load runs once, after the crop view has been given a size.
	            			    mCropView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	            			    mCropView.setImageUriAsync(uri);
	            			}
	            		});
					return;
	        		}else
	        			Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();
					
        		}
        		else
        			Toast.makeText(context, ResourceIds3.noPatientSelected, Toast.LENGTH_LONG).show();
	    	}
    	});
        btnSaveCrop.setOnClickListener(new View.OnClickListener() { 
        	@Override
			public void onClick(View v) {
        				CropImageView mCropView = (CropImageView) view.findViewById(ViewIds.cropImageView);
        				// getCroppedImage returns the cropped area as a bitmap. A null result is
        				// reported and returns early, leaving crop mode open.
        				Bitmap bitmap=mCropView.getCroppedImage();
        				if (bitmap==null)
            			{
            				Toast.makeText(context, getString(ResourceIds3.error)+": getCroppedImage returned null.",Toast.LENGTH_LONG).show();

            				return;
            			}
        				File filedir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
        	    		
						// The crop is saved as a new entry, "pic" plus milliseconds, next to the
						// original. Its .thumb is made by reloadPhotos, which creates one for any
						// image that lacks it.
						String filenameTemp = "pic"+String.valueOf(System.currentTimeMillis());
        	    		final File file = new File(filedir, filenameTemp+".jpg");
        				try{ 
        					ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Writes PNG bytes into a file named .jpg; quality 0 is ignored for
                            // PNG. BitmapFactory later decodes the file by its content.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        					byte[] byteArray = stream.toByteArray();
        					FileOutputStream fos;
							fos = new FileOutputStream(file);
    						fos.write(byteArray);
    						fos.flush();
    						fos.close();
    						//
    						Toast.makeText(context, ResourceIds3.photoSaved, Toast.LENGTH_SHORT).show();
    						//

    						reloadPhotos();

        				}
        			
        			catch(Exception ex){
						Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
  			}
        			
        			(view.findViewById(ViewIds.saveCropButton)).setVisibility(View.INVISIBLE);
            		(view.findViewById(ViewIds.cancelCropButton)).setVisibility(View.INVISIBLE);
            		// The buttons are hidden and the crop view is emptied after a save, whether it
            		// succeeded or threw, ending crop mode.
            		mCropView.setImageBitmap(null);
        			
        			return;
	    	}
    	});
        btnCancelCrop.setOnClickListener(new View.OnClickListener() { 
        	@Override
			public void onClick(View v) {
				CropImageView mCropView = (CropImageView) view.findViewById(ViewIds.cropImageView);
				(view.findViewById(ViewIds.saveCropButton)).setVisibility(View.INVISIBLE);
        		(view.findViewById(ViewIds.cancelCropButton)).setVisibility(View.INVISIBLE);
				mCropView.setImageBitmap(null);
				return;
	    	}
    	});
        return view;
	}
 
	/**
	 * Shows a dialog that asks for a quality and whether to drop the original. On OK it writes a
	 * re-encoded copy into the patient's folder, makes its thumbnail, and may delete the selected
	 * thumbnail and its .jpg. It then copies the EXIF user comment and date to the copy. uri
	 * supplies the pixels and file's path the metadata. If neither radio button is checked, OK
	 * only closes the dialog and rebuilds the grid.
	 */
	private void showSaveCopyDialog(final Uri uri, final File file) {
		try{
				File filedir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
				filedir.mkdirs();
				//
				String filenameTemp = "pic"+String.valueOf(System.currentTimeMillis());
				// The copy's name is fixed when the dialog opens, not when OK is pressed, and the
				// folder is created first so the write can succeed.
				final File localFile = new File(filedir, filenameTemp+".jpg");

                final String path = file.getPath();
				final AppCompatDialog dialog = new AppCompatDialog(context);
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    		dialog.setContentView(AppResourceIds.saveCopyDialog);
	    		dialog.setCancelable(true);
		        //
	    		final Button okButton = (Button) dialog.findViewById(ViewIds.saveCopyOkButton);
	    		final RadioButton rdo_medium = (RadioButton) dialog.findViewById(ViewIds.mediumQualityRadio);
	    		final RadioButton rdo_highest = (RadioButton) dialog.findViewById(ViewIds.highestQualityRadio);
	    		final CheckBox chk_delete_old = (CheckBox) dialog.findViewById(ViewIds.deleteOriginalCheck);
		        // 
		        dialog.show();
		        //
		        okButton.setOnClickListener(new View.OnClickListener() {
		       		
		    		@Override
		    		public void onClick(View v) {
		    		// execute this code if highest quality button was checked.
		    		    if (rdo_highest.isChecked()){
		    			String UserComment = "";
		    			String date= "";
			    		
						try{
			    		// The EXIF user comment and date are read from the source first, with
			    		// missing values kept as empty strings, because Bitmap.compress writes no
			    		// metadata into the copy.
			    		ExifInterface exif = new ExifInterface(path);
		                    if(exif.getAttribute(ExifInterface.TAG_USER_COMMENT) != null)
		                        UserComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT); 
		                    	else UserComment = "";
		                    if(exif.getAttribute(ExifInterface.TAG_DATETIME) != null)
		                        date = exif.getAttribute(ExifInterface.TAG_DATETIME); 
		                    	else date = "";
		            
		                exif.saveAttributes();
		                
		            } catch (Exception ex) {
			    			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			    		}
						
						try{
		        	 		InputStream iStream;
		        	 		iStream = context.getContentResolver().openInputStream(uri);
		        	 	   
		        	 		OutputStream fos = null;
		            		fos = new FileOutputStream(localFile);
							BitmapFactory.Options options = new BitmapFactory.Options();
				            // inSampleSize 2 decodes at half width and half height, a quarter of
				            // the pixels, so a 4000x3000 photo is saved as 2000x1500.
				            options.inSampleSize=2;
		                // Use the compress method on the BitMap object to write image to the OutputStream
							Bitmap bitmap= BitmapFactory.decodeStream(iStream, null, options);
			                // The highest-quality branch writes JPEG at quality 100. The medium
			                // branch below is the same apart from its quality.
			                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			                
			                fos.close();
		                if (iStream!=null) 
		                    iStream.close();
		                // The thumbnail is made from the new file, so the copy appears in the grid
		                // at the next reload.
		                createThumbnail(localFile);
	 					//delete original file
	                if (chk_delete_old.isChecked()){
	                    // Deleting the original removes the selected .thumb and the .jpg with the
	                    // same base name. selectedPosition is read when OK is pressed, so it must
	                    // still point at the entry the dialog was opened for.
	                    File fdelete = new File(photoPaths.get(selectedPosition).toString());
	                    	fdelete.delete();
	                    	//
	                        File filedir2 = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
	                        File deletefilename = new File(filedir2, fdelete.getName().replaceFirst("[.][^.]+$", "")+".jpg");

	                        deletefilename.delete();
		   			
	                }
        			//
        			Toast.makeText(context, ResourceIds3.photoSaved, Toast.LENGTH_SHORT).show();
        			//
        		}
        		catch (OutOfMemoryError ex){
        			Toast.makeText(context, "Image is too large! " + ex.toString(), Toast.LENGTH_LONG).show();	
        		}        			
        		catch (Exception ex) {
        			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
        		}
		
		// copy the original metadata to the new file
		try{
		// Metadata is written to the copy after the pixels. If the save above failed, the missing
		// file makes ExifInterface throw, and the empty catch drops the error.
		ExifInterface exif = new ExifInterface(localFile.getPath());
		exif.setAttribute(ExifInterface.TAG_USER_COMMENT, UserComment);
	    exif.setAttribute(ExifInterface.TAG_DATETIME, date);
    	exif.saveAttributes();
    	
		}catch (Exception ex) {
		}
		// execute this code if medium quality button was checked
			
			} else if (rdo_medium.isChecked()){
				
				String UserComment = "";
    			String date= "";
	    		
				try{
	    		ExifInterface exif = new ExifInterface(path);
                    if(exif.getAttribute(ExifInterface.TAG_USER_COMMENT) != null)
                        UserComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT); 
                    	else UserComment = "";
                    if(exif.getAttribute(ExifInterface.TAG_DATETIME) != null)
                        date = exif.getAttribute(ExifInterface.TAG_DATETIME); 
                    	else date = "";
            
                exif.saveAttributes();
                
            } catch (Exception ex) {
	    			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
	    		}
				
				try{
        	 		InputStream iStream;
        	 		iStream = context.getContentResolver().openInputStream(uri);
        	 	   
        	 		OutputStream fos = null;
            		fos = new FileOutputStream(localFile);
					BitmapFactory.Options options = new BitmapFactory.Options();
		            options.inSampleSize=2;
                // Use the compress method on the BitMap object to write image to the OutputStream
					Bitmap bitmap= BitmapFactory.decodeStream(iStream, null, options);
	                // Same steps as the highest-quality branch, except that the JPEG quality is 90
	                // instead of 100.
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
	                
	                fos.close();
                if (iStream!=null) 
                    iStream.close();
                createThumbnail(localFile);
 					//delete original file
                if (chk_delete_old.isChecked()){
                    File fdelete = new File(photoPaths.get(selectedPosition).toString());
                    	fdelete.delete();
                    	//
                        File filedir2 = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
                        File deletefilename = new File(filedir2, fdelete.getName().replaceFirst("[.][^.]+$", "")+".jpg");

                        deletefilename.delete();
        			
                }
    			//

    			Toast.makeText(context, ResourceIds3.photoSaved, Toast.LENGTH_SHORT).show();
    			//
    		}
    		catch (OutOfMemoryError ex){
    			Toast.makeText(context, "Image is too large! " + ex.toString(), Toast.LENGTH_LONG).show();	
    		}        			
    		catch (Exception ex) {
    			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
    		}

	// copy the original metadata to the new file
	try{
	ExifInterface exif = new ExifInterface(localFile.getPath());
	exif.setAttribute(ExifInterface.TAG_USER_COMMENT, UserComment);
    exif.setAttribute(ExifInterface.TAG_DATETIME, date);
	exif.saveAttributes();	
	}catch (Exception ex) {
	}
    
	}
            // close dialog
    dialog.dismiss();
    //
    reloadPhotos();
	//
	reloadPhotos();
	//
	syncFromCloud();
          
   	}

   	});
        
		}catch (Exception ex) {
			// Failures while building the dialog, such as a view id missing from its layout, are
			// shown as a toast and no dialog appears.
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	// create a smaller size jpeg file for use as thumbnail
    private void createThumbnail(File imgfile){
        try{
			// The display density scales the thumbnail edge of 100 dp, for example 200x200 px at
			// density 2.0. A reported density of 0 falls back to 1, so the size never rounds to
			// zero.
			float densityTemp = context.getResources().getDisplayMetrics().density;
			if (densityTemp==0) {
				Toast.makeText(context, "Screen density is zero.", Toast.LENGTH_SHORT).show();
				densityTemp=1;
			}
    	File filedir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // inSampleSize 4 decodes at a quarter of each side, so 4000x3000 becomes 1000x750 before
        // cropping, which keeps the memory needed small.
        options.inSampleSize = 4;  
        options.inPurgeable = true;
        
        Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getAbsolutePath(), options);  
        
		 // extractThumbnail scales and centre-crops to the square size, so the thumbnail shows the
		 // middle of the image.
		 Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(bitmap, Math.round(densityTemp*100),Math.round (densityTemp*100));
       
         //
		String filenameTemp = imgfile.getName().replaceFirst("[.][^.]+$", "");
         
         // The thumbnail always goes into the patient's folder under the image's base name with
         // .thumb, whatever folder imgfile is in. An existing file of that name is deleted and
         // replaced.
         File file = new File(filedir, filenameTemp+".thumb");
		 if (file.exists()) {
			    file.delete();
			}
		    file.createNewFile();
         //
		    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		    bitmap2.compress(Bitmap.CompressFormat.JPEG , 100 , byteArrayBitmapStream);
		    byte[] b = byteArrayBitmapStream.toByteArray();

		    FileOutputStream fos = new FileOutputStream(file);
		    fos.write(b);
            fos.close();
        
		 }catch (OutOfMemoryError ex){
             	Toast.makeText(context, "Image too large!" + ex.toString(), Toast.LENGTH_SHORT).show();
             }
		 	            					   
             catch(Exception ex){
             	Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
             }
	} 

    // human readable file size, in SI units (1000) when alternative is set, else binary units (1024)
    public static String formatFileSize(long size, boolean alternative) {
        int unit = alternative ? 1000 : 1024;
        // Values below one unit, zero and negative sizes included, are returned as plain bytes.
        // This also guarantees that exp is at least 1 below.
        if (size < unit) {
            return size + " B";
        }
        double bytes = size;
        // exp counts whole units. 1500 with SI units gives log(1500)/log(1000) = 1.06, so exp is
        // 1, the prefix is k and the result is "1.5 kB". 2048 in binary units gives exp 1, "Ki"
        // and "2.0 KiB". Even Long.MAX_VALUE gives exp 6, the last letter E, so charAt stays in
        // range.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (alternative ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (alternative ? "" : "i");
        // String.format uses the default locale, so the decimal separator may be a comma instead
        // of a point.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
    // sync with cuspCloud/photos/patient.id
    private void syncFromCloud() {
		// The status bar is hidden first, so a bar shown by an upload, download or delete
		// disappears here. It is shown again only if a sync actually starts.
		final LinearLayout statusLayout = (LinearLayout)((PatientActivity) context).findViewById(ViewIds.statusLayout);
		TextView statusTexts = (TextView) ((PatientActivity) context).findViewById(ViewIds.statusMessage);

		statusLayout.setVisibility(View.INVISIBLE);

	    SharedPreferences prefs = PreferencesHelper.getPreferences(context); 	  	
	    // Same gating as the upload button but silent: without the "firestore" preference, a
	    // missing cloud edition or license just returns.
	    boolean hasDropbox= prefs.getBoolean("firestore", false);
		if (!hasDropbox) { 
	    	LicenseChecker licenseChecker = new LicenseChecker(context, false);
		    boolean isLicensed = licenseChecker.isTrialOver();
			//only allow sync with cloud if cloud edition is detected and user has a license
	    	if (!(prefs.getBoolean("isCloudEdition", false) && isLicensed)) 
	    		return;
	    }
		//
		if(!((PatientActivity) context).dropboxSignedIn) { 
			// When not signed in, this only shows a prompt. The condition below also requires a
			// sign-in, so no sync starts.
			Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
					getString(ResourceIds3.cloudSync)+" "+
							getString(ResourceIds3.notSignedIn),4000);
			mySnackbar.setAction(getString(ResourceIds3.signIn), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PatientActivity)context).unlinkDropbox();
				}
			});
			mySnackbar.setActionTextColor(Color.rgb(255, 255, 0));
			TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
			mainTextView.setSingleLine(false);
			mySnackbar.show();
		}
		//
		if ((new NetworkChecker(context)).checkNetwork(false) && ((PatientActivity) context).dropboxSignedIn) 
		{
	    	// disable sync button
			syncButton.setEnabled(false); 
			//			
			statusText.setText(getString(ResourceIds3.syncing)); 
			//
			File dir = new File(new FileStorage(context).getRootPath()+"/temp/");
			// The sync task is given a temp folder, not the photo folder, so whatever it writes
			// stays out of the folder reloadPhotos lists. Its images reach the grid only through
			// onImage.
			if(!dir.isDirectory()){
				dir.mkdirs();
			}
	    	String pathVal = "/cuspCloud/photos/"+((PatientActivity)context).patient.id;
			String textToShow=String.format("%s",getString(ResourceIds3.syncing));
			statusTexts.setText(textToShow);					
			statusLayout.setVisibility(View.VISIBLE);
			// 
			if (downloadTask != null)
				downloadTask.cancel(true);
			// Results arrive one image at a time through onImage, and then through onSuccess or
			// onError. onError and a non-null onSuccess re-enable the sync button disabled above.
			downloadTask = new DropboxDownloadTask2(context,DropboxClientHolder2.getClient(), pathVal, dir, new DropboxDownloadTask2.DownloadListener() {
					        @Override
					        public void onError(Exception error) {
					        	try{						        	
									syncButton.setEnabled(true);

									statusText.setText(getString(ResourceIds3.syncIdle));
										Toast.makeText(context, getString(ResourceIds3.syncLabel) +" "+ getString(ResourceIds3.error)+": " + error.toString(), Toast.LENGTH_LONG).show();
									    statusLayout.setVisibility(View.INVISIBLE);

								}catch (Exception ex){}
					        }

							@Override
					        public void onSuccess(Boolean result,ArrayList filePaths,ArrayList results) {
					        	if (result != null) {
									try{
										syncButton.setEnabled(true);

										statusText.setText(getString(ResourceIds3.syncIdle));
										// The completion toast shows when the task reports no list
										// or a non-empty one. An empty list ends quietly.
										if (filePaths==null || !filePaths.isEmpty()) {
											Toast.makeText(context, getString(ResourceIds3.syncComplete),Toast.LENGTH_SHORT).show();
										}
										//
				    					statusLayout.setVisibility(View.INVISIBLE);

										}catch (Exception ex){}
								}
							}

						@Override
						public void onImage(Bitmap bitmap,String filename) {
							//
							if (bitmap!=null && filename!=null) {
								try {
									emptyView.setVisibility(View.GONE);

									// add the file path to the array for future reference
									photoPaths.add("cloud_"+filename);
									bitmaps.add(bitmap);
									// A new adapter per image makes the entry visible at once.
									// setSelection(size) asks for one past the last index to
									// scroll to the end, and sits inside its own catch.
									adapter = new PhotoAdapter();
									gridView.setAdapter(adapter);

									try {
										gridView.setSelection(photoPaths.size());
									}
									catch(Exception ex){

									}
									// Positions are rebuilt with the new adapter, so the selection
									// is dropped.
									selectedPosition = null;									
							} catch (Exception ex){

							}
						}
						}
					});
					downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
    }  

	// send the given file by e-mail to the patient
	private void sendByEmail(Uri uri) {
		// The MIME type steers the chooser toward mail apps, and the attachment Uri is given a
		// read grant.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("vnd.android.cursor.dir/email");
		emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{((PatientActivity)context).patient.email});
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(emailIntent, "E-mail image\u2026"));
	}

	@Override
	public void onAttach(Context context){
	    super.onAttach(context);
		// Stores the activity passed in; every later cast to PatientActivity goes through this
		// field.
		this.context = context;

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		LinearLayout statusLayout= (LinearLayout)((PatientActivity)context).findViewById(ViewIds.statusLayout);

		// The status bar is part of the activity layout, so it is hidden here to keep it from
		// outliving this fragment's view.
		statusLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
		// cancel the sync task if it is still running
		if(downloadTask!=null)
		    if(downloadTask.getStatus()==AsyncTask.Status.RUNNING) {
				downloadTask.cancel(true);
			}
	}
	
	/**
	 * Grid adapter over photoPaths. getItem and getItemId just return the position, and getView
	 * draws one of three kinds of cell: an stl card, a local thumbnail, or a cloud thumbnail with
	 * an overlay.
	 */
	public class PhotoAdapter extends BaseAdapter {
	    private LayoutInflater inflater;

	    private PhotoAdapter() {
	        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() {
	        return photoPaths.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // Recycled cells are reused as ThumbnailView, so giving a cell a new bitmap recycles
	        // the bitmap it showed before.
	        ThumbnailView view = (convertView == null) ? new ThumbnailView(context) : (ThumbnailView)convertView;
	        try{
        		float densityTemp = context.getResources().getDisplayMetrics().density;
        		if (densityTemp==0) densityTemp=1;
        		//
        		if (!(photoPaths.get(position).toString().contains("cloud_"))) 
        		{
        			// Cells are 96x74 dp, for example 192x148 px at density 2.0. stl files get a
        			// white card with the file name and a blue "STL" label instead of a decoded
        			// image.
        			if (photoPaths.get(position).toString().contains("stl")) 
					{

						//Access the target file
						File targetFile = new File( photoPaths.get(position).toString());
						//Get the filename
						String filename = targetFile.getName();
						//Create a blank Bitmap to begin
						Bitmap bitmap =  Bitmap.createBitmap(Math.round(densityTemp*96),Math.round (densityTemp*74),  Bitmap.Config.ARGB_8888);
						//Create the canvas
						Canvas canvas = new Canvas(bitmap);
						//Paint object to dictate the way the item is drawn
						Paint paint = new Paint();
						// The whole canvas is painted white before any text is drawn, giving the
						// card its background.
						paint.setColor(Color.WHITE);
						canvas.drawPaint(paint);
						//Set the textsize of the canvas
						paint.setTextSize(densityTemp*10);
						//Set the paint colour
						paint.setColor(Color.BLACK);
						// The name is drawn on two lines split after its tenth character; a
						// shorter name fits on the first line. Any exception here is caught below
						// and shown as a toast.
						canvas.drawText(filename.substring(0, Math.min(10, filename.length())), densityTemp*10, densityTemp*55, paint);
						canvas.drawText(filename.substring(Math.min(10, filename.length())), densityTemp*10, densityTemp*72, paint);

						paint.setTextSize(densityTemp*20);
						paint.setColor(Color.BLUE);

						canvas.drawText("STL", densityTemp*40, densityTemp*30, paint);
						view.setImageBitmap(bitmap);
						//
	            	}
	            	else {
		        		// Local images decode their .thumb file and scale and crop it to the cell
		        		// size.
		        		view.setImageBitmap(ThumbnailUtils.extractThumbnail( BitmapFactory.decodeFile(photoPaths.get(position).toString(), null),  Math.round(densityTemp*96),Math.round (densityTemp*74)));
	            	}
				}
        		else
        		{
        			// cloud bitmaps are appended after the local paths
	        		view.setImageBitmap(ThumbnailUtils.extractThumbnail( (Bitmap) bitmaps.get(position- (photoPaths.size()-bitmaps.size())), Math.round(densityTemp*96),Math.round (densityTemp*74)));
	        		// The cloud overlay is layered over the thumbnail. The LayerDrawable is set
	        		// through setImageDrawable, which does not pass through
	        		// ThumbnailView.setImageBitmap.
	        		Drawable[] layers = new Drawable[2];
	    		    layers[0] = view.getDrawable();
	    		    layers[1] = ResourcesCompat.getDrawable(getResources(), DrawableIds.cloudOverlay, context.getTheme());
	    		    LayerDrawable layerDrawable = new LayerDrawable(layers);
	    		    view.setImageDrawable(layerDrawable);
        		}
        		// Every cell gets the theme's item background and 3 dp padding, the same look the
        		// tap handler restores when a cell is deselected.
        		TypedValue outValue = new TypedValue();
				context.getTheme().resolveAttribute(ThemeAttrIds.itemBackground, outValue, true);
				int backgroundId = outValue.resourceId;
			    view.setBackgroundResource(backgroundId);
       		float scale = densityTemp;
		view.setPadding(Math.round(3*scale), Math.round(3*scale),Math.round(3*scale), Math.round(3*scale));
	        } catch (OutOfMemoryError ex){
	        	// Errors are shown as toasts, and the cell is still returned with whatever it
	        	// displayed before.
	        	Toast.makeText(context, "Image too large!" + ex.toString(), Toast.LENGTH_SHORT).show();	
	        }
	        	catch(Exception ex){
	 			Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
	 		}
	        return view;
	    }
	}
	// recycles the previous bitmap when a new one is set
	public class ThumbnailView extends AppCompatImageView {
		private Bitmap previousBitmap;
        public ThumbnailView(Context context) {
        		super(context);
        }
        @Override
        public void setImageBitmap(Bitmap bitmap) {
	            super.setImageBitmap(bitmap);
	
	            // The old bitmap is recycled only after super has switched to the new one. A
	            // caller must pass a bitmap that is not already shown, since the one from the
	            // previous call is recycled.
	            if (previousBitmap != null) {
	                previousBitmap.recycle();
	            }
	
	            previousBitmap = bitmap;
	        }
	    }
	protected boolean hasCameraApp() 
	{
		try{
			// Counts the activities that answer the image capture action. Zero activities, or any
			// exception, yields false.
			Intent k = new Intent("android.media.action.IMAGE_CAPTURE");
			int x = (context.getPackageManager().queryIntentActivities(k, 0)).size();
			if(x>0)
			  return true;
		}catch (SecurityException ex) {
			Toast.makeText(context, getString(ResourceIds3.permissionDenied), Toast.LENGTH_LONG).show();
		} catch(Exception ex){
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
	  return false;
	}

	/*
	 * SET AS PROFILE PHOTO
	 */
	public void setAsProfilePhoto()
	{
		try {
			// Works on the .jpg of the selected thumbnail. An existing profile.jpg is kept as an
			// ordinary photo under a new "pic" plus milliseconds name, with its own thumbnail. The
			// selected .jpg then becomes profile.jpg, and the selected .thumb is deleted before
			// profile.thumb is made.
			File photodir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
			File selectedFile = new File(photoPaths.get(selectedPosition).toString() );
			String filenameTemp = selectedFile.getName().replaceFirst("[.][^.]+$", "");
			File photofile = new File(photodir, filenameTemp+".jpg");
	        File profilefile = new File(photodir, "profile.jpg");

			// check if you are setting the same profile photo again
			if (photofile.toString().equals(profilefile.toString())) return;
			File tempFile ;
			File tempFile2 ;
	
	        // keep the old profile photo as a regular photo
	        if (profilefile.exists())
	        {
	        	tempFile = new File(photodir, "pic"+String.valueOf(System.currentTimeMillis())+".jpg");
		        profilefile.renameTo(tempFile);
				createThumbnail(tempFile);
	        } 
	        // Renaming onto profile.jpg relies on the old profile having been moved out of the way
	        // just above.
	        photofile.renameTo( new File(photodir, "profile.jpg")); 
	        // The selected thumbnail is removed. createThumbnail then writes profile.thumb,
	        // replacing any older one.
	        selectedFile.delete();
			createThumbnail(new File(photodir, "profile.jpg"));
			tempFile2 = new File(photodir, "profile.thumb"); 
	        reloadPhotos();
			syncFromCloud();
			Toast.makeText(context,context.getString(ResourceIds3.done),Toast.LENGTH_SHORT).show();

		}catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}
	/*
	 * CONFIRM DELETE SELECTED PHOTO
	 */
	public void confirmDelete(){
		if (selectedPosition!=null && emptyView.getVisibility() == View.GONE)
			{
				// Cloud entries get a different question, because their deletion happens in the
				// cloud folder rather than on the device.
				String textforsnackbar=getString(ResourceIds3.confirmDeletePhoto);
				if (photoPaths.get(selectedPosition).toString().contains("cloud_") ) textforsnackbar=getString(ResourceIds3.confirmDeleteCloudPhoto);
				final AppCompatDialog dialog = new AppCompatDialog(context);
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(AppResourceIds.confirmDialog);
				dialog.setCancelable(true);
		        //
				final Button btnYes = (Button) dialog.findViewById(ViewIds.confirmYesButton); 
				final TextView text = (TextView) dialog.findViewById(ViewIds.confirmText);
		        //
				text.setText(textforsnackbar);
		        // 
				dialog.show();
		        //
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// delete photo
						deletePhoto();
						dialog.dismiss();
					}
				});
			}
			else
				Toast.makeText(context, ResourceIds3.noPhotoSelected, Toast.LENGTH_SHORT).show();
	}

	/*
	 * DELETE SELECTED PHOTO
	 */
	public void deletePhoto(){
		// Does nothing without a selection; confirmDelete has already checked that the list is not
		// empty.
		if (selectedPosition==null)
			return;
			if (!photoPaths.get(selectedPosition).toString().contains("cloud_") ){
				if (photoPaths.get(selectedPosition).toString().contains("stl") )
					{

					// A local stl is a single file. A local image is a thumbnail plus the .jpg
					// with the same base name in the patient's folder, and both are deleted.
					new File( photoPaths.get(selectedPosition).toString()).delete();

					}
				else
					{
					// delete the thumbnail and its full size jpg image
						File file = new File( photoPaths.get(selectedPosition).toString());
						File dir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
            			String filenameTemp = file.getName().replaceFirst("[.][^.]+$", ""); 
            			File photoLocalFile = new File(dir, filenameTemp+".jpg");
						file.delete();
						photoLocalFile.delete();
					}
					//
				Toast.makeText(context, ResourceIds3.photoDeleted, Toast.LENGTH_SHORT).show();
				//
				reloadPhotos();
				// The reload drops the deleted entry along with the cloud entries, and the sync
				// brings the cloud entries back.
				reloadPhotos();
				syncFromCloud();
			} 
			else {
				// delete selected files from the cloud
				String filecheckpath = "";
		    	// Cloud names are the path minus "cloud_". "cloud_pic12.thumb" leads to deleting
		    	// /cuspCloud/photos/<id>/pic12.jpg and /cuspCloud/photos/<id>/pic12.thumb. An stl
		    	// entry sends an empty first slot and the stl path.
		    	String filename = photoPaths.get(selectedPosition).toString().substring(6);
		    	String cloudFile;
		    	if (photoPaths.get(selectedPosition).toString().contains("stl") )
				{
					filename.replaceFirst("[.][^.]+$", "");
					cloudFile = "/cuspCloud/photos/"+((PatientActivity)context).patient.id+"/"+filename;
				}
				else {
			    	String filenameTemp2 = filename.replaceFirst("[.][^.]+$", "") +".jpg"; 
			    	cloudFile = "/cuspCloud/photos/"+((PatientActivity)context).patient.id+"/"+filename;
			    	filecheckpath = "/cuspCloud/photos/"+((PatientActivity)context).patient.id+"/"+filenameTemp2;
				}
				String filenames[] = new String[]{ filecheckpath, cloudFile };

				LinearLayout statusLayout= (LinearLayout)((PatientActivity)context).findViewById(ViewIds.statusLayout);
				TextView statusText= (TextView) ((PatientActivity)context).findViewById(ViewIds.statusMessage);

				statusText.setText(getString(ResourceIds3.deleting));
				statusLayout.setVisibility(View.VISIBLE);
				
				// Either outcome rebuilds the grid and resyncs, and the sync also hides the
				// deleting status shown above.
				DropboxDeleteTask mDeleteTask = new DropboxDeleteTask(context, DropboxClientHolder2.getClient(), filenames, new DropboxDeleteTask.DeleteCallback() { 
	    			@Override
	        	    public void onError(Exception e) {
	    				try{
							Toast.makeText(context, getString(ResourceIds3.error)+": "+ e.toString(), Toast.LENGTH_LONG).show();

						    //
							reloadPhotos();
							reloadPhotos();
							syncFromCloud();
						}catch (Exception ex){}
	        		}
	        		@Override
	        	    public void onSuccess(Boolean result) {
	    				try{
							Toast.makeText(context, getString(ResourceIds3.photoDeleted), Toast.LENGTH_SHORT).show();

							reloadPhotos();
							reloadPhotos();
							syncFromCloud();

						}catch (Exception ex){}
	        	    }
	        	});
				mDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	    			
			}
	}

	/*
	 * RELOAD PHOTOS
	 */
	public void reloadPhotos(){
		// Both lists are cleared, so cloud entries disappear until the next syncFromCloud appends
		// them again.
		photoPaths.clear();
		bitmaps.clear();
		File photoFolder = new File(new FileStorage(getContext()).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
		if(photoFolder.exists())
		{
			File[] listFile = photoFolder.listFiles();
			// The empty text is hidden as soon as the folder holds any file at all.
			if (listFile !=null && listFile.length>0)
				emptyView.setVisibility(View.GONE);
			if(listFile != null) {
				for (File value : listFile)
				{
					// check if any thumbnails need to be reproduced. do not create thumbnails for stl files
					if(!value.getName().contains("stl") && !value.getName().contains("thumb")) {
						// An image counts as lacking a thumbnail when no .thumb with its base name
						// exists, for example pic12.jpg without pic12.thumb. Every file whose name
						// has neither "stl" nor "thumb" goes through this check.
						String filenameTemp = value.getName().replaceFirst("[.][^.]+$", "");
						if (!(new File(photoFolder, filenameTemp + ".thumb").exists()))
							createThumbnail(value);
					}
				}
			}	
			//
			File photoFolder2 = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);

			// The folder is listed again so that thumbnails made in the first pass are included.
			// listFiles returns names in no fixed order, so the grid order follows what the file
			// system returns.
			File[] listFile2 = photoFolder2.listFiles();
			if(listFile2 != null) {
				for (File file : listFile2) {
					// list thumbnails and stl files only
					if (file.getName().contains("thumb")) {
						photoPaths.add(file.getAbsolutePath());
					}
					if (file.getName().contains("stl")) {
						photoPaths.add(file.getAbsolutePath());
					}
				}
			}
		}	
		//
		adapter = new PhotoAdapter();
		// A new adapter redraws every cell. Old positions no longer apply, so the selection is
		// reset.
		gridView.setAdapter(adapter);
		selectedPosition = null;
	}
	public void showUploadDialog(final Uri imageUri) 
	{
		
		// Offers to upload a freshly captured or imported image. The network and cloud gating
		// checks come first, and both return without any message.
		if ((new NetworkChecker(context)).checkNetwork(false))
		{
    		SharedPreferences prefs = PreferencesHelper.getPreferences(context); 	  	
	    	boolean hasDropbox= prefs.getBoolean("firestore", false);
			if (!hasDropbox) { 
	    		LicenseChecker licenseChecker = new LicenseChecker(context, false);
		    	boolean isLicensed = licenseChecker.isTrialOver();
				// upload only when cloud edition is detected and app is licensed

	    		if (!(prefs.getBoolean("isCloudEdition", false) && isLicensed)) 
	    			return;
	    	
			}
	
	    		if(imageUri==null){	
	    			Toast.makeText(context, "imageUri is null!", Toast.LENGTH_LONG).show();
		     			return;	
		     	}
				TypedValue outValue = new TypedValue();
		        // outValue is reused: the dialog theme id is handed to the builder before the icon
		        // attribute overwrites it.
		        context.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme,outValue, true);
				AlertDialog.Builder builder = new AlertDialog.Builder(context, outValue.resourceId);
					context.getTheme().resolveAttribute(ThemeAttrIds.uploadIcon, outValue, true);
			AlertDialog dialog = builder
		                    .setTitle(getString(ResourceIds3.uploadTitle))
		                    .setIcon(ResourcesCompat.getDrawable(getResources(),outValue.resourceId, context.getTheme()))

		            .setMessage(getString(ResourceIds3.uploadMessage))  
		            .setNegativeButton(getString(ResourceIds3.notNow), 
		      		     new DialogInterface.OnClickListener() {  
		      		      @Override
					      public void onClick(DialogInterface dialog, int which) {  
							       // "Not now" only rebuilds the grid and resyncs.
							       reloadPhotos();
							       //
							       reloadPhotos();
									//
									syncFromCloud();

	    			      }  
					     }  
					    )  
					    .setPositiveButton(getString(ResourceIds3.upload) + " "+getString(ResourceIds3.uploadTarget), new DialogInterface.OnClickListener() {
					     @Override
					     public void onClick(DialogInterface dialog, int which) {  

		            			if(!((PatientActivity) context).dropboxSignedIn) { 
									Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
											getString(ResourceIds3.signInToUpload),8000);
									mySnackbar.setAction(getString(ResourceIds3.signIn), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											((PatientActivity)context).unlinkDropbox();
										}
									});
									mySnackbar.setActionTextColor(Color.rgb(255, 255, 0));
									TextView mainTextView = (TextView) (mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
									mainTextView.setSingleLine(false);
									mySnackbar.show();
									return;
		    		            }
		            			// find the thumbnail path that belongs to the image
		            			File file = new File(imageUri.getPath());
		            			String filenameTemp = file.getName();
		            			String filename = filenameTemp;
		            			for(Object value:photoPaths){
		            				if (value.toString().contains(filenameTemp.replace("jpg", "thumb"))) {
		            					filename = value.toString();
		            					break;
		            				}
		            			}
		            			
		            			pendingFile=null;
		            			String filenames[];
		            			if (filename.contains("stl") )
								{
						    		filenames = new String[]{ "", filename };
								}
								else {
							    	String filenameTemp2 = filename.replaceFirst("[.][^.]+$", ""); 
									// Same order as the upload button: the .jpg first, then the
									// thumbnail.
									filenames = new String[]{ filenameTemp2 +".jpg", filename };
								}
		            			String pathVal = "/cuspCloud/photos/"+((PatientActivity)context).patient.id;

		            			LinearLayout statusLayout= (LinearLayout)((PatientActivity)context).findViewById(ViewIds.statusLayout);
		            			TextView statusText= (TextView) ((PatientActivity)context).findViewById(ViewIds.statusMessage);

		            			statusText.setText( String.format("%s %s" , getString(ResourceIds3.upload),getString(ResourceIds3.uploadProgress)));
		            	        statusLayout.setVisibility(View.VISIBLE);
				    			uploadTask = new CloudUploadTask(DropboxClientHolder2.getClient(), filenames, pathVal, new CloudUploadTask.UploadCallback() { 
   	                	    @Override
   	                	    public void onError(Exception e) {
   	                	    	try{
							    		Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
							    		//
							    			reloadPhotos();
							    			reloadPhotos();
							    			syncFromCloud();
									    }catch (Exception ex){}
   	                		}
			 						    		@Override
		            	                	    public void onSuccess(FileMetadata result) {
		    	                	    	try{
		            	                		if (result != null) {
				                			Toast.makeText(context, getString(ResourceIds3.uploaded), Toast.LENGTH_SHORT).show();
		 						}
						    			reloadPhotos();
						    			reloadPhotos();
						    			syncFromCloud();
				    			}catch (Exception ex){}

   	                	    }
		                	});
	    			uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    		}})
	    		.show();
				try {
					// Looks up the platform's titleDivider view by name. getIdentifier yields 0
					// when the name is missing, and the null check and the catch make this tweak
					// optional.
					View divider = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
					if (divider!=null) {
						divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
					}
				}catch (Exception ex){}

			
		}
	}
	// copy an imported image into the patient's photo folder
	public void copyImportedImage(Uri imageUri)
	{
    	// Copies the content byte for byte, so the file keeps the source's format and any embedded
    	// metadata, under a .jpg name.
    	File filedir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
		filedir.mkdirs();
		String filenameTemp = "pic"+String.valueOf(System.currentTimeMillis());
		File localFile = new File(filedir, filenameTemp+".jpg");
		// Set before copying, so onActivityResult sees the file even if the copy then fails.
		pendingFile = localFile;
			try{
	            localFile.createNewFile();
	            InputStream classAssetIn = context.getContentResolver().openInputStream(imageUri);
	            OutputStream out = new FileOutputStream(localFile);
	            // Transfer bytes from input file to output file
	            byte[] buf = new byte[1024];
	            int len;
	            // Reads in 1024-byte chunks until read returns -1 at the end of the stream.
	            while ((len = classAssetIn.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	            classAssetIn.close();
	            out.close();
	            // The thumbnail is made right away, so the next reload lists the import.
	            createThumbnail(localFile);
		Toast.makeText(context, getString(ResourceIds3.photoSaved) +" "+
								localFile.getName(), Toast.LENGTH_SHORT).show();

	 		}
			catch (Exception e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
	 		}
	}
	// tag interest areas of photos for analysis
	private void showPhotoDetails() {
        //
        File photodir = new File(new FileStorage(context).getRootPath()+"/photos/"+((PatientActivity)context).patient.id);
        // Details come from the full-size .jpg of the selected thumbnail. Only the date and the
        // user comment are read from EXIF; the size is the file's length.
        final File selectedFile = new File(photoPaths.get(selectedPosition).toString());
        String filenameTemp = selectedFile.getName();
        String filename = filenameTemp.replaceFirst("[.][^.]+$", "");
        final File file = new File(photodir, filename+".jpg");
		String date = context.getResources().getString(ResourceIds3.dateLabel)+" ";
		String size = context.getResources().getString(ResourceIds3.sizeLabel)+" : ";
		String name = context.getResources().getString(ResourceIds3.nameLabel)+" : ";
        String UserComment = "";
		String tagsTemp = "";
		try{
			ExifInterface  exif = new ExifInterface(file.getPath());
	        if(exif.getAttribute(ExifInterface.TAG_DATETIME) != null)
	        	date = date + exif.getAttribute(ExifInterface.TAG_DATETIME);
	        else date = date+ "not available";

			String comment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
			
			// the user comment holds "comment@tags"
			if(comment != null){
				// Splits at the first "@": "gap near molar@teeth,gums" gives the comment "gap near
				// molar" and the tags "teeth,gums". Without "@", the whole text is the comment.
				int index = (comment.indexOf("@"));
				if (index!=-1){
					tagsTemp = comment.substring((index+1));
					UserComment = comment.substring(0, index);
				}
				else {
					tagsTemp = "";
					UserComment = comment;
				}
			}
				else tagsTemp = "";
		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
		name = name + file.getName();
		// Uses SI units, so a 2,345,678 byte file shows as "2.3 MB".
		size = size + formatFileSize(file.length(), true);
		//
		final ComponentDialog dialog = new ComponentDialog(context);
    	View viewTemp = getActivity().getLayoutInflater().inflate(AppResourceIds.photoDetailsDialog, null);
		dialog.setContentView(viewTemp);
		
		//
		final View okButton = (Button) viewTemp.findViewById(ViewIds.detailsOkButton);
		final TextView txt_name = (TextView) viewTemp.findViewById(ViewIds.detailsName);
		final TextView txt_size = (TextView) viewTemp.findViewById(ViewIds.detailsSize);
		final TextView txt_date = (TextView) viewTemp.findViewById(ViewIds.detailsDate);
		final TextView txt_comment = (TextView) viewTemp.findViewById(ViewIds.detailsComment);
		// image tagging buttons
		final View canvas = viewTemp.findViewById(ViewIds.canvasTag);
		// Every tag button sends its clicks to this fragment's onClick, which uses the view's tag
		// string as the tag text.
		canvas.setOnClickListener(this);
        final View teeth = viewTemp.findViewById(ViewIds.teethTag);
		teeth.setOnClickListener(this);
		final View mandible = viewTemp.findViewById(ViewIds.mandibleTag);
		mandible.setOnClickListener(this);
		final View maxilla = viewTemp.findViewById(ViewIds.maxillaTag);
		maxilla.setOnClickListener(this);
		final View view = viewTemp.findViewById(ViewIds.viewTag);
		view.setOnClickListener(this);
		final View labgel = viewTemp.findViewById(ViewIds.labgelTag);
		labgel.setOnClickListener(this);
		final View lab1 = viewTemp.findViewById(ViewIds.lab1Tag);
		lab1.setOnClickListener(this);
		final View lab2 = viewTemp.findViewById(ViewIds.lab2Tag);
		lab2.setOnClickListener(this);
		final View gums = viewTemp.findViewById(ViewIds.gumsTag);
		gums.setOnClickListener(this);
		final View buccal = viewTemp.findViewById(ViewIds.buccalTag);
		buccal.setOnClickListener(this);
		final View lingual = viewTemp.findViewById(ViewIds.lingualTag);
		lingual.setOnClickListener(this);
		final View distobucc = viewTemp.findViewById(ViewIds.distobuccTag);
		distobucc.setOnClickListener(this);
		final View mesiobucc = viewTemp.findViewById(ViewIds.mesiobuccTag);
		mesiobucc.setOnClickListener(this);
		final View distoling = viewTemp.findViewById(ViewIds.distolingTag);
		distoling.setOnClickListener(this);
		final View mesioling = viewTemp.findViewById(ViewIds.mesiolingTag);
		mesioling.setOnClickListener(this);
		final View jaw = viewTemp.findViewById(ViewIds.jawTag);
		jaw.setOnClickListener(this);
		final View arch = viewTemp.findViewById(ViewIds.archTag);
		arch.setOnClickListener(this);
		final View arch2 = viewTemp.findViewById(ViewIds.arch2Tag);
		arch2.setOnClickListener(this);
		final View conlp = viewTemp.findViewById(ViewIds.conlpTag);
		conlp.setOnClickListener(this);
		final View palatal = viewTemp.findViewById(ViewIds.palatalTag);
		palatal.setOnClickListener(this);
		final View gum = viewTemp.findViewById(ViewIds.gumTag);
		gum.setOnClickListener(this);
		final View disto = viewTemp.findViewById(ViewIds.distoTag);
		disto.setOnClickListener(this);
		final View root = viewTemp.findViewById(ViewIds.rootTag);
		root.setOnClickListener(this);
		final View occlusion = viewTemp.findViewById(ViewIds.occlusionTag);
		occlusion.setOnClickListener(this);
		final View bone = viewTemp.findViewById(ViewIds.boneTag);
		bone.setOnClickListener(this);
		final View toplow = viewTemp.findViewById(ViewIds.toplowTag);
		toplow.setOnClickListener(this);
		final View lefright = viewTemp.findViewById(ViewIds.lefrightTag);
		lefright.setOnClickListener(this);
		final View upperdown = viewTemp.findViewById(ViewIds.upperdownTag);
		upperdown.setOnClickListener(this);
		final View occbucc = viewTemp.findViewById(ViewIds.occbuccTag);
		occbucc.setOnClickListener(this);
		final View occling = viewTemp.findViewById(ViewIds.occlingTag);
		occling.setOnClickListener(this);
		final View occmes = viewTemp.findViewById(ViewIds.occmesTag);
		occmes.setOnClickListener(this);
		final View occdis = viewTemp.findViewById(ViewIds.occdisTag);
		occdis.setOnClickListener(this);
		//
		tagsText = (TextView) viewTemp.findViewById(ViewIds.detailsTags);
		// show file details and exif metadata
		txt_name.setText(name);
        txt_size.setText(size);
        txt_date.setText(date);
        txt_comment.setText(UserComment);
		// An empty tag part leaves the field empty, so its hint stays visible.
		if (!tagsTemp.isEmpty())
			tagsText.setText(tagsTemp);

		// show an icon in front of the tags hint
		try{
			String tagsHint = tagsText.getHint().toString();
			TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(ThemeAttrIds.tagHintIcon, outValue, true);
			Drawable image5= ResourcesCompat.getDrawable(getResources(),outValue.resourceId, context.getTheme());
			
			image5.setAlpha(190);
			// Three leading spaces make room for the icon. The ImageSpan covers the character at
			// index 1, is sized to the text size and shifted 6 px up, and alpha 190 out of 255
			// dims it.
			SpannableStringBuilder sb = new SpannableStringBuilder("   "+tagsHint);
			int iconSize = (int) (tagsText.getTextSize() * 1.0);
			image5.setBounds(0, -6, iconSize, iconSize);
			ImageSpan span = new ImageSpan(image5);
		    sb.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tagsText.setHint(sb);
			}catch (Exception ex) {}

        //
        dialog.show();
		//
		dialog.setCancelable(true);
		// Touches outside do not close the dialog. Back closes it only when pressed twice in quick
		// succession.
		dialog.setCanceledOnTouchOutside(false);
		// A one-element array lets the inner callbacks change the flag, since Java allows them
		// only effectively final references.
		final boolean[] backPressedOnce = {false};

		// back must be pressed twice within 2 seconds to close the dialog
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				if (backPressedOnce[0]) {
					dialog.dismiss();
				} else {
					backPressedOnce[0] = true;
					Toast.makeText(
							getActivity(),
							getString(ResourceIds3.pressBackAgain), Toast.LENGTH_SHORT).show();
					// Reset the flag after 2 seconds
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							backPressedOnce[0] = false;
						}
					}, 2000);
				}
			}
		};
		// Registered with the fragment as its lifecycle owner, so the callback follows the
		// fragment's lifecycle.
		dialog.getOnBackPressedDispatcher().addCallback(this, callback);
		//
		okButton.setOnClickListener(new View.OnClickListener() {
         	@Override
			public void onClick(View v) {

				try {

					// The EXIF is written to the full-size .jpg, not to the thumbnail.
					ExifInterface exif = new ExifInterface(file.getPath());

					// "@" separates the comment from the tags
					if (tagsText.getText().toString().contains("@"))
						tagsText.setText(tagsText.getText().toString().replace("@", " "));
					if (txt_comment.getText().toString().contains("@"))
						txt_comment.setText(txt_comment.getText().toString().replace("@", " "));

					// Any "@" typed by the user was replaced by a space above, so the one written
					// here is the only separator showPhotoDetails splits on.
					exif.setAttribute(ExifInterface.TAG_USER_COMMENT, txt_comment.getText().toString() + "@" + tagsText.getText().toString());
					exif.saveAttributes();

					// Non-profile pairs are renamed to a new timestamp base name, as after a
					// rotate. selectedFile keeps the old path, so its name gives the old .jpg
					// name.
					if (!selectedFile.getName().contains("profile")) {
						//
						String filenameTemp2 = String.valueOf(System.currentTimeMillis());
						File ThumbFile = new File(selectedFile.getAbsoluteFile().getParentFile(), filenameTemp2 + ".thumb");
						selectedFile.renameTo(ThumbFile);
						String filename = selectedFile.getName().replaceFirst("[.][^.]+$", "");
						new File(selectedFile.getAbsoluteFile().getParentFile(), filename + ".jpg").renameTo(new File(selectedFile.getAbsoluteFile().getParentFile(), filenameTemp2 + ".jpg"));
					}

				} catch (Exception ex) {
					Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
				}

                //
                reloadPhotos();
				// The reload, the sync and the dismiss happen even after a failed save.
				syncFromCloud();
				//

				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A capture with pendingFile set rebuilds the grid and offers to upload the file. A
		// failure while building the Uri skips the offer, and the method still returns.
		if (requestCode == CAPTURE_REQUEST && resultCode == Activity.RESULT_OK) {
			Toast.makeText(context, ResourceIds3.photoSaved, Toast.LENGTH_SHORT).show();
			if (pendingFile != null) {
				reloadPhotos();
				reloadPhotos();
				try {
					showUploadDialog(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pendingFile));
				} catch (Exception ex) {}
				return;
			}
		}
		if (requestCode == PICK_REQUEST && resultCode == Activity.RESULT_OK) {
			// With several images getData is null, and each ClipData item is copied. No upload is
			// offered for them, and the flow falls through to the reload at the end.
			if (data.getData() == null) {
				// several images were picked
				ClipData clipData = data.getClipData();
				for (int i = 0; i < clipData.getItemCount(); i++) {
					try {
						copyImportedImage(clipData.getItemAt(i).getUri());
					} catch (Exception ex) {
						Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// A single image is copied and then offered for upload, like a capture.
				copyImportedImage(data.getData());
				if (pendingFile != null) {
					reloadPhotos();
					reloadPhotos();
					try {
						showUploadDialog(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pendingFile));
					} catch (Exception ex) {}
					return;
				}
			}
		}
		// A cancel shows a toast and skips the reload. Any other result reaches the final reload
		// and sync.
		if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(context, ResourceIds3.cancelled, Toast.LENGTH_SHORT).show();
			return;
		}
		reloadPhotos();
		reloadPhotos();
		syncFromCloud();
	}

	// toggle a tag button and its tag in the tags text
	@Override
	public void onClick(View v) {
		try{
			// Tag buttons must be ImageViews with a tag. Anything else throws inside the try and
			// is ignored.
			Object tag = ((ImageView)v).getTag();
			if (tag!=null){
					String value = tag.toString();
					
					// Presence is tested against the comma-separated tags (spaces around a comma
					// typed by hand are allowed), so only a whole tag counts as present.
					ArrayList<String> tagList = new ArrayList<String>(java.util.Arrays.asList(tagsText.getText().toString().trim().split("\\s*,\\s*")));
					// A tag not yet present is highlighted and appended, with a comma unless the
					// field is empty, so "teeth" plus "gums" gives "teeth,gums".
					if (!tagList.contains(value))
					{//not highlighted
						v.setBackgroundResource(DrawableIds.tagSelectedBackground);
						//append tag
						if(tagsText.getText().toString().isEmpty())
							tagsText.append(value);
						else
							tagsText.append(","+value); 
					}
					else {
						// A present tag gets the plain background, every copy of it is removed,
						// and the rest is joined with commas, which also drops spaces typed around
						// commas.
						v.setBackgroundResource(DrawableIds.tagBackground);
						//remove tag
						while (tagList.remove(value)) ;
						tagsText.setText(android.text.TextUtils.join(",", tagList)); 
					}
			}
		}catch(Exception ex){}
	}

	
}
