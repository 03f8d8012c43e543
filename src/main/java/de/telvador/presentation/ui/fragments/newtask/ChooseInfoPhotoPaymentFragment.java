/*
 * Collects the description, photos and payment choice for a new task and passes them to the
 * hosting CreateTaskBaseActivity once the user confirms. Photos live in an AddPhotoTaskAdapter
 * whose list ends with a placeholder entry that has a null url. Tapping an entry opens a bottom
 * sheet whose rows go through onClick to the camera, the gallery picker or deletion. Camera,
 * gallery, crop and add-card results all come back through onActivityResult, and setCroppedImage
 * puts each new image into the slot that was tapped. The cash and card flags change only in
 * activebtnCash and activebtnCard, which keep exactly one of them true.
 */
package de.telvador.presentation.ui.fragments.newtask;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.model.ImageEntry;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.presentation.ui.activity.AddCardActivity;
import de.telvador.presentation.ui.activity.InternalImagePickerActivity;
import de.telvador.presentation.ui.activity.newtask.CreateTaskBaseActivity;
import de.telvador.presentation.ui.adapters.AddPhotoTaskAdapter;
import de.telvador.presentation.ui.utils.CameraUtils;
import de.telvador.presentation.ui.utils.Global;

import java.util.ArrayList;

public class ChooseInfoPhotoPaymentFragment extends Fragment implements
        View.OnClickListener,
        AddPhotoTaskAdapter.ItemListener {

    /**
     * Adapter position of the slot tapped last, set in onItemClick and used by setCroppedImage as
     * the slot to replace; while it is still null, setCroppedImage hands the adapter an empty
     * list.
     */
    private Integer itemPosition = null;
    private AddPhotoTaskAdapter photoAdapter;
    private BottomSheetDialog sheetDialog;
    /**
     * Kept opposite to each other by activebtnCash and activebtnCard; isactivebtnCash alone
     * decides whether "cash" or "card" is sent on confirm.
     */
    private Boolean isactivebtnCash = true, isactivebtnCard = false;
    private View indicatorSelectCard;
    private CardView btnSelectCard;
    private View indicatorBtnCash;
    private CardView btnCash;
    private LinearLayout btnAddCard;
    private TextView numCard, btnNext;
    /**
     * Stays 0 when the arguments carry no "price", so the title then shows "0.0".
     */
    private double price = 0;
    private TextView textBtnCash, titleBtnCard;
    private EditText inputDescription;
    private RecyclerView photosList;
    /**
     * Entry tapped last; the delete action removes it from the adapter by its id.
     */
    private YMApiPhoto itemPhoto;
    private RxPermissions permissions;
    /**
     * Placeholder slot with null url and id 0; the null url is what the delete-visibility check,
     * the delete action and the confirm filter use to tell it apart from a real photo.
     */
    private YMApiPhoto emptyItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_info_photo_payment, container, false);

        // Bound to the host activity and used in onClick for the camera and storage permission
        // checks and requests.
        permissions = RxPermissions.getInstance(getActivity());

        inputDescription = view.findViewById(R.id.input_description);
        photosList = view.findViewById(R.id.photos_list);

        TextView titlePrice = view.findViewById(R.id.title_price);
        textBtnCash = view.findViewById(R.id.text_btn_cash);
        titleBtnCard = view.findViewById(R.id.title_btn_card);
        indicatorBtnCash = view.findViewById(R.id.indicator_btn_cash);
        btnCash = view.findViewById(R.id.btn_cash);
        btnAddCard = view.findViewById(R.id.btn_add_card);
        numCard = view.findViewById(R.id.num_card);
        indicatorSelectCard = view.findViewById(R.id.indicator_select_card);
        btnSelectCard = view.findViewById(R.id.btn_select_card);

        btnAddCard.setOnClickListener(this);
        btnCash.setOnClickListener(this);
        btnSelectCard.setOnClickListener(this);

        btnNext = view.findViewById(R.id.next_create);
        btnNext.setOnClickListener(this);

        // Optional arguments prefill the screen, and missing keys keep the defaults; "num_card" is
        // read only later, as a fallback after AddCardActivity returns.
        Bundle args = getArguments();
        if (args != null && args.containsKey("description")) {
            inputDescription.setText(args.getString("description", ""));
        }
        if (args != null && args.containsKey("price")) {
            price = args.getDouble("price", price);
        }

        // The price is inserted through String.valueOf, so a price of 25 appears as "25.0" in the
        // formatted title.
        titlePrice.setText(String.format(getString(R.string.choose_payment_title_price), String.valueOf(price)));

        inputDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // No multi-line flag is set, so the keyboard shows the Done action from the line above
        // instead of a newline key; setRawInputType changes only what the keyboard is told, not
        // the view's own input handling.
        inputDescription.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);


        // Built before the branch below so that both the prefilled path and createEmptyPhoto end
        // their list with the same placeholder object.
        emptyItem = new YMApiPhoto();
        emptyItem.url = null;
        emptyItem.id = 0;

        if (args != null && args.containsKey("photos")) {
            ArrayList<YMApiPhoto> photos = new ArrayList<YMApiPhoto>(args.<YMApiPhoto>getParcelableArrayList("photos"));

            // The placeholder goes last, so the grid always ends with a slot that can be tapped to
            // add a photo.
            photos.add(emptyItem);

            photoAdapter = new AddPhotoTaskAdapter(photos, this);
            photosList.setAdapter(photoAdapter);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);


            // Three columns, the same grid that createEmptyPhoto sets up.
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
            glm.generateLayoutParams(lp);

            photosList.setLayoutManager(glm);
        } else {
            createEmptyPhoto();
        }

        // Applies the cash styling and the "done" label to match the field defaults, which start
        // with cash selected.
        activebtnCash();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onItemClick(YMApiPhoto item, ImageView imagePhoto, int position) {
        // Records which slot and item the sheet actions refer to; the camera, gallery and delete
        // handlers read these later.
        itemPosition = position;

        itemPhoto = item;

        sheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_edit_photo_task, null);
        sheetDialog.setContentView(sheetView);

        sheetDialog.show();

        LinearLayout btnTakeDelete = sheetDialog.findViewById(R.id.take_delete);
        btnTakeDelete.setOnClickListener(this);

        // Delete is offered only for a slot holding an image; for example, in [photo, placeholder]
        // tapping the photo shows Delete and tapping the placeholder hides it.
        if (photoAdapter.getItemCount() > 1 && itemPhoto.url != null) {
            btnTakeDelete.setVisibility(View.VISIBLE);
        } else {
            btnTakeDelete.setVisibility(View.GONE);
        }

        sheetDialog.findViewById(R.id.take_picture_certificate).setOnClickListener(this);
        sheetDialog.findViewById(R.id.choose_from_gallery_certificate).setOnClickListener(this);

        // Clearing the field on dismiss lets the null checks in onClick skip a sheet that is
        // already closed.
        sheetDialog.setOnDismissListener(dialog -> sheetDialog = null);

    }

    @Override
    public void onClick(View v) {
        // Handles both the fragment's own buttons and the rows of the bottom sheet built in
        // onItemClick.
        switch (v.getId()) {
            case R.id.btn_cash:
                // Tapping the option that is already active does nothing.
                if (isactivebtnCard) {
                    activebtnCash();
                }
                break;
            case R.id.btn_select_card:
                if (isactivebtnCash) {
                    activebtnCard();
                }
                break;
            case R.id.btn_add_card:
                Intent intent = new Intent(getActivity(), AddCardActivity.class);
                // Request code 1860 is matched in onActivityResult to read the card number the
                // activity returns.
                startActivityForResult(intent, 1860);
                break;
            case R.id.take_picture_certificate:
                if (sheetDialog != null) {
                    sheetDialog.dismiss();
                }
                // Camera needs both permissions: if both are granted it launches at once; if
                // either one is not permanently revoked, both are requested and the camera starts
                // on grant; if both are revoked, nothing happens.
                if (permissions.isGranted(android.Manifest.permission.CAMERA) && permissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startCamera();
                } else if (!permissions.isRevoked(android.Manifest.permission.CAMERA) || !permissions.isRevoked(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissions.request(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    startCamera();
                                } else {
                                    if (sheetDialog != null) {
                                        sheetDialog.dismiss();
                                    }
                                }
                            });
                }
                break;
            case R.id.choose_from_gallery_certificate:
                if (sheetDialog != null) {
                    sheetDialog.dismiss();
                }
                // The gallery follows the same pattern with a single permission; when it is
                // permanently revoked the tap does nothing.
                if (permissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    startChooseFromGallery();
                } else if (!permissions.isRevoked(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    startChooseFromGallery();
                                }
                                if (sheetDialog != null) {
                                    sheetDialog.dismiss();
                                }
                            });
                }
                break;
            case R.id.next_create:
                hideKeyboard();
                // The neutral "NO" button has no callback, so it only closes the dialog.
                new MaterialDialog.Builder(requireContext())
                        .title(R.string.confirm_new_task)
                        .positiveText("YES")
                        .neutralText("NO")
                        .onPositive((dialog, which) -> {
                            // Placeholders have a null url and are filtered out here. The
                            // activity always receives the current list, even when it is empty.
                            ArrayList<YMApiPhoto> urlImages = new ArrayList<>();
                            for (YMApiPhoto itemPhoto : photoAdapter.getPhotos()) {
                                if (itemPhoto.url != null) {
                                    urlImages.add(itemPhoto);
                                }
                            }
                            ((CreateTaskBaseActivity) getActivity()).setImageList(urlImages);

                            // The image list has already been handed to the activity above, even
                            // when this description check then fails.
                            String desc = inputDescription.getText().toString();

                            // An empty description shows an error and stops the flow; otherwise
                            // the payment type, description and completion call go to the activity
                            // in that order.
                            if (desc.equals("")) {
                                ((CreateTaskBaseActivity) getActivity()).showAlert(getString(R.string.title_error), getString(R.string.description_empty));
                            } else {
                                ((CreateTaskBaseActivity) getActivity()).setPaymentType(isactivebtnCash ? "cash" : "card");
                                ((CreateTaskBaseActivity) getActivity()).setDescription(desc);
                                ((CreateTaskBaseActivity) getActivity()).urgencyComplete();
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.take_delete:
                if (sheetDialog != null) {
                    sheetDialog.dismiss();
                }
                // Placeholders have a null url, so they are never removed here.
                if (itemPhoto != null && itemPhoto.url != null) {
                    photoAdapter.remove(itemPhoto.id);
                }
                break;
        }
    }

    /**
     * Highlights cash (accent text and indicator, elevation 8), resets the card option's styling,
     * flips both flags and sets the plain "done" label.
     */
    public void activebtnCash() {
        textBtnCash.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_Azul));
        indicatorBtnCash.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_Azul));
        indicatorSelectCard.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        btnCash.setCardElevation(8);
        btnSelectCard.setCardElevation(0);
        titleBtnCard.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
        isactivebtnCard = false;
        isactivebtnCash = true;
        btnNext.setText(getString(R.string.btn_done));
    }

    /**
     * Mirror of activebtnCash for the card option, and switches the next button to the pay label.
     */
    public void activebtnCard() {
        textBtnCash.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
        indicatorBtnCash.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicatorSelectCard.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_Azul));
        btnCash.setCardElevation(0);
        btnSelectCard.setCardElevation(8);
        titleBtnCard.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_Azul));
        isactivebtnCard = true;
        isactivebtnCash = false;
        btnNext.setText(getString(R.string.btn_done_pay));
    }

    /**
     * Used when no photos were passed in, so the adapter starts with just the placeholder in a
     * three-column grid.
     */
    public void createEmptyPhoto() {
        photoAdapter = new AddPhotoTaskAdapter(this);

        photoAdapter.addItem(emptyItem);

        photosList.setAdapter(photoAdapter);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        glm.generateLayoutParams(lp);

        photosList.setLayoutManager(glm);
    }

    private void startCamera() {
        CameraUtils.launchCamera(this);
    }

    private void startChooseFromGallery() {
        Intent pickImagesIntent = new Intent(getActivity(), InternalImagePickerActivity.class);
        // Limits the picker to one image in single mode, since each result fills exactly one slot.
        pickImagesIntent.putExtra("selection_limit", 1);
        pickImagesIntent.putExtra("single_mode", true);
        if (pickImagesIntent.getBooleanExtra("no_thumbs", false)) {
            pickImagesIntent.putExtra("no_thumbs", true);
        }
        // Request code 996 is matched in onActivityResult as the gallery result.
        startActivityForResult(pickImagesIntent, 996);
    }

    /**
     * Builds a photo pointing at the local file and marked for upload, copies the adapter's list,
     * and replaces the tapped slot. For example, with [A, placeholder] (count 2) and a tap at
     * position 1, the result is [A, new] plus a fresh placeholder because 1 equals 2 - 1 and 2 is
     * below 5. Replacing A at position 0 gives [new, placeholder] with nothing appended.
     */
    private void setCroppedImage(Uri resultUri) {
        if (resultUri != null) {
            YMApiPhoto photo = new YMApiPhoto();
            photo.url = resultUri.getPath();
            photo.need_upload = true;
            photo.uploaded = false;
            int countItems = photoAdapter.getItemCount();
            ArrayList<YMApiPhoto> localPhotos = new ArrayList<>();
            if (itemPosition != null) {
                localPhotos.addAll(photoAdapter.getPhotos());
                localPhotos.set(itemPosition, photo);
                // Append a new empty slot when the last slot was filled and the limit is not reached
                if (itemPosition == countItems - 1 && countItems < 5) {
                    // A new placeholder object is created so the filled slot and the new slot are
                    // never the same instance.
                    emptyItem = new YMApiPhoto();
                    emptyItem.url = null;
                    emptyItem.id = 0;
                    localPhotos.add(emptyItem);
                }
            }
            photoAdapter.addList(localPhotos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the cropper started from the camera branch below; on success the cropped URI
        // goes into the tapped slot, and crop errors are only logged.
        if (CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                setCroppedImage(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e("CropResult", result.getError().getMessage());
            }
        } else if (requestCode == 100) { // camera
            // Handled only when the capture succeeded and CameraUtils still holds the captured
            // file.
            if (resultCode == RESULT_OK && CameraUtils.getCurrentPhotoFile() != null) {
                Uri uri = CameraUtils.getCurrentPhotoUri();

                String sd = Environment.getExternalStorageDirectory().getPath();
                // The orientation is read from the external-storage path built from the photo URI,
                // and stored on the ImageEntry before cropping.
                String originalPhotoDataPath = sd + uri.getPath();
                ImageEntry image = new ImageEntry(ImageEntry.getTempId(), uri, 0, System.currentTimeMillis());
                ImageManager.setOrientationByPath(image, originalPhotoDataPath);


                // Starts the cropper for the captured image, with guidelines controlled by Global;
                // its result returns through the CROP_IMAGE_ACTIVITY_REQUEST_CODE branch above.
                CropImage.activity(image.getPath()).setGuidelines(Global.needGideLines() ? CropImageView.Guidelines.ON : CropImageView.Guidelines.OFF)
                        .setCropMenuCropButtonTitle(getString(R.string.crop_button))
                        .start(getActivity(), this);
            }
        } else if (requestCode == 996) { // gallery
            if (resultCode == RESULT_OK) {
                // The picker's result is parsed as a CropImage result and its URI goes straight
                // into setCroppedImage, without a separate crop step.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result.isSuccessful()) {
                    setCroppedImage(result.getUri());
                } else {
                    Log.e("CropResult", result.getError().getMessage());
                }
            }
        } else if (requestCode == 1860) {
            if (resultCode == RESULT_OK) {
                Bundle args = getArguments();
                // The card number returned by AddCardActivity takes precedence over the one passed
                // in the arguments.
                String numberCard = data.getStringExtra("num_card");
                // Falls back to the card number from the arguments only when the returned extra is
                // null or empty.
                if ((numberCard == null || numberCard.equals("")) && args != null && args.containsKey("num_card")) {
                    numberCard = args.getString("num_card", "");
                }
                if (numberCard != null && !numberCard.equals("")) {
                    // Once a card is known, the add-card button is swapped for the select-card
                    // button and card payment becomes the active choice.
                    btnAddCard.setVisibility(View.INVISIBLE);
                    btnSelectCard.setVisibility(View.VISIBLE);
                    Boolean btn_switch_act = true;
                    // Keeps the last four characters, for example "12345678" gives "**** 5678"; a
                    // value shorter than four characters makes substring throw.
                    String last4 = numberCard.substring(numberCard.length() - 4, numberCard.length());
                    String stringBuild = "**** " + last4;
                    numCard.setText(stringBuild);
                    activebtnCard();
                }
            }
        }
    }

    private void hideKeyboard() {
        // Called before the confirmation dialog opens, so the keyboard from the description field
        // is closed first.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = requireActivity().getCurrentFocus();
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
