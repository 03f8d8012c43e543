/*
 * Binds the candidate-profile screen's views into the fields of a CandidateProfileActivity and
 * clears them again. The constructor looks up each view by its resource id under a root view and
 * stores it in the matching target field. unbind nulls those same fields so the activity stops
 * holding the views. Each binding is meant to be unbound once, after which it is spent.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import de.telvador.R;

/**
 * Implementing Unbinder lets the caller release every bound view through a single unbind call.
 */
public class CandidateProfileActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null here marks the bindings as already cleared.
     */
    private CandidateProfileActivity target;

    public CandidateProfileActivity_ViewBinding(CandidateProfileActivity target) {
        // Uses the window's decor view as the search root, so every bound id must exist somewhere
        // in the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    public CandidateProfileActivity_ViewBinding(CandidateProfileActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view is not of
        // the given class; the quoted field name goes into that error message.
        target.imgBackground = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'imgBackground'", ImageView.class);
        target.avatarCandidate = Utils.findRequiredViewAsType(source, R.id.avatar_candidate, "field 'avatarCandidate'", ImageView.class);
        target.badgeCandidate = Utils.findRequiredViewAsType(source, R.id.badge_candidate, "field 'badgeCandidate'", ImageView.class);
        target.candidateName = Utils.findRequiredViewAsType(source, R.id.candidate_name, "field 'candidateName'", TextView.class);
        target.progressCandidate = Utils.findRequiredViewAsType(source, R.id.progress_candidate, "field 'progressCandidate'", ProgressBar.class);
        target.countSuccessScore = Utils.findRequiredViewAsType(source, R.id.count_success_score, "field 'countSuccessScore'", TextView.class);
        target.priceCandidate = Utils.findRequiredViewAsType(source, R.id.price_candidate, "field 'priceCandidate'", TextView.class);
        target.priceTypeCandidate = Utils.findRequiredViewAsType(source, R.id.price_type_candidate, "field 'priceTypeCandidate'", TextView.class);
        target.messageBtn = Utils.findRequiredViewAsType(source, R.id.message_btn, "field 'messageBtn'", ImageView.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.mainTabs = Utils.findRequiredViewAsType(source, R.id.main_tabs, "field 'mainTabs'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", TextView.class);
        target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btnAccept'", TextView.class);
        target.btnReject = Utils.findRequiredViewAsType(source, R.id.btn_reject, "field 'btnReject'", TextView.class);
        target.acceptedTv = Utils.findRequiredViewAsType(source, R.id.acceptedTv, "field 'acceptedTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before the views are nulled, so
        // a second unbind call sees null and throws instead of running twice.
        CandidateProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is nulled here; a view added to the constructor
        // needs a matching line in this list.
        target.imgBackground = null;
        target.avatarCandidate = null;
        target.badgeCandidate = null;
        target.candidateName = null;
        target.progressCandidate = null;
        target.countSuccessScore = null;
        target.priceCandidate = null;
        target.priceTypeCandidate = null;
        target.messageBtn = null;
        target.appbar = null;
        target.mainTabs = null;
        target.pager = null;
        target.toolbar = null;
        target.btnInvite = null;
        target.btnAccept = null;
        target.btnReject = null;
        target.acceptedTv = null;
    }
}
