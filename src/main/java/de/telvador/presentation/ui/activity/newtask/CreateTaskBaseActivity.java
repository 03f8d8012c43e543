/*
 * Runs a step-by-step screen that builds a new task or edits an existing one, then publishes it.
 * extractData either asks the presenter to load a task, which comes back through onTaskLoaded and
 * onMode, or starts a blank one, and both paths open step 2. showStep maps steps 2 to 5 to the
 * location, price and description/photo fragments and to the candidate check. Those fragments call
 * the setters here, which fill task and mark completedSteps. urgencyComplete checks the steps,
 * uploads pending photos one at a time, then checkFieldsAndUpload creates or updates the task
 * through a shared listener. A permission error logs the user out and resubmits the saved params
 * after login, using request codes 116 and 117.
 */
package de.telvador.presentation.ui.activity.newtask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.gms.maps.model.LatLng;

import de.telvador.R;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.DeleteLocalTask;
import de.telvador.domain.interactor.UpdateLocalTask;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.mvp.task.CreateTaskPresenter;
import de.telvador.presentation.mvp.task.CreateTaskView;
import de.telvador.presentation.ui.activity.CheckLanguageActivity;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.fragments.newtask.ChooseInfoPhotoPaymentFragment;
import de.telvador.presentation.ui.fragments.newtask.ChooseLocationFragment;
import de.telvador.presentation.ui.fragments.newtask.ChooseNewPriceFragment;
import de.telvador.presentation.ui.fragments.newtask.ChooseProposedCandidateFragment;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.MyProgressDialog;
import de.telvador.presentation.ui.widget.CreateTaskStepView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateTaskBaseActivity extends CheckLanguageActivity implements CreateTaskView,
                                                                             CreateTaskStepView.OnStepClickListener
{

  /**
   * The generated binder fills this with the CreateTaskPresenter built in its providePresenter
   * method.
   */
  @InjectPresenter CreateTaskPresenter presenter;

  /**
   * Local file paths still waiting to upload. Being a set, duplicate paths upload once. It is
   * rebuilt from the task photos on each publish attempt.
   */
  private HashSet<String> urlToUpload = new HashSet<>();

  private CreateTaskStepView stepView;
  /**
   * Holds the last parameters built for publishing, so onActivityResult can resubmit them
   * unchanged after a re-login.
   */
  private YMParameters       params;
  /**
   * Only uploadSinglePhoto assigns this, so it always holds the latest photo upload, which
   * onDestroy cancels.
   */
  private YMRequest          request;
  /**
   * The task being assembled. Setters write into it and checkFieldsAndUpload reads it. After a
   * successful publish it is replaced by the server's copy, so later uses of task.id see the
   * server id.
   */
  private YMApiTask          task;
  private Bundle             extras;
  /**
   * Set to "create" or "edit" by checkFieldsAndUpload, and read by onLogin to pick request code
   * 116 or 117.
   */
  private String             type;
  //alerts
  private Handler            handler         = new Handler(Looper.getMainLooper());
  /**
   * True only between onResume and onPause; showAlert checks it when its posted action runs.
   */
  private boolean            isRunning       = false;
  private MyProgressDialog   progressDialog;

  /**
   * -1 matches no real step, so the first showStep call never returns early.
   */
  private int       currentStep   = -1;
  private boolean   isEditMode    = false;
  /**
   * Index i flags step i; indices 0 and 1 start true, so only steps 2 to 5 must be filled. The
   * step view counts from one lower, e.g. completedSteps[3] for price goes with
   * setStepComplete(2).
   */
  private boolean[] completedSteps = {true, true, false, false, false, false};
  /**
   * The location, price and candidate fragments are kept and reused across step changes; the
   * description fragment is rebuilt each time.
   */
  private ChooseLocationFragment        locationFragment;
  private ChooseNewPriceFragment        priceFragment;
  private ChooseProposedCandidateFragment proposedCandidatesFragment;

  @Override protected void onCreate(Bundle savedInstanceState)
  {
    // initViews must run before extractData, because extractData can reach setCategory and
    // showStep, which use stepView.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_task_activity);
    initViews();
    addListeners();
    extractData();
    presenter.onCreateTaskPageCreated(this);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        // The toolbar home button steps back like the back key, while the cancel item closes the
        // whole flow at once.
        onBackPressed();
        return true;
      case R.id.btn_cancel_task:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_cancel_task, menu);
    MenuItem item = menu.findItem(R.id.btn_cancel_task);

    item.setIcon(VectorDrawableCompat.create(getResources(), R.drawable.close_white, null));
    return true;
  }

  @Override public void onBackPressed()
  {
    int step = currentStep;
    // Steps 3 to 5 go back one step; step 2 or below leaves. E.g. from step 4 back shows step 3,
    // and from step 2 it finishes.
    if (step > 2)
    {
      step = step - 1;
      showStep(step);
    }
    else
    {
      finish();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request codes 116 and 117 come from onLogin; after a successful login the saved params go
    // again to createTask or updateTask.
    if(requestCode == 116 && resultCode == Activity.RESULT_OK)
    {
      if (params != null)
      {
        DataManager.getInstance().createTask(params, uploadTaskListener);
      }
    }
    if(requestCode == 117 && resultCode == Activity.RESULT_OK)
    {
      if (params != null)
      {
        DataManager.getInstance().updateTask(params, uploadTaskListener);
      }
    }
  }

  @Override protected void onResume()
  {
    super.onResume();
    isRunning = true;
  }

  @Override protected void onPause()
  {
    isRunning = false;
    super.onPause();
  }

  @Override protected void onDestroy()
  {
    super.onDestroy();
    if (request != null)
    {
      // Stops the photo upload still in flight when the screen is destroyed.
      request.cancel();
    }
  }

  @Override public void onStepClick(int step)
  {
    showStep(step);
  }

  @Override public void isLoading(Boolean show)
  {
    if (show)
    {
      // Presenter callback that shows or hides the shared progress dialog.
      String message = getString(R.string.loading);
      showProgressDialog(message);
    }
    else
    {
      hideProgressDialog();
    }
  }

  @Override public void onError(Throwable e)
  {
    Toast.makeText(YesmanApplication.context, e.getMessage(), Toast.LENGTH_SHORT).show();
  }

  @Override public void onTaskLoaded(YMApiTask task)
  {
    onMode(task);
  }

  @Override public void onCandidatesEmpty(YMApiTask task)
  {
    // With no candidates the flow just closes; the not-found alert is shown only by
    // startAlertCandidateNotFound.
    finish();
  }

  @Override public void onCandidatesExist()
  {
    showProposedExecutors();
  }

  /**
   * Shared result handler for both createTask and updateTask, including resubmissions after login.
   */
  private YMRequest.YMRequestListener uploadTaskListener = new YMRequest.YMRequestListener()
  {
    @Override public void onComplete(YMResponse response)
    {
      super.onComplete(response);
      CreateTaskBaseActivity.this.hideProgressDialog();
      boolean status = response.json.optBoolean("status");
      if (status)
      {
        // The local copy is deleted under the pre-publish id before task is replaced by the server
        // version below.
        if (!task.comleted)
        {
          new DeleteLocalTask(false, task.id).execute().subscribe(aBoolean -> {}, e -> e.printStackTrace());
        }
        Intent intent = new Intent(CreateTaskBaseActivity.this, TaskViewActivity.class);
        JSONObject taskJson = response.json.optJSONObject("data");
        // From here on task carries the server's data and id, which the candidate check and
        // showCreatedTask use.
        task = new YMApiTask(taskJson);
        new UpdateLocalTask(false, task).execute().subscribe(success -> {
          // Step 5 starts only after the local save completes; a failed save just prints the error
          // and stays on the current step.
          showStep(5);
        }, e -> e.printStackTrace());
      }
      else
      {
        showAlert(getString(R.string.title_error), getString(R.string.task_create_unknown));
      }
    }

    @Override public void onError(YMError error)
    {
      super.onError(error);
      CreateTaskBaseActivity.this.hideProgressDialog();
      // Only API errors get specific handling; any other error just hides the progress dialog.
      if (error.errorCode.equals("YM_API_ERROR"))
      {
        onErrorApi(error.apiError.errorCode, error.apiError.errorMessage);
      }
    }
  };

  /**
   * Maps server error codes to recovery: a permission error logs out and re-logs in, a wrong date
   * reopens step 3 (price and date), and a missing image reopens step 4 (photos). A null or
   * unknown code does nothing.
   */
  public void onErrorApi(String code, String message)
  {
    if (code != null)
    {
      switch (code)
      {
        case "USER_HAS_NOT_PERMISSION":
          Toast.makeText(YesmanApplication.context, getString(R.string.not_rights),
              Toast.LENGTH_SHORT).show();
          logout();
          break;
        case "WRONG_TASK_DATE":
          hideProgressDialog();
          Toast.makeText(YesmanApplication.context, R.string.date_wrong, Toast.LENGTH_SHORT).show();
          showStep(3);
          break;
        case "IMAGE_NOT_FOUND":
          hideProgressDialog();
          Toast.makeText(YesmanApplication.context, message, Toast.LENGTH_SHORT).show();
          showStep(4);
          break;
        default:
          break;
      }
    }
  }

  public void logout()
  {
    // The server logout is sent with the FCM device token. Success and failure both end in
    // logoutInternal, so the local session is always cleared and login opens.
    YMApi.users()
        .logout(
            YMParameters
                .from("removeFromAll", false, "deviceToken", DataManager.getInstance().getFcmToken()))
        .asObservable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> logoutInternal(), e -> logoutInternal());
  }

  public void onLogin()
  {
    Intent intent = new Intent(this, LoginActivity.class);
    // The request code chosen here tells onActivityResult whether to resubmit through createTask
    // (116) or updateTask (117).
    if(type.equals("create"))
    {
      intent.putExtra("next_activity", "create_task");
      startActivityForResult(intent, 116);
    }else
    {
      intent.putExtra("next_activity", "edit_task");
      startActivityForResult(intent, 117);
    }

  }

  public void onMode(YMApiTask task)
  {
    this.task = task;
    // Edit mode comes from the launching intent; onEditTask sets it to true.
    isEditMode = extras.getBoolean("edit_mode", false);
    //split to different creations
    if (isEditMode && this.task != null)
    {
      completedSteps[0] = true;
      completedSteps[1] = true;
      // Both coordinates must be nonzero; a point with latitude or longitude exactly 0 counts as
      // not set.
      if (this.task.longitude != 0 && this.task.latitude != 0)
      {
        completedSteps[2] = true;
        stepView.setStepComplete(1, true);
      }
      if (this.task.price != 0 && this.task.hours != 0)
      {
        completedSteps[3] = true;
        stepView.setStepComplete(2, true);
      }

      if (this.task.photos != null && this.task.photos.size() > 0)
      {
        completedSteps[4] = true;
        stepView.setStepComplete(3, true);
      }
      if (this.task.description != null && !this.task.description.equals(""))
      {
        completedSteps[5] = true;
        stepView.setStepComplete(4, true);
      }
    }
    else if(this.task == null)
    {
      this.task = new YMApiTask();
    }
    setCategory();
  }

  public void setCategory()
  {
    // Step 2 (location) is opened first, and then the category and subcategory from the extras
    // override the task's own ids.
    showStep(2);
    if (extras != null && extras.containsKey("category"))
    {
      task.category.id = extras.getInt("category");
    }
    if (extras != null && extras.containsKey("subcategory"))
    {
      task.subcategory.id = extras.getInt("subcategory");
    }
    if (task.category.id != 0)
    {
      // Global returns -1 when it has no title for the id, and the toolbar title is then cleared;
      // a category id of 0 leaves the title untouched.
      int title = Global.getCategoryTitle((int) task.category.id);
      if (title != -1)
      {
        updateTitle(getString(title));
      }
      else
      {
        updateTitle("");
      }
    }
    // Urgency is reset to "immediately" each time this runs, including in edit mode.
    task.urgency = "immediately";
  }

  public void showStep(int step)
  {
    // A repeat request for the current step is ignored, except step 4, which rebuilds its fragment
    // so changed photos and description show up.
    if (step == currentStep && step != 4)
    {
      return;
    }

    Log.e("YM", "currentStep: " + currentStep + " step: " + step);
    currentStep = step;
    // Steps 0 and 1 both select view index 0; later steps select step minus one, e.g. step 3
    // selects index 2.
    stepView.setStepSelected(currentStep == 1 || currentStep == 0 ? 0 : currentStep - 1, completedSteps);

    switch (step)
    {
      case 0:
      case 1:
        break;
      case 2:
        selectTaskLocation();
        break;
      case 3:
        selectTaskPrice();
        break;
      case 4:
        addTaskDescription();
        break;
      case 5:
        checkProposedExecutors();
        break;
      default:
        break;
    }
  }

  public long getTaskCategoryId()
  {
    return task.category.id;
  }

  public void checkFieldsAndUpload()
  {
    showProgressDialog(getString(R.string.loading));
    // Every field is read from task as it stands, so setters and photo uploads must have finished
    // before this runs.
    params = YMParameters.from("categoryId", task.category.id, "subcategoryId", task.subcategory.id, "price",
                               task.price, "urgency", task.urgency, "hours",
                               task.hours, "payment_type", task.paymentType, "price_type", task.priceType, "description",
                               task.description, "date", task.date, "lat", task.latitude, "lon", task.longitude);

    // Photo ids are joined with a leading comma that is then removed: ids 5 and 9 give ",5,9" and
    // then "5,9".
    if (task.photos.size() > 0)
    {
      StringBuilder idplace = new StringBuilder();
      for (int i = 0; i < task.photos.size(); i++)
      {
        idplace.append(',').append(task.photos.get(i).id);
      }
      idplace.deleteCharAt(0);
      params.put("images", idplace.toString());
    }

    if (isEditMode)
    {
      // Update requests also carry the task id; create requests do not.
      params.put("id", task.id);
      type = "edit";
      DataManager.getInstance().updateTask(params, uploadTaskListener);
    }
    else
    {
      type = "create";
      DataManager.getInstance().createTask(params, uploadTaskListener);
    }
  }

  public void showAlert(String title, String text)
  {
    // The alert is posted to the main looper, and it is dropped if the activity is not resumed
    // when the post runs.
    handler.post(() -> {
      if(isRunning)
      {
        String okButton = getString(android.R.string.ok);
        new AlertDialog.Builder(this).setTitle(title)
                                            .setMessage(text)
                                            .setPositiveButton(okButton, null)
                                            .create()
                                            .show();
      }
    });
  }

  public void setImageList(ArrayList<YMApiPhoto> images)
  {
    task.photos = images;

    // An empty or null list does not clear an earlier completion flag for the photo step.
    if (task.photos != null && task.photos.size() > 0)
    {
      completedSteps[4] = true;
      stepView.setStepComplete(3, true);
    }
  }

  /**
   * Setters called by the step fragments write into task and mark their step. Location is step 2,
   * shown as view index 1.
   */
  public void setLocation(LatLng latLng)
  {
    task.latitude = latLng.latitude;
    task.longitude = latLng.longitude;

    completedSteps[2] = true;
    stepView.setStepComplete(1, true);
  }

  public void setDescription(String description)
  {
    task.description = description;
    completedSteps[5] = true;
    stepView.setStepComplete(4, true);
  }

  public void setPaymentType(String type)
  {
    task.paymentType = type;
  }

  public void setPrice(double price, int hours, String priceType)
  {
    task.price = price;
    task.hours = hours;
    task.priceType = priceType;
    completedSteps[3] = true;
    stepView.setStepComplete(2, true);
  }

  /**
   * The date does not mark any step; the server checks it and answers WRONG_TASK_DATE when it is
   * rejected.
   */
  public void setDate(long date)
  {
    task.date = date;
  }

  /**
   * Publish entry point. Every step except index 4 (photos, which is optional) must be complete.
   * Then the task is sent directly when no photo is pending, and otherwise photos are uploaded
   * first.
   */
  public void urgencyComplete()
  {
    Log.d("Kim", "CreateTaskBase urgencyComplete showPreviewActivity");
    for (int i = 0; i < completedSteps.length; i++) {
      if(i == 4){
        continue;
      }
      if (!completedSteps[i])
      {
        showAlert("Publishing error", "You didn't fill in all the steps.");
        return;
      }
    }
    if (checkPhotos()) checkFieldsAndUpload();
    else uploadPhotos();
  }

  public void showProgress()
  {
    // Any open dialog is closed before the upload dialog replaces it.
    if (progressDialog != null) progressDialog.dismiss();
    progressDialog = new MyProgressDialog(this);
    progressDialog.setMessage("Upload images...");
    progressDialog.show();
  }

  public void showCreatedTask()
  {
    // Opens the published task by its server id and closes this flow.
    Intent intent = new Intent(this, TaskViewActivity.class);
    intent.putExtra("task_id", task.id);
    startActivity(intent);
    finish();
  }

  public void skipProposedCandidates()
  {
    Toast.makeText(this, getString(R.string.task_created_text), Toast.LENGTH_LONG).show();
    finish();
  }


  private void initViews()
  {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    stepView = (CreateTaskStepView) findViewById(R.id.steps_layout);

    // Hides the soft keyboard if some view already has focus when the screen is built.
    if (getCurrentFocus() != null)
    {
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
      inputMethodManager
          .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  private void addListeners()
  {
    stepView.setOnStepClickListener(this);
  }

  private void extractData()
  {
    extras = getIntent().getExtras();
    if (extras != null)
    {
      // A nonzero task_id loads that task through the presenter, which answers through
      // onTaskLoaded; a missing id or missing extras starts a blank task.
      long taskId = extras.getLong("task_id", 0);
      if (taskId != 0)
      {
        presenter.loadTask(taskId);
      }
      else
      {
        createNewTask();
      }
    }
    else
    {
      createNewTask();
    }
  }

  private void createNewTask()
  {
    task = new YMApiTask();
    setCategory();
  }

  /**
   * Collects every photo not yet uploaded that has a local path. If none qualify, the task is sent
   * at once with the ids it already has.
   */
  private void uploadPhotos()
  {
    urlToUpload.clear();
    for (YMApiPhoto place : task.photos)
    {
      if (!place.uploaded && place.url != null)
      {
        urlToUpload.add(place.url);
      }
    }

    Log.d("Kim", "urlToUpload size:" + urlToUpload.size());
    if (urlToUpload.size() > 0)
    {
      showProgress();
      uploadSinglePhoto(urlToUpload.iterator().next());
    }
    else
    {
      checkFieldsAndUpload();
    }
  }

  /**
   * Uploads one photo and chains to the next. E.g. with paths a and b pending: a uploads, is
   * marked and removed, then b uploads, and when the set is empty checkFieldsAndUpload runs. Each
   * call replaces request.
   */
  private void uploadSinglePhoto(final String url)
  {
    request = YMApi.photos().upload(new File(url));
    request.executeWithListener(new YMRequest.YMRequestListener()
    {
      @Override public void onComplete(YMResponse response)
      {
        super.onComplete(response);

        boolean status = response.json.optBoolean("status", false);
        if (status)
        {
          Log.e("SUCCESS_UPLOAD", response.request.toString());
          for (YMApiPhoto place : task.photos)
          {
            if (url.equals(place.url))
            {
              place.uploaded = true;
              urlToUpload.remove(url);
              // The server's photo id replaces the local one, so the images parameter lists server
              // ids.
              place.id = response.json.optJSONObject("data")
                  .optInt("id");
              break;
            }
          }

          // The next path is taken from the set again, so iteration order does not matter and each
          // path is uploaded once.
          if (urlToUpload.size() > 0)
          {
            uploadSinglePhoto(urlToUpload.iterator().next());
          }
          else
          {
            checkFieldsAndUpload();
          }
        }
        else
        {
          // On failure the upload chain stops. The next attempt queues the failed photo again.
          CreateTaskBaseActivity.this.hideProgressDialog();
          Toast.makeText(YesmanApplication.context, R.string.repeat_last_operation, Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onError(YMError error)
      {
        super.onError(error);
        CreateTaskBaseActivity.this.hideProgressDialog();
        Toast.makeText(YesmanApplication.context, R.string.repeat_last_operation, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private String titleOrEmpty(int title)
  {
    // -1 is the value Global returns when it has no title.
    return title != -1 ? getString(title) : "";
  }

  private void logoutInternal()
  {
    YMSdk.logout();
    onLogin();
  }

  private void updateTitle(String title)
  {
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setTitle(title);
    }
  }

  private boolean checkPhotos()
  {
    // Returns true when there are no photos or every photo is already uploaded, meaning nothing
    // needs uploading.
    if (task.photos == null || task.photos.size() == 0)
    {
      return true;
    }
    else
    {
      for (YMApiPhoto place : task.photos)
      {
        if (!place.uploaded)
        {
          return false;
        }
      }
      return true;
    }
  }

  private void showFragment(Fragment fragment)
  {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // Only the location fragment fades in; the others replace the container without animation.
    if (fragment instanceof ChooseLocationFragment)
    {
      fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    fragmentTransaction.replace(R.id.fragment_wrapper, fragment);
    fragmentTransaction.commit();
  }

  private void showProgressDialog(final String text)
  {
    Handler handler = new Handler(Looper.getMainLooper());
    // Posted to the main looper so callers on any thread can use it. An open dialog is dismissed
    // first, so only one progress dialog is shown at a time.
    handler.post(() -> {
      if (progressDialog != null && progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
      progressDialog = new MyProgressDialog(CreateTaskBaseActivity.this);
      progressDialog.setMessage(text);
      progressDialog.show();
    });
  }

  private void hideProgressDialog()
  {
    Handler handler = new Handler(Looper.getMainLooper());
    // Also posted to the main looper, so it runs after a show posted earlier from the same thread.
    handler.post(() -> {
      if (progressDialog != null && progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
    });
  }

  private void selectTaskLocation()
  {
    Bundle bundle = new Bundle();
    if (locationFragment == null)
    {
      locationFragment = new ChooseLocationFragment();
    }

    // A new task passes 0,0, which the location code here treats as unset.
    bundle.putDouble("lat", task.latitude);
    bundle.putDouble("lon", task.longitude);
    locationFragment.setArguments(bundle);

    showFragment(locationFragment);
  }

  private void selectTaskPrice()
  {
    Bundle bundle = new Bundle();
    if (priceFragment == null)
    {
      priceFragment = new ChooseNewPriceFragment();
    }

    // Arguments are replaced only when both price and hours are positive; otherwise the reused
    // fragment keeps the arguments it had before.
    if (task.price > 0 && task.hours > 0)
    {
      bundle.putDouble("price", task.price);
      bundle.putInt("hours", task.hours);
      bundle.putString("type", task.priceType);

      if(task.date != 0){
        bundle.putLong("date", task.date);
      }

      priceFragment.setArguments(bundle);
    }

    showFragment(priceFragment);
  }

  private void addTaskDescription()
  {
    Bundle bundle = new Bundle();
    // A new fragment is built on each visit, so it always gets the current photos, description and
    // price.
    ChooseInfoPhotoPaymentFragment fragment = new ChooseInfoPhotoPaymentFragment();

    if (task.photos != null && task.photos.size() > 0)
    {
      bundle.putParcelableArrayList("photos", task.photos);
    }

    if (task.description != null && !task.description.equals(""))
    {
      bundle.putString("description", task.description);
    }

    if (task.price > 0)
    {
      bundle.putDouble("price", task.price);
    }

    fragment.setArguments(bundle);
    showFragment(fragment);
  }

  private void showProposedExecutors()
  {
    // The candidate fragment is created and shown once; later calls do nothing while it is kept.
    if(proposedCandidatesFragment == null) {
      Bundle bundle = new Bundle();
      proposedCandidatesFragment = ChooseProposedCandidateFragment.getInstance(presenter);
      bundle.putLong("task_id", task.id);
      proposedCandidatesFragment.setArguments(bundle);
      showFragment(proposedCandidatesFragment);
    }
  }

  private void checkProposedExecutors()
  {
    // The presenter answers with onCandidatesExist or onCandidatesEmpty.
    presenter.checkProposedCandidates(task);
  }

  /**
   * Shows a full-screen overlay together with a dialog that summarises the task. Touching the
   * overlay closes both, edit reopens the task in edit mode, and ok opens the task view.
   */
  public void startAlertCandidateNotFound(YMApiTask task) {
    final LinearLayout rootDialog = (LinearLayout) findViewById(R.id.dialog_candidat_not_found);
    rootDialog.setVisibility(View.VISIBLE);

    final Dialog alertDialog = new Dialog(this);
    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_alert);
    alertDialog.getWindow().setDimAmount(0);
    alertDialog.setCanceledOnTouchOutside(true);
    alertDialog.setContentView(R.layout.alert_candidat_not_found);

    ImageView title_img = (ImageView) alertDialog.findViewById(R.id.title_img);
    TextView category   = (TextView) alertDialog.findViewById(R.id.task_categoty);
    TextView date       = (TextView) alertDialog.findViewById(R.id.task_date_start);
    TextView time       = (TextView) alertDialog.findViewById(R.id.task_time_start);
    TextView pay        = (TextView) alertDialog.findViewById(R.id.task_pay);
    TextView btn_edit = (TextView) alertDialog.findViewById(R.id.btn_go_edit);
    TextView btn_delete = (TextView) alertDialog.findViewById(R.id.btn_go_delete);
    btn_delete.setVisibility(View.GONE);
    TextView btn_ok = (TextView) alertDialog.findViewById(R.id.btn_go_ok);

        /*Fill views by task data*/
    String fullCategory = titleOrEmpty(Global.getCategoryTitle((int) task.category.id)) + "/" + titleOrEmpty(
        Global.getSubcategoryTitle((int) task.subcategory.id));
    category.setText(fullCategory);

    // The price is shown with a euro sign in front of the plain double value.
    pay.setText("€"+ String.valueOf(task.price));

    TimeZone timeZone;
    if (task.timezone != null) {
      // The task's offset is appended to "GMT", e.g. "+2" gives GMT+2; without an offset the
      // device zone is used.
      timeZone = TimeZone.getTimeZone("GMT" + task.timezone);
    }
    else {
      timeZone = TimeZone.getDefault();
    }

    Calendar calendar = Calendar.getInstance(timeZone);
    // task.date is in seconds, so it is multiplied by 1000 to get milliseconds.
    calendar.setTimeInMillis(task.date * 1000L);

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    dateFormat.setTimeZone(timeZone);
    timeFormat.setTimeZone(timeZone);
    date.setText(dateFormat.format(calendar.getTime()));
    time.setText(timeFormat.format(calendar.getTime()));

    alertDialog.show();

    // This poller starts after 1 s and repeats every 100 ms. Once the dialog is no longer showing,
    // for example after a touch outside it, it stops and hides the overlay.
    final Handler handler = new Handler();
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // The runnable posts itself again before checking, and removeCallbacks then cancels that
        // repost when it stops.
        handler.postDelayed(this, 100);
        if(!alertDialog.isShowing()){
          handler.removeCallbacks(this);
          rootDialog.setVisibility(View.GONE);
        }
      }
    };
    handler.postDelayed(runnable, 1000);

    rootDialog.setOnTouchListener((v, event) -> {
      if(event.getAction() == MotionEvent.ACTION_UP){
        rootDialog.setVisibility(View.GONE);
        alertDialog.dismiss();
        if(runnable != null)
        {
          handler.removeCallbacks(runnable);
        }
      }
      return true;
    });

    btn_edit.setOnClickListener(v -> {
      rootDialog.setVisibility(View.GONE);
      alertDialog.dismiss();
      if(runnable != null)
      {
        handler.removeCallbacks(runnable);
      }
      onEditTask(task);
    });

    btn_ok.setOnClickListener(v -> {
      rootDialog.setVisibility(View.GONE);
      alertDialog.dismiss();
      showCreatedTask();
    });
  }

  /**
   * Restarts this activity in edit mode with the task id, so extractData loads the task and onMode
   * pre-marks the steps it already fills.
   */
  private void onEditTask(YMApiTask task) {
    Intent intent = new Intent(this, CreateTaskBaseActivity.class);
    intent.putExtra("edit_mode", true);
    intent.putExtra("task_id", task.id);
    startActivity(intent);
    finish();
  }
}
