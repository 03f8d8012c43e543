/*
 * Shows a user profile screen. onCreate binds the views and wires the role buttons and floating
 * buttons. extractData then decides between another user's profile (intent extras present) and the
 * signed-in user's own, and asks MyProfileViewPresenter to load it. The presenter answers through
 * the MyProfileView callbacks: onProfileLoaded feeds showData, which stores the user, draws the
 * name, photo and badge, and picks the freelancer or employer pager. The extras field also decides
 * whether the options menu exists, which is why onInitMenu checks for a null menu. Results from
 * the edit, login and skills screens trigger reloads in onActivityResult.
 */
package de.telvador.presentation.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelvolix.glide_40_transformations.BlurTransformation;

import de.telvador.R;
import de.telvador.data.cache.image.GlideApp;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.model.YMApiCalendar;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.presentation.mvp.my_profile.MyProfileView;
import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter;
import de.telvador.presentation.ui.adapters.ImageSliderAdapter;
import de.telvador.presentation.ui.adapters.ProfileEmployerViewPageAdapter;
import de.telvador.presentation.ui.adapters.ProfileViewPageAdapter;
import de.telvador.presentation.ui.utils.MyTextDrawable;

import java.util.List;

public class ProfileViewActivity extends CheckLanguageActivity
        implements MyProfileView, ImageSliderAdapter.ImageInteractionListener {

    /**
     * A successful result for this code opens a chat with the shown user's id, so user must
     * already be loaded by then.
     */
    private static final int REQUEST_LOGIN = 111;
    /**
     * Used when opening MyselfEditActivity; a result for this code reloads the own profile and tab
     * count whatever the result code is.
     */
    public static final int REQUEST_EDIT = 333;

    /**
     * Filled by ProfileViewActivity$$PresentersBinder, which assigns a new MyProfileViewPresenter
     * here.
     */
    @InjectPresenter
    MyProfileViewPresenter presenter;

    @BindView(R.id.profileBackgroundIv)
    ImageView profileBackgroundIv;
    @BindView(R.id.profileAvatarIv)
    ImageView profileAvatarIv;
    @BindView(R.id.profileAvatarBadgeIv)
    ImageView profileAvatarBadgeIv;
    @BindView(R.id.profileUsernameTv)
    TextView userName;
    @BindView(R.id.profileSetUserBtn)
    Button freelancerButton;
    @BindView(R.id.profileSetClientBtn)
    Button employerButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.main_tabs)
    TabLayout mainTabs;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.btn_calendar)
    FloatingActionButton btnCalendar;
    @BindView(R.id.btn_add_skills_fab)
    FloatingActionButton btnAddSkillsFab;
    @BindView(R.id.root)
    CoordinatorLayout root;
    @BindView(R.id.profileLoadingContainer)
    RelativeLayout profileLoadingContainer;

    /**
     * Created in onCreate; onImageClick reads its photo URLs.
     */
    private ImageSliderAdapter photoAdapter;

    /**
     * Stays null on another user's profile, because onCreateOptionsMenu inflates only when extras
     * is null.
     */
    private Menu menu = null;
    /**
     * The last user passed to showData; setShowBadge, showPhoto and the login result branch read
     * it.
     */
    private YMApiUser user;
    private ProfileViewPageAdapter pagerAdapter;
    private ProfileEmployerViewPageAdapter pagerEmployerAdapter;
    /**
     * Intent extras read in extractData; null means the signed-in user's own profile, which gets
     * the options menu and the calendar button.
     */
    private Bundle extras = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_view);
        // Views must be bound before initViews and addListeners touch them.
        ButterKnife.bind(this);

        initViews();
        addListeners();
        // Runs after initViews, so for the own profile showCalendar here overrides the hide done
        // there.
        extractData();

        photoAdapter = new ImageSliderAdapter(this);


    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, SingleChatActivity.class);
            intent.putExtra("owner_id", user.id);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        // Reloads the signed-in user's profile from the current token, not the shown user.
        if (requestCode == REQUEST_EDIT) {
            presenter.loadLocalProfile(Integer.valueOf(YMAccessToken.currentToken().userId));
            presenter.getCountTab();
        }
        // 119 is the code onLogout starts LoginActivity with; after a successful login the own
        // profile is reloaded for the new token.
        if (requestCode == 119 && resultCode == RESULT_OK) {
            presenter.loadLocalProfile(Integer.valueOf(YMAccessToken.currentToken().userId));
            presenter.getCountTab();
        }
        // 1760 matches setAddSkills; only the skills list is reloaded.
        if (requestCode == 1760 && resultCode == RESULT_OK) {
            presenter.loadSkills();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Only the own profile gets menu items; for other users nothing is inflated and the menu
        // field stays null.
        if (extras == null) {
            this.menu = menu;
            getMenuInflater().inflate(R.menu.myself, menu);
            menu.findItem(R.id.item_edit)
                    .setIcon(VectorDrawableCompat.create(getResources(), R.drawable.pencil_white, null));
            // The presenter is informed only after the menu field is set.
            presenter.onMenuCreated();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                // Reverse slide animation for leaving the screen.
                overridePendingTransition(R.anim.slide_l2r_out, R.anim.slide_l2r_in);
                return true;

            case R.id.item_edit:
                startActivityForResult(new Intent(this, MyselfEditActivity.class), REQUEST_EDIT);
                return true;

            // The push toggle is kept locally only: the new state goes to the
            // "notifications_enabled" preference, the same key onInitMenu reads with a default of
            // true.
            case R.id.push_notifications:
                boolean receive = !item.isChecked();
                item.setChecked(receive);
                DataManager.getInstance()
                        .boolToPreferences("notifications_enabled", receive);
                return true;

            // The check mark flips at once and the presenter saves the change;
            // onEmailsNotificationError sets it back if saving fails.
            case R.id.email_notifications:
                boolean sendEmail = !item.isChecked();
                item.setChecked(sendEmail);
                presenter.onEmailsNotificationsChanged(sendEmail);
                return true;

            case R.id.change_language:
                showLanguageDialog();
                return true;

            case R.id.logout:
                presenter.logoutFull();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A caller that started this screen for a result gets RESULT_OK when the user presses
        // back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void hideCalendar() {
        btnCalendar.hide();
    }

    @Override
    public void showCalendar() {
        btnCalendar.show();
    }

    @Override
    public void hideAddSkills() {
        btnAddSkillsFab.hide();
    }

    @Override
    public void showAddSkills() {
        btnAddSkillsFab.show();
    }

    @Override
    public void setAddSkills() {
        Intent intent = new Intent(this, SetUpSkillsActivity.class);
        // Request code 1760 is handled in onActivityResult by reloading the skills.
        startActivityForResult(intent, 1760);
    }

    @Override
    public void setShowBadge() {
        // The badge needs all three: a success score above 95, more than 10 completed jobs and
        // more than 10 feedbacks. For example, 96/11/11 shows it and 95/50/50 does not. Once it is
        // visible, only initViews hides it again, and that runs in onCreate.
        if (user.successScore > 95) {
            if (user.completedJobs > 10) {
                if (user.totalFeedbacks > 10) {
                    profileAvatarBadgeIv.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    @Override
    public void onLoad(final boolean running) {

        // true shows the loading container; false uses GONE, so it also stops taking layout space.
        if (running) {
            profileLoadingContainer.setVisibility(View.VISIBLE);
        } else {
            profileLoadingContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLogout() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Returns to the profile after login; request code 119 reloads the profile when the login
        // succeeds.
        intent.putExtra("next_activity", "my_profile");
        startActivityForResult(intent, 119);
    }

    @Override
    public void onLogoutFull() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onProfileLoaded(final YMApiUser user) {
        // Menu check states are refreshed before the data is drawn; onInitMenu does nothing if no
        // menu exists.
        onInitMenu(user.sendEmail);
        showData(user);
    }

    @Override
    public void onReviewsLoaded(final List<YMApiReview> reviewsList) {

    }

    @Override
    public void onEmailsNotificationError(final boolean enabled) {
        Toast.makeText(this, R.string.repeat_last_operation, Toast.LENGTH_SHORT).show();
        // Sets the check mark to the value the presenter reports, undoing the toggle already made
        // in onOptionsItemSelected.
        menu.findItem(R.id.email_notifications)
                .setChecked(enabled);
    }

    @Override
    public void onCalendarLoaded(final List<YMApiCalendar> calendar) {
        // The list is handed over through DataManager's static store rather than in the Intent.
        DataManager.saveCalendarList(calendar);
        startActivity(new Intent(this, UserCalendarActivity.class));
    }

    @Override
    public void onCalendarError(final String errorKey) {
        // Only the permission error is handled: it shows a message and logs out through the
        // presenter. Other keys are ignored silently.
        if ("USER_HAS_NOT_PERMISSION".equals(errorKey)) {
            Toast.makeText(this, getString(R.string.not_rights), Toast.LENGTH_SHORT).show();
            presenter.logout();
        }
    }

    @Override
    public void returnCountTab(int countTab) {
        // 3 selects the freelancer layout with ProfileViewPageAdapter; any other value selects the
        // employer layout. The count stored back with setCountTab (3 or 2) matches the pairing
        // used in showData and the role buttons.
        if (countTab == 3) {
            employerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.client_unselect));
            freelancerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.freelancer_select));
            freelancerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bpblack));
            employerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // Each call builds a new adapter to replace the old one; setupWithViewPager then
            // rebuilds the tabs from it.
            pagerAdapter = new ProfileViewPageAdapter(getSupportFragmentManager(), presenter, getResources());
            pager.setAdapter(pagerAdapter);
            mainTabs.setupWithViewPager(pager);
            presenter.setCountTab(3);
        } else {
            employerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.client_select));
            freelancerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.freelancer_unselect));
            employerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bpblack));
            freelancerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            pagerEmployerAdapter = new ProfileEmployerViewPageAdapter(getSupportFragmentManager(), presenter, getResources());
            pager.setAdapter(pagerEmployerAdapter);
            mainTabs.setupWithViewPager(pager);
            presenter.setCountTab(2);
        }
    }

    @Override
    public void onInitMenu(final boolean sendEmail) {
        // The menu is null on other users' profiles and before onCreateOptionsMenu has run.
        if (menu != null) {
            menu.findItem(R.id.item_edit)
                    .setIcon(VectorDrawableCompat.create(getResources(), R.drawable.pencil_white, null));
            menu.findItem(R.id.push_notifications)
                    .setChecked(DataManager.getInstance()
                            .getFromPreferences("notifications_enabled", true));
            menu.findItem(R.id.email_notifications)
                    .setChecked(sendEmail);
        }
    }

    public void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.languages, (dialog, which) -> {

            // The dialog index maps to a locale code: 0 en, 1 ru, 2 de, 3 es, 4 fr, 5 tr. This
            // must follow the order of R.array.languages, and any other index does nothing.
            switch (which) {
                case 0:
                    // Inside the lambda, super still refers to CheckLanguageActivity's
                    // updateLocale for this activity.
                    super.updateLocale(ProfileViewActivity.this, "en");
                    break;
                case 1:
                    super.updateLocale(ProfileViewActivity.this, "ru");
                    break;
                case 2:
                    super.updateLocale(ProfileViewActivity.this, "de");
                    break;
                case 3:
                    super.updateLocale(ProfileViewActivity.this, "es");
                    break;
                case 4:
                    super.updateLocale(ProfileViewActivity.this, "fr");
                    break;
                case 5:
                    super.updateLocale(ProfileViewActivity.this, "tr");
                    break;
            }
        });
        builder.show();
    }


    @Override
    public void onImageClick(final int position) {
        // Passes every URL held by the photo adapter plus the tapped index.
        startActivity(
                new Intent(this, ImageViewActivity.class)
                        .putExtra("extra_photo_urls", photoAdapter.getPhotoUrls())
                        .putExtra("extra_current_photo", position)
        );
    }

    @Override
    public void onFacebookLoginComplete() {

    }

    private String getNameLetters(final String name) {
        // Null or empty names give "#".
        if (TextUtils.isEmpty(name)) {
            return "#";
        }

        // Builds up to two initials from space-separated words and skips the empty pieces that
        // repeated spaces produce. For example, "anna  maria lee" splits into "anna", "", "maria",
        // "lee": it collects "am", stops at "lee" and returns "AM". A one-word name gives a single
        // letter.
        String[] names = name.split(" ");
        StringBuilder result = new StringBuilder();

        for (String item : names) {
            if (result.length() >= 2) {
                return result.toString()
                        .toUpperCase();
            } else {
                if (!TextUtils.isEmpty(item)) {
                    result.append(item.trim()
                            .charAt(0));
                }
            }
        }
        return result.toString()
                .toUpperCase();
    }

    private void showData(final YMApiUser user) {
        // Stored first because setShowBadge and showPhoto read this field, not the argument.
        this.user = user;

        presenter.showBadge();
        userName.setText(user.name);
        // Premium profiles recolor the tab strip. Tint lists need API 21, so older versions set
        // the color as the background instead.
        if (user.premium > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mainTabs.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.tab_profile_bg)));
            } else {
                mainTabs.setBackground(ContextCompat.getDrawable(this, R.color.tab_profile_bg));
            }
            mainTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.tab_profile_select));
            mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.tab_profile_un_select), ContextCompat.getColor(this, R.color.tab_profile_select));
        }
        // The role decides the pager. Non-executors get the employer adapter and count 2;
        // executors get the freelancer adapter, an offscreen limit of 3 and count 3.
        if (!user.isExecutor) {
            employerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.client_select));
            freelancerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.freelancer_unselect));
            employerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bpblack));
            freelancerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            pagerEmployerAdapter = new ProfileEmployerViewPageAdapter(getSupportFragmentManager(), presenter, getResources());
            pager.setAdapter(pagerEmployerAdapter);
            mainTabs.setupWithViewPager(pager);
            presenter.setCountTab(2);
        } else {
            employerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.client_unselect));
            freelancerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.freelancer_select));
            freelancerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bpblack));
            employerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            pagerAdapter = new ProfileViewPageAdapter(getSupportFragmentManager(), presenter, getResources());
            pager.setAdapter(pagerAdapter);
            // Keeps three pages on each side of the current one alive, so switching tabs does not
            // recreate them.
            pager.setOffscreenPageLimit(3);
            mainTabs.setupWithViewPager(pager);
            presenter.setCountTab(3);
        }
        // Runs after the role setup; then the presenter is asked for the tab count.
        showPhoto();
        presenter.getCountTab();
    }

    private void showPhoto() {
        String letters;
        int color;
        // A given name always maps to the same material color; without a name the color is random
        // on each call.
        if (user.name != null && !user.name.equals("")) {
            letters = getNameLetters(user.name);
            color = ColorGenerator.MATERIAL.getColor(user.name);
        } else {
            color = ColorGenerator.MATERIAL.getRandomColor();
            letters = "#";
        }
        // A 100x100 round avatar with bold white initials and a 2-pixel border, used when there is
        // no photo URL.
        MyTextDrawable drawable = MyTextDrawable.builder()
                .beginConfig()
                .width(100)
                .height(100)
                .fontSize(35)
                .textColor(Color.WHITE)
                .bold()
                .toUpperCase()
                .withBorder(2)
                .endConfig()
                .round()
                .build(letters, color);

        // A square version of the same initials, used for the header background.
        MyTextDrawable drawableRECT = MyTextDrawable.builder().rect()

                .build(letters, color);
        // A non-empty URL feeds both views: a blurred copy for the background and a circle-cropped
        // copy for the avatar. Otherwise the letter drawables are used.
        if (user.photo != null && user.photo.url != null && !user.photo.url.isEmpty()) {
            GlideApp.with(this)
                    .load(user.photo.url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BlurTransformation(this, 50, 3))
                    .into(profileBackgroundIv);

            GlideApp.with(this)
                    .load(user.photo.url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleCrop())
                    .into(profileAvatarIv);
        } else {
            profileAvatarIv.setImageDrawable(drawable);
            profileBackgroundIv.setImageDrawable(drawableRECT);
        }
    }

    private void initViews() {
        // getSupportActionBar below returns this toolbar only after this call.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Empty title; the name is shown in userName instead.
            getSupportActionBar().setTitle("");
        }


        profileAvatarBadgeIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.badge));
        // INVISIBLE keeps the badge's space in the layout until setShowBadge reveals it.
        profileAvatarBadgeIv.setVisibility(View.INVISIBLE);
        // Hidden for everyone at first; extractData shows it only for the own profile.
        btnCalendar.hide();
    }

    private void addListeners() {

        // A role button restyles both buttons, swaps in the matching adapter and tab count, and
        // then asks the presenter to switch the user's role.
        employerButton.setOnClickListener(v -> {
            employerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.client_select));
            freelancerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.freelancer_unselect));
            employerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bpblack));
            freelancerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            pagerEmployerAdapter = new ProfileEmployerViewPageAdapter(getSupportFragmentManager(), presenter, getResources());
            pager.setAdapter(pagerEmployerAdapter);
            mainTabs.setupWithViewPager(pager);

            presenter.setCountTab(2);
            presenter.changeRoleToEmployer();

        });

        freelancerButton.setOnClickListener(v -> {
            employerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.client_unselect));
            freelancerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.freelancer_select));
            freelancerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bpblack));
            employerButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            pagerAdapter = new ProfileViewPageAdapter(getSupportFragmentManager(), presenter, getResources());
            pager.setAdapter(pagerAdapter);
            // Same three-page retention as in showData for the freelancer pager.
            pager.setOffscreenPageLimit(3);
            mainTabs.setupWithViewPager(pager);
            presenter.setCountTab(3);
            presenter.changeRoleToExecutor();

        });

        btnCalendar.setOnClickListener(v -> presenter.loadCalendar());
        
        btnAddSkillsFab.setOnClickListener(v -> presenter.onAddSkills());
    }

    private void extractData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            // Another user's profile: the add-skills set-up is the signed-in user's own.
            hideAddSkills();
            // Without a "userID" extra, no profile is loaded.
            if (extras.containsKey("userID")) {
                long userId = extras.getLong("userID");
                presenter.loadLocalProfile(userId);
            }
        } else {
            // The token's user id goes through Integer.valueOf and is widened to long.
            long userId = Integer.valueOf(YMAccessToken.currentToken().userId);
            showCalendar();
            presenter.loadLocalProfile(userId);
            // Only the own profile also loads the cached responded tasks.
            presenter.loadMyCachedRespondedTasks();

        }
    }
}
