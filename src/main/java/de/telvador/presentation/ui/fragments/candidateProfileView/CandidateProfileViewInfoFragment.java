/*
 * Fills a candidate info page with job and hours counts, a collapsible description, and phone and
 * email rows, using views bound by ButterKnife. getInstance stores a shared presenter and retains
 * the instance. onCreateView binds the views, onViewCreated registers with the presenter, and the
 * presenter then calls onProfilePageInfoLoaded. The more/hide button switches the description
 * between a shortened and a full copy kept in fields, and onDestroyView releases the bindings so
 * the retained instance lets go of its old views.
 */
package de.telvador.presentation.ui.fragments.candidateProfileView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileInfoPageView;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter;

public class CandidateProfileViewInfoFragment extends Fragment implements CandidateProfileInfoPageView, View.OnClickListener {

    private Context mContext;
    Unbinder unbinder;

    /**
     * These hold the full description and its shortened form; both are set only when a loaded
     * description has 100 or more characters and stay empty otherwise.
     */
    String userInfo = "";
    String userInfoMini = "";
    /**
     * True while the short text is shown, so the next click expands it.
     */
    boolean isbtnInfoMore = true;

    @BindView(R.id.cand_copl_jobs)
    TextView candCoplJobs;
    @BindView(R.id.cand_hours_worked)
    TextView candHoursWorked;
    @BindView(R.id.cand_Description)
    TextView candDescription;
    @BindView(R.id.btn_info_more)
    TextView btnInfoMore;
    PopupWindow mypopupWindow;
    @BindView(R.id.cand_Phone)
    TextView candPhone;
    @BindView(R.id.title_fon)
    TextView titleFon;
    @BindView(R.id.place_phone)
    LinearLayout placePhone;
    @BindView(R.id.cand_Mail)
    TextView candMail;
    /**
     * Supplied only by getInstance; an instance the system recreates has none and skips
     * registration in onViewCreated.
     */
    private CandidateProfileViewPresenter presenter;

    public static CandidateProfileViewInfoFragment getInstance(CandidateProfileViewPresenter presenter) {
        CandidateProfileViewInfoFragment fragment = new CandidateProfileViewInfoFragment();
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidate_profile_view_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) presenter.onMainPageCreated(this);
    }

    @Override
    public void onProfilePageInfoLoaded(YMApiUser info) {
        // Counts of 0 or below are shown as "0"; positive counts are shown as they are.
        candCoplJobs.setText(info.jobPosted > 0 ? String.valueOf(info.jobPosted) : "0");
        candHoursWorked.setText(info.houseWorked > 0 ? String.valueOf(info.houseWorked) : "0");


        btnInfoMore.setOnClickListener(this);
        // Empty text hides the description. Text under 100 characters is shown whole, with the
        // button invisible but still taking up space. Longer text shows its first 100 characters
        // plus "...", so a 250-character text displays as 103 characters until it is expanded.
        if (info.info.length() > 0) {

            candDescription.setVisibility(View.VISIBLE);
            if (info.info.length() < 100) {
                btnInfoMore.setVisibility(View.INVISIBLE);
                candDescription.setText(info.info);
            } else {
                userInfo = info.info;
                userInfoMini = userInfo.substring(0, 100) + "...";
                candDescription.setText(userInfoMini);
                btnInfoMore.setVisibility(View.VISIBLE);
            }

        } else {
            candDescription.setVisibility(View.GONE);
            btnInfoMore.setVisibility(View.INVISIBLE);
        }

        // A null or empty phone hides the row and clears its text, so no value from an earlier
        // load stays behind; the email block below follows the same rule.
        if (info.phone == null || info.phone.equals("")) {
            candPhone.setVisibility(View.GONE);
            candPhone.setText("");

        } else {
            candPhone.setVisibility(View.VISIBLE);
            candPhone.setText(info.phone);

        }

        if (info.email == null || info.email.equals("")) {
            candMail.setVisibility(View.GONE);
            candMail.setText("");

        } else {
            candMail.setVisibility(View.VISIBLE);
            candMail.setText(info.email == null ? "" : info.email);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_info_more) {
            if (isbtnInfoMore) {
                // Needs the fragment attached, because getActivity() supplies the string
                // resources.
                btnInfoMore.setText(getActivity().getString(R.string.hide));
                candDescription.setText(userInfo);
                isbtnInfoMore = false;
            } else {
                btnInfoMore.setText(getActivity().getString(R.string.more));
                candDescription.setText(userInfoMini);
                isbtnInfoMore = true;
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields to null; onCreateView binds them again when a new view is made,
        // and a second unbind without a new bind throws.
        unbinder.unbind();
    }
}
