/*
 * A form for one education entry of a user profile, used both to add a new entry and to edit an
 * existing one chosen by an id passed in the launching intent. A repeating handler task validates
 * the fields every half second and colours the send button, and the send click hands the form
 * values and the comma-joined ids of attached photos to MyEducationEditPresenter. Photos sit in a
 * two-column grid whose last cell is an empty placeholder. Tapping a cell opens a bottom sheet to
 * shoot or pick an image, which is cropped, previewed in that cell and passed to the presenter for
 * upload, and onImageEducateUploaded puts a returned id and url into that cell. The presenter
 * answers through the MyEducateEditView callbacks, and onProfileEducSaved closes the screen with
 * RESULT_OK.
 */
package de.telvador.presentation.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.model.ImageEntry;
import de.telvador.data.net.sdk.api.model.PhotoModel;
import de.telvador.data.net.sdk.api.model.YMApiEducation;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView;
import de.telvador.presentation.mvp.my_profile_edit_education.MyEducationEditPresenter;
import de.telvador.presentation.ui.adapters.PhotCertifAdapter;
import de.telvador.presentation.ui.utils.CameraUtils;
import de.telvador.presentation.ui.utils.DateInputMask;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;

public class AddEducationsActivity extends MvpAppCompatActivity implements MyEducateEditView, View.OnClickListener, PhotCertifAdapter.ItemListener {

    /**
     * Set by onItemClick; its dismiss listener resets this to null, so the null checks in onClick
     * still work when the sheet is already gone.
     */
    private BottomSheetDialog sheetDialog;

    Toolbar toolbar;
    Button send;
    EditText name;
    EditText degree;
    EditText descrip;
    EditText dataFrom;
    EditText dataTo;

    RecyclerView recyclerPhoto;
    ImageView holderPhoto;
    PhotCertifAdapter photoAdapter;

    private YMApiEducation itemEuc;
    /**
     * Education id from the intent's "itemEduc" extra; getCurrentEducate matches it against each
     * education's id and applyEditEducation receives it as the entry to change. getInt yields 0
     * when the extra is absent.
     */
    Integer num;
    YMApiUser profile;
    /**
     * The action value that selects add mode; any other value means edit mode.
     */
    public final String ADD = "ADD";
    public String action = null;

    /**
     * Delay in milliseconds before the first run of chek and between later runs.
     */
    public long timer = 500;
    Integer idEduc = null;
    Integer itemPosition = null;
    /**
     * Set by statusCheck; the send click submits only while this is true.
     */
    boolean mustSend = false;

    ArrayAdapter<String> adapter;
    Handler handler = new Handler();



    @InjectPresenter
    MyEducationEditPresenter presenter;
    /**
     * Backing list of the photo grid, shared with photoAdapter; its last element is a placeholder
     * with id 0 and a null url, which getImageId skips because it joins only ids above 0.
     */
    ArrayList<PhotoModel> photoModel;

    // Re-validates the form every `timer` milliseconds
    final Runnable chek = new Runnable(){
        // Reschedules itself before checking, so it keeps running every timer ms until
        // removeCallbacks is called in onBackPressed, onProfileEducSaved or onDestroy.
        public void run(){
            handler.postDelayed(this, timer);
            statusCheck();
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education);
        initUi();

        // Extras are read after initUi, so the validation loop is already scheduled before the
        // mode is known.
        extras = getIntent().getExtras();
        if(extras != null)
        {
            action = extras.getString("actionEducate");
            num = extras.getInt("itemEduc");
        }
        else
        {
            action = ADD;
            setUiAdd();
        }

        // Add mode only retitles the toolbar and button, while edit mode also calls
        // presenter.onCreate; the form is filled later, when onProfileLoaded arrives.
        if(action.equals(ADD)) setUiAdd(); else
        {
            setUiEdit();
            presenter.onCreate();
        }
        hideKeyboard2();
    }

    // Enables sending only when all fields are filled and both dates have 8 digits
    public void statusCheck()
    {
        // Each date is reduced to its digits before its length is tested, so a masked "12.03.2020"
        // counts as the 8 digits 12032020, while "12.03.20" has only 6 and disables sending. The
        // text fields only need to be non-empty, so whitespace counts as filled.
        if(dataFrom.getText().toString().replaceAll("\\D","").equals("") ||
           dataFrom.getText().toString().replaceAll("\\D","").length() != 8 ||
           dataTo.getText().toString().replaceAll("\\D","").equals("")   ||
           dataTo.getText().toString().replaceAll("\\D","").length() != 8 ||
              name.getText().toString().equals("") ||
              degree.getText().toString().equals("") ||
              descrip.getText().toString().equals("")) { mustSend = false; send.setBackgroundColor(ContextCompat.getColor(this, R.color.d1cbcb)); }
        else { mustSend = true; send.setBackgroundColor(ContextCompat.getColor(this, R.color.color_green)); }
    }



