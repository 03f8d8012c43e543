/*
 * Serves three fixed pages to a ViewPager, each inflated from its own layout. instantiateItem
 * inflates the page for a position and adds it to the container. It returns the view itself as the
 * page key, which isViewFromObject compares by identity. destroyItem takes that view back out.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import de.telvador.R;

public class PremiumViewPageAdapter extends PagerAdapter {
    Context mContext;
    /**
     * getCount returns this, so only positions 0 to 2 are requested.
     */
    private int TABS_COUNT = 3;

    public PremiumViewPageAdapter(Context context) {
        mContext = context;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false so the container's layout params apply while the view
        // is added only once, by addView below.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout;
        switch (position) {
            case 0:
                layout = (ViewGroup) inflater.inflate(R.layout.dialog_premium_p1, container, false);
                break;
            case 1:
                layout = (ViewGroup) inflater.inflate(R.layout.dialog_premium_p2, container, false);
                break;
            case 2:
                layout = (ViewGroup) inflater.inflate(R.layout.dialog_premium_p3, container, false);
                break;
            default: {
                layout = (ViewGroup) inflater.inflate(0, container, false);
                break;
            }
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires each page layout's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
