/*
 * Lets the user edit a profile. The presenter delivers a YMApiUser through onProfileLoaded, which
 * fills the name, phone, email, info, gender, birthday, passport image, verification icons and the
 * certificate, education and skill lists. The avatar and passport pictures come from a bottom
 * sheet, then the camera or the gallery, then the cropper, and setCroppedImage passes the file to
 * the presenter for upload; the returned image IDs are kept in fields. Phone, education,
 * certificate and skill edits run in child activities, and their results, by request code, ask the
 * presenter to reload. Most edits reveal the hidden send_change button, whose click packs the
 * on-screen values, the held user fields and the image IDs into a ModelUpdate for the presenter.
 */
package de.telvador.presentation.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.data.cache.image.GlideApp;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.model.ImageEntry;
import de.telvador.data.net.sdk.api.model.ModelUpdate;
import de.telvador.data.net.sdk.api.model.SkillUpdateModel;
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.data.net.sdk.api.model.YMApiEducation;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.data.net.sdk.api.model.YMApiSkills;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.net.sdk.api.model.YMApiVerify;
import de.telvador.presentation.mvp.my_profile_edit.MyProfileEditPresenter;
import de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView;
import de.telvador.presentation.ui.adapters.ProfileCertificationsEditAdapter;
import de.telvador.presentation.ui.adapters.ProfileEducationEditAdapter;
import de.telvador.presentation.ui.adapters.SimpleSkillsChildAdapter;
import de.telvador.presentation.ui.adapters.SkillsParentAdapter;
import de.telvador.presentation.ui.adapters.SwipeToDeleteCallback;
import de.telvador.presentation.ui.utils.CameraUtils;
import de.telvador.presentation.ui.utils.Dp;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.MyProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyselfEditActivity extends CheckLanguageActivity implements MyProfileEditView, View.OnClickListener {

    //region UI
    private CircleImageView userAvatar;
    private FrameLayout signupPhotoWrap;
    private TextView inputBirthday;
    private Toolbar toolbar;
    private EditText inputFullName;
    private EditText inputInfo;
    private EditText inputEmail;
    RelativeLayout parentEdit;


    private Spinner spinnerGender;
    private BottomSheetDialog sheetDialog;
    private MyProgressDialog progressDialog;

    private ImageView ivCheckPhone;
    private ImageView ivCheckEmail;

    private LinearLayout editBirthday;
    private LinearLayout editPhone;

    private TextView inputPhone;
    private ImageView signupPhotoHolder;

    private TextView tvProfilePassportEdit;
    private ImageView ivCheckPasspasport;
    private ImageView ivPassportImage;
    private ImageView ivCheckPassportImage;
    private FrameLayout addFotoPassport;
    private TextView tvPassportimageName;

    private LinearLayout titleEducEditEmpty;
    private ImageView ivCheckEducationEdit;
    private RecyclerView rvProfileEducationEdit;
    private LinearLayout btnAddEducMore;

    private LinearLayout titleCertifEmptyEdit;
    private ImageView ivCheckCertificationEdit;
    private RecyclerView rvProfileCertifEdit;
    private LinearLayout btnAddCertifMore;

    private TextView txtInputCertification;
    LinearLayout txtEditSkills;
    private Button sendChange;

    private RecyclerView rvViewSkills;


    private TextView btnCertEditMore;
    private TextView btnEducEditMore;

    /**
     * ID of the current avatar image, taken from the loaded profile or from onAvatarUploaded, and
     * sent as the images value on save; it stays 0 if neither sets it.
     */
    int avatarImageID;
    /**
     * Passport image ID from the loaded profile or from onPassportUploaded; the save click puts it
     * into the ModelUpdate.
     */
    int passportImageID;
    String passportImageURL;
    AlertDialog dialog;


    ProfileCertificationsEditAdapter certAdapter;
    ProfileEducationEditAdapter educAdapter;
    SkillsParentAdapter skillAdapter;
    SimpleSkillsChildAdapter skillchildAdapter;

    /**
     * Full certificate list from the last fillCertificate; certificateListmini holds only its last
     * entry, for the collapsed view.
     */
    List<YMApiCertificate> certificateList = new ArrayList<>();
    List<YMApiCertificate> certificateListmini = new ArrayList<>();
    List<YMApiSkillCategory> skillsParent = new ArrayList<>();
    /**
     * Keyed by skill category ID, each value copies one skill's id, price, price type, title and
     * enabled flag; the save click turns every entry into a SkillUpdateModel. Two skills with the
     * same category ID share one key, so the later one replaces the earlier.
     */
    HashMap<Integer, YMApiSkillCategory> profileSkillsPrice = new HashMap<>();
    /**
     * Starts as an empty user, so listeners that read user.info or user.birthday before the
     * profile arrives have an object to read; onProfileLoaded replaces it. Surname, education,
     * language, status and facebook are sent back from it unchanged, while the date picker writes
     * its birthday.
     */
    YMApiUser user = new YMApiUser();

    List<YMApiEducation> educList = new ArrayList<>();
    List<YMApiEducation> educListMini = new ArrayList<>();
    List<YMApiSkills> skillsList = new ArrayList<>();
    List<SkillUpdateModel> check;

    //endregion
    boolean isbtnEducMore = true;
    boolean isbtnCertifMore = true;
    boolean changeCertificate = false;
    boolean changeEducation = false;
    /**
     * Set when typing makes the info text differ from the loaded info; the layout listener shows
     * the save button once the keyboard closes and then clears it.
     */
    boolean iseditinfo = false;

    boolean isundo;
    /**
     * Decides where a cropped picture goes: true sends it to the passport preview and upload,
     * false to the avatar. The click that opened the picture sheet sets it.
     */
    boolean isPassport;
    TextView titleParent;
    /**
     * Last gender position the spinner listener saw; only a different position shows the save
     * button.
     */
    int numPosGender;
    private TextView textInfoSize;
    CharSequence stringInfo = "";
    /**
     * Length of the info text, written to textInfoSize on each change.
     */
    int sizeTextInfo = 0;

    @InjectPresenter
    MyProfileEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_edit);
        parentEdit = findViewById(R.id.parent_edit);
        toolbar = findViewById(R.id.toolbar_my_self_edit);
        signupPhotoWrap = findViewById(R.id.signup_photo_wrap_edit);
        userAvatar = findViewById(R.id.user_avatar_edit);
        signupPhotoHolder = findViewById(R.id.signup_photo_holder_edit);

        inputFullName = findViewById(R.id.input_full_name);
        inputEmail = findViewById(R.id.input_email_edit);
        ivCheckPhone = findViewById(R.id.ivCheckPhone_edit);
        ivCheckEmail = findViewById(R.id.ivCheckMail_edit);
        spinnerGender = findViewById(R.id.spinnerGender_edit);
        editBirthday = findViewById(R.id.birthday_edit);
        inputBirthday = findViewById(R.id.input_birthday_edit);

        inputInfo = findViewById(R.id.input_info_edit);
        textInfoSize = findViewById(R.id.text_info_size);
        inputPhone = findViewById(R.id.input_phone_edit);
        editPhone = findViewById(R.id.edit_phone);
        tvProfilePassportEdit = findViewById(R.id.tvProfilePassport_edit);
        ivCheckPasspasport = findViewById(R.id.ivCheckPassport_edit);

        ivPassportImage = findViewById(R.id.ivPassportImage);
        tvPassportimageName = findViewById(R.id.tvPassportimageName);
        ivCheckPassportImage = findViewById(R.id.ivCheckPassportImage);
        addFotoPassport = findViewById(R.id.add_foto_passport);
        addFotoPassport.setOnClickListener(this);

        titleEducEditEmpty = findViewById(R.id.title_educ_empty_edit);
        ivCheckEducationEdit = findViewById(R.id.ivCheckEducation_edit);
        rvProfileEducationEdit = findViewById(R.id.rvProfileEducation_edit);
        btnAddEducMore = findViewById(R.id.btn_add_educ_more);
        titleCertifEmptyEdit = findViewById(R.id.title_certif_empty_edit);
        ivCheckCertificationEdit = findViewById(R.id.ivCheckCertification_edit);
        rvProfileCertifEdit = findViewById(R.id.rvProfileCertif_edit);
        btnAddCertifMore = findViewById(R.id.btn_add_certif_more);
        txtEditSkills = findViewById(R.id.txt_edit_skills);
        sendChange = findViewById(R.id.send_change);
        rvViewSkills = findViewById(R.id.rv_edit_skills);


        btnCertEditMore = findViewById(R.id.btn_cert_edit_more);
        btnEducEditMore = findViewById(R.id.btn_educ_edit_more);

        btnCertEditMore.setOnClickListener(this);
        btnEducEditMore.setOnClickListener(this);
        txtEditSkills.setOnClickListener(this);
        btnAddEducMore.setOnClickListener(this);
        btnAddCertifMore.setOnClickListener(this);

        // Position 0 is female and 1 is male; onProfileLoaded uses user.gender as this index, and
        // the save click sends the index as the sex value.
        final String[] dropdownGender = new String[]{getString(R.string.gender_female), getString(R.string.gender_male)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropdownGender);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(adapter);
        numPosGender = spinnerGender.getFirstVisiblePosition();

        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the position already recorded does nothing, so only a real change
                // reveals the save button.
                if (numPosGender != position) {
                    numPosGender = position;
                    sendChange.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow, null);
        toolbar.setNavigationIcon(drawable);
        toolbar.setTitle(R.string.edit_profile_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        inputInfo.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputInfo.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);

        inputInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change updates the counter and hides the save button while typing.
                // iseditinfo is set only when the text differs from the loaded info, with a null
                // info counted as empty. Example: with "abc" loaded, typing "abcd" sets it;
                // deleting back to "abc" does not clear it.
                sizeTextInfo = s.length();
                textInfoSize.setText(String.valueOf(sizeTextInfo));
                sendChange.setVisibility(View.GONE);
                if (!s.toString().equals(user.info != null ? user.info : ""))
                    iseditinfo = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With no pending info edit, a focus change keeps the save button hidden.
        inputInfo.setOnFocusChangeListener((capcation, b) -> {
            if (iseditinfo == false) sendChange.setVisibility(View.GONE);
        });


        inputInfo.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            Rect r = new Rect();

            parentEdit.getWindowVisibleDisplayFrame(r);

            // Example: a root view 2000 px tall with a visible frame ending at 1900 gives a
            // difference of 100, within 300, so a pending info edit shows the save button. A frame
            // ending at 1200 gives 800, and the button waits.
            int height = parentEdit.getRootView().getHeight();
            int heightDiff = height - r.bottom;

            // the keyboard counts as closed when it covers no more than 15% of the screen
            if (heightDiff <= height * 0.15 && iseditinfo == true) {
                sendChange.setVisibility(View.VISIBLE);
                // Clearing the flag shows the button once per edit, not on every later layout
                // pass.
                iseditinfo = false;
            }
        });

        // The null check on the event is needed because an editor action can arrive without a key
        // event, and the Done action alone is enough. Returning false leaves the action
        // unconsumed, so default handling still runs.
        inputFullName.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                sendChange.setVisibility(View.VISIBLE);
            }
            return false;


        });

        inputInfo.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                sendChange.setVisibility(View.VISIBLE);
            }
            return false;


        });

        signupPhotoWrap.setOnClickListener(this);
        sendChange.setOnClickListener(this);
        // The save button starts hidden, and each edit path shows it.
        sendChange.setVisibility(View.GONE);

        // With no key listener the field takes no typed input, so the birthday changes only
        // through the picker that the editBirthday row asks the presenter for.
        inputBirthday.setKeyListener(null);
        editBirthday.setOnClickListener(v -> presenter.requestDatePicker());
        editPhone.setOnClickListener(this);
        // Called after every view and listener is in place, so view callbacks the presenter makes
        // from here can use them.
        presenter.onCreate();

        inputInfo.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Back calls onBackPressed, so the matching key-up does not call
            // it a second time; returning false leaves the event to the field.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                onBackPressed();
            }
            return false;
        });

        hideKeyboard();
    }

    /**
     * Updates one verification row from its type. Mail and phone pick the verified or plain check
     * icon, and an unverified phone also makes its icon open PhoneConfirmationActivity under code
     * 1757. Passport shows or hides its title and label. Facebook and unknown types change
     * nothing. A null type throws NullPointerException in the string switch.
     */
    private void checkVerify(YMApiVerify verify) {
        switch (verify.getType()) {
            case "mail":
                ivCheckEmail.setImageResource(verify.isVerify() ? R.drawable.ic_verified : R.drawable.ic_check);
                break;
            case "phone":
                ivCheckPhone.setImageResource((verify.isVerify() ? R.drawable.ic_verified : R.drawable.ic_check));
                if (!verify.isVerify()) {
                    ivCheckPhone.setOnClickListener(v -> {
                        Intent intent = new Intent(getApplicationContext(), PhoneConfirmationActivity.class);
                        startActivityForResult(intent, 1757);
                    });
                }
                break;
            case "passport":
                TextView titlePassport = findViewById(R.id.title_passport);
                if (verify.isVerify()) {
                    titlePassport.setVisibility(View.VISIBLE);
                    ivCheckPasspasport.setImageResource(R.drawable.ic_verified);
                    tvProfilePassportEdit.setText(getString(R.string.password));

                } else {
                    titlePassport.setVisibility(View.INVISIBLE);
                    ivCheckPasspasport.setImageResource(R.drawable.ic_check);
                    tvProfilePassportEdit.setText("");
                }
                break;
            case "facebook":
                break;
        }

    }

    /**
     * Sets the window's soft input mode to always hidden, which keeps the keyboard closed when the
     * window gains focus.
     */
    public void hideKeyboard() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * A null or empty URL is skipped and the view keeps its current picture; otherwise Glide loads
     * the URL into the view and caches both the source and the resized image on disk.
     */
    public void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * Request codes: the cropper's own code returns a crop, 100 a taken photo, 996 the gallery
     * picker, 1757 phone confirmation, 1758 education, 1759 certificates and 1760 skills.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop result carries the cropped file's URI; a cancelled crop or a null URI leaves both
        // pictures as they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.d("Tovan", " two CropImage");
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                final Uri resultUri = result.getUri();
                if (resultUri != null) {
                    Log.d("Tovan", "CropImage resultUri=" + resultUri);
                    setCroppedImage(resultUri);
                } else {
                    Log.d("Tovan", "CropImage resultUri=NULL");
                }
            }
        } else if (requestCode == 100) {

            Log.d("Tovan", "first PHOTO_TAKEN_RESULT ");

            if (resultCode == RESULT_OK) {
                // CameraUtils holds the file and URI of the photo it last launched the camera for;
                // a null file means there is nothing to crop.
                final File imgTmp = CameraUtils.getCurrentPhotoFile();
                Log.d("Tovan", "first PHOTO_TAKEN_RESULT file=" + imgTmp);

                if (imgTmp != null) {
                    Uri uri = CameraUtils.getCurrentPhotoUri();
                    // The orientation step reads the image at the external storage root joined
                    // with the URI's path.
                    final String imagePath = Environment.getExternalStorageDirectory().getPath() + uri.getPath();

                    final ImageEntry imageEntry = new ImageEntry(ImageEntry.getTempId(), uri, 0, System.currentTimeMillis());

                    //fix orientation if need
                    ImageManager.setOrientationByPath(imageEntry, imagePath);

                    // The cropper returns under its own request code, and that branch above passes
                    // the URI on to setCroppedImage.
                    CropImage.activity(imageEntry.getPath())
                            .setGuidelines(Global.needGideLines() ? CropImageView.Guidelines.ON : CropImageView.Guidelines.OFF)
                            .setCropMenuCropButtonTitle(getString(R.string.crop_button))
                            .start(this);

                }
            }

        } else if (requestCode == 996) {

            // The in-app picker's result is read in the cropper's result format, and its URI goes
            // straight to setCroppedImage without a crop step.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                setCroppedImage(resultUri);
            }
        } else if (requestCode == 1757) {
            // Returning from phone confirmation shows the save button whatever the result code.
            sendChange.setVisibility(View.VISIBLE);
        } else if (requestCode == 1758) {
            if (resultCode == RESULT_OK) {

                sendChange.setVisibility(View.VISIBLE);

                // Only an OK result from the education screen reveals the save button and asks the
                // presenter to reload after the change.
                presenter.loadProfileAfterChangeEducation();

            }
        } else if (requestCode == 1759) {
            if (resultCode == RESULT_OK) {

                sendChange.setVisibility(View.VISIBLE);

                presenter.loadProfileAfterChangeCertificate();
            }
        } else if (requestCode == 1760) {
            if (resultCode == RESULT_OK) {
                sendChange.setVisibility(View.VISIBLE);
                // After the skills screen returns OK, the presenter is asked for the profile's
                // skills again.
                presenter.getProfileForSkills();

            }
        }
    }

    /**
     * Shows the picked picture at once and starts its upload. isPassport selects an 85 by 65 dp
     * passport preview with uploadPassport, or an 80 by 80 dp avatar with uploadAvatar. Nothing
     * happens if the URI's path names no existing file. The stored image ID changes only later, in
     * onPassportUploaded or onAvatarUploaded.
     */
    private void setCroppedImage(Uri resultUri) {
        Log.d("Tovan", " 3- setCroppedImage uri=" + resultUri);

        File imgFile = null;
        // A URI with no path makes new File throw NullPointerException, which is caught and leaves
        // imgFile null, so the method ends without showing or uploading.
        try {
            String path = (String) resultUri.getPath();

            imgFile = new File(path);
        } catch (Exception e) {
            Log.d("Tovan", "Cropped imgFile error =" + e.getMessage());
        }
        Log.d("Tovan", "Cropped imgFile =" + imgFile);


        if (imgFile != null) {
            if (imgFile.exists()) {

                if (isPassport) {
                    Log.d("Tovan", "isPassport imgFile exists");

                    GlideApp.with(this)
                            .load(resultUri)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.colorDevider)
                            .override(Dp.toPx(85), Dp.toPx(65))
                            .into(ivPassportImage);

                    presenter.uploadPassport(resultUri.getPath());
                } else {
                    Log.d("Tovan", "isAvatar imgFile exists");

                    GlideApp.with(this)
                            .load(resultUri)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.colorDevider)
                            .override(Dp.toPx(80), Dp.toPx(80))
                            .into(userAvatar);

                    presenter.uploadAvatar(resultUri.getPath());
                }
            }
        }

    }

    /**
     * Toolbar Up returns RESULT_CANCELED and closes with a left-to-right slide, so edits that were
     * not saved are dropped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_l2r_out, R.anim.slide_l2r_in);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the photo-source sheet, whose two buttons route their clicks to onClick. The dismiss
     * listener clears sheetDialog, so onClick checks it for null before dismissing.
     */
    public void ViewsheetDialog() {
        sheetDialog = new BottomSheetDialog(this);
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottom_sheet_myself_edit, null);
        sheetDialog.setContentView(sheetView);
        sheetDialog.show();

        sheetDialog.findViewById(R.id.take_picture).setOnClickListener(this);
        sheetDialog.findViewById(R.id.choose_from_gallery).setOnClickListener(this);
        sheetDialog.setOnDismissListener(dialog -> {
            sheetDialog = null;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_photo_wrap_edit:
                // Choosing a new avatar hides the save button; onAvatarUploaded or onAvatarError
                // shows it again.
                sendChange.setVisibility(View.GONE);
                ViewsheetDialog();
                // isPassport is set after the sheet opens but before either of its buttons can be
                // tapped, so setCroppedImage sees the right target.
                isPassport = false;
                break;
            case R.id.add_foto_passport:
                ViewsheetDialog();
                isPassport = true;
                break;
            case R.id.edit_phone:
                startActivityForResult(new Intent(this, PhoneConfirmationActivity.class), 1757);
                break;
            case R.id.take_picture:
                if (sheetDialog != null)
                    sheetDialog.dismiss();
                // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE. When both are already
                // granted it starts at once; otherwise both are requested together, and
                // RxPermissions emits true only when every one is granted.
                RxPermissions rxPermissions = RxPermissions.getInstance(this);
                boolean hasCameraPermission = rxPermissions.isGranted(android.Manifest.permission.CAMERA);
                boolean hasStoragePermission = rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasCameraPermission && hasStoragePermission) {
                    startCamera();
                } else if (RxPermissions.getInstance(this).isRevoked(android.Manifest.permission.CAMERA)
                        && RxPermissions.getInstance(this).isRevoked(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                } else {
                    RxPermissions.getInstance(this)
                            .request(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe((granted) -> {
                                if (granted) {
                                    startCamera();
                                } else
                                    if (sheetDialog != null)
                                        sheetDialog.dismiss();
                            });
                }
                break;
            case R.id.choose_from_gallery:
                if (sheetDialog != null)
                    sheetDialog.dismiss();
                // The gallery path needs only READ_EXTERNAL_STORAGE, and the sheet is dismissed
                // again after the permission answer.
                RxPermissions hasPermission = RxPermissions.getInstance(this);
                if (hasPermission.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE))
                    startChooseFromGallery();
                else if (RxPermissions.getInstance(this).isRevoked(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                } else
                    hasPermission.request(android.Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            startChooseFromGallery();
                        }
                        if (sheetDialog != null)
                            sheetDialog.dismiss();
                    });
                break;
            case R.id.btn_add_educ_more:
                // ADD is passed as actionEducate; rows tapped in fillEducations pass EDIT together
                // with the item's ID.
                Intent intent = new Intent(this, AddEducationsActivity.class);
                intent.putExtra("actionEducate", "ADD");
                startActivityForResult(intent, 1758);
                break;
            case R.id.btn_add_certif_more:
                Intent intentcertificate = new Intent(this, AddCertificationActivity.class);
                intentcertificate.putExtra("actionCertificate", "ADD");
                startActivityForResult(intentcertificate, 1759);
                break;
            case R.id.txt_edit_skills:
                startActivityForResult(new Intent(this, SetUpSkillsActivity.class), 1760);
                break;
            case R.id.send_change:
                inputPhone.getText().toString();
                // Name, info and gender come from the views, and the rest comes from user or the
                // held image IDs. So the birthday chosen in showDatePicker reaches the update
                // through user.birthday.
                String info = inputInfo.getText().toString();
                String name = inputFullName.getText().toString();
                int gender = spinnerGender.getSelectedItemPosition();

                List<SkillUpdateModel> skills = new ArrayList<>();
                // Each map entry becomes one SkillUpdateModel with the category ID as its key.
                // Example: entries for categories 4 and 7 give two models, in the HashMap's
                // unspecified iteration order.
                for (HashMap.Entry<Integer, YMApiSkillCategory> itemData : profileSkillsPrice.entrySet()) {
                    skills.add(new SkillUpdateModel(
                            itemData.getKey(),
                            itemData.getValue().getPrice(),
                            itemData.getValue().getPriceType()));
                }

                ModelUpdate modelUpdate = new ModelUpdate();
                // With no entries the skills value is still an empty list, not null.
                modelUpdate.setSkills(skills.size() == 0 ? new ArrayList<>() : skills);
                modelUpdate.setName(name);
                modelUpdate.setSurname(user.surname);

                modelUpdate.setBirthday(user.birthday);
                modelUpdate.setPassportImageId(passportImageID);

                modelUpdate.setInfo(info);
                modelUpdate.setEducation(user.education);
                // The avatar ID is sent as a decimal string, so the text 0 goes out when no avatar
                // was loaded or uploaded.
                modelUpdate.setImages(Long.toString(avatarImageID));
                modelUpdate.setLanguages(String.valueOf(user.langId));
                modelUpdate.setSex(String.valueOf(gender));
                modelUpdate.setStatus(user.status);
                modelUpdate.setFacebook(user.facebook);
                presenter.applyRetrofitUpdate(modelUpdate);
                break;
            case R.id.btn_cert_edit_more:
                // Expanding swaps the adapter to the full certificate list and relabels the button
                // Hide; collapsing swaps it back to the one-entry list. certAdapter exists only
                // after fillCertificate has seen at least one certificate.
                if (isbtnCertifMore) {
                    btnCertEditMore.setText(getString(R.string.hide));
                    certAdapter.setCertificate(certificateList);
                    certAdapter.notifyDataSetChanged();
                    isbtnCertifMore = false;
                } else {
                    btnCertEditMore.setText(getString(R.string.more));
                    certAdapter.setCertificate(certificateListmini);
                    certAdapter.notifyDataSetChanged();
                    isbtnCertifMore = true;
                }
                break;
            case R.id.btn_educ_edit_more:
                if (isbtnEducMore) {
                    btnEducEditMore.setText(getString(R.string.hide));
                    educAdapter.setEducations(educList);
                    educAdapter.notifyDataSetChanged();
                    isbtnEducMore = false;
                } else {
                    btnEducEditMore.setText(getString(R.string.more));
                    educAdapter.setEducations(educListMini);
                    educAdapter.notifyDataSetChanged();
                    isbtnEducMore = true;
                }
                break;
        }
    }

    /**
     * Opens the in-app picker in single mode, limited to one image; its result comes back under
     * code 996.
     */
    private void startChooseFromGallery() {
        Intent intentPhoto = new Intent(this, InternalImagePickerActivity.class);
        intentPhoto.putExtra("selection_limit", 1);
        intentPhoto.putExtra("single_mode", true);
        if (intentPhoto.getBooleanExtra("no_thumbs", false))
            intentPhoto.putExtra("no_thumbs", true);
        startActivityForResult(intentPhoto, 996);
    }

    @Override
    public void showProgress() {
        // Any progress dialog still showing is closed first, so repeated calls leave a single one
        // on screen.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        progressDialog = new MyProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void errorUpdateSkill() {
        showToastError();
    }

    @Override
    public void onUpdateSkill(List<YMApiSkills> skillsUpdated) {
        // Replaces the shown skills with the update and adds each skill to profileSkillsPrice
        // under its category ID, overwriting the old entry for that category while other entries
        // stay. An empty update changes nothing. Needs skillchildAdapter, which fillSkills creates
        // only when the profile had a skill list.
        if (skillsUpdated.size() > 0) {
            if (skillsList.size() > 0) {
                skillsList.clear();
                skillsList.addAll(skillsUpdated);
                skillchildAdapter.setSkills(skillsList);
            } else {
                skillsList.addAll(skillsUpdated);
                skillchildAdapter.setSkills(skillsList);
            }
            if (skillsUpdated != null) {
                for (int i = 0; i < skillsUpdated.size(); i++) {
                    YMApiSkillCategory item = new YMApiSkillCategory();
                    item.setId((int) skillsUpdated.get(i).getId());
                    item.setPrice(skillsUpdated.get(i).getPrice());
                    item.setPriceType(skillsUpdated.get(i).getPriceType());
                    item.setTitle(skillsUpdated.get(i).getTitle());
                    item.setEnabled(skillsUpdated.get(i).isEnabled());
                    profileSkillsPrice.put(skillsUpdated.get(i).getCategoryId(), item);
                }
            }

        }
    }

    private void startCamera() {
        CameraUtils.launchCamera(this);
    }

    @Override
    public void onProfileLoaded(YMApiUser user) {
        // user.photo and user.verifies are dereferenced and must not be null. The avatar ID is
        // taken only when the photo has a URL; otherwise avatarImageID keeps its earlier value.
        this.user = user;
        this.passportImageID = user.passportImageID;
        if (!TextUtils.isEmpty(user.photo.url)) {
            loadImage(userAvatar, user.photo.url);
            this.avatarImageID = user.photo.id;
        }
        inputFullName.setText(user.name != null ? user.name : "");
        inputPhone.setText(user.phone != null ? user.phone : "");
        inputEmail.setText(user.email != null ? user.email : "");

        if (user.info != null && !user.info.equals("")) {
            TextView titleInfo = findViewById(R.id.title_personal_info);
            titleInfo.setVisibility(View.VISIBLE);
            inputInfo.setText(user.info);
        } else
            inputInfo.setText("");

        // user.gender is used as the spinner index, so 0 selects female and 1 male.
        spinnerGender.setSelection(user.gender);

        // Zero means no birthday, and the field stays as it is.
        if (user.birthday != 0) {
            String myFormat = "dd MMM yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            Calendar calendar = Calendar.getInstance();
            // The birthday is held in seconds and multiplied by 1000 for Calendar's milliseconds.
            // It is shown as dd MMM yyyy in the default locale, while the picker writes dd MMMM
            // yyyy in the root locale.
            calendar.setTimeInMillis(user.birthday * 1000);

            inputBirthday.setText(sdf.format(calendar.getTime()));

        }

        if (user.passportImageURL != null && !TextUtils.isEmpty(user.passportImageURL))

            loadImage(ivPassportImage, user.passportImageURL);

        for (YMApiVerify it : user.verifies) {
            checkVerify(it);
        }

        fillCertificate(user);

        fillEducations(user);

        fillSkills(user);
    }

    /**
     * Rebuilds the certificate section from user.certificates, with a new layout manager, adapter
     * and swipe helper on each call. With one certificate it is shown and the more button is
     * hidden; with two or more only the last is shown and the button appears. Example: three
     * certificates leave the third alone in certificateListmini. A null or empty list only shows
     * the empty title.
     */
    public void fillCertificate(YMApiUser user) {
        if (user.certificates != null && user.certificates.size() > 0) {
            certificateList = user.certificates;
            titleCertifEmptyEdit.setVisibility(View.GONE);

            LinearLayoutManager layoutManagerCertif = new LinearLayoutManager(getApplicationContext());
            layoutManagerCertif.generateDefaultLayoutParams();
            rvProfileCertifEdit.setLayoutManager(layoutManagerCertif);
            certAdapter = new ProfileCertificationsEditAdapter(getApplicationContext());
            if (certificateList.size() < 2) {
                btnCertEditMore.setVisibility(View.GONE);
                certAdapter.setCertificate(certificateList);
            } else {
                // Clearing first keeps the collapsed list at exactly one entry across refills.
                if (certificateListmini.isEmpty())
                    certificateListmini.add(certificateList.get(certificateList.size() - 1));
                else {
                    certificateListmini.clear();
                    certificateListmini.add(certificateList.get(certificateList.size() - 1));
                }
                btnCertEditMore.setVisibility(View.VISIBLE);
                certAdapter.setCertificate(certificateListmini);
            }
            // Tapping a row opens the certificate screen in EDIT mode for that item's ID, under
            // code 1759.
            certAdapter.setOnItemClickListener(certItem -> {
                Intent intentcertificate = new Intent(this, AddCertificationActivity.class);
                intentcertificate.putExtra("actionCertificate", "EDIT");
                intentcertificate.putExtra("itemSertif", certItem.id);
                startActivityForResult(intentcertificate, 1759);
            });
            rvProfileCertifEdit.setAdapter(certAdapter);

            SwipeToDeleteCallback swipeToDeleteCallbackCertificate = new SwipeToDeleteCallback(getApplicationContext()) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    final int position = viewHolder.getAdapterPosition();
                    // The item is read before the row is removed, so it can be restored at the
                    // same position.
                    YMApiCertificate itemCert = (YMApiCertificate) certAdapter.getData().get(position);
                    BottomSheetDialog sheetDialogRemoveCert = new BottomSheetDialog(MyselfEditActivity.this);
                    View bottomsheetView = getLayoutInflater().inflate(R.layout.item_dialog_remove_educ_cert, null);
                    sheetDialogRemoveCert.setContentView(bottomsheetView);
                    sheetDialogRemoveCert.show();
                    // Touching outside does not close the sheet, so the row is settled by one of
                    // the two buttons, or restored when Back cancels the sheet.
                    sheetDialogRemoveCert.setCanceledOnTouchOutside(false);
                    // The row leaves the adapter at once, and the sheet then settles it. Yes asks
                    // the presenter to delete the certificate by ID and leaves the row removed; No
                    // or Back puts the same item back at its old position and scrolls to it.
                    certAdapter.removeItem(position);
                    sheetDialogRemoveCert.setOnCancelListener(d -> {
                        certAdapter.restoreItem(itemCert, position);
                        rvProfileCertifEdit.scrollToPosition(position);
                    });


                    sheetDialogRemoveCert.findViewById(R.id.yes).setOnClickListener(v1 -> {
                        presenter.removeCertificateItem(itemCert.id);
                        sheetDialogRemoveCert.dismiss();

                    });
                    sheetDialogRemoveCert.findViewById(R.id.not).setOnClickListener(v1 -> {
                        certAdapter.restoreItem(itemCert, position);
                        rvProfileCertifEdit.scrollToPosition(position);
                        sheetDialogRemoveCert.dismiss();
                    });
                }
            };
            ItemTouchHelper itemTouchhelperCertificate = new ItemTouchHelper(swipeToDeleteCallbackCertificate);
            itemTouchhelperCertificate.attachToRecyclerView(rvProfileCertifEdit);

        } else {
            titleCertifEmptyEdit.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Follows fillCertificate for user.educations: one entry is shown in full, two or more
     * collapse to the last one with the more button visible, and tapped rows open
     * AddEducationsActivity in EDIT mode under code 1758.
     */
    public void fillEducations(YMApiUser user) {
        if (user.educations != null && user.educations.size() > 0) {
            educList = user.educations;
            titleEducEditEmpty.setVisibility(View.GONE);
            RecyclerView.LayoutParams childParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            LinearLayoutManager layoutManagerEducation = new LinearLayoutManager(this);
            layoutManagerEducation.generateLayoutParams(childParams);
            rvProfileEducationEdit.setLayoutManager(layoutManagerEducation);
            educAdapter = new ProfileEducationEditAdapter(getApplicationContext());
            if (educList.size() < 2) {
                btnEducEditMore.setVisibility(View.GONE);
                educAdapter.setEducations(educList);
            } else {
                if (educListMini.isEmpty())
                    educListMini.add(educList.get(educList.size() - 1));
                else {
                    educListMini.clear();
                    educListMini.add(educList.get(educList.size() - 1));
                }
                btnEducEditMore.setVisibility(View.VISIBLE);
                educAdapter.setEducations(educListMini);
            }
            educAdapter.setOnItemClickListener(educItem -> {
                Intent intentEducation = new Intent(this, AddEducationsActivity.class);
                intentEducation.putExtra("actionEducate", "EDIT");
                intentEducation.putExtra("itemEduc", educItem.id);
                startActivityForResult(intentEducation, 1758);

            });

            rvProfileEducationEdit.setAdapter(educAdapter);

            SwipeToDeleteCallback swipeToDeleteCallbackEducation = new SwipeToDeleteCallback(getApplicationContext()) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    final int position = viewHolder.getAdapterPosition();
                    YMApiEducation itemEduc = (YMApiEducation) educAdapter.getData().get(position);
                    BottomSheetDialog sheetDialogRemoveEduc = new BottomSheetDialog(MyselfEditActivity.this);
                    View bottomsheetView = getLayoutInflater().inflate(R.layout.item_dialog_remove_educ_cert, null);
                    sheetDialogRemoveEduc.setContentView(bottomsheetView);
                    sheetDialogRemoveEduc.show();
                    sheetDialogRemoveEduc.setCanceledOnTouchOutside(false);
                    // Same remove-then-confirm flow as certificates: the row vanishes at once, Yes
                    // calls removeEdecationItem with its ID, and No or Back restores it at its old
                    // position.
                    educAdapter.removeItem(position);
                    sheetDialogRemoveEduc.setOnCancelListener(d -> {
                        educAdapter.restoreItem(itemEduc, position);
                        rvProfileEducationEdit.scrollToPosition(position);
                    });


                    sheetDialogRemoveEduc.findViewById(R.id.yes).setOnClickListener(v1 -> {
                        presenter.removeEdecationItem(itemEduc.id);
                        sheetDialogRemoveEduc.dismiss();

                    });
                    sheetDialogRemoveEduc.findViewById(R.id.not).setOnClickListener(v1 -> {
                        educAdapter.restoreItem(itemEduc, position);
                        rvProfileEducationEdit.scrollToPosition(position);
                        sheetDialogRemoveEduc.dismiss();
                    });
                }
            };
            ItemTouchHelper itemTouchhelperEducation = new ItemTouchHelper(swipeToDeleteCallbackEducation);
            itemTouchhelperEducation.attachToRecyclerView(rvProfileEducationEdit);
        } else {
            titleEducEditEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each profile skill into profileSkillsPrice by category ID and shows the skills as
     * wrapping rows. skillsList becomes the same list object as user.skills, so removals through
     * it change user.skills too. A null skill list leaves the map, the list and the adapter as
     * they were.
     */
    public void fillSkills(YMApiUser user) {

        if (user.skills != null) {

            //region skills
            for (int i = 0; i < user.skills.size(); i++) {
                YMApiSkillCategory item = new YMApiSkillCategory();
                item.setId((int) user.skills.get(i).getId());
                item.setPrice(user.skills.get(i).getPrice());
                item.setPriceType(user.skills.get(i).getPriceType());
                item.setTitle(user.skills.get(i).getTitle());
                item.setEnabled(user.skills.get(i).isEnabled());
                profileSkillsPrice.put(user.skills.get(i).getCategoryId(), item);
            }
            skillsList = user.skills;

            FlexboxLayoutManager layoutManagerSkills = new FlexboxLayoutManager(this);
            // Wrapping lets the skill items flow onto new lines instead of one long row.
            layoutManagerSkills.setFlexWrap(FlexWrap.WRAP);//important;
            layoutManagerSkills.setFlexDirection(FlexDirection.ROW);
            layoutManagerSkills.setAlignItems(AlignItems.BASELINE);
            layoutManagerSkills.setJustifyContent(JustifyContent.FLEX_START);
            rvViewSkills.setLayoutManager(layoutManagerSkills);

            skillchildAdapter = new SimpleSkillsChildAdapter(this, this.skillsList);
            // Tapping a skill asks for its removal. Yes drops its category from the price map,
            // removes the row by position, shows the save button and stores the list back on user;
            // No only closes the sheet.
            skillchildAdapter.setOnItemClickListener((skill, position) -> {
                BottomSheetDialog sheetDialogRemoveCert = new BottomSheetDialog(MyselfEditActivity.this);
                View bottomsheetView = getLayoutInflater().inflate(R.layout.item_dialog_remove_educ_cert, null);
                sheetDialogRemoveCert.setContentView(bottomsheetView);
                sheetDialogRemoveCert.show();
                sheetDialogRemoveCert.findViewById(R.id.yes).setOnClickListener(v1 -> {
                    profileSkillsPrice.remove(skill.getCategoryId());
                    // position comes from the adapter click, so it must still match skillsList
                    // when Yes is pressed.
                    skillsList.remove(position);
                    skillchildAdapter.setSkills(skillsList);
                    sheetDialogRemoveCert.dismiss();
                    sendChange.setVisibility(View.VISIBLE);
                    user.skills = skillsList;

                });
                sheetDialogRemoveCert.findViewById(R.id.not).setOnClickListener(v1 -> {
                    sheetDialogRemoveCert.dismiss();
                });
                sheetDialogRemoveCert.setOnDismissListener(dialog -> {

                });
            });
            rvViewSkills.setAdapter(skillchildAdapter);
            //endregion
        }
    }

    @Override
    public void onUpdateEducation(YMApiUser user) {
        this.hideKeyboard();
        // Refills the education section from the user passed in, and fillEducations attaches a
        // fresh adapter.
        fillEducations(user);
    }

    @Override
    public void errorRemoveEducation() {
        showToastError();
    }

    public void showToastError() {
        Toast toast = Toast.makeText(this, R.string.toast_error, Toast.LENGTH_SHORT);
        // The error toast is centred on screen instead of at the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    @Override
    public void onUpdateCertifications(YMApiUser user) {
        this.hideKeyboard();
        // Refills the certificate section from the user passed in, rebuilding its adapter.
        fillCertificate(user);
    }

    @Override
    public void errorRemoveCertificate() {
        showToastError();
    }

    @Override
    public void onProfileNotFound() {
        finish();
    }

    @Override
    public void onAvatarUploaded(String url, int avatarImageID) {
        // Keeps the returned image ID for the next save, shows the uploaded image from its URL,
        // and shows the save button again after the avatar click hid it.
        this.avatarImageID = avatarImageID;
        loadImage(userAvatar, url);
        sendChange.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPassportUploaded(int passportImageID, String passportImageURL) {
        // The passport ID and URL replace the earlier ones, and the ID is what the save click
        // sends.
        this.passportImageURL = passportImageURL;
        loadImage(ivPassportImage, this.passportImageURL);
        this.passportImageID = passportImageID;
        sendChange.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPassportError() {
        // A failed upload keeps the old ID but still shows the save button, so the other edits can
        // be saved.
        sendChange.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAvatarError() {
        sendChange.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProfileSaved() {
        // Reports RESULT_OK to the caller and closes; onCloseWithoutSaving closes without setting
        // a result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCloseWithoutSaving() {
        finish();
    }

    @Override
    public void showDatePicker() {
        // Opens the picker on the stored birthday, or on today's date 18 years back when none is
        // set. Example: with no birthday, a picker opened in year Y starts at year Y minus 18, on
        // the same month and day.
        Calendar now = Calendar.getInstance();
        if (user.birthday != 0) {
            now.setTimeInMillis(user.birthday * 1000);
        } else {
            now.add(Calendar.YEAR, -18);
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    // set changes only the year, month and day, so the stored value also carries
                    // the current time of day.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.ROOT);
                    inputBirthday.setText(format.format(calendar.getTime()));
                    // Dividing by 1000 stores seconds, the unit onProfileLoaded and the save click
                    // work with.
                    user.birthday = calendar.getTimeInMillis() / 1000;
                    sendChange.setVisibility(View.VISIBLE);
                }, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        dpd.show(getSupportFragmentManager(), "DatePickerDialog");
    }
}
