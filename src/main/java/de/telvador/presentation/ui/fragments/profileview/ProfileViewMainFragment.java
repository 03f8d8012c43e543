/*
 * Displays a user's profile page and fills it from data that a presenter pushes back through the
 * MainPageProfileView callbacks. After the view is created, the fragment registers itself with the
 * presenter. The presenter then calls one of two load methods: one shows the client statistics
 * block and the other shows the worker statistics block. Both then run loadAllInfo, which fills
 * the shared description, contact, verification, certificate and education sections and wires the
 * premium buttons. Long descriptions and lists of two or more items start collapsed, and onClick
 * toggles them using the cached full and shortened copies kept in fields.
 */
package de.telvador.presentation.ui.fragments.profileview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import de.telvador.R;
import de.telvador.data.net.sdk.YMUIHelper;
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.data.net.sdk.api.model.YMApiEducation;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.net.sdk.api.model.YMApiVerify;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.mvp.my_profile.MainPageProfileView;
import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter;
import de.telvador.presentation.ui.activity.PhoneConfirmationActivity;
import de.telvador.presentation.ui.adapters.PremiumViewPageAdapter;
import de.telvador.presentation.ui.adapters.ProfileCertificationsAdapter;
import de.telvador.presentation.ui.adapters.ProfileEducationAdapter;
import de.telvador.presentation.ui.utils.BillingUtils;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;


public class ProfileViewMainFragment extends Fragment implements MainPageProfileView, View.OnClickListener {

    /**
     * Set only through getInstance and not saved in the arguments bundle; setRetainInstance keeps
     * this same instance across configuration changes, so the reference survives them. When it is
     * null, onViewCreated skips registration and nothing is ever loaded.
     */
    private MyProfileViewPresenter presenter;

    // Client or user
    private LinearLayout placeProgressClient;
    private LinearLayout placeProgressUser;

    private LinearLayout placeJobInfoClient;
    private LinearLayout placeJobInfoUser;

    // Client info
    private TextView tvRatingClient;
    private ProgressBar progressBarClient;

    private TextView postedClient;
    private TextView spentClient;
    private TextView hareRateClient;

    // User Info
    private TextView tvHoursWorked;
    private TextView tvTotalEarned;
    private TextView tvCompletedJobs;
    private TextView tvSuccessScore;
    private ProgressBar progressBar;

    // main info
    private ImageView btIsPremium;
    private TextView tvProfileDescription;
    private TextView btnInfoMore;
    private TextView tvProfileCalendar;
    private TextView tvProfileEmail;
    private ImageView ivCheckEmail;
    private TextView tvProfilePhone;
    private ImageView ivCheckPhone;
    private TextView tvProfilePassport;
    private ImageView ivCheckPasspasport;

    // educations
    private RecyclerView rvProfileEducation;
    private ProfileEducationAdapter educAdapter;
    private LinearLayout titleEducationEmpty;
    private TextView btnEducMore;

    // certifications
    private RecyclerView rvProfileCertif;
    private ProfileCertificationsAdapter certAdapter;
    private LinearLayout titleCertifEmpty;
    private TextView btnCertifMore;

    // more
    private TextView btGetPremium;

    private LinearLayout ll_profile_info;
    private PopupWindow mypopupWindow;


    /**
     * Full description and its 100-character preview plus "...", both filled by loadAllInfo only
     * when the text is 100 characters or longer; onClick swaps between them.
     */
    private String userInfo = "";
    private String userInfoMini = "";
    /**
     * Code handed to BillingUtils.TryToSubscribe when OK is pressed in the premium dialog. The
     * tile listeners set 1, 2 or 4, and 3 is what gets sent if no tile was tapped.
     */
    private int selectedSubs = 3;

    /**
     * Each flag is true while its section is collapsed and its button reads "more"; onClick flips
     * it on every press.
     */
    private boolean isbtnEducMore = true;
    private boolean isbtnCertifMore = true;
    private boolean isbtnInfoMore = true;

    /**
     * The full lists come from the loaded user, and the mini lists hold just their first element
     * for the collapsed view.
     */
    private List<YMApiEducation> educData = new ArrayList<>();
    private List<YMApiEducation> educDataMini = new ArrayList<>();