    /**
     * Copies the fields of the profile education whose id equals idEduc into a new object. When
     * nothing matches, or the list is null or empty, the result keeps its default field values and
     * is never null. If several entries share the id, the last one wins.
     */
    public YMApiEducation getCurrentEducate(YMApiUser profile, int idEduc)
    {
        YMApiEducation currEducate = new YMApiEducation();
        if (profile.educations != null && profile.educations.size() > 0)
            for (int j = 0; j < profile.educations.size(); j++)
                if(idEduc == profile.educations.get(j).id)
                {
                    currEducate.id = profile.educations.get(j).id;
                    currEducate.photos = profile.educations.get(j).photos;
                    currEducate.name = profile.educations.get(j).name;
                    currEducate.dateFrom = profile.educations.get(j).dateFrom;
                    currEducate.dateTo = profile.educations.get(j).dateTo;
                    currEducate.degree = profile.educations.get(j).degree;
                    currEducate.description = profile.educations.get(j).description;
                }
        return currEducate;
    }


    public void setUiEdit()
    {
        toolbar.setTitle(R.string.edit_educations_title);
        send.setText(R.string.edit_educations_title);
    }


    public void setUiAdd()
    {
        toolbar.setTitle(R.string.add_educations_title);
        send.setText(R.string.add_educations_title);
    }


