/*
 * Forwards a click on a premium option to the owning fragment along with three groups of views, a,
 * b and c. Each group is one layout and three text views, and all of them are captured once at
 * construction. The listener keeps no state beyond these final references and does no work itself.
 * Every click hands all twelve views plus the clicked view to one fragment method.
 */
package de.telvador.presentation.ui.fragments.profileview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ProfileViewMainFragmentPremiumClickListener implements android.view.View.OnClickListener {
    private final ProfileViewMainFragment fragment;
    private final RelativeLayout layout_a;
    private final TextView tv_price_a;
    private final TextView tv_boosted_a;
    private final TextView tv_a;
    private final RelativeLayout layout_b;
    private final TextView tv_price_b;
    private final TextView tv_boosted_b;
    private final TextView tv_b;
    private final RelativeLayout layout_c;
    private final TextView tv_price_c;
    private final TextView tv_boosted_c;
    private final TextView tv_c;

    public ProfileViewMainFragmentPremiumClickListener(ProfileViewMainFragment context, RelativeLayout layout_a, TextView tv_price_a, TextView tv_boosted_a, TextView tv_a, RelativeLayout layout_b, TextView tv_price_b, TextView tv_boosted_b, TextView tv_b, RelativeLayout layout_c, TextView tv_price_c, TextView tv_boosted_c, TextView tv_c) {
        this.fragment = context;
        this.layout_a = layout_a;
        this.tv_price_a = tv_price_a;
        this.tv_boosted_a = tv_boosted_a;
        this.tv_a = tv_a;
        this.layout_b = layout_b;
        this.tv_price_b = tv_price_b;
        this.tv_boosted_b = tv_boosted_b;
        this.tv_b = tv_b;
        this.layout_c = layout_c;
        this.tv_price_c = tv_price_c;
        this.tv_boosted_c = tv_boosted_c;
        this.tv_c = tv_c;
    }

    @Override
    public final void onClick(View view) {
        // The order is group a, then b, then c, each as layout, price, boosted, plain text. The
        // nine text views share one type, so a swapped pair still compiles but updates the wrong
        // view.
        fragment._lambda$onGetPremiumClicked$4$ProfileViewMainFragment(layout_a, tv_price_a, tv_boosted_a, tv_a,
                layout_b, tv_price_b, tv_boosted_b, tv_b, layout_c, tv_price_c, tv_boosted_c, tv_c, view);
    }
}
