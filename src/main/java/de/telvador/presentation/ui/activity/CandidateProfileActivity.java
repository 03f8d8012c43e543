/*
 * Displays one candidate's profile in the context of a task and lets the viewer invite, accept or
 * reject that candidate. onCreate binds the views, then extractData reads the task context from
 * the intent and asks the presenter to load the profile, and initView sets up the tab pager,
 * toolbar and button handlers. The presenter reports back through the CandidateProfileView
 * callbacks. onProfileLoaded fills the header and picks the visible buttons, onAction and
 * onActionError react to invite or reject requests, and onLogin sends the user to LoginActivity,
 * whose result lets onActivityResult resend the pending action.
 */
package de.telvador.presentation.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pelvolix.glide_40_transformations.BlurTransformation;

import de.telvador.R;
import de.telvador.data.cache.image.GlideApp;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileView;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter;
import de.telvador.presentation.ui.adapters.CandidateProfileViewPageAdapter;

public class CandidateProfileActivity extends MvpAppCompatActivity implements CandidateProfileView {

   @BindView(R.id.main_tabs)
   TabLayout mainTabs;
   @BindView(R.id.toolbar)
   Toolbar toolbar;
   @BindView(R.id.appbar)
   AppBarLayout appbar;
   @BindView(R.id.pager)
   ViewPager pager;
   @BindView(R.id.avatar_candidate)
   ImageView avatarCandidate;
   @BindView(R.id.candidate_name)
   TextView candidateName;
   @BindView(R.id.price_type_candidate)
   TextView priceTypeCandidate;
   @BindView(R.id.price_candidate)
   TextView priceCandidate;
   @BindView(R.id.badge_candidate)
   ImageView badgeCandidate;
   @BindView(R.id.progress_candidate)
   ProgressBar progressCandidate;
   @BindView(R.id.count_success_score)
   TextView countSuccessScore;
   @BindView(R.id.img_background)
   ImageView imgBackground;
   @BindView(R.id.btn_invite)
   TextView btnInvite;
   @BindView(R.id.btn_accept)
   TextView btnAccept;
   @BindView(R.id.btn_reject)
   TextView btnReject;
   @BindView(R.id.message_btn)
   ImageView messageBtn;
   @BindView(R.id.acceptedTv)
   TextView acceptedTv;

   /**
    * Stays null until onProfileLoaded; the click handlers check it, so taps before the profile
    * arrives do nothing.
    */
   YMApiUser user;

   /**
    * Task context copied from intent extras in extractData; each field keeps its initial 0 or
    * false when its key is absent.
    */
   long tasID = 0;
   long userId = 0;
   long subcategoryID = 0;
   long categoryID = 0;
   long candidateID = 0;
   long performerId = 0;
   boolean myTask = false;
   boolean myWork = false;
   boolean isCandidate = false;
   boolean isExecutor = false;
   boolean formTask = false;
   boolean taskCompleted = false;
   public static final int CANDIDATE_INVITED_SUCCESS_CODE = 111;
   /**
    * Extra key set to true in the result returned after a successful invite.
    */
   static final String CANDIDATE_INVITED_SUCCESS_KEY = "candidate_invited";

