/*
 * Profile step of sign-up: it collects a gender choice and an avatar photo, then uploads the photo
 * on request. Tapping the photo area checks the SignupActivity's permission flag, then offers
 * camera or gallery in a bottom sheet. Both paths end in onActivityResult; a camera shot is first
 * sent to the crop screen, and the crop or gallery result goes to setCroppedImage. setCroppedImage
 * stores the path and previews it, and uploadAvatar sends that file and records the returned photo
 * id. The host must be a SignupActivity, since it is cast for permissions, the progress dialog and
 * the alerts.
 */
package de.telvador.presentation.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.model.ImageEntry;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.presentation.ui.activity.InternalImagePickerActivity;
import de.telvador.presentation.ui.activity.SignupActivity;
import de.telvador.presentation.ui.utils.CameraUtils;
import de.telvador.presentation.ui.utils.Dp;
import de.telvador.presentation.ui.utils.Global;

import java.io.File;

public class SingupProfileFragment extends Fragment implements View.OnClickListener {

    private View view;

    /**
     * Set by taps: 1 from gender_male, 0 from gender_female, and -1 until either is tapped.
     */
    private int gender = -1;

    private BottomSheetDialog sheetDialog;

    /**
     * Local file path of the last cropped or picked image; uploadAvatar reads it, so it must be
     * set first.
     */
    private String photo;
    /**
     * Reset to false by every new image, so a changed photo counts as not uploaded until
     * uploadAvatar succeeds again.
     */
    public boolean photoUploaded = false;
    /**
     * Id the server returned for the uploaded photo; stays -1 until an upload succeeds.
     */
    private int photo_id = -1;
    private boolean isPhotoInitialize = false;

