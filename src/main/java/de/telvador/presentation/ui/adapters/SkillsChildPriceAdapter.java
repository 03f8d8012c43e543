/*
 * Lists the chosen subcategories so a price can be entered for each, showing the parent icon,
 * parent and child titles, a price field and an hourly-price button tinted in the parent category
 * colour. Each price field writes into its bound YMApiSkillCategory as the user types, so
 * getChildListSelect returns the same objects with the entered prices and a price type of
 * "per_hour". Each holder keeps the TextWatcher of its current item and removes it before
 * rebinding, so a recycled field never writes into the item it showed before.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.widget.CheckableImageView;

import java.util.HashMap;
import java.util.List;

public class SkillsChildPriceAdapter extends RecyclerView.Adapter<SkillsChildPriceAdapter.ViewHolder> {


    List<YMApiSkillCategory> childListSelect;
    Context mContext;

    HashMap<Integer, String> skillsParentTitle;


    public SkillsChildPriceAdapter(Context mContext, List<YMApiSkillCategory> childListSelect, HashMap<Integer, String> skillsParentTitle) {
        this.childListSelect = childListSelect;
        this.skillsParentTitle = skillsParentTitle;
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_set_up_skills_child_price, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(childListSelect.get(position));

    }

    @Override
    public int getItemCount() {
        return childListSelect.size();

    }

    /**
     * Passed as the stroke width to GradientDrawable.setStroke, which takes pixels.
     */
    int strokedp = 3;

    /**
     * Returns the adapter's own list, whose items the price watchers have edited in place.
     */
    public List<YMApiSkillCategory> getChildListSelect() {
        return childListSelect;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameParent, nameChild, prefix, btHourly;
        EditText price;
        CheckableImageView logo;
        GradientDrawable drawableBtnHour;
        YMApiSkillCategory item;
        // watcher bound to the current item, removed again when the holder is rebound
        TextWatcher priceWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = (CheckableImageView) itemView.findViewById(R.id.img_parent_skill_set_up);
            nameParent = (TextView) itemView.findViewById(R.id.name_parent_skills_price);
            nameChild = (TextView) itemView.findViewById(R.id.name_child_skills_price);
            price = (EditText) itemView.findViewById(R.id.price_child);
            prefix = (TextView) itemView.findViewById(R.id.prefix);
            btHourly = (TextView) itemView.findViewById(R.id.btn_set_hourly_price);
            // The button's background must be a GradientDrawable; this drawable is recoloured on
            // each bind.
            drawableBtnHour = (GradientDrawable) btHourly.getBackground();
        }

        /**
         * Fills and strokes the button in the category colour for id and switches its text to the
         * selected colour.
         */
        void selectBtnHour(int id) {
            drawableBtnHour.setColor(Global.getColorByCategoryId(id));
            drawableBtnHour.setStroke(strokedp, Global.getColorByCategoryId(id));
            btHourly.setTextColor(ContextCompat.getColor(mContext, R.color.text_select));
        }



        public void setData(YMApiSkillCategory item) {
            this.item = item;
            // The parent id, not the skill id, picks the icon, background, category title and
            // button colour.
            int id = item.getIdParent();
            logo.setImageDrawable(Global.getDrawableCatIconTrueWhite(id));
            logo.setBackground(ContextCompat.getDrawable(mContext, Global.getDrawableCatBackground(id)));
            nameParent.setText(Global.getCategoryTitle(id));
            nameChild.setText(Global.getSubcategoryTitle(item.getSkillId()));

            if (item.getPriceType() != null) {
                if (item.getPriceType().equals("per_hour")) {
                    selectBtnHour(id);

                }
            } else {
                item.setPriceType("per_hour");
                selectBtnHour(id);
            }
            // Whatever the branch above did, every item leaves here with price type "per_hour" and
            // the hourly button coloured.
            item.setPriceType("per_hour");
            selectBtnHour(id);

            // The old watcher must go before setText below; otherwise filling in this item's price
            // would fire it and overwrite the previous item's price.
            if (priceWatcher != null) {
                price.removeTextChangedListener(priceWatcher);
            }

            // Only a positive price is shown; 0 and negative prices leave the field empty with the
            // unselected prefix colour.
            if (item.getPrice() > 0f) {
                price.setText(String.valueOf(item.getPrice()));
                prefix.setTextColor(ContextCompat.getColor(mContext, R.color.color_prefix_select));

            } else {
                price.setText("");
                prefix.setTextColor(ContextCompat.getColor(mContext, R.color.color_prefix_unselect));

            }

            // Accepts digits plus an optional sign and a decimal point.
            price.setKeyListener(DigitsKeyListener.getInstance(true, true));

            priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if (s.length() > 0) {
                        prefix.setTextColor(ContextCompat.getColor(mContext, R.color.color_prefix_select));
                        String perOff = s.toString();
                        // Partial input is not parsed: "-" or "12." leaves the price at its last
                        // value, for example 12 from "12", until "12.5" sets 12.5.
                        if (perOff.length() > 0 && !perOff.endsWith(".") && !perOff.equals("-")) {
                            item.setPrice(Double.valueOf(perOff));
                        }
                    } else {
                        prefix.setTextColor(ContextCompat.getColor(mContext, R.color.color_prefix_unselect));
                        // An empty field stores 0, which a later bind shows as an empty field
                        // again.
                        item.setPrice(0d);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String string = s.toString();
                    // A leading point gets a zero, so ".5" becomes "0.5" with the cursor at the
                    // end; the setText fires this watcher again, but the new text starts with "0",
                    // so it stops there.
                    if (string.startsWith(".")) {
                        string = "0" + string;
                        price.setText(string);
                        price.setSelection(string.length());
                    }
                }
            };
            price.addTextChangedListener(priceWatcher);


        }
    }
}