   @InjectPresenter
   CandidateProfileViewPresenter presenter;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_candidate_profile);
      ButterKnife.bind(this);
      // extractData must run before initView, because initView picks the initial buttons from
      // isExecutor and isCandidate. Both still run when extractData has already called finish().
      extractData();
      initView();
   }

   @Override
   public void onBackPressed() {
      // On back, the caller always receives RESULT_OK with no data intent.
      setResult(RESULT_OK);
      if (formTask) {
         setResult(RESULT_OK);

      }
      super.onBackPressed();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         // The request codes match those used in onLogin: 114 resends approve and 115 resends
         // reject, but only when login returned RESULT_OK. userId is whatever onProfileLoaded last
         // set, or 0 if no profile has loaded.
         case 114:
            if (resultCode == RESULT_OK)
               sendServerAction(userId, tasID, "approve");
            break;
         case 115:
            if (resultCode == RESULT_OK)
               sendServerAction(userId, tasID, "reject");
            break;
      }
   }

   @Override
   public void onLoading(boolean isLoadingData) {

   }

   @Override
   public void onProfileNotExist() {
      finish();
   }

   @Override
   public void onProfileLoaded(YMApiUser user) {
      // user is assigned before presenter.showBadge because setShowBadge reads this.user.
      this.user = user;
      presenter.showBadge();
      userId = user.id;
      candidateName.setText(user.name);
      if (user.photo != null) {
         GlideApp.with(this)
                 .load(user.photo.url)
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                 .transform(new CircleCrop())
                 .placeholder(R.drawable.book_user)
                 .into(avatarCandidate);

         GlideApp.with(this)
                 .load(user.photo.url)
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                 .transform(new BlurTransformation(this, 50,3))
                 .into(imgBackground);
      }

      badgeCandidate.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.badge));
      messageBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.message_btn));

      // The success score is shown on a 0 to 100 bar; for example, a score of 87 fills 87 of 100
      // and the text reads "87 %".
      progressCandidate.setMax(100);
      progressCandidate.setProgress(user.successScore);
      countSuccessScore.setText(user.successScore + " " + "%");
      // The price fields are cleared first, so they stay empty when no category was passed or no
      // skill matches it.
      priceCandidate.setText("");
      priceTypeCandidate.setText("");
      if (categoryID != 0) {
         if (user.skills.size() > 0) {
            // Every skill is checked, and a later match overwrites an earlier one. For example,
            // categoryID 7 with skills of id 3 and 7 shows the price and price type of the second
            // skill.
            for (int i = 0; i < user.skills.size(); i++) {
               if (user.skills.get(i).id == categoryID) {
                  priceCandidate.setText("$ " + user.skills.get(i).getPrice());
                  priceTypeCandidate.setText(" / " + user.skills.get(i).getPriceType());
               }
            }
         }
      }

      // Skipped when isCandidate is set. Examples: myTask true with performerId 42 and candidateID
      // 42 shows reject; myTask true with performerId 0 shows invite; myTask false hides both.
      // performerId 42 with candidateID 9 matches no branch, so initView's choice stays.
      if (!isCandidate) {
         if (myTask && performerId > 0 && (performerId == candidateID)) {
            btnInvite.setVisibility(View.GONE);
            btnReject.setVisibility(View.VISIBLE);
         } else if (myTask && performerId == 0) {
            btnInvite.setVisibility(View.VISIBLE);
            btnReject.setVisibility(View.GONE);
         } else if (!myTask) {
            btnInvite.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
         }
      }
   }

   @Override
   public void onInitMenu(boolean showProgress) {

   }

   @Override
   public void setShowBadge() {
      // All three thresholds are strict: a score of 96 with 11 jobs and 11 feedbacks shows the
      // badge, while a score of exactly 95 hides it. INVISIBLE keeps the badge's layout space.
      if (user.successScore > 95 && user.completedJobs > 10 && user.totalFeedbacks > 10) {
         badgeCandidate.setVisibility(View.VISIBLE);
      } else {
         badgeCandidate.setVisibility(View.INVISIBLE);
      }

   }

   @Override
   public void onCandidateInvited() {
      Toast.makeText(this, getString(R.string.candidate_invited), Toast.LENGTH_SHORT).show();
      Intent intent = new Intent();
      // This extra lets the caller tell an invite apart from other RESULT_OK returns.
      intent.putExtra(CANDIDATE_INVITED_SUCCESS_KEY, true);
      setResult(RESULT_OK, intent);
      finish();
   }

   @Override
   public void onCandidateApproved() {
      Toast.makeText(this, getString(R.string.candidate_approved), Toast.LENGTH_SHORT).show();
      Intent intent = new Intent();
      setResult(RESULT_OK, intent);
      finish();
   }

   @Override
   public void onCandidateInvitedError() {
      Toast.makeText(this, getString(R.string.candidate_invited_error), Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onCandidateApprovedError() {
      Toast.makeText(this, getString(R.string.candidate_approved_error), Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onAction(String action, long tasID) {
      // The presenter reloads the task by tasID here and, after the buttons are swapped, the
      // profile by userId.
      presenter.onLoadForUpdateLocalTask(tasID);
      // After approve, the reject button replaces invite; any other action, such as reject, brings
      // invite back.
      if (action.equals("approve")) {
         btnInvite.setVisibility(View.GONE);
         btnReject.setVisibility(View.VISIBLE);
      } else {
         btnInvite.setVisibility(View.VISIBLE);
         btnReject.setVisibility(View.GONE);
      }
      presenter.loadProfileForUpdate(userId);
   }

   @Override
   public void onLogin(String action) {
      Intent intent = new Intent(CandidateProfileActivity.this, LoginActivity.class);
      intent.putExtra("task_id",tasID);
      // The next_activity value and the request code record which action to resume: approve maps
      // to invate_candidate and 114, anything else to reject_candidate and 115.
      if(action.equals("approve")) {
         intent.putExtra("next_activity", "invate_candidate");
         startActivityForResult(intent, 114);
      } else {
         intent.putExtra("next_activity","reject_candidate");
         startActivityForResult(intent,115);
      }
      overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
   }

   @Override
   public void onActionError(YMError error, String action) {
      // Only API errors that carry their own error code change the buttons; all other errors just
      // reach the debug log.
      if(error.apiError != null
              && error.errorCode.equals("YM_API_ERROR")
              && error.apiError.errorCode != null){
         switch (error.apiError.errorCode){
            // This code switches to the reject button, the same state a successful approve
            // produces.
            case "TASK_SUGGEST_IS_EXIST":
               btnInvite.setVisibility(View.GONE);
               btnReject.setVisibility(View.VISIBLE);
               break;
            // A missing permission restores the invite button, shows a login prompt using the
            // application context, and has the presenter log out with the action that failed.
            case  "USER_HAS_NOT_PERMISSION":
               btnInvite.setVisibility(View.VISIBLE);
               btnReject.setVisibility(View.GONE);
               Toast.makeText(YesmanApplication.context, R.string.login_request_lable ,Toast.LENGTH_SHORT).show();
               presenter.logout(action);
               break;
            default:
               Toast.makeText(this, getString(R.string.text_not_sent), Toast.LENGTH_SHORT).show();
               btnInvite.setVisibility(View.VISIBLE);
               btnReject.setVisibility(View.GONE); }
      }
      Log.d("Mira","CandidatePofile error" + error.toString());

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case android.R.id.home: {
            // Up navigation returns RESULT_OK only when the screen was opened with form_task,
            // whereas back always does; the slide_l2r animations play on finish.
            if (formTask) {
               setResult(RESULT_OK);
            }
            finish();
            overridePendingTransition(R.anim.slide_l2r_out, R.anim.slide_l2r_in);
            return true;
         }
      }
      return super.onOptionsItemSelected(item);
   }


   /**
    * Shows the alert_invite_work dialog over the dialog_view_invite overlay. A poller that starts
    * after one second and repeats every 100 ms hides the overlay once the dialog has closed by
    * some other route, such as a touch outside it. A tap released on the overlay hides it,
    * dismisses the dialog and stops the poller, and the activity stays open in every case.
    */
   public void startAlertInvite() {
         LinearLayout rootDialog = findViewById(R.id.dialog_view_invite);
         rootDialog.setVisibility(View.VISIBLE);
         final Dialog alertDialog = new Dialog(this);
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_alert);
         alertDialog.getWindow().setDimAmount(0);
         alertDialog.setCanceledOnTouchOutside(true);
         alertDialog.setContentView(R.layout.alert_invite_work);
         alertDialog.show();

         // polls the dialog and hides the overlay once it has been closed
         final Handler handler = new Handler();
         final Runnable runnable = new Runnable() {
            public void run() {
               // Queuing the next run before the check keeps the loop going; removeCallbacks then
               // cancels that queued run once the dialog is gone.
               handler.postDelayed(this, 100);
               if (!alertDialog.isShowing()) {
                  handler.removeCallbacks(this);
                  rootDialog.setVisibility(View.GONE);
               }
            }
         };
         handler.postDelayed(runnable, 1000);
         rootDialog.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
               rootDialog.setVisibility(View.GONE);
               alertDialog.dismiss();
               handler.removeCallbacks(runnable);
            }
            return true;
         });
   }


   public void sendServerAction(long user_id, long task_id, String action) {
      presenter.sendAction(user_id, task_id, action);
   }

   private void initView() {
      // The pager's adapter receives this activity's presenter, so its pages share the presenter
      // injected here.
      CandidateProfileViewPageAdapter adapter = new CandidateProfileViewPageAdapter(getSupportFragmentManager(), this.presenter, getResources());
      pager.setAdapter(adapter);
      mainTabs.setupWithViewPager(pager);

      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setTitle("");
      }
      messageBtn.setOnClickListener(view -> {
         if (user == null) return;
         // The chat opens with the loaded user's id passed as owner_id.
         Intent intent = new Intent(CandidateProfileActivity.this, SingleChatActivity.class);
         intent.putExtra("owner_id", user.id);
         startActivity(intent);
         overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
      });
      btnInvite.setOnClickListener(view -> {
         if (user != null) presenter.onInviteExecutor(user.id, tasID);
      });
      btnAccept.setOnClickListener(view -> {
         if (user != null) presenter.onCandidateAccept(user.id, tasID);
      });

      btnReject.setOnClickListener(view -> {
         if (user == null) return;
         // Reject asks for confirmation first: only OK sends the reject action, and CANCEL does
         // nothing.
         new AlertDialog.Builder(CandidateProfileActivity.this)
                 .setMessage("Are you sure?")
                 .setPositiveButton("OK",(dialog, which) -> sendServerAction(user.id, tasID, "reject"))
                 .setNegativeButton("CANCEL",null).show();
      });

      // Executor takes priority over candidate. An executor sees the accepted label with no accept
      // or invite button, a candidate gets accept, and everyone else gets invite. onProfileLoaded
      // may change invite and reject again later.
      if (isExecutor) {
         acceptedTv.setVisibility(View.VISIBLE);
         btnAccept.setVisibility(View.GONE);
         btnInvite.setVisibility(View.GONE);
      } else if (isCandidate) {
         btnAccept.setVisibility(View.VISIBLE);
         btnInvite.setVisibility(View.GONE);
      } else {
         btnInvite.setVisibility(View.VISIBLE);
         btnAccept.setVisibility(View.GONE);
      }
   }

   private void extractData() {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
         // candidateID is required: a missing key or a value of 0 finishes the activity. With no
         // extras bundle at all, nothing is loaded and the screen stays open.
         if (extras.containsKey("candidateID")) {
            candidateID = extras.getLong("candidateID");
            if (candidateID != 0) {
               // The profile load starts here, before the remaining extras are read.
               presenter.loadCandidateProfile(candidateID);

            } else {
               finish();
            }
            if (extras.containsKey("tasID")) {
               // Each getter passes the field's current value as its default, so a key holding a
               // value of another type leaves the field unchanged.
               tasID = extras.getLong("tasID", tasID);
            }
            if (extras.containsKey("performerId")) {
               performerId = extras.getLong("performerId", performerId);
            }
            if (extras.containsKey("categoryID")) {
               categoryID = extras.getLong("categoryID", categoryID);
            }
            if (extras.containsKey("subcategoryID")) {
               subcategoryID = extras.getLong("subcategoryID", subcategoryID);
            }
            if (extras.containsKey("myWork")) {
               myWork = extras.getBoolean("myWork", myWork);
            }
            if (extras.containsKey("myTask")) {
               myTask = extras.getBoolean("myTask", myTask);
            }
            if (extras.containsKey("isCandidate")) {
               isCandidate = extras.getBoolean("isCandidate", isCandidate);
            }
            if (extras.containsKey("isExecutor")) {
               isExecutor = extras.getBoolean("isExecutor", isExecutor);
            }
            if (extras.containsKey("form_task")) {
               formTask = extras.getBoolean("form_task", formTask);
            }
            if (extras.containsKey("taskCompleted")) {
               taskCompleted = extras.getBoolean("taskCompleted", taskCompleted);
            }
         } else {
            finish();
         }
      }
   }
}