    public SingupProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.signup_profile, container, false);

        view.findViewById(R.id.gender_male).setOnClickListener(this);
        view.findViewById(R.id.gender_female).setOnClickListener(this);
        view.findViewById(R.id.signup_photo_wrap).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender_male:
                gender = 1;
                view.findViewById(R.id.male_check).setVisibility(View.VISIBLE);
                view.findViewById(R.id.female_check).setVisibility(View.INVISIBLE);
                break;
            case R.id.gender_female:
                gender = 0;
                view.findViewById(R.id.female_check).setVisibility(View.VISIBLE);
                view.findViewById(R.id.male_check).setVisibility(View.INVISIBLE);
                break;

            case R.id.signup_photo_wrap:
                // Without permission, the dialog's OK asks the activity to request it again, and
                // break skips opening the sheet.
                if (!((SignupActivity)getActivity()).permissionGaranted) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Restrict access to the camera and gallery, you can not add a picture of your profile. Repeat the request?")
                            .setPositiveButton("OK", (dialog, which) -> ((SignupActivity) getActivity()).checkPermissions())
                            .setNegativeButton("CANCEL", null)
                            .show();
                    break;
                }

                sheetDialog = new BottomSheetDialog(getActivity());

                View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_myself_edit, null);

                sheetDialog.setContentView(sheetView);

                sheetDialog.show();

                // The sheet's two buttons send their clicks back to this same onClick, which
                // handles take_picture and choose_from_gallery below.
                sheetDialog.findViewById(R.id.take_picture).setOnClickListener(this);
                sheetDialog.findViewById(R.id.choose_from_gallery).setOnClickListener(this);

                // Nulling the field on dismiss lets the buttons below call dismiss only while a
                // sheet is still showing.
                sheetDialog.setOnDismissListener(dialog -> sheetDialog = null);
                break;


            case R.id.take_picture:
                if (sheetDialog != null) sheetDialog.dismiss();
                startCamera();
                break;

            case R.id.choose_from_gallery:
                if (sheetDialog != null) sheetDialog.dismiss();

                Intent imageIntent = new Intent(getActivity(), InternalImagePickerActivity.class);
                // Asks the internal picker for a single image, in single-selection mode.
                imageIntent.putExtra("selection_limit", 1);
                imageIntent.putExtra("single_mode", true);
                if (imageIntent.getBooleanExtra("no_thumbs", false)){
                    imageIntent.putExtra("no_thumbs", true);
                }
                // The request code 996 must match the gallery branch in onActivityResult.
                startActivityForResult(imageIntent, 996);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the crop screen started from the camera branch below; only RESULT_OK updates
        // the photo, and a crop error is only logged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                View v = view;
                setCroppedImage(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Log.e("CropResult", result.getError().getMessage());
            }
        } else if (requestCode == 100) {
            // Request code 100 is the camera branch: on success it reads the photo that
            // CameraUtils recorded, and on any other result it removes that last photo.
            if (resultCode == Activity.RESULT_OK) {
                if (CameraUtils.getCurrentPhotoFile() != null) {
                    Uri uri = CameraUtils.getCurrentPhotoUri();
                    // Builds a file path by prefixing the URI path with the external storage
                    // directory; that path is used to read the orientation.
                    String pathPhoto = Environment.getExternalStorageDirectory().getPath() + uri.getPath();
                    ImageEntry ie = new ImageEntry(ImageEntry.getTempId(), uri, 0, System.currentTimeMillis());

                    ImageManager.setOrientationByPath(ie, pathPhoto);

                    // Starting the crop with this fragment sends its result back to
                    // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(ie.getPath())
                            .setGuidelines(Global.needGideLines() ? CropImageView.Guidelines.ON : CropImageView.Guidelines.OFF)
                            .setCropMenuCropButtonTitle(getString(R.string.crop_button))
                            .start(getContext(), this);
                }
            } else {
                CameraUtils.removeLastPhotoFromGallery(getContext());
            }
        } else if (requestCode == 996 && resultCode == Activity.RESULT_OK) {
            // The picker's result intent is read with CropImage.getActivityResult, the same way as
            // a crop result, and goes straight to setCroppedImage without cropping.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            View v = view;
            setCroppedImage(result.getUri());
        }
    }

    /**
     * Uploads the file at photo while a progress dialog shows; the dialog is hidden on both
     * success and error, and only success notifies the activity.
     */
    public void uploadAvatar() {

        ((SignupActivity) getActivity()).showProgressDialog(getString(R.string.photo_uploading));

        YMApi.photos().upload(new File(photo)).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onProgress(YMRequest.YMProgressType type, long bytesUploaded, long bytesTotal) {
                super.onProgress(type, bytesUploaded, bytesTotal);
                Log.e("upload photo", "loaded: " + Long.toString(bytesUploaded) + "\ntotal: " + Long.toString(bytesTotal));
            }

            @Override
            public void onComplete(YMResponse result) {
                super.onComplete(result);
                ((SignupActivity) getActivity()).hideProgressDialog();
                // A reply with no status field counts as failure and leaves photo_id unchanged.
                boolean status = result.json.optBoolean("status", false);
                if (status) {
                    photoUploaded = true;
                    // optInt gives 0 when data has no id.
                    photo_id = result.json.optJSONObject("data").optInt("id");
                    ((SignupActivity) getActivity()).onUploadAvatarDone();
                } else {
                    photoUploaded = false;
                }
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                photoUploaded = false;
                ((SignupActivity) getActivity()).hideProgressDialog();
                ((SignupActivity) getActivity()).showAlert(R.string.title_error, R.string.photo_upload_error);
            }
        });
    }

    /**
     * Stores the path; hasPhoto becomes true only if that file exists, in which case it also shows
     * an 80 dp square, centre-cropped preview.
     */
    private void setCroppedImage( Uri resultUri) {

        photo = resultUri.getPath();

        File f2 = new File(photo);
        if (f2.exists()) {
            isPhotoInitialize = true;
            ImageManager.getInstance().getPicassoAvatars()
                    .load(resultUri)
                    .placeholder(R.color.colorDevider)
                    .centerCrop()
                    .resize(Dp.toPx(80), Dp.toPx(80))
                    .into((ImageView) view.findViewById(R.id.signup_photo));
        } else {
            isPhotoInitialize = false;
        }

        // Any new image, shown or not, has to be uploaded again.
        photoUploaded = false;
    }

    private void startCamera() {
        CameraUtils.launchCamera(this);
    }

    public int getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Reflects only the last image set: true if its file existed when set, not whether it was
     * uploaded.
     */
    public boolean hasPhoto() {
        return isPhotoInitialize;
    }

    public int getPhotoId() {
        return photo_id;
    }
}
