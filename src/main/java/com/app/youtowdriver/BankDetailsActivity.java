/*
 * Lets a driver add a bank account, or view a saved one and then delete it or make it the default.
 * The mode comes from the "add" intent extra: "1" shows an editable form, and "2" shows read-only
 * details cached in SessionManager. Saving runs bank_data_validation, which copies the inputs into
 * the str_ fields; bank_data_save then posts them as JSON. Delete and set-default share one
 * request method, and the requestType argument picks the progress text and the response handler. A
 * camera or gallery image is copied into newFile, cropped, and shown as a circle in iv_acc_hold.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pojo.AccountDeleteResponse;
import com.app.pojo.AccountsetDefaultResponse;
import com.app.pojo.AddAccountresponse;
import com.app.pojo.BankDetailsResponse;
import com.app.utility.AppPermissionsRunTime;
import com.app.utility.AppPermissionsRunTime.MyPermissionConstants;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.google.gson.Gson;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves as the listener for the save, edit, delete, set-default, photo and
 * date-of-birth views, and it dispatches on the view id.
 */
public class BankDetailsActivity extends Activity implements OnClickListener
{
	/**
	 * These EditTexts and et_dob are visible only in add mode, and bank_data_validation reads
	 * their text.
	 */
	EditText et_accholdname, et_pid, et_routing_no, et_acc_num, et_state, et_postal_code, et_city, et_address;
	/**
	 * Plain tv_ fields are labels, and the tv_*1 fields show the stored values in details mode;
	 * tv_pid is looked up twice in initLayout, so the second lookup simply replaces the first.
	 */
	TextView tv_save, tv_edit, tv_delete_acc, tv_set_default, tv_header, tv_accholdname, tv_dob, tv_pid, tv_routing_no, tv_acc_num,
			tv_state, tv_postal_code, tv_city, tv_address, tv_id_proof, tv_accholdname1, tv_pid1, tv_routing_no1, tv_acc_num1,
			tv_state1, tv_postal_code1, tv_city1, tv_address1, tv_dob1, et_dob;
	ImageView iv_add_addr;
	LinearLayout ll_btns, ll_dob, ll_pid;
	private DatePickerDialog datePickerDialog;
	/**
	 * This holds the last date returned by Utility.sentingDateFormat, and the listener also copies
	 * it into str_dob.
	 */
	private String editedDOBStr;
	/**
	 * day, month and currentYear are seeded from today's date in initLayout and are never updated,
	 * so the picker always opens on today.
	 */
	private int day;
	private int month;
	private int currentYear;
	private ImageView iv_acc_hold;
	private String deviceId;
	private ProgressDialog pDialog;
	SessionManager sessionManager;
	private ArrayList<MyPermissionConstants> myPermissionConstantsArrayList;
	/**
	 * This becomes true only after a crop result is shown, and it controls whether the photo
	 * dialog offers the remove option.
	 */
	private boolean isPictureTaken = false;
	/**
	 * The three request codes let onActivityResult tell a gallery pick, a camera capture and a
	 * crop result apart.
	 */
	private final int REQUEST_CODE_GALLERY = 0x1;
	private final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	private final int REQUEST_CODE_CROP_IMAGE = 0x3;
	private Uri newProfileImageUri;
	/**
	 * One file serves as the shared scratch target: the camera writes to it, a gallery pick is
	 * copied into it, the cropper is given its path, and the final bitmap is decoded from it.
	 */
	private File newFile;
	private String takenNewImage;
	private String state;
	private String imgURL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_acc_layout);
		overridePendingTransition(R.anim.anim_origin_in_from_right, R.anim.anim_origin_out_from_left);
		sessionManager = new SessionManager(BankDetailsActivity.this);
		// One progress dialog is shared by the save, delete and set-default requests, and each
		// request sets its own message before showing it.
		pDialog = Utility.GetProcessDialog(BankDetailsActivity.this);
		try
		{
			// getActionBar returns null when the theme has no action bar, and this catch keeps
			// that case from crashing onCreate.
			getActionBar().hide();
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		// On Android 6.0 and later, the device id is read only when checkPermission reports that
		// phone-state access is granted. Otherwise deviceId stays null here, and the session keeps
		// whatever device id it already held.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			myPermissionConstantsArrayList = new ArrayList<>();
			myPermissionConstantsArrayList.add(MyPermissionConstants.PERMISSION_READ_PHONE_STATE);

			int REQUEST_CODE_PERMISSION_PHONE_STATE = 456;
			if (AppPermissionsRunTime.checkPermission(BankDetailsActivity.this, myPermissionConstantsArrayList,
					REQUEST_CODE_PERMISSION_PHONE_STATE))
			{
				deviceId = Utility.getDeviceId(BankDetailsActivity.this);
				// A null or empty id is never stored, so a failed read cannot overwrite an earlier
				// good value.
				if (deviceId != null && !"".equals(deviceId))
					sessionManager.setDeviceId(deviceId);
			}
		} else
		{
			deviceId = Utility.getDeviceId(BankDetailsActivity.this);
			if (deviceId != null && !"".equals(deviceId))
				sessionManager.setDeviceId(deviceId);
		}
		takenNewImage = "";
		state = Environment.getExternalStorageState();
		// System.nanoTime gives each activity instance its own file name, for example "Driver"
		// followed by the nanosecond count and ".png".
		takenNewImage = "Driver" + String.valueOf(System.nanoTime()) + ".png";
		// The image file goes to external storage only when it is mounted read-write; otherwise it
		// falls back to the app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			newFile = new File(Environment.getExternalStorageDirectory(), takenNewImage);
			newProfileImageUri = Uri.fromFile(newFile);
		} else
		{
			newFile = new File(getFilesDir(), takenNewImage);
			newProfileImageUri = Uri.fromFile(newFile);
		}
		initLayout();

		// These listeners are registered after initLayout because the view fields are null until
		// it has run.
		tv_save.setOnClickListener(BankDetailsActivity.this);
		tv_edit.setOnClickListener(BankDetailsActivity.this);
		tv_delete_acc.setOnClickListener(BankDetailsActivity.this);
		tv_set_default.setOnClickListener(BankDetailsActivity.this);
		iv_acc_hold.setOnClickListener(BankDetailsActivity.this);
		et_dob.setOnClickListener(BankDetailsActivity.this);

	}

	private void initLayout()
	{
		Typeface latoRegular, oswalLight;

		latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
		oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");

		// c is an instance field initialised with Calendar.getInstance(), and field initialisers
		// run before onCreate, so it already holds the current date here.
		currentYear = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		TextView tvBackBtn = (TextView) findViewById(R.id.tv_item_back_add_vehicle);
		tvBackBtn.setTypeface(oswalLight);

		tv_header = (TextView) findViewById(R.id.tv_header_add_vehicle);
		tv_header.setTypeface(latoRegular);

		tv_save = (TextView) findViewById(R.id.tv_done_add_vehicle);
		tv_save.setTypeface(oswalLight);

		tv_edit = (TextView) findViewById(R.id.tv_edit_under_header_add_vehicle);
		tv_edit.setTypeface(oswalLight);

		LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.ll_back_btn_add_vehicle);
		// The back row plays the reverse slide animation and closes the screen without saving
		// anything.
		llBackBtnJobDtl.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				BankDetailsActivity.this.overridePendingTransition(R.anim.anim_origin_in_from_left, R.anim.anim_origin_out_from_right);
				BankDetailsActivity.this.finish();
			}
		});

		tv_accholdname = (TextView) findViewById(R.id.tv_accholdername_add_vehicle);
		tv_accholdname.setTypeface(latoRegular);

		tv_dob = (TextView) findViewById(R.id.tv_dob_add_vehicle);
		tv_dob.setTypeface(latoRegular);

		tv_pid = (TextView) findViewById(R.id.tv_pid_add_vehicle);
		tv_pid.setTypeface(latoRegular);

		tv_pid = (TextView) findViewById(R.id.tv_pid_add_vehicle);
		tv_pid.setTypeface(latoRegular);

		tv_routing_no = (TextView) findViewById(R.id.tv_routing_no_add_vehicle);
		tv_routing_no.setTypeface(latoRegular);

		tv_acc_num = (TextView) findViewById(R.id.tv_acc_num_add_vehicle);
		tv_acc_num.setTypeface(latoRegular);

		tv_state = (TextView) findViewById(R.id.tv_state_add_vehicle);
		tv_state.setTypeface(latoRegular);

		tv_postal_code = (TextView) findViewById(R.id.tv_postal_code_add_vehicle);
		tv_postal_code.setTypeface(latoRegular);

		tv_city = (TextView) findViewById(R.id.tv_city_add_vehicle);
		tv_city.setTypeface(latoRegular);

		tv_address = (TextView) findViewById(R.id.tv_address_add_vehicle);
		tv_address.setTypeface(latoRegular);

		tv_id_proof = (TextView) findViewById(R.id.tv_idproof_add_vehicle);
		tv_id_proof.setTypeface(latoRegular);

		tv_accholdname1 = (TextView) findViewById(R.id.tv_accholdername_add_vehicle1);
		tv_accholdname1.setTypeface(latoRegular);

		tv_pid1 = (TextView) findViewById(R.id.tv_pid_add_vehicle1);
		tv_pid1.setTypeface(latoRegular);

		tv_routing_no1 = (TextView) findViewById(R.id.tv_routing_no_add_vehicle1);
		tv_routing_no1.setTypeface(latoRegular);

		tv_acc_num1 = (TextView) findViewById(R.id.tv_acc_num_add_vehicle1);
		tv_acc_num1.setTypeface(latoRegular);

		tv_state1 = (TextView) findViewById(R.id.tv_state_add_vehicle1);
		tv_state1.setTypeface(latoRegular);

		tv_postal_code1 = (TextView) findViewById(R.id.tv_postal_code_add_vehicle1);
		tv_postal_code1.setTypeface(latoRegular);

		tv_city1 = (TextView) findViewById(R.id.tv_city_add_vehicle1);
		tv_city1.setTypeface(latoRegular);

		tv_address1 = (TextView) findViewById(R.id.tv_address_add_vehicle1);
		tv_address1.setTypeface(latoRegular);

		tv_dob1 = (TextView) findViewById(R.id.tv_dob_add_vehicle1);
		tv_dob1.setTypeface(latoRegular);

		et_accholdname = (EditText) findViewById(R.id.et_acc_hold_add_vehicle);
		et_accholdname.setTypeface(latoRegular);

		et_pid = (EditText) findViewById(R.id.et_pid_add_vehicle);
		et_pid.setTypeface(latoRegular);

		et_routing_no = (EditText) findViewById(R.id.et_routing_no_add_vehicle);
		et_routing_no.setTypeface(latoRegular);

		et_acc_num = (EditText) findViewById(R.id.et_acc_no_add_vehicle);
		et_acc_num.setTypeface(latoRegular);

		et_state = (EditText) findViewById(R.id.et_state_add_vehicle);
		et_state.setTypeface(latoRegular);

		// The date of birth is a non-editable TextView, and tapping it opens the date picker
		// through onClick.
		et_dob = (TextView) findViewById(R.id.et_dob_add_vehicle);
		et_dob.setTypeface(latoRegular);

		et_postal_code = (EditText) findViewById(R.id.et_postal_code_add_vehicle);
		et_postal_code.setTypeface(latoRegular);

		et_city = (EditText) findViewById(R.id.et_city_add_vehicle);
		et_city.setTypeface(latoRegular);

		et_address = (EditText) findViewById(R.id.et_address_add_vehicle);
		et_address.setTypeface(latoRegular);

		tv_delete_acc = (TextView) findViewById(R.id.tv_dlt_this_acc_add_vehicle);
		tv_delete_acc.setTypeface(latoRegular);

		tv_set_default = (TextView) findViewById(R.id.tv_set_default_acc_add_vehicle);
		tv_set_default.setTypeface(latoRegular);

		iv_acc_hold = (ImageView) findViewById(R.id.iv_acc_holder_add_vehicle);

		ll_btns = (LinearLayout) findViewById(R.id.ll_btns_add_vehicle);
		ll_dob = (LinearLayout) findViewById(R.id.ll_dob_add_vehicle);
		ll_pid = (LinearLayout) findViewById(R.id.ll_pid_add_vehicle);

		iv_add_addr = (ImageView) findViewById(R.id.iv_choose_add_vehicle);
		iv_add_addr.setOnClickListener(BankDetailsActivity.this);

		// The launching intent must carry the "add" extra. Any value other than "1" or "2" leaves
		// every view with its layout default visibility.
		String add = getIntent().getStringExtra("add");
		// Add mode shows the editable inputs and the save action, and it hides the read-only value
		// views and the delete/default buttons.
		if (add.equals("1"))
		{
			tv_header.setText(getResources().getString(R.string.Addnewaccount));
			tv_save.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
			tv_accholdname1.setVisibility(View.GONE);
			tv_pid1.setVisibility(View.GONE);
			tv_routing_no1.setVisibility(View.GONE);
			tv_acc_num1.setVisibility(View.GONE);
			tv_state1.setVisibility(View.GONE);
			tv_postal_code1.setVisibility(View.GONE);
			tv_city1.setVisibility(View.GONE);
			tv_address1.setVisibility(View.GONE);
			tv_dob1.setVisibility(View.GONE);
			ll_btns.setVisibility(View.GONE);
			et_accholdname.setVisibility(View.VISIBLE);
			et_pid.setVisibility(View.VISIBLE);
			et_routing_no.setVisibility(View.VISIBLE);
			et_acc_num.setVisibility(View.VISIBLE);
			et_state.setVisibility(View.VISIBLE);
			et_postal_code.setVisibility(View.VISIBLE);
			et_city.setVisibility(View.VISIBLE);
			et_address.setVisibility(View.VISIBLE);
			et_dob.setVisibility(View.VISIBLE);
		} else if (add.equals("2"))
		{
			BankDetailsResponse bankDetailsResponse = sessionManager.getBankDetailsResponse();
			Utility.printLog("bankdetailresponse " + bankDetailsResponse.getAccount_holder_name());
			tv_header.setText(getResources().getString(R.string.BankDetails));
			tv_save.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
			tv_accholdname1.setVisibility(View.VISIBLE);
			tv_accholdname1.setText(bankDetailsResponse.getAccount_holder_name());
			tv_acc_num1.setVisibility(View.VISIBLE);
			// Only the last four digits are shown, behind a fixed mask, so "6789" is displayed as
			// "*****6789".
			tv_acc_num1.setText("*****" + bankDetailsResponse.getLast4());
			tv_routing_no1.setVisibility(View.VISIBLE);
			tv_routing_no1.setText(bankDetailsResponse.getRouting_number());
			// The delete and set-default buttons appear only in this mode, and both act on the
			// bank id cached in the session.
			ll_btns.setVisibility(View.VISIBLE);
			tv_pid1.setVisibility(View.GONE);
			tv_pid1.setVisibility(View.GONE);
			tv_state1.setVisibility(View.GONE);
			tv_postal_code1.setVisibility(View.GONE);
			tv_city1.setVisibility(View.GONE);
			tv_address1.setVisibility(View.GONE);
			tv_dob1.setVisibility(View.GONE);
			et_accholdname.setVisibility(View.GONE);
			et_pid.setVisibility(View.GONE);
			et_routing_no.setVisibility(View.GONE);
			et_acc_num.setVisibility(View.GONE);
			et_state.setVisibility(View.GONE);
			et_postal_code.setVisibility(View.GONE);
			et_city.setVisibility(View.GONE);
			et_address.setVisibility(View.GONE);
			et_dob.setVisibility(View.GONE);
			iv_acc_hold.setVisibility(View.GONE);
			tv_accholdname.setVisibility(View.VISIBLE);
			tv_acc_num.setVisibility(View.VISIBLE);
			tv_routing_no.setVisibility(View.VISIBLE);
			tv_pid.setVisibility(View.GONE);
			tv_state.setVisibility(View.GONE);
			tv_postal_code.setVisibility(View.GONE);
			tv_city.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			tv_id_proof.setVisibility(View.GONE);
			tv_dob.setVisibility(View.GONE);
			ll_dob.setVisibility(View.GONE);
			ll_pid.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each case matches the id of a view that was given this activity as its click listener in
		// onCreate or initLayout.
		switch (v.getId())
		{
		case R.id.tv_done_add_vehicle:
			bank_data_validation();
			break;
		case R.id.tv_edit_under_header_add_vehicle:
			bank_data_edit();
			break;
		case R.id.et_dob_add_vehicle:
			// The picker opens on today's date rather than on a previously chosen one, and the dob
			// listener receives the result.
			datePickerDialog = new DatePickerDialog(BankDetailsActivity.this, dob, currentYear, month, day);
			// Capping the max date at the current time stops a future date of birth from being
			// picked.
			datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			datePickerDialog.show();
			break;

		// Delete asks for confirmation through aD_LogoutUser before any request is sent.
		case R.id.tv_dlt_this_acc_add_vehicle:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsActivity.this);
			builder.setTitle(getResources().getString(R.string.Delete));
			builder.setMessage(getResources().getString(R.string.are_you_sure_delete_account));
			aD_LogoutUser(getResources().getString(R.string.delete_this_account), getResources().getString(R.string.are_you_sure_delete_account));

			break;
		}

		// Set-default sends its request straight away, with no confirmation, as requestType 2.
		case R.id.tv_set_default_acc_add_vehicle:
			delete_default_bank_account("https://services.app.example/services.php/BankAccountDefault", 2);
			break;
		case R.id.iv_acc_holder_add_vehicle:
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{

				// The permission list from onCreate is reused here. Both this branch and its
				// creation run only on Android 6.0 and later, so the list is never null at this
				// point.
				myPermissionConstantsArrayList.clear();
				myPermissionConstantsArrayList.add(MyPermissionConstants.PERMISSION_READ_PHONE_STATE);
				myPermissionConstantsArrayList.add(MyPermissionConstants.PERMISSION_CAMERA);
				myPermissionConstantsArrayList.add(MyPermissionConstants.PERMISSION_WRITE_EXTERNAL_STORAGE);
				myPermissionConstantsArrayList.add(MyPermissionConstants.PERMISSION_READ_EXTERNAL_STORAGE);

				int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
				if (AppPermissionsRunTime.checkPermission(BankDetailsActivity.this, myPermissionConstantsArrayList,
						REQUEST_CODE_PERMISSION_MULTIPLE))
				{
					// The choice dialog opens only if checkPermission reports that every listed
					// permission is granted at the time of the tap.
					photoChooseOption();
				}
			} else
			{
				photoChooseOption();
			}

			break;

		}
	}

	/**
	 * Shows a non-cancellable dialog with camera, gallery, remove and cancel options. Each option
	 * dismisses the dialog after starting its action.
	 */
	private void photoChooseOption()
	{
		final Dialog deleteDialog = new Dialog(this);
		deleteDialog.setTitle(getResources().getString(R.string.choose_option));
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.setContentView(R.layout.choose_item_callback_new);

		View tvItemTxt = deleteDialog.findViewById(R.id.tv_btn_1);
		tvItemTxt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				takePicFromCamera();
				deleteDialog.dismiss();
			}
		});

		View tvItemTxt1 = deleteDialog.findViewById(R.id.tv_btn_2);
		tvItemTxt1.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				openGallery();
				deleteDialog.dismiss();
			}
		});

		Button removePhoto = (Button) deleteDialog.findViewById(R.id.btn_remove_photo);
		View line = deleteDialog.findViewById(R.id.line_above_btn_3);

		// The remove button and its divider are made visible only after a cropped photo has been
		// shown.
		if (isPictureTaken)
		{
			removePhoto.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}

		removePhoto.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Removing the photo resets the flag and puts back the default image, but newFile
				// is left on disk.
				isPictureTaken = false;
				deleteDialog.dismiss();
				iv_acc_hold.setImageDrawable(getResources().getDrawable(R.drawable.my_profile_default_image));
			}
		});

		View tvCancelTxt = deleteDialog.findViewById(R.id.tv_cancel_photo_option_dialog);
		tvCancelTxt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				deleteDialog.dismiss();
			}
		});

		deleteDialog.show();
	}

	private void openGallery()
	{
		// ACTION_PICK with an image MIME type lets the user choose from any gallery app, and the
		// result returns under REQUEST_CODE_GALLERY.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
		overridePendingTransition(R.anim.anim_origin_in_from_right, R.anim.anim_origin_out_from_left);
	}

	private void takePicFromCamera()
	{
		Utility.printLog("SignupAct Inside takePicFromCamera():");
		try
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT tells the camera app to write the full-size capture into newFile, so
			// the crop step can read it from there.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, newProfileImageUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e)
		{
			// Without a camera app, the failure is only logged and the user sees no message.
			Utility.printLog("SignupAct cannot take picture: " + e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Utility.printLog("SignupAct ON ACTIVITY RESULT: rqstCode" + requestCode + " rsltCode " + resultCode + " Intent data " + data);
		Utility.printLog("SignupAct newProfileImageUri = " + newProfileImageUri + "  newFile = " + newFile.getPath());
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so newFile and the shown image stay as they
		// were.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_CODE_GALLERY:
				// The picked image is copied into newFile so that the cropper always works on the
				// same path. A null data intent or an unreadable URI lands in the catch and shows
				// a toast asking for another image.
				try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(newFile))
				{
					Utility.copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCropImage();
				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.action_choose_other_image_alret) + " " + getResources().getString(R.string.action_try_again), Toast.LENGTH_LONG).show();
				}
				break;

			case REQUEST_CODE_TAKE_PICTURE:
				// The camera has already written to newFile through EXTRA_OUTPUT, so cropping can
				// start at once.
				startCropImage();
				break;

			case REQUEST_CODE_CROP_IMAGE:
				// The returned path is only checked for null, and the bitmap is then decoded from
				// newFile, relying on the cropper writing back to the path it was given.
				String path = data.getStringExtra(CropImage.IMAGE_PATH);
				if (path == null)
				{
					Utility.printLog("SignupAct CROP_IMAGE file path is null: " + newFile.getPath());
					return;
				}
				isPictureTaken = true;
				Bitmap bitmap = BitmapFactory.decodeFile(newFile.getPath());
				// The crop is scaled to the default placeholder image's size, so the new picture
				// takes the same space in the layout.
				bitmap = Bitmap.createScaledBitmap(bitmap, getResources().getDrawable(R.drawable.my_profile_default_image)
						.getMinimumWidth(), getResources().getDrawable(R.drawable.my_profile_default_image).getMinimumHeight(), true);

				// An ARGB_8888 bitmap starts fully transparent, so everything outside the drawn
				// circle stays transparent.
				Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(shader);
				paint.setAntiAlias(true);
				Canvas c = new Canvas(circleBitmap);
				// The circle uses integer halves of the width. For a 121x121 bitmap, the centre is
				// (60,60) and the radius is 60; if the height differs from the width, the radius
				// still follows the width.
				c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
				iv_acc_hold.setImageBitmap(circleBitmap);
				// The background is cleared so that nothing shows behind the transparent corners
				// of the circular image.
				iv_acc_hold.setBackgroundDrawable(null);
				break;
			}
		}
	}

	/**
	 * Opens the crop screen on newFile with scaling on and a 4:4 aspect, so the result is square;
	 * the result comes back under REQUEST_CODE_CROP_IMAGE.
	 */
	private void startCropImage()
	{
		Utility.printLog("SignupAct CROP IMAGE CALLED: " + newFile.getPath());
		Intent intent = new Intent(BankDetailsActivity.this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, newFile.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 4);
		intent.putExtra(CropImage.ASPECT_Y, 4);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * This Calendar is read once, so its date reflects when the activity instance was created.
	 */
	final Calendar c = Calendar.getInstance();
	/**
	 * str_dob starts as an empty string, so validation treats the date of birth as missing until a
	 * date is picked. The other str_ fields are filled only in bank_data_validation.
	 */
	String str_dob = "", str_accholdname, str_pid, str_routing_no, str_acc_num, str_state, str_postal_code, str_city, str_address;
	private DatePickerDialog.OnDateSetListener dob = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// DatePicker passes a zero-based month, for example 0 for January, and it goes to
			// Utility.sentingDateFormat unchanged.
			editedDOBStr = Utility.sentingDateFormat(year, monthOfYear, dayOfMonth);
			et_dob.setText(editedDOBStr);
			str_dob = editedDOBStr;
		}
	};

	/**
	 * Must be called after bank_data_validation, because the request body is built from the str_
	 * fields that the validation method fills.
	 */
	void bank_data_save()
	{
		if (Utility.isNetworkAvailable(this))
		{
			pDialog.setMessage(getResources().getString(R.string.Savingyourbankaccountdetail));
			pDialog.setCancelable(false);
			pDialog.show();

			JSONObject jsonObj = new JSONObject();
			try
			{
				jsonObj.put("account_holder_name", str_accholdname);
				jsonObj.put("personal_id", str_pid);
				jsonObj.put("routing_number", str_routing_no);
				jsonObj.put("account_number", str_acc_num);
				jsonObj.put("state", str_state);
				jsonObj.put("postal_code", str_postal_code);
				jsonObj.put("city", str_city);
				jsonObj.put("address", str_address);
				// IdProof is always sent as an empty string.
				jsonObj.put("IdProof", "");
				jsonObj.put("dob", str_dob);

				// The session token and device id identify the driver to the server, in the same
				// way as in the delete and default requests.
				jsonObj.put("ent_sess_token", sessionManager.getSessionToken());
				jsonObj.put("ent_dev_id", sessionManager.getDeviceId());

				Utility.printLog("bank details request sent");
				OkHttp3Connection.doOkHttp3Connection("https://services.app.example/services.php/AddBankDetails", OkHttp3Connection.Request_type.POST, jsonObj,
						new OkHttp3Connection.OkHttp3RequestCallback()
						{
							@Override
							public void onSuccess(String result)
							{
								// The progress dialog is closed before the response is parsed, so
								// it is gone whether or not the handler succeeds.
								if (pDialog != null)
								{
									pDialog.dismiss();
									pDialog.cancel();
								}
								add_acc_response_handler(result);
								Utility.printLog("bank details response: " + result);
							}

							@Override
							public void onError(String error)
							{
								if (pDialog != null)
								{
									pDialog.dismiss();
									pDialog.cancel();
								}
								// A transport failure keeps the form open with its contents, so
								// the user can retry.
								Toast.makeText(BankDetailsActivity.this,
										getResources().getString(R.string.Ouch) + " " + getResources().getString(R.string.Youareofflinebecause),
										Toast.LENGTH_SHORT).show();
								Utility.printLog("bank details response error :" + error);
							}
						});
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else
		{
			// When there is no connection, no request is made and no progress dialog appears.
			Utility.showAlertDialog(getResources().getString(R.string.Ouch), getResources().getString(R.string.Youareoffline),
					BankDetailsActivity.this);
		}
	}

	void bank_data_edit()
	{

	}

	/**
	 * Checks the fields in a fixed order and shows a toast only for the first empty one. For
	 * example, with a name filled in but the account number and date both empty, only the
	 * account-number message appears. matches("") is true only for an empty string, so
	 * whitespace-only input passes.
	 */
	void bank_data_validation()
	{

		str_accholdname = et_accholdname.getText().toString();
		str_pid = et_pid.getText().toString();
		str_routing_no = et_routing_no.getText().toString();
		str_acc_num = et_acc_num.getText().toString();
		str_state = et_state.getText().toString();
		str_postal_code = et_postal_code.getText().toString();
		str_city = et_city.getText().toString();
		str_address = et_address.getText().toString();

		// The general all-fields message appears only when every field is empty.
		if (str_accholdname.matches("") && str_pid.matches("") && str_dob.matches("") && str_routing_no.matches("")
				&& str_acc_num.matches("") && str_state.matches("") && str_postal_code.matches("") && str_address.matches("")
				&& str_city.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, getResources().getString(R.string.Allfieldsaremandatory), Toast.LENGTH_SHORT).show();
		} else if (str_accholdname.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseentertheaccountholdername),
					Toast.LENGTH_SHORT).show();
		} else if (str_acc_num.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseentertheaccountnumber),
					Toast.LENGTH_SHORT).show();
		} else if (str_dob.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleasechoosethedateofbirth),
					Toast.LENGTH_SHORT).show();
		} else if (str_pid.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseentertheaccountpersonalid),
					Toast.LENGTH_SHORT).show();
		} else if (str_routing_no.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseentertheaccountroutingnumber),
					Toast.LENGTH_SHORT).show();
		} else if (str_address.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseenteraddress), Toast.LENGTH_SHORT)
					.show();
		} else if (str_city.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseentercity), Toast.LENGTH_SHORT).show();
		} else if (str_state.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseenterstate), Toast.LENGTH_SHORT).show();
		} else if (str_postal_code.matches(""))
		{
			Toast.makeText(BankDetailsActivity.this, "" + getResources().getString(R.string.Pleaseenterthepostalcode), Toast.LENGTH_SHORT)
					.show();
		} else
		{
			bank_data_save();
		}
	}

	/**
	 * Builds the delete confirmation dialog. The negative button, labelled Delete, triggers the
	 * delete request, and the positive button only cancels.
	 */
	private void aD_LogoutUser(String title, String alert)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsActivity.this);

		// Set the dialog title
		builder.setTitle(title);

		// Set the dialog content text
		builder.setMessage(alert);

		// Delete button
		builder.setNegativeButton(getResources().getString(R.string.Delete), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Connectivity is checked before dismissing, so when offline the dialog stays open
				// with a toast and the user can try again.
				if (Utility.isNetworkAvailable(BankDetailsActivity.this))
				{
					dialog.dismiss();
					delete_default_bank_account("https://services.app.example/services.php/deleteDriverBank", 1);

				} else
				{
					Toast.makeText(BankDetailsActivity.this, getResources().getString(R.string.Youareoffline), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Cancel button.
		builder.setPositiveButton(getResources().getString(eu.janmuller.android.simplecropimage.R.string.cancel), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert1 = builder.create();
		// Making the dialog non-cancelable means only the two buttons can close it, not the back
		// key.
		alert1.setCancelable(false);
		alert1.show();
	}

	/**
	 * Sends either a delete (requestType 1) or a set-default (requestType 2) request for the bank
	 * id cached in the session. Any other value keeps the previous progress message and skips
	 * response parsing.
	 */
	void delete_default_bank_account(String url, final int requestType)
	{
		if (Utility.isNetworkAvailable(this))
		{
			/**
			 * Launching Please Wait dialog
			 */
			if (requestType == 1)
			{
				pDialog.setMessage(getResources().getString(R.string.Deletingthedriver));
			} else if (requestType == 2)
			{
				pDialog.setMessage(getResources().getString(R.string.Setasthedefaultaccount));
			}
			pDialog.setCancelable(false);
			pDialog.show();

			JSONObject jsonObj = new JSONObject();
			try
			{
				// The bank id comes from the BankDetailsResponse stored in the session, the same
				// object shown in details mode.
				jsonObj.put("bank_token", sessionManager.getBankDetailsResponse().getBank_id());

				jsonObj.put("ent_sess_token", sessionManager.getSessionToken());
				jsonObj.put("ent_dev_id", sessionManager.getDeviceId());

				Utility.printLog("bank details request sent");
				OkHttp3Connection.doOkHttp3Connection(url, OkHttp3Connection.Request_type.POST, jsonObj,
						new OkHttp3Connection.OkHttp3RequestCallback()
						{
							@Override
							public void onSuccess(String result)
							{
								if (pDialog != null)
								{
									pDialog.dismiss();
									pDialog.cancel();
								}
								// The handler is chosen by requestType, and both handlers only
								// show toasts.
								if (requestType == 1)
								{
									delete_response_handler(result);
								} else if (requestType == 2)
								{
									default_response_handler(result);
								}
								Utility.printLog("bank details response: " + result);
								// On any server reply the screen closes, whatever errFlag says. On
								// a transport error it stays open.
								finish();
							}

							@Override
							public void onError(String error)
							{
								if (pDialog != null)
								{
									pDialog.dismiss();
									pDialog.cancel();
								}
								Toast.makeText(
										BankDetailsActivity.this,
										getResources().getString(R.string.Ouch) + " "
												+ getResources().getString(R.string.Youareofflinebecause), Toast.LENGTH_SHORT).show();
								Utility.printLog("bank details response error :" + error);
							}
						});
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else
		{
			Utility.showAlertDialog(getResources().getString(R.string.Ouch), getResources().getString(R.string.Youareoffline),
					BankDetailsActivity.this);
		}
	}

	/**
	 * Parses the delete reply: errFlag 0 shows the server message, 1 shows the session-expired
	 * message, and any other value shows the server message.
	 */
	private void delete_response_handler(String result)
	{
		if (null != result && !"".equals(result))
		{
			Gson gson = new Gson();
			try
			{
				AccountDeleteResponse accountDeleteResponse = gson.fromJson(result, AccountDeleteResponse.class);

				// A non-numeric errFlag or errNum throws NumberFormatException. The catch only
				// logs it, so the user sees no toast.
				int errFlag = Integer.parseInt(accountDeleteResponse.getErrFlag());
				// errNum is parsed only so that a malformed value fails here, and its number is
				// discarded.
				Integer.parseInt(accountDeleteResponse.getErrNum());
				String errMsg = accountDeleteResponse.getErrMsg();

				if (errFlag == 0)
				{

					Toast.makeText(BankDetailsActivity.this, "" + errMsg, Toast.LENGTH_SHORT).show();
				} else if (errFlag == 1)
				{
					Toast.makeText(BankDetailsActivity.this, getResources().getString(R.string.worng_session_try_login_again),
							Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(BankDetailsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e)
			{
				Utility.printLog("GetDriverBankDataResponseHandler exception : " + e);
			}
		}
	}

	/**
	 * This handler follows the same errFlag rules as delete_response_handler, applied to the
	 * set-default reply.
	 */
	private void default_response_handler(String result)
	{
		if (null != result && !"".equals(result))
		{
			Gson gson = new Gson();
			try
			{
				AccountsetDefaultResponse basicResponse = gson.fromJson(result, AccountsetDefaultResponse.class);

				int errFlag = Integer.parseInt(basicResponse.getErrFlag());
				Integer.parseInt(basicResponse.getErrNum());
				String errMsg = basicResponse.getErrMsg();

				if (errFlag == 0)
				{

					Toast.makeText(BankDetailsActivity.this, "" + errMsg, Toast.LENGTH_SHORT).show();
				} else if (errFlag == 1)
				{
					Toast.makeText(BankDetailsActivity.this, getResources().getString(R.string.worng_session_try_login_again),
							Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(BankDetailsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e)
			{
				Utility.printLog("GetDriverBankDataResponseHandler exception : " + e);
			}
		}
	}

	/**
	 * Parses the add reply: only errFlag 0 closes the screen after showing the message, and other
	 * flags keep the form open with the server message so the user can correct it.
	 */
	private void add_acc_response_handler(String result)
	{
		if (null != result && !"".equals(result))
		{
			Gson gson = new Gson();
			try
			{
				AddAccountresponse addAccountresponse = gson.fromJson(result, AddAccountresponse.class);

				int errFlag = Integer.parseInt(addAccountresponse.getErrFlag());
				Integer.parseInt(addAccountresponse.getErrNum());
				String errMsg = addAccountresponse.getErrMsg();

				if (errFlag == 0)
				{

					Toast.makeText(BankDetailsActivity.this, "" + errMsg, Toast.LENGTH_SHORT).show();
					finish();
				} else if (errFlag == 1)
				{
					// Here errFlag 1 shows the server's own message rather than the
					// session-expired text used by the other two handlers.
					Toast.makeText(BankDetailsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(BankDetailsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e)
			{
				Utility.printLog("GetDriverBankDataResponseHandler exception : " + e);
			}
		}
	}

}
