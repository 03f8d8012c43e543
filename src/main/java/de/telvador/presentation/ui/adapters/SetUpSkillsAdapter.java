/*
 * Drives an expandable list for choosing skills. Each group is a parent category from
 * skillsParent, and its children are the list stored in skills under that category's skill id.
 * Child check boxes write the checked flag back onto the child objects and record newly checked
 * ids in stateCheck in the order they were checked. Children that arrive already checked but were
 * not checked through this adapter are shown faded and disabled. getChildListSelect turns the ids
 * in stateCheck back into child objects, tagging each with its parent id. Group and child views
 * are reused through tag-held holders, and their card margins are set from expansion state and
 * child position.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.ViewUtils;
import de.telvador.presentation.ui.widget.CheckableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SetUpSkillsAdapter extends BaseExpandableListAdapter {

    /**
     * Its order sets the group order, and each entry's skill id must be a key in skills.
     */
    private List<YMApiSkillCategory> skillsParent;
    /**
     * Maps a parent skill id to that category's children, and those child objects are mutated when
     * boxes change.
     */
    private HashMap<Integer, List<YMApiSkillCategory>> skills;
    private Context mContext;
    /**
     * Holds ids checked through this adapter's boxes. Every stored value is true, so only key
     * presence matters, and insertion order fixes the order getChildListSelect returns.
     */
    private LinkedHashMap<Integer, Boolean> stateCheck;

    public SetUpSkillsAdapter(Context context, List<YMApiSkillCategory> skillsParent,
                              HashMap<Integer, List<YMApiSkillCategory>> skills) {
        this.skillsParent = skillsParent;
        this.skills = skills;
        mContext = context;
        stateCheck = new LinkedHashMap<>();
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the map size, so skills and skillsParent must hold the same
        // number of categories; any extra map key would make getGroupView index past skillsParent.
        return skills.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A parent id missing from skills gives null here and size then throws.
        return skills.get(skillsParent.get(groupPosition).getSkillId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return skillsParent.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return skills.get(skillsParent.get(groupPosition).getSkillId()).get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final YMApiSkillCategory headerTitle = skillsParent.get(groupPosition);

        final GroupViewHolder holderParent;
        // A new view is inflated only when none is recycled, and its holder is stored as the
        // untyped tag; recycled views read the holder back from that tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_set_up_skills_parrent, null);
            holderParent = new GroupViewHolder();
            holderParent.nameParent = convertView.findViewById(R.id.name_parent_skills_set_up);
            holderParent.imgParent = convertView.findViewById(R.id.img_parent_skill_set_up);
            holderParent.placeParent = convertView.findViewById(R.id.place_header);
            convertView.setTag(holderParent);
        } else {
            holderParent = (GroupViewHolder) convertView.getTag();
        }

        // Icon, background and title are all derived from the category's skill id through Global
        // lookups.
        holderParent.imgParent.setImageDrawable(Global.getDrawableCatIconTrueWhite(headerTitle.getSkillId()));
        holderParent.imgParent.setBackground(ContextCompat.getDrawable(mContext, Global.getDrawableCatBackground(headerTitle.getSkillId())));
        holderParent.nameParent.setText(Global.getCategoryTitle(headerTitle.getSkillId()));

        // Expansion state sets both the card margins and the arrow icon, so it must be reapplied
        // on every bind.
        setIndicatorText(isExpanded, holderParent.nameParent, holderParent.placeParent);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        int parentId = skillsParent.get(groupPosition).getSkillId();
        List<YMApiSkillCategory> childList = skills.get(parentId);

        final YMApiSkillCategory child = childList.get(childPosition);
        final int idChild = child.getSkillId();

        final ChildViewHolder holderChild;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.item_set_up_skills_child, null);
            holderChild = new ChildViewHolder();

            holderChild.nameChild = convertView.findViewById(R.id.name_child_skills_set_up);
            holderChild.mCheckBox = convertView.findViewById(R.id.check_box_child);
            holderChild.placeChild = convertView.findViewById(R.id.place_child);

            // The child holder is stored under the layout id as a keyed tag, which
            // getChildViewHolder reads back with the same key. The call below sets margins for a
            // fresh view; its return value is just the holder stored here.
            convertView.setTag(R.layout.item_set_up_skills_child, holderChild);
            getChildViewHolder(convertView, childPosition, childList.size());
        } else {
            holderChild = getChildViewHolder(convertView, childPosition, childList.size());
        }
        holderChild.nameChild.setText(Global.getSubcategoryTitle(child.getSkillId()));

        // States pair with colors by index: checked boxes take the category's color and every
        // other state takes color_check. The empty state set matches any state, so it must stay
        // last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // unchecked
        };

        int[] colors = new int[]{
                Global.getColorByCategoryId(parentId),
                ContextCompat.getColor(mContext, R.color.color_check)
        };

        CompoundButtonCompat.setButtonTintList(holderChild.mCheckBox, new ColorStateList(states, colors));

        // Clearing the listener first stops setChecked on a recycled view from firing the previous
        // row's listener and changing that child's flag or stateCheck.
        holderChild.mCheckBox.setOnCheckedChangeListener(null);

        holderChild.mCheckBox.setChecked(child.getChecked());


        // Checked and present in stateCheck shows a full, enabled box. Checked but absent, for
        // example a child already checked in the passed data, shows alpha 0.3 and is disabled. An
        // unchecked child is always enabled.
        if (child.getChecked()) {
            if (stateCheck.get(child.getSkillId()) != null) {
                holderChild.mCheckBox.setAlpha(1f);
                holderChild.mCheckBox.setEnabled(true);
            } else {
                holderChild.mCheckBox.setAlpha(0.3f);
                holderChild.mCheckBox.setEnabled(false);
            }
        } else {
            holderChild.mCheckBox.setAlpha(1f);
            holderChild.mCheckBox.setEnabled(true);
        }
        holderChild.mCheckBox.setOnCheckedChangeListener((view, b) -> {

            // Children are looked up again at click time, and each child in the group whose id
            // field equals idChild gets the new flag.
            List<YMApiSkillCategory> childList1 = skills.get(skillsParent.get(groupPosition).getSkillId());
            for (int i = 0; i < childList1.size(); i++) {
                if (childList1.get(i).id == idChild) {
                    childList1.get(i).setChecked(b);
                }
            }

            // Checking adds the id and unchecking removes it, so a box checked and then unchecked
            // leaves no entry.
            if (b) {
                stateCheck.put(idChild, true);
            } else {
                stateCheck.remove(idChild);
            }

        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * For each id in stateCheck order, every group is scanned and each child whose id matches is
     * set to its parent id and added. An id found under two parents is therefore returned twice.
     */
    public List<YMApiSkillCategory> getChildListSelect() {
        List<YMApiSkillCategory> getCheck = new ArrayList<>();

        // The entries are copied into a list so they can be walked by index.
        ArrayList<Map.Entry<Integer, Boolean>> entries = new ArrayList<>(stateCheck.entrySet());


        for (int j = 0; j < entries.size(); j++) {
            int key = entries.get(j).getKey();
            for (int i = 0; i < skillsParent.size(); i++) {
                int idParrent = skillsParent.get(i).getSkillId();
                List<YMApiSkillCategory> childList1 = skills.get(idParrent);
                for (int k = 0; k < childList1.size(); k++) {
                    if (childList1.get(k).id == key) {
                        childList1.get(k).setIdParent(idParrent);
                        getCheck.add(childList1.get(k));
                    }
                }
            }
        }

        return getCheck;
    }

    public final class GroupViewHolder {
        TextView nameParent;
        CheckableImageView imgParent;
        CardView placeParent;
    }

    public final class ChildViewHolder {
        TextView nameChild;
        AppCompatCheckBox mCheckBox;
        CardView placeChild;
    }

    /**
     * Every margin is getPixelValue(8) except the bottom margin of an expanded group, which is
     * getPixelValue(1), so the open card sits close to its children; the arrow switches between
     * the less and more icons.
     */
    private void setIndicatorText(boolean isExpanded, TextView categoryName, CardView place) {
        int sizePix = ViewUtils.getPixelValue(mContext, 8);

        if (isExpanded) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    place.getLayoutParams();
            params.setMargins(sizePix, sizePix, sizePix, ViewUtils.getPixelValue(mContext, 1));
            place.setLayoutParams(params);
            place.requestLayout();
            categoryName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat
                    .getDrawable(mContext, R.drawable.ic_expand_less_black_24dp), null);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    place.getLayoutParams();
            params.setMargins(sizePix, sizePix, sizePix, sizePix);
            place.setLayoutParams(params);
            place.requestLayout();
            categoryName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat
                    .getDrawable(mContext, R.drawable.ic_expand_more_grey_24dp), null);
        }
    }

    /**
     * Requires a holder already stored under the item layout key. The last child gets a
     * getPixelValue(-2) top margin and a full bottom margin, closing the group; other children use
     * getPixelValue(-2) on both top and bottom, so adjacent cards overlap slightly.
     */
    private ChildViewHolder getChildViewHolder(View convertView, int childPosition, int childSize) {
        ChildViewHolder holderChild =
                (ChildViewHolder) convertView.getTag(R.layout.item_set_up_skills_child);
        if (childPosition == childSize - 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    holderChild.placeChild.getLayoutParams();
            int sizePix = ViewUtils.getPixelValue(mContext, 8);
            params.setMargins(sizePix, ViewUtils.getPixelValue(mContext, -2), sizePix, sizePix);
            holderChild.placeChild.setLayoutParams(params);
            holderChild.placeChild.requestLayout();
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    holderChild.placeChild.getLayoutParams();
            int sizePix = ViewUtils.getPixelValue(mContext, 8);
            int sizeMin = ViewUtils.getPixelValue(mContext, -2);
            params.setMargins(sizePix, sizeMin, sizePix, sizeMin);
            holderChild.placeChild.setLayoutParams(params);
            holderChild.placeChild.requestLayout();
        }
        return holderChild;
    }

}
