/*
 * Runs a four-step password recovery: enter the email, enter a code, set a new password, then a
 * done screen. Each step is a fragment shown in one container, while a four-tab strip and the
 * toolbar title follow the current step. The toolbar's next action acts on curStep. setStep swaps
 * the fragment, selects the matching tab and title, and creates each later fragment the first time
 * it is needed. Back moves down one step until step 0, where it leaves the activity.
 */
package de.telvador.presentation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import de.telvador.R;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.presentation.ui.fragments.EnterNewPassCodeFragment;
import de.telvador.presentation.ui.fragments.NewPassDoneCodeFragment;
import de.telvador.presentation.ui.fragments.RestorePassCodeFragment;
import de.telvador.presentation.ui.fragments.SignupEmailFragment;
import de.telvador.presentation.ui.utils.MyProgressDialog;

public class RestoreActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private TabLayout progress;
    private FrameLayout wrap;
    private int curStep;
    /**
     * Indexed by step number 0 to 3, and setStep reads titles[step] directly, so this must stay as
     * long as the tab strip built in onCreate.
     */
    private final static int[] titles = new int[]{R.string.forgot_pass, R.string.signup_code_title, R.string.restore_password_title, R.string.log_in};

    private String email;
    private MyProgressDialog progressDialog;
    private boolean restoreDone;

    private String code;
    private RestorePassCodeFragment codeFragment;
    private NewPassDoneCodeFragment passDone;
    private String passHash;
    private String password;
    private EnterNewPassCodeFragment passwordFragment;
    private SignupEmailFragment emailFragment;

    /**
     * Starts the flow with no extras, so the email field begins empty; a caller wanting a
     * prefilled address must put an "email" extra on its own intent.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, RestoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarTitle(titles[0]);

        progress = (TabLayout) findViewById(R.id.tabs);

        setSupportActionBar(toolbar);
        progressDialog = new MyProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Returning false leaves the touch unconsumed, so the tab strip still handles touches as
        // usual.
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Four empty tabs, one per step; setStep selects them by index, so their count must match
        // titles.
        progress.addTab(progress.newTab().setText(""));
        progress.addTab(progress.newTab().setText(""));
        progress.addTab(progress.newTab().setText(""));
        progress.addTab(progress.newTab().setText(""));

        wrap = (FrameLayout) findViewById(R.id.fragment_wrapper);

        emailFragment = new SignupEmailFragment();
        curStep = 0;
        if(getIntent().hasExtra("email")){
            // delayed so the email fragment is attached before it is filled
            wrap.postDelayed(new InitEmailFromExtra(), 200);
        }
        // The email fragment is only added here; setStep(0) later replaces back to this same
        // instance, so the address typed in step 0 is kept.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_wrapper, emailFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.registration, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.next:
                // Holds the activity for the Toast inside the anonymous callback, where this would
                // mean the callback.
                final RestoreActivity cnt = this;
                // Steps 0 and 1 advance only after their input checks pass; step 2 moves to 3 only
                // when the password fragment reports completion; step 3 opens the password login
                // and finishes this activity.
                switch (curStep) {
                    case 0:
                        onEmailDone();
                        break;
                    case 1:
                        onCodeDone();
                        break;
                    case 2:
                        passwordFragment.sendRequest(new EnterNewPassCodeFragment.ICalllBack(){

                            @Override
                            public void onComplete() {
                                setStep(3);
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(cnt, error, Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case 3:
                        gotologinPass();
                        return true;
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void gotologinPass(){
        LoginByPassword.open(this);
        finish();
    }

    /**
     * An empty code keeps the user on step 1 with no message; codeFragment exists here because
     * setStep(1) created it before curStep could be 1.
     */
    private void onCodeDone(){
        if(!codeFragment.getCode().isEmpty()){
            setStep(2);
        }
    }

    private void setToolbarTitle(int title_id){
        if (toolbar != null) {
            toolbar.setTitle(title_id);
        }
    }

    /**
     * Example: setStep(1) selects tab 1, sets title titles[1], creates codeFragment if needed,
     * hands it the step-0 email and swaps it in. Steps 2 and 3 can be reached from request
     * callbacks that may run after state is saved, and commitAllowingStateLoss avoids the
     * exception plain commit throws then.
     */
    private void setStep(int step){
        curStep = step;
        progress.getTabAt(curStep).select();
        setToolbarTitle(titles[step]);
        if(step == 0){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_wrapper, emailFragment).commit();
        }
        if(step == 1){
            if(codeFragment == null){
                codeFragment = new RestorePassCodeFragment();
            }
            codeFragment.setEmail(emailFragment.getEmail());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_wrapper, codeFragment).commit();
        }
        if(step == 2){
            if(passwordFragment == null){
                // Created once with the email typed at that moment and reused on later visits to
                // step 2.
                passwordFragment = EnterNewPassCodeFragment.newInstabce(emailFragment.getEmail());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_wrapper, passwordFragment).commitAllowingStateLoss();
        }
        if(step == 3){
            if(passDone == null){
                passDone = NewPassDoneCodeFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_wrapper, passDone).commitAllowingStateLoss();
        }
    }

    /**
     * Blank input is ignored silently; otherwise navigation waits for the recovery response.
     */
    private void onEmailDone(){
        if(!emailFragment.getEmail().isEmpty()){
            sendRestore(emailFragment.getEmail());
        }
    }

    private void sendRestore(String email){
        // Sends the address as the "email" parameter. A JSON "status" of true jumps straight to
        // step 2, the new-password screen; a false or missing status leaves the user on step 0.
        // onError only passes the error to the base listener.
        YMApi.users().passwordRecovery(YMParameters.from("email", email)).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                boolean result = response.json.optBoolean("status");
                if(result) {
                    setStep(2);
                }
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
            }
        });
    }

    /**
     * From steps 1 to 3 this goes one step back through setStep; only at step 0 does the activity
     * close.
     */
    @Override
    public void onBackPressed() {
        if(curStep == 0){
            super.onBackPressed();
        }else{
            setStep(curStep - 1);
        }
    }

    /**
     * Posted to the container in onCreate; it copies the launching intent's "email" extra into the
     * email fragment.
     */
    class InitEmailFromExtra implements Runnable{
        @Override
        public void run() {
            emailFragment.setEmail(getIntent().getStringExtra("email"));
        }
    }

}