    /**
     * Must run right after setContentView, because every lookup below needs the inflated layout
     * and the chek loop started here reads these views.
     */
    public void initUi() {


        toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        name = findViewById(R.id.name_education);
        degree = findViewById(R.id.degree);
        descrip = findViewById(R.id.info_descript_education);
        // A Done action with a raw text input type gives the description field a Done key instead
        // of a newline key.
        descrip.setImeOptions(EditorInfo.IME_ACTION_DONE);
        descrip.setRawInputType(InputType.TYPE_CLASS_TEXT);

        dataFrom = findViewById(R.id.date_from);
        dataTo = findViewById(R.id.date_to);
        recyclerPhoto = findViewById(R.id.recyclerPhoto);

        // DateInputMask is built only for its effect on the field; no reference is kept.
        new DateInputMask(dataFrom);
        new DateInputMask(dataTo);

        send = findViewById(R.id.send_educ);
        send.setOnClickListener(this);

        // Gives the grid a single placeholder cell to tap, even in edit mode before the saved
        // photos arrive.
        createEmptyPhoto();
        handler.postDelayed(chek, timer);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // The pending chek task is removed so it stops running on a closing screen; onDestroy
        // removes it again, which has no further effect.
        super.onBackPressed();
        if (chek != null) {
            handler.removeCallbacks(chek);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(chek);
        super.onDestroy();
    }

    @Override
    public void returnImageId(String id){
    }

    @Override
    public void onEducError(){

    }

    @Override
    public void onProfileNotFound() {
    }


    @Override
    public void onClick(View v)
    {

        switch (v.getId()) {
            case R.id.take_picture_certificate:
                if (sheetDialog != null) sheetDialog.dismiss();

                final RxPermissions permissions = RxPermissions.getInstance(this);
                final boolean permission1 = permissions.isGranted(android.Manifest.permission.CAMERA);
                final boolean permission2 = permissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE. If both are granted it
                // starts at once, and if both are revoked nothing happens. Any other mix asks for
                // both and starts the camera only if the request is granted.
                if (permission1 && permission2) {
                    startCamera();
                } else if (RxPermissions.getInstance(AddEducationsActivity.this).isRevoked(android.Manifest.permission.CAMERA)
                        && RxPermissions.getInstance(AddEducationsActivity.this).isRevoked(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // permissions permanently denied: nothing to do
                } else {
                    RxPermissions.getInstance(AddEducationsActivity.this).request(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    startCamera();
                                } else {
                                    if (sheetDialog != null) sheetDialog.dismiss();
                                }
                            });
                }
                break;


            case R.id.send_educ:

                // mustSend reflects the last statusCheck run, which is at most timer ms old, so a
                // field emptied within that window can still pass.
                if(mustSend) {
                    hideKeyboard2();
                    String dName = name.getText().toString();
                    String dDegree = degree.getText().toString();
                    String dDescrip = descrip.getText().toString();
                    long dFrom = TimeUtils.dataToLong(dataFrom.getText().toString());
                    long dTo = TimeUtils.dataToLong(dataTo.getText().toString());


                    // Add mode creates a new entry, while edit mode passes num so the presenter
                    // changes the entry with that id; both send the photo ids joined by
                    // getImageId.
                    if(action.equals(ADD)) {
                        if(!name.getText().toString().equals("") )
                        {
                            presenter.applyAddEducation(dName, dDegree, dDescrip, dFrom, dTo, getImageId(photoModel));
                        }
                    } else {
                        Log.d("DevLog", "AddCertificationActivity applyEditCertification");
                        presenter.applyEditEducation(num, dName, dDegree, dDescrip, dFrom, dTo, getImageId(photoModel));
                    }
                } else Toast.makeText(getApplicationContext(), "Заполните все поля", Toast.LENGTH_SHORT).show();
                break;

            case R.id.choose_from_gallery_certificate:
                if (sheetDialog != null) sheetDialog.dismiss();

                final RxPermissions permissions1 = RxPermissions.getInstance(AddEducationsActivity.this);
                // Gallery picking needs only READ_EXTERNAL_STORAGE; after a request the sheet is
                // dismissed whether or not access was granted.
                final boolean isGrant = permissions1.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (isGrant) {
                    startChooseFromGallery();
                } else if (RxPermissions.getInstance(AddEducationsActivity.this).isRevoked(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // permission permanently denied: nothing to do
                } else {
                    permissions1.request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    startChooseFromGallery();
                                }
                                if (sheetDialog != null) sheetDialog.dismiss();
                            });
                }
                break;

        }
    }

    @Override
    public void onProfileLoaded(YMApiUser profile) {
        this.profile = profile;
        // Finds the education with id num in the loaded profile and fills the form with it.
        onEducationsLoaded(getCurrentEducate(this.profile,num));
    }

    public void onEducationsLoaded(YMApiEducation itemEduc)
    {

        if(itemEduc != null) {

            name.setText(itemEduc.name.equals("") ? "" : itemEduc.name);
            degree.setText(itemEduc.degree.equals("") ? "" : itemEduc.degree);
            descrip.setText(itemEduc.description.equals("") ? "" : itemEduc.description);
            // A date of 0 or less counts as unset and leaves its field empty instead of being
            // formatted.
            dataFrom.setText(itemEduc.dateFrom > 0 ? TimeUtils.longToData(itemEduc.dateFrom) : "");
            dataTo.setText(itemEduc.dateTo > 0 ? TimeUtils.longToData(itemEduc.dateTo) : "");
            // The list is rebuilt from the saved photos with a trailing placeholder and replaces
            // the list from createEmptyPhoto; a new adapter and grid layout manager are attached
            // each time.
            photoModel = new ArrayList<>();
            if(itemEduc.photos != null) {
                int allPhoto = itemEduc.photos.size();
                for (int i = 0; i < allPhoto; i++) {
                    PhotoModel photos = new PhotoModel();
                    photos.setId(itemEduc.photos.get(i).id);
                    photos.setUrl(itemEduc.photos.get(i).url);
                    photoModel.add(photos);
                    returnImageId(String.valueOf(itemEduc.photos.get(0).id));
                }
            }
            photoModel.add(new PhotoModel(0, null)); // empty placeholder entry
            photoAdapter =  new PhotCertifAdapter(this, photoModel, this);

            recyclerPhoto.setAdapter(photoAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            recyclerPhoto.setLayoutManager(layoutManager);
        }
    }

    public void createEmptyPhoto()
    {
        photoModel = new ArrayList<>();
        photoModel.add(new PhotoModel(0, null)); // empty placeholder entry
        photoAdapter =  new PhotCertifAdapter(this, photoModel, this);

        recyclerPhoto.setAdapter(photoAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerPhoto.setLayoutManager(layoutManager);
    }

    public String getImageId(ArrayList<PhotoModel> id)
    {

        // Joins the ids above 0 with commas, in list order: ids 12, 0, 7 give "12,7", and a list
        // holding only the placeholder gives an empty string. The loop's local num shadows the
        // field num.
        String returnIdImage = "";

        for(int i = 0; i < id.size(); i++)
        {
            long num = id.get(i).getId();
            if(returnIdImage != null && num > 0 && !returnIdImage.equals("")) returnIdImage += "," + String.valueOf(num);
            else if (num > 0) returnIdImage = String.valueOf(num);
        }

        return  returnIdImage;
    }


    @Override
    public void onImageEducateUploaded(int id, String url){
        returnImageId(String.valueOf(id));

        PhotoModel photos = new PhotoModel();
        photos.setId(id);
        photos.setUrl(url);

        // The adapter count is read before the list changes, so size - 1 is the index of the
        // placeholder.
        int size = photoAdapter.getItemCount();

        // Replacing the last cell, the placeholder, appends a new placeholder so one free cell
        // remains. With [A, placeholder] and itemPosition 1 the list becomes [A, B, placeholder],
        // while itemPosition 0 just swaps A for B. With no tapped cell the list stays as it is and
        // only the adapter is refreshed.
        if(itemPosition != null) {
            photoModel.set(itemPosition, photos);
            if (itemPosition == (size - 1)) photoModel.add(new PhotoModel(0, null));
        }

        photoAdapter.setImage(photoModel);

    }


    @Override
    public void onProfileEducSaved() {
        // RESULT_OK tells the launching screen that the entry was saved, and the validation loop
        // is stopped before finish.
        setResult(RESULT_OK);
        if(chek != null)
        {
            handler.removeCallbacks(chek);

        }
        finish();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Three request codes are handled: the crop result, 100, whose photo is read back through
        // CameraUtils, and 996, which startChooseFromGallery uses. Both image sources end in
        // setCroppedImage.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult deprecatedResult = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK) {
                setCroppedImage(deprecatedResult.getUri());
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // The orientation is read from a path built by prefixing the external storage
                // directory to the uri's path. The image then goes through the crop screen, whose
                // result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                final File imageFile = CameraUtils.getCurrentPhotoFile();
                if (imageFile != null) {
                    final Uri uri = CameraUtils.getCurrentPhotoUri();
                    final String path = Environment.getExternalStorageDirectory().getPath() + uri.getPath();
                    ImageEntry entry = new ImageEntry(ImageEntry.getTempId(), uri, 0, System.currentTimeMillis());
                    ImageManager.setOrientationByPath(entry, path);

                    CropImage.activity(entry.getPath())
                            .setGuidelines(Global.needGideLines() ? CropImageView.Guidelines.ON : CropImageView.Guidelines.OFF)
                            .setCropMenuCropButtonTitle(getString(R.string.crop_button))
                            .start(this);
                }
            } else {
                // A result other than RESULT_OK removes the last photo through CameraUtils.
                CameraUtils.removeLastPhotoFromGallery(this);
            }
        }else if (requestCode == 996) {
            // The picker's result is parsed with CropImage.getActivityResult, the same way as a
            // crop result.
            CropImage.ActivityResult deprecatedResult = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK) {
                setCroppedImage(deprecatedResult.getUri());
            }
        }
    }


    private void setCroppedImage(Uri uri) {
        // Nothing happens unless the cropped file exists. Otherwise the preview goes into
        // holderPhoto, the cell view remembered by onItemClick, and the file path goes to the
        // presenter for upload.
        if (new File(uri.getPath()).exists()) {
            ImageManager.getInstance().getPicassoAvatars().load(uri).placeholder(R.color.colorDevider).into(holderPhoto);
            presenter.uploadEducationImage(uri.getPath());
        }
    }


    private void startChooseFromGallery() {
        final Context context = AddEducationsActivity.this;
        final Intent intent = new Intent(context, InternalImagePickerActivity.class);

        // Limits the picker to a single image.
        intent.putExtra("selection_limit", 1);

        intent.putExtra("single_mode", true);

        if(intent.getBooleanExtra("no_thumbs", false)) {
            intent.putExtra("no_thumbs", true);
        }
        AddEducationsActivity.this.startActivityForResult(intent, 996);
    }


    private void startCamera() {
        CameraUtils.launchCamera(AddEducationsActivity.this);
    }


    public  void hideKeyboard2(){
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN asks the window to keep the soft keyboard hidden.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onItemClick(PhotoModel item, ImageView view, int itemPos) {

        // Remembers the tapped cell's index and view: onImageEducateUploaded uses the index to
        // place the uploaded photo, and setCroppedImage uses the view for the preview.
        itemPosition = itemPos;
        sheetDialog = new BottomSheetDialog(this);
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_edi_certificatet, null);
        sheetDialog.setContentView(bottomSheet);
        sheetDialog.show();

        // Both sheet options are routed to this activity's onClick.
        sheetDialog.findViewById(R.id.take_picture_certificate).setOnClickListener(this);
        sheetDialog.findViewById(R.id.choose_from_gallery_certificate).setOnClickListener(this);

        sheetDialog.setOnDismissListener((DialogInterface dialog) -> sheetDialog = null);

        holderPhoto = view;
    }


    /**
     * Holds the launching intent's extras, filled in onCreate.
     */
    private Bundle extras =  null;
}
