/*
 * Holds request codes, result codes and a few keys and strings shared across screens. A request
 * code tells an activity-result or permission callback which request it answers, and every value
 * here is distinct.
 */
package de.telvador.presentation.ui.utils;

/**
 * Contain all constants.
 */
public class Constants {

    public static final String PREFS_DEVICE_ID = "device_id";
    public static final String PREFS_FILE = "device_id.xml";

    public static final int GALLERY_RESULT = 996;
    /**
     * CameraUtils starts the camera with this code, so result handlers match it to read the
     * captured photo.
     */
    public static final int PHOTO_TAKEN_RESULT = 100;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final int REQUEST_LOGOUT = 321;
    public static final int REQUEST_LOGIN_INVATE = 114;
    public static final int REQUEST_LOGIN_REJECT = 115;
    public static final int REQUEST_CREATE_TASK = 116;
    public static final int REQUEST_EDIT_TASK = 117;
    public static final int REQUEST_DIALOG_CHAT = 118;
    public static final int REQUEST_PROFILE = 119;
    public static final int REQUEST_MY_TASK_LIST = 120;
    public static final int REQUEST_LOGIN = 122;
    public static final int RESULT_LOGOUT = 123;
    public static final int REQUEST_PHONE = 1757;
    public static final int REQUEST_EDUC = 1758;
    public static final int REQUEST_CERT = 1759;
    public static final int REQUEST_SKILLS = 1760;
    public static final int REQUEST_LOCATION = 1761;
    public static final int REQUEST_CARD = 1860;

    public static final int CANDIDATE_PROFILE = 1113;
    public static final int CANDIDATE_TASK = 1114;
    public static final int SIGNUP_USER = 111;
    public static final String EURO = "€";


    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 100100;
    public static final int REQUEST_MAIN_AUTHORIZATION = 999;
    public static int REQUEST_AUTHORIZATION = 998;

    public static final int REQUEST_NEW_TASK = 444;
    public static final int REQUEST_TASK_EDIT = 454;
    public static final int REQUEST_CODE_GOOGLE_SING_IN = 9977;

    public static final int RequestPermissionCode = 1;
}
