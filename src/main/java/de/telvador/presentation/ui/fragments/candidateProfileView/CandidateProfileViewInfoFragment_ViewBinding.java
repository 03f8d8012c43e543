/*
 * Links CandidateProfileViewInfoFragment's annotated fields to views in its layout and later
 * clears them; ButterKnife.bind in that fragment creates this object by class name and returns it
 * as the Unbinder. The constructor looks up each id in the given root view and casts it to the
 * field's type, and unbind sets the same fields back to null.
 */
package de.telvador.presentation.ui.fragments.candidateProfileView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class CandidateProfileViewInfoFragment_ViewBinding implements Unbinder {
  private CandidateProfileViewInfoFragment target;

  @UiThread
  public CandidateProfileViewInfoFragment_ViewBinding(CandidateProfileViewInfoFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so the layout must contain all eight ids.
    target.candCoplJobs = Utils.findRequiredViewAsType(source, R.id.cand_copl_jobs, "field 'candCoplJobs'", TextView.class);
    target.candHoursWorked = Utils.findRequiredViewAsType(source, R.id.cand_hours_worked, "field 'candHoursWorked'", TextView.class);
    target.candDescription = Utils.findRequiredViewAsType(source, R.id.cand_Description, "field 'candDescription'", TextView.class);
    target.btnInfoMore = Utils.findRequiredViewAsType(source, R.id.btn_info_more, "field 'btnInfoMore'", TextView.class);
    target.candPhone = Utils.findRequiredViewAsType(source, R.id.cand_Phone, "field 'candPhone'", TextView.class);
    target.titleFon = Utils.findRequiredViewAsType(source, R.id.title_fon, "field 'titleFon'", TextView.class);
    target.placePhone = Utils.findRequiredViewAsType(source, R.id.place_phone, "field 'placePhone'", LinearLayout.class);
    target.candMail = Utils.findRequiredViewAsType(source, R.id.cand_Mail, "field 'candMail'", TextView.class);
  }

  @Override
  public void unbind() {
    CandidateProfileViewInfoFragment target = this.target;
    // The target reference acts as a one-shot flag: it is cleared before the fields are, so a
    // second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.candCoplJobs = null;
    target.candHoursWorked = null;
    target.candDescription = null;
    target.btnInfoMore = null;
    target.candPhone = null;
    target.titleFon = null;
    target.placePhone = null;
    target.candMail = null;
  }
}
