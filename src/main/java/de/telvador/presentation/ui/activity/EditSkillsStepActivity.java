/*
 * Runs a three-step wizard for adding or editing one priced skill on the user's profile. Step one
 * shows parent categories in a grid, step two shows the child skills of the picked category, and
 * step three shows a price field with an hourly or fixed choice. The Next button raises the int
 * step and accepts a move only after a pick has set isNext. On the final Next, the chosen parent
 * and child are merged into profileSkillsPrice, turned into SkillUpdateModel entries and sent
 * through the presenter, whose onUpdateSkill or errorUpdateSkill callback then closes the screen
 * or allows a retry.
 */
package de.telvador.presentation.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.SkillUpdateModel;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit;
import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillsEditPresenter;
import de.telvador.presentation.ui.adapters.SkillsChildAdapter;
import de.telvador.presentation.ui.adapters.SkillsParentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditSkillsStepActivity extends MvpAppCompatActivity implements MyProfileSkillEdit, View.OnClickListener {
    /**
     * Injected by the framework during super.onCreate, so it can be used in the rest of onCreate.
     */
    @InjectPresenter
    MyProfileSkillsEditPresenter presenter;

    RecyclerView rvSkillsParent;
    RecyclerView rvSkillsChild;
    TextView skillNext;
    TextView skillCancel;
    LinearLayout btnStep1;
    LinearLayout btnStep2;
    LinearLayout btnStep3;
    TextView tvStep1;
    TextView tvStep2;
    TextView tvStep3;
    TextView titleParent;
    TextView titleChild;
    ImageView dot11;
    ImageView dot12;
    ImageView dot13;
    ImageView dot21;
    ImageView dot22;
    ImageView dot23;
    LinearLayout layoutCategoryPrice;
    TextView textCategory;
    View lineCategory;
    TextView priceChild;
    EditText newPrice;
    TextView textPrice;
    View linePrice;
    TextView textSkill;
    View lineSkill;
    CardView placeHourPrice;
    CardView placeFixedPrice;
    ImageView imgFix;
    ImageView imgHour;
    View indicatorHourPrice;
    View indicatorFixedPrice;

    SkillsParentAdapter skillAdapter;
    SkillsChildAdapter skillchildAdapter;
    /**
     * True once the current step has a selection; setBtnNext is its only writer and also recolours
     * the Next button.
     */
    Boolean isNext = false;
    /**
     * Rebuilt from profileSkillsPrice on each submit and holds the payload of the last update
     * request.
     */
    List<SkillUpdateModel> check = new ArrayList<>();
    YMApiUser profile;
    /**
     * Maps an id to the skill entry and price to submit; it is rebuilt from profile.skills in
     * initSkillParent, and a put with an existing key replaces that entry.
     */
    HashMap<Integer, YMApiSkillCategory> profileSkillsPrice = new HashMap<>();
    /**
     * Parent category picked in step one; it is always set before step two opens, because only its
     * click enables Next.
     */
    YMApiSkillCategory itemSkillsParent;
    /**
     * Child skill picked in step two; the price screen and the submit read and modify this object
     * in place.
     */
    YMApiSkillCategory skillsChild;
    Boolean isactivePlaceFix;
    Boolean isactivePlaceHour;


    private Toolbar toolbar;
    /**
     * Current wizard step, from 1 to 3 on screen; onClick raises it to 4 to submit, and values
     * above 4 do nothing until errorUpdateSkill sets it back to 3.
     */
    int step = 1;
    List<YMApiSkillCategory> skillsParent = new ArrayList<>();

    /**
     * Taken from getSkillId of the chosen parent and used both to load its children and as the
     * parent's map key on submit.
     */
    int parrentId = 0;
    int childID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_skills_step);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.edit_skill_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rvSkillsParent = (RecyclerView) findViewById(R.id.skill_parent);
        rvSkillsChild = (RecyclerView) findViewById(R.id.skill_child);
        layoutCategoryPrice = (LinearLayout) findViewById(R.id.layout_category_price);

        // initUiStep looks up skillNext and the step views that setBtnNext and the step methods
        // use, so it runs before the presenter is asked for data.
        initUiStep();

        presenter.loadSkills(0);


        presenter.onCreate();


    }

    /**
     * Looks up the step header views and wires Cancel and Next to onClick; the price views are
     * looked up later, in setStepPrice.
     */
    public void initUiStep() {
        btnStep1 = (LinearLayout) findViewById(R.id.step_1);
        btnStep2 = (LinearLayout) findViewById(R.id.step_2);
        btnStep3 = (LinearLayout) findViewById(R.id.step_3);
        tvStep1 = (TextView) findViewById(R.id.tv_step_1);
        tvStep2 = (TextView) findViewById(R.id.tv_step_2);
        tvStep3 = (TextView) findViewById(R.id.tv_step_3);
        dot11 = (ImageView) findViewById(R.id.dot_11);
        dot12 = (ImageView) findViewById(R.id.dot_12);
        dot13 = (ImageView) findViewById(R.id.dot_13);
        dot21 = (ImageView) findViewById(R.id.dot_21);
        dot22 = (ImageView) findViewById(R.id.dot_22);
        dot23 = (ImageView) findViewById(R.id.dot_23);

        textCategory = (TextView) findViewById(R.id.text_category);
        lineCategory = findViewById(R.id.line_category);

        textPrice = (TextView) findViewById(R.id.text_price);
        linePrice = findViewById(R.id.line_price);

        textSkill = (TextView) findViewById(R.id.text_skill);
        lineSkill = findViewById(R.id.line_skill);

        skillCancel = (TextView) findViewById(R.id.skill_cancel);
        skillCancel.setOnClickListener(this);
        skillNext = (TextView) findViewById(R.id.skill_next);
        skillNext.setOnClickListener(this);

    }

    @Override
    public void onSkillsLoaded(List<Skills> skills) {

    }

    /**
     * Stores the profile that initSkillParent reads; it must arrive before onSkills, since
     * initSkillParent dereferences profile.skills.
     */
    @Override
    public void onProfileInSkillEditLoaded(YMApiUser profile) {
        this.profile = profile;
    }

    /**
     * Builds the four-column parent grid and seeds profileSkillsPrice with a copy of each profile
     * skill keyed by getCategoryId, so the submit sends existing skills along with the new one;
     * for example, two profile skills give two map entries before the user picks anything.
     */
    public void initSkillParent() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvSkillsParent.setLayoutManager(gridLayoutManager);
        // Reset first, so a repeated onSkills call does not keep entries from an earlier run.
        profileSkillsPrice = new HashMap<>();
        for (int i = 0; i < profile.skills.size(); i++) {
            YMApiSkillCategory ymApiSkillCategory = new YMApiSkillCategory();
            ymApiSkillCategory.setId((int) profile.skills.get(i).getId());
            ymApiSkillCategory.setPrice(profile.skills.get(i).getPrice());
            ymApiSkillCategory.setPriceType(profile.skills.get(i).getPriceType());
            ymApiSkillCategory.setTitle(profile.skills.get(i).getTitle());
            ymApiSkillCategory.setEnabled(profile.skills.get(i).isEnabled());
            profileSkillsPrice.put(profile.skills.get(i).getCategoryId(), ymApiSkillCategory);
        }
        skillAdapter = new SkillsParentAdapter(EditSkillsStepActivity.this, skillsParent);
        // A parent click records the category, shows its title in the header and enables Next;
        // clicking another parent just overwrites these values.
        skillAdapter.setOnItemClickListener(new SkillsParentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(YMApiSkillCategory skillsModel, int position) {
                itemSkillsParent = skillsModel;
                textCategory.setText(skillsModel.getTitle());
                parrentId = skillsModel.getSkillId();
                setBtnNext(true);


            }
        });
        rvSkillsParent.setAdapter(skillAdapter);
    }

    @Override
    public void initSkillChild(List<YMApiSkillCategory> skillChild, int categoryId) {
        // The parent grid is hidden even when the child list is empty; in that case no adapter is
        // set, nothing can be picked, and Next keeps being refused at step three.
        rvSkillsParent.setVisibility(View.GONE);
        if (skillChild.size() > 0) {
            rvSkillsChild.setVisibility(View.VISIBLE);

            // Flexbox wraps the child items into rows that run from left to right.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(EditSkillsStepActivity.this);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setAlignItems(AlignItems.BASELINE);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rvSkillsChild.setLayoutManager(layoutManager);
            skillchildAdapter = new SkillsChildAdapter(EditSkillsStepActivity.this, skillChild, parrentId);
            skillchildAdapter.setOnItemClickListener(new SkillsChildAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(YMApiSkillCategory skillsModel, int position) {
                    skillsChild = skillsModel;
                    textSkill.setText(skillsModel.getTitle());
                    childID = skillsModel.getSkillId();
                    setBtnNext(true);

                }
            });
            rvSkillsChild.setAdapter(skillchildAdapter);

        }
    }

    @Override
    public void onSkills(List<YMApiSkillCategory> skills) {
        skillsParent = skills;
        initSkillParent();

    }

    /**
     * Setting step to 3 means the next Next click raises it to 4 again and resends the current
     * selection and price.
     */
    @Override
    public void errorUpdateSkill() {
        step = 3;
        showToastError();
    }

    public void showToastError() {
        Toast toast = Toast.makeText(this, R.string.toast_error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Next raises step first and validates afterwards: from step 1 a click makes it 2, and without
     * a parent pick isNext is false, so a toast shows and step goes back to 1. A successful move
     * to 2 cannot also trigger the step 3 branch, because step rises only once per click.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.skill_next:
                step++;
                if (step == 2) {
                    if (!isNext) {
                        Toast toast = Toast.makeText(EditSkillsStepActivity.this, R.string.select_category, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        setBtnNext(false);
                        step = 1;
                    } else {
                        setUiStepTwo();
                    }

                }
                if (step == 3) {
                    if (!isNext) {
                        Toast toast = Toast.makeText(EditSkillsStepActivity.this, R.string.select_category, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        setBtnNext(false);
                        step = 2;
                    } else {
                        setUiStepTree();
                    }

                }
                // Step 4 has no isNext check; skillsChild and newPrice are already set, since step
                // three is reached only after a child pick and setUiStepTree looks up newPrice. An
                // empty price field keeps the child's previous price.
                if (step == 4) {
                    if (!newPrice.getText().toString().isEmpty()) {
                        skillsChild.setPrice(Double.valueOf(newPrice.getText().toString()));
                    }
                    skillsChild.setEnabled(true);

                    // The parent takes the child's price type, so both entries carry the same type
                    // in the request.
                    itemSkillsParent.setEnabled(true);
                    itemSkillsParent.setPriceType(skillsChild.getPriceType());

                    // The child is keyed by its skill id and the parent by parrentId; put replaces
                    // any earlier entry under the same key, so each id is sent once.
                    profileSkillsPrice.put(skillsChild.getSkillId(), skillsChild);
                    profileSkillsPrice.put(parrentId, itemSkillsParent);

                    check = new ArrayList<>();
                    // Each map entry becomes one SkillUpdateModel of id, price and price type;
                    // HashMap keeps no fixed order, so the list order carries no meaning.
                    for (Map.Entry<Integer, YMApiSkillCategory> item : profileSkillsPrice.entrySet()) {
                        SkillUpdateModel skillUpdateModel = new SkillUpdateModel(item.getKey(), item.getValue().getPrice(), item.getValue().getPriceType());
                        check.add(skillUpdateModel);
                    }
                    // The screen stays open until the presenter reports back through onUpdateSkill
                    // or errorUpdateSkill.
                    presenter.applyRetrofitUpdateSkill(check);
                }

                break;
            case R.id.skill_cancel:
                // Cancel reports RESULT_CANCELED to the caller and closes without sending
                // anything.
                setResult(RESULT_CANCELED);
                skillCancel.setTextColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.white));
                skillCancel.setBackgroundColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.colorPrimary));
                finish();

                break;
        }

    }

    @Override
    public void onUpdateSkill() {
        // RESULT_OK tells the caller that the update went through.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Enabled shows white text on the primary colour, and disabled shows primary text on white, so
     * the button's look always matches isNext.
     */
    public void setBtnNext(boolean next) {
        isNext = next;
        if (next) {
            skillNext.setTextColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.white));
            skillNext.setBackgroundColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.colorPrimary));
        } else {
            skillNext.setTextColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.colorPrimary));
            skillNext.setBackgroundColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.white));
        }

    }

    /**
     * Marks step one as done, moves the highlight to step two, disables Next until a child is
     * picked and requests the children of parrentId from the presenter.
     */
    public void setUiStepTwo() {

        rvSkillsParent.setVisibility(View.GONE);
        lineCategory.setVisibility(View.GONE);
        lineSkill.setVisibility(View.VISIBLE);
        btnStep1.setBackground(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        btnStep2.setBackground(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_light_blue));
        tvStep2.setTextColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.white));
        dot11.setImageDrawable(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        dot12.setImageDrawable(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        dot13.setImageDrawable(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        setBtnNext(false);
        presenter.loadChildSkills(parrentId);
    }

    /**
     * Step three follows the same pattern: it hides the child list, relabels Next as done and
     * shows the price section, whose views setStepPrice then looks up.
     */
    public void setUiStepTree() {
        rvSkillsChild.setVisibility(View.GONE);
        lineSkill.setVisibility(View.GONE);
        linePrice.setVisibility(View.VISIBLE);
        btnStep2.setBackground(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        btnStep3.setBackground(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_light_blue));
        tvStep3.setTextColor(ContextCompat.getColor(EditSkillsStepActivity.this, R.color.white));
        dot21.setImageDrawable(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        dot22.setImageDrawable(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        dot23.setImageDrawable(ContextCompat.getDrawable(EditSkillsStepActivity.this, R.drawable.bg_step_skill_edit_green));
        setBtnNext(false);
        skillNext.setText(R.string.done_label);
        layoutCategoryPrice.setVisibility(View.VISIBLE);
        setStepPrice();
    }

    public void setStepPrice() {
        // The price views are looked up here, not in initUiStep, so they stay null before step
        // three; the step 4 branch in onClick relies on this method having run.
        newPrice = (EditText) findViewById(R.id.txt_price);
        placeHourPrice = (CardView) findViewById(R.id.hour_price);
        placeFixedPrice = (CardView) findViewById(R.id.fixed_price);

        imgFix = (ImageView) findViewById(R.id.img_fix);
        imgHour = (ImageView) findViewById(R.id.img_hour);
        indicatorHourPrice = findViewById(R.id.indicator_hour_price);
        indicatorFixedPrice = findViewById(R.id.indicator_fixed_price);

        placeHourPrice.setOnClickListener(e -> activePlaceHour());
        placeFixedPrice.setOnClickListener(e -> activePlaceFix());

        // A price of 0 or less shows an empty field; a stored 25.0 shows as 25.0.
        newPrice.setText(skillsChild.getPrice() > 0 ? String.valueOf(skillsChild.getPrice()) : "");
        textPrice.setText(skillsChild.getPrice() > 0 ? String.format(getString(R.string.info_skill_child_price_hour), String.valueOf(skillsChild.getPrice())) : String.format(getString(R.string.info_skill_child_price_hour), "0"));
        // The stored type is read before activePlaceHour, because that call overwrites the child's
        // price type with per_hour.
        String storedPriceType = skillsChild.getPriceType();
        // Hourly is the default selection; a stored type of complete switches to fixed pricing
        // below.
        activePlaceHour();

        if (storedPriceType != null) {
            if (storedPriceType.equals("per_hour")) {
                textPrice.setText(skillsChild.getPrice() > 0 ? String.format(getString(R.string.info_skill_child_price_hour), String.valueOf(skillsChild.getPrice())) : String.format(getString(R.string.info_skill_child_price_hour), "0"));
                activePlaceHour();
            }
            if (storedPriceType.equals("complete")) {
                textPrice.setText(skillsChild.getPrice() > 0 ? String.format(getString(R.string.info_skill_child_price_fix), String.valueOf(skillsChild.getPrice())) : String.format(getString(R.string.info_skill_child_price_fix), "0"));
                activePlaceFix();
            }
        } else {
            skillsChild.setPriceType("per_hour");
        }

    }

    /**
     * Selects hourly pricing: it sets the child's type, highlights the hour card and raises its
     * elevation, then rewrites the summary from the current field text, using 0 when the field is
     * empty.
     */
    public void activePlaceHour() {
        skillsChild.setPriceType("per_hour");
        imgHour.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.clock_blue));
        imgFix.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fixed_price_grey));

        indicatorHourPrice.setBackgroundColor(ContextCompat.getColor(this, R.color.color_Azul));
        indicatorFixedPrice.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        placeHourPrice.setCardElevation(8);
        placeFixedPrice.setCardElevation(0);


        isactivePlaceHour = true;
        isactivePlaceFix = false;

        textPrice.setText(!newPrice.getText().toString().isEmpty() ? String.format(getString(R.string.info_skill_child_price_hour), newPrice.getText().toString()) : String.format(getString(R.string.info_skill_child_price_hour), "0"));
    }

    /**
     * Mirror of activePlaceHour for fixed pricing, which the request sends with the type complete.
     */
    public void activePlaceFix() {
        skillsChild.setPriceType("complete");
        imgHour.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.clock_gray));
        imgFix.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fixed_price_blue));

        indicatorHourPrice.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        indicatorFixedPrice.setBackgroundColor(ContextCompat.getColor(this, R.color.color_Azul));

        placeHourPrice.setCardElevation(0);
        placeFixedPrice.setCardElevation(8);

        isactivePlaceHour = false;
        isactivePlaceFix = true;

        textPrice.setText(!newPrice.getText().toString().isEmpty() ? String.format(getString(R.string.info_skill_child_price_fix), newPrice.getText().toString()) : String.format(getString(R.string.info_skill_child_price_fix), "0"));
    }

    /**
     * The toolbar's up arrow acts like Cancel and plays a left-to-right slide on exit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_l2r_out, R.anim.slide_l2r_in);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