    private List<YMApiCertificate> certificateList = new ArrayList<>();
    private List<YMApiCertificate> certificateListmini = new ArrayList<>();

    /**
     * Copied from the user on each load and read only when the premium badge is tapped, so the
     * popup shows the most recently loaded values.
     */
    private int premium;
    private long premiumFinishDate;

    /**
     * Builds the fragment with the presenter injected directly into the field instead of through
     * arguments.
     */
    public static ProfileViewMainFragment getInstance(MyProfileViewPresenter presenter) {
        ProfileViewMainFragment fragment = new ProfileViewMainFragment();
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up every view once and keeps them in fields, because the load callbacks and click
        // handlers update them later without any view lookup.
        View v = inflater.inflate(R.layout.fragment_profile_view_main, container, false);

        ll_profile_info = v.findViewById(R.id.ll_profile_info);
        btGetPremium = v.findViewById(R.id.btGetPremium);

        placeProgressClient = v.findViewById(R.id.place_progress_client);
        placeProgressUser = v.findViewById(R.id.place_progress_user);

        placeJobInfoClient = v.findViewById(R.id.place_job_info_client);
        placeJobInfoUser = v.findViewById(R.id.place_job_info_user);

        tvRatingClient = v.findViewById(R.id.tv_rating_client);
        progressBarClient = v.findViewById(R.id.progressBar_client);

        postedClient = v.findViewById(R.id.tv_job_posted_client);
        spentClient = v.findViewById(R.id.tv_total_spent_client);
        hareRateClient = v.findViewById(R.id.tv_hare_rate_client);

        tvHoursWorked = v.findViewById(R.id.tv_hours_worked);
        tvTotalEarned = v.findViewById(R.id.tv_total_earned);
        tvCompletedJobs = v.findViewById(R.id.tv_copl_jobs);
        tvSuccessScore = v.findViewById(R.id.tv_success_score);
        progressBar = v.findViewById(R.id.progressBar4);

        // main info
        btIsPremium = v.findViewById(R.id.btIsPremium);
        tvProfileDescription = v.findViewById(R.id.tvProfileDescription);
        btnInfoMore = (TextView) v.findViewById(R.id.btn_info_more);
        btnInfoMore.setOnClickListener(this);

        tvProfileCalendar = v.findViewById(R.id.tvProfileCalendar);

        tvProfileEmail = v.findViewById(R.id.tvProfileMail);
        ivCheckEmail = v.findViewById(R.id.ivCheckMail);

        tvProfilePhone = v.findViewById(R.id.tvProfilePhone);
        ivCheckPhone = v.findViewById(R.id.ivCheckPhone);

        tvProfilePassport = v.findViewById(R.id.tvProfilePassport);
        ivCheckPasspasport = v.findViewById(R.id.ivCheckPassport);

        // educations
        titleEducationEmpty = v.findViewById(R.id.title_educ_empty);
        rvProfileEducation = (RecyclerView) v.findViewById(R.id.rvProfileEducation);
        btnEducMore = (TextView) v.findViewById(R.id.btn_educ_more);
        btnEducMore.setOnClickListener(this);

        // certifications
        titleCertifEmpty = v.findViewById(R.id.title_certif_empty);
        rvProfileCertif = v.findViewById(R.id.rvProfileCertif);
        btnCertifMore = (TextView) v.findViewById(R.id.btn_certif_more);
        btnCertifMore.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment with the presenter, which answers by calling one of the
        // onProfilePage...Loaded methods; the views must already be bound at this point.
        if (presenter != null)
            presenter.onMainPageCreated(this);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Each of the three "more" buttons toggles its section between the full and the shortened
     * content and switches its own label between hide and more. The list buttons are visible only
     * after loadAllInfo has created the adapters for two or more items, which is how those
     * adapters exist by the time they are clicked.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_educ_more:
                if (isbtnEducMore) {
                    btnEducMore.setText(requireContext().getString(R.string.hide));
                    educAdapter.setEducations(educData);
                    isbtnEducMore = false;
                } else {
                    btnEducMore.setText(requireContext().getString(R.string.more));
                    educAdapter.setEducations(educDataMini);
                    isbtnEducMore = true;
                }
                break;

            case R.id.btn_certif_more:
                if (isbtnCertifMore) {
                    btnCertifMore.setText(requireContext().getString(R.string.hide));
                    certAdapter.setCertificate(certificateList);
                    isbtnCertifMore = false;
                } else {
                    btnCertifMore.setText(requireContext().getString(R.string.more));
                    certAdapter.setCertificate(certificateListmini);
                    isbtnCertifMore = true;
                }
                break;

            case R.id.btn_info_more:
                if (isbtnInfoMore) {
                    btnInfoMore.setText(requireContext().getString(R.string.hide));
                    tvProfileDescription.setText(userInfo);
                    isbtnInfoMore = false;
                } else {
                    btnInfoMore.setText(requireContext().getString(R.string.more));
                    tvProfileDescription.setText(userInfoMini);
                    isbtnInfoMore = true;
                }
                break;
        }
    }

    /**
     * Client variant: shows the client rating and job blocks, hides the worker blocks, then fills
     * the shared sections.
     */
    @Override
    public void onProfilePageInfoClientLoaded(YMApiUser user) {

        placeProgressClient.setVisibility(View.VISIBLE);
        placeJobInfoClient.setVisibility(View.VISIBLE);

        placeProgressUser.setVisibility(View.GONE);
        placeJobInfoUser.setVisibility(View.GONE);

        // set client information

        tvRatingClient.setText(String.valueOf(user.taskRating));
        // The rating number is used directly as the bar's progress, so it is read against the
        // bar's max set in the layout.
        progressBarClient.setProgress(user.taskRating);
        postedClient.setText(String.valueOf(user.jobPosted));
        // Amounts are shown with a euro sign prefix and the hire rate with a percent suffix, both
        // taken unchanged from the model.
        spentClient.setText("€ " + user.totalSpend);
        hareRateClient.setText(user.hireRate + "%");

        // set user info if exist

        loadAllInfo(user);
    }

    /**
     * Worker variant: the mirror image of the client callback, showing earnings, hours, completed
     * jobs and success score instead.
     */
    @Override
    public void onProfilePageInfoLoaded(YMApiUser user) {

        placeProgressClient.setVisibility(View.GONE);
        placeJobInfoClient.setVisibility(View.GONE);

        placeProgressUser.setVisibility(View.VISIBLE);
        placeJobInfoUser.setVisibility(View.VISIBLE);

        // set user info

        tvTotalEarned.setText("€ " + user.totalEarned);
        tvHoursWorked.setText(String.valueOf(user.houseWorked));
        tvCompletedJobs.setText(String.valueOf(user.completedJobs));
        tvSuccessScore.setText(String.valueOf(user.successScore));
        progressBar.setProgress(user.successScore);

        loadAllInfo(user);
    }

    /**
     * Fills every section shared by both profile variants. It can run again on each load, so every
     * branch sets both visibility and content, which keeps values from an earlier user from
     * lingering in the views.
     */
    private void loadAllInfo(YMApiUser user) {

        premium = user.premium;
        premiumFinishDate = user.premiumFinishDate;

        if(user.info.length() > 0) {
            tvProfileDescription.setVisibility(View.VISIBLE);
            // Example: a 60-character text is shown whole with the button hidden; a 150-character
            // text shows its first 100 characters plus "...", and the full text is kept for the
            // toggle. INVISIBLE keeps the button's space in the layout, while GONE would remove
            // it.
            if (user.info.length() < 100) {
                btnInfoMore.setVisibility(View.INVISIBLE);
                tvProfileDescription.setText(user.info);
            } else {
                userInfo = user.info;
                userInfoMini = userInfo.substring(0, 100) + "...";
                tvProfileDescription.setText(userInfoMini);
                btnInfoMore.setVisibility(View.VISIBLE);

            }
        } else {
            tvProfileDescription.setVisibility(View.GONE);
        }

        // An empty string counts as missing here just like null, so the row is hidden and its text
        // cleared.
        if (user.phone != null && !user.phone.equals("")) {
            tvProfilePhone.setVisibility(View.VISIBLE);
            tvProfilePhone.setText(user.phone);
        } else {
            tvProfilePhone.setVisibility(View.GONE);
            tvProfilePhone.setText("");
        }

        if (user.email != null && !user.email.equals("")) {
            tvProfileEmail.setVisibility(View.VISIBLE);
            tvProfileEmail.setText(user.email != null ? user.email : "");
        } else {
            tvProfileEmail.setVisibility(View.GONE);
            tvProfileEmail.setText("");
        }

        // The registration date is passed with an offset of zero hours, so both times in the
        // resulting range are the same.
        tvProfileCalendar.setText(parseDate(user.registration_date, 0));

        // Each verification entry sets the matching check icon; types not handled in checkVerify
        // change nothing.
        for (YMApiVerify verfy : user.verifies)
            checkVerify(verfy);

        // The get-premium button is only hidden here and never shown again by this method.
        if (premium > 0)
            btGetPremium.setVisibility(View.GONE);

        if(user.certificates != null && user.certificates.size() > 0) {
            certificateList = user.certificates;
            titleCertifEmpty.setVisibility(View.GONE);
            rvProfileCertif.setVisibility(View.VISIBLE);
            LinearLayoutManager llmCertif = new LinearLayoutManager(YMUIHelper.getApplicationContext());
            llmCertif.generateDefaultLayoutParams();
            rvProfileCertif.setLayoutManager(llmCertif);
            certAdapter = new ProfileCertificationsAdapter(YMUIHelper.getApplicationContext());
            // With exactly one certificate the whole list is shown and the toggle is hidden; with
            // two or more only the first is shown until "more" is pressed.
            if (certificateList.size() < 2) {
                btnCertifMore.setVisibility(View.GONE);
                certAdapter.setCertificate(certificateList);
            } else {
                // Both branches leave the mini list holding just the first certificate; the clear
                // matters on reloads, where the list still holds the previous first item.
                if (certificateListmini.isEmpty())
                    certificateListmini.add(certificateList.get(0));
                else {
                    certificateListmini.clear();
                    certificateListmini.add(certificateList.get(0));
                }
                btnCertifMore.setVisibility(View.VISIBLE);
                certAdapter.setCertificate(certificateListmini);
            }
            // A new layout manager and adapter are created on each load, replacing the ones from
            // any earlier call.
            rvProfileCertif.setAdapter(certAdapter);
        } else {
            btnCertifMore.setVisibility(View.GONE);
            rvProfileCertif.setVisibility(View.GONE);
            titleCertifEmpty.setVisibility(View.VISIBLE);
        }

        if(user.educations != null && user.educations.size() > 0) {
            educData = user.educations;
            titleEducationEmpty.setVisibility(View.GONE);
            rvProfileEducation.setVisibility(View.VISIBLE);

            LinearLayoutManager llm = new LinearLayoutManager(YMUIHelper.getApplicationContext());
            llm.generateDefaultLayoutParams();
            rvProfileEducation.setLayoutManager(llm);
            educAdapter = new ProfileEducationAdapter(YMUIHelper.getApplicationContext());
            // Same one-item threshold as for certificates, with the mini list rebuilt to the first
            // education only.
            if (educData.size() < 2) {
                btnEducMore.setVisibility(View.GONE);
                educAdapter.setEducations(educData);
            } else {
                if (educDataMini.isEmpty())
                    educDataMini.add(educData.get(0));
                else {
                    educDataMini.clear();
                    educDataMini.add(educData.get(0));
                }
                btnEducMore.setVisibility(View.VISIBLE);
                educAdapter.setEducations(educDataMini);
            }
            rvProfileEducation.setAdapter(educAdapter);
        } else {
            btnEducMore.setVisibility(View.GONE);
            rvProfileEducation.setVisibility(View.GONE);
            titleEducationEmpty.setVisibility(View.VISIBLE);
        }

        // Setting the listeners again on each load replaces the previous ones, so repeated loads
        // never stack handlers.
        btGetPremium.setOnClickListener(v -> onGetPremiumClicked());

        btIsPremium.setOnClickListener(view -> {
            @SuppressLint("InflateParams") View popupView = ((LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_profile_info_premium, null);
            // The final true makes the popup focusable, so it takes touch input and closes on an
            // outside touch or back; tapping its content closes it too.
            mypopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            if (Build.VERSION.SDK_INT >= 21)
                mypopupWindow.setElevation(5.0f);
            TextView tvInfoPremium = (TextView) popupView.findViewById(R.id.tv_info_premium);
            // The resource format receives the premium integer and the month and year derived from
            // premiumFinishDate by TimeUtils.getMonthYear.
            tvInfoPremium.setText(String.format(getResources().getString(R.string.tv_info_data_premium), premium, String.valueOf(TimeUtils.getMonthYear(premiumFinishDate))));
            mypopupWindow.getContentView().setOnClickListener(v -> mypopupWindow.dismiss());
            // Offsets are negative multiples of the info block's size. Example: a 40x20 pixel
            // block gives offsets of -80 and -40, which moves the popup left of and above the
            // block's lower-left corner.
            mypopupWindow.showAsDropDown(ll_profile_info, -(ll_profile_info.getWidth() * 2), -(ll_profile_info.getHeight() * 2));
        });
    }

    /**
     * Takes a timestamp in seconds and builds "<short date>, HH:mm - HH:mm", where the second time
     * is addTime hours later.
     */
    @SuppressLint("DefaultLocale")
    private String parseDate(long millis, int addTime) {

        // Example: 1000 seconds becomes 1,000,000 milliseconds, which is what TimeUtils and
        // Calendar expect.
        millis *= 1000;
        StringBuilder strBuilder = new StringBuilder(TimeUtils.langDateShort(millis, true));
        strBuilder.append(", ");

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // The "kk" pattern gives hours 1 to 24, so midnight prints as 24:00 rather than 00:00.
        strBuilder.append(new SimpleDateFormat("kk:mm", Locale.getDefault()).format(cal.getTime()));
        // Calendar.HOUR shifts by whole hours, so an addTime of 2 turns 14:05 into 16:05; a value
        // of 0 repeats the first time.
        cal.add(Calendar.HOUR, addTime);
        strBuilder.append(" - ").append(new SimpleDateFormat("kk:mm", Locale.getDefault()).format(cal.getTime()));

        String date = strBuilder.toString();

        return date;
    }

    /**
     * Maps one verification entry to the icon and behaviour of its row, choosing the case by the
     * exact type string; the facebook case and unknown types change nothing.
     */
    private void checkVerify(YMApiVerify verfy)
    {
        switch (verfy.getType()) {
            case "mail":
                ivCheckEmail.setImageResource(verfy.isVerify() ? R.drawable.ic_verified : R.drawable.ic_check);
                break;

            case "phone":
                ivCheckPhone.setImageResource(verfy.isVerify() ? R.drawable.ic_verified : R.drawable.ic_check);
                // Only an unverified phone gets a tap handler, which opens the phone confirmation
                // screen with request code 1757. A verified phone clears any handler left from an
                // earlier load.
                if(!verfy.isVerify()) {
                    ivCheckPhone.setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), PhoneConfirmationActivity.class);
                        startActivityForResult(intent, 1757);
                    });
                } else {
                    ivCheckPhone.setOnClickListener(null);
                }
            break;

            case "passport":
                // The passport row is shown only when it is verified; otherwise only its icon is
                // reset.
                if (verfy.isVerify()) {
                    tvProfilePassport.setVisibility(View.VISIBLE);
                    ivCheckPasspasport.setImageResource(R.drawable.ic_verified);
                    tvProfilePassport.setText(getString(R.string.password));
                } else {
                    tvProfilePassport.setVisibility(View.GONE);
                    ivCheckPasspasport.setImageResource(R.drawable.ic_check);
                }
            break;

            case "facebook":
            break;
        }
    }

    /**
     * Styles one subscription tile. When selected, it gets the blue button background and the
     * selected colour on all three of its texts; otherwise the background is removed and the
     * unselected colour is applied.
     */
    private void setPremiumSubscribeTypeSelection(RelativeLayout subscribeLayout, TextView textLayoutLvl1, TextView textLayoutLvl2, TextView textLayoutLvl3, boolean isSelected) {

        if (isSelected) {
            subscribeLayout.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.blue_button));
            textLayoutLvl1.setTextColor(ContextCompat.getColor(requireContext(), R.color.premium_selected_color));
            textLayoutLvl2.setTextColor(ContextCompat.getColor(requireContext(), R.color.premium_selected_color));
            textLayoutLvl3.setTextColor(ContextCompat.getColor(requireContext(), R.color.premium_selected_color));
        } else {
            subscribeLayout.setBackground(null);
            textLayoutLvl1.setTextColor(ContextCompat.getColor(requireContext(), R.color.premium_unselected_color));
            textLayoutLvl2.setTextColor(ContextCompat.getColor(requireContext(), R.color.premium_unselected_color));
            textLayoutLvl3.setTextColor(ContextCompat.getColor(requireContext(), R.color.premium_unselected_color));
        }
    }

    /**
     * Builds and shows a new borderless, untitled premium dialog on each call. It contains a paged
     * promo area and three subscription tiles, and its OK button starts the purchase for the tile
     * that is currently chosen.
     */
    private void onGetPremiumClicked() {

        final Dialog dlg = new Dialog(requireContext(), R.style.Dialog_No_Border);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.dialog_premium, null);

        ViewPager viewPager = view.findViewById(R.id.view_pager_dialog);
        final PageIndicatorView indicatorView = view.findViewById(R.id.indicator);
        viewPager.setAdapter(new PremiumViewPageAdapter(getContext()));

        // The indicator is fixed at three dots and follows the pager only through onPageSelected;
        // auto-visibility is off, so it stays shown.
        indicatorView.setCount(3);
        indicatorView.setAutoVisibility(false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        RelativeLayout subscribe_12 = view.findViewById(R.id.subscribe_12);
        RelativeLayout subscribe_1 = view.findViewById(R.id.subscribe_1);
        RelativeLayout subscribe_6 = view.findViewById(R.id.subscribe_6);

        TextView text_12_1 = view.findViewById(R.id.subscribe_12_1);
        TextView text_12_2 = view.findViewById(R.id.subscribe_12_2);
        TextView text_12_3 = view.findViewById(R.id.subscribe_12_3);

        TextView text_1_1 = view.findViewById(R.id.subscribe_1_1);
        TextView text_1_2 = view.findViewById(R.id.subscribe_1_2);
        TextView text_1_3 = view.findViewById(R.id.subscribe_1_3);

        TextView text_6_1 = view.findViewById(R.id.subscribe_6_1);
        TextView text_6_2 = view.findViewById(R.id.subscribe_6_2);
        TextView text_6_3 = view.findViewById(R.id.subscribe_6_3);

        // Each tile listener records its own code and then restyles all three tiles, so exactly
        // one tile looks selected after any tap. The code mapping is subscribe_1 to 1, subscribe_6
        // to 2 and subscribe_12 to 4.
        subscribe_1.setOnClickListener(v -> {
            selectedSubs = 1;
            setPremiumSubscribeTypeSelection(subscribe_12, text_12_1, text_12_2, text_12_3, false);
            setPremiumSubscribeTypeSelection(subscribe_1, text_1_1, text_1_2, text_1_3, true);
            setPremiumSubscribeTypeSelection(subscribe_6, text_6_1, text_6_2, text_6_3, false);
        });

        subscribe_6.setOnClickListener(v -> {
            selectedSubs = 2;
            setPremiumSubscribeTypeSelection(subscribe_12, text_12_1, text_12_2, text_12_3, false);
            setPremiumSubscribeTypeSelection(subscribe_1, text_1_1, text_1_2, text_1_3, false);
            setPremiumSubscribeTypeSelection(subscribe_6, text_6_1, text_6_2, text_6_3, true);
        });

        subscribe_12.setOnClickListener(v -> {
            selectedSubs = 4;
            setPremiumSubscribeTypeSelection(subscribe_12, text_12_1, text_12_2, text_12_3, true);
            setPremiumSubscribeTypeSelection(subscribe_1, text_1_1, text_1_2, text_1_3, false);
            setPremiumSubscribeTypeSelection(subscribe_6, text_6_1, text_6_2, text_6_3, false);
        });

        final TextView btOk = (TextView) view.findViewById(R.id.btn_ok);

        // Reads selectedSubs only at tap time, so it uses whichever tile was chosen last, or 3 if
        // none was.
        btOk.setOnClickListener(v -> {
            BillingUtils.TryToSubscribe(getActivity(), YesmanApplication.instance.getBillingProcessor(), selectedSubs);
        });

        dlg.setContentView(view);
        dlg.show();
    }
}
