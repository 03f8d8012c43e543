/*
 * Lets the user pick skills from a grouped list, then price them before saving. The presenter
 * delivers the skill catalog, which falls back to a local copy from CategoriesManager when empty.
 * It also delivers the user's current profile skills, which are stored by category id. The next
 * button first swaps the grouped list for a two-column price grid. On the second press it requires
 * a positive price for every chosen skill, merges the choices into the profile skills and sends
 * the whole map to the presenter; success closes with RESULT_OK.
 */
package de.telvador.presentation.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Child;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.SkillUpdateModel;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.CategoriesManager;
import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit;
import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillsEditPresenter;
import de.telvador.presentation.ui.adapters.SetUpSkillsAdapter;
import de.telvador.presentation.ui.adapters.SkillsChildPriceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetUpSkillsActivity extends MvpAppCompatActivity implements MyProfileSkillEdit {

    /**
     * Filled by the generated presenter binder by field name, so it must stay non-private.
     */
    @InjectPresenter
    MyProfileSkillsEditPresenter presenter;

    private ExpandableListView expListViewSkill;
    private List<YMApiSkillCategory> skillsParent = new ArrayList<YMApiSkillCategory>();
    /**
     * Maps each parent id to its child list; parents with no children still get an empty list
     * here.
     */
    private HashMap<Integer, List<YMApiSkillCategory>> hmSkillsAll = new HashMap<Integer, List<YMApiSkillCategory>>();
    /**
     * Parent id to title, handed to the price grid so each priced child can show its parent's
     * title.
     */
    private HashMap<Integer,String> skillsParentTitle = new HashMap<Integer,String>();

    /**
     * Replaced when the profile loads, keyed by category id. onNextClicked then adds priced
     * selections keyed by skill id, so a selection replaces any entry with the same key.
     */
    private HashMap<Integer,YMApiSkillCategory> profileSkillsPrice = new HashMap<Integer,YMApiSkillCategory>();

    private SkillsChildPriceAdapter skillsChilAdapter;
    private RecyclerView recyclerPrice;
    private SetUpSkillsAdapter adapter;
    private TextView btnNext;
    /**
     * False while skills are being chosen, true once the price grid is shown; decides what the
     * next button does.
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_skills);
        initViews();
        presenter.onCreate();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSkills(List<YMApiSkillCategory> skills) {
        Log.d("TAG",skills.toString());
    }

    @Override
    public void onSkillsLoaded(List<Skills> skillsList) {
        // A null or empty server list falls back to CategoriesManager's local skills; either list
        // is cast, so it must be an ArrayList.
        if (skillsList!=null && skillsList.size()>0) {
            initSkillsMap((ArrayList<Skills>) skillsList);
        } else {
            initSkillsMap((ArrayList<Skills>) CategoriesManager.getInstance().readSkills(getResources()));
        }
    }

    @Override
    public void onUpdateSkill() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A failed update leaves the screen open with no message.
     */
    @Override
    public void errorUpdateSkill() {

    }

    @Override
    public void onProfileInSkillEditLoaded(YMApiUser ymApiUser) {
        // Replaces the map rather than merging into it; each profile skill is copied into a new
        // YMApiSkillCategory with id, price, price type, title and enabled flag.
        profileSkillsPrice = new HashMap<Integer,YMApiSkillCategory>();

        for(int i = 0 ;i<ymApiUser.skills.size();i++){
            YMApiSkillCategory cat = new YMApiSkillCategory();
            cat.setId((int)ymApiUser.skills.get(i).getId());
            cat.setPrice(ymApiUser.skills.get(i).getPrice());
            cat.setPriceType(ymApiUser.skills.get(i).getPriceType());
            cat.setTitle(ymApiUser.skills.get(i).getTitle());
            cat.setEnabled(ymApiUser.skills.get(i).isEnabled());
            profileSkillsPrice.put(ymApiUser.skills.get(i).getCategoryId(),cat);
        }

    }

    @Override
    public void initSkillChild(List<YMApiSkillCategory> skillCategories, int position) {
        Log.d("TAG",skillCategories.toString());
    }

    private void initViews(){
        Toolbar toolbar = findViewById(R.id.toolbar_set_up_skills);
        toolbar.setTitle(R.string.edit_skill_title);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        expListViewSkill = findViewById(R.id.expListView);
        btnNext = findViewById(R.id.btn_next_skills);
        recyclerPrice = findViewById(R.id.recyclerPrice);
        btnNext.setOnClickListener(view -> {
            onNextClicked();
        });
    }

    /**
     * Each parent becomes a YMApiSkillCategory holding id and title. Each child keeps id, title
     * and checked state, and the result is grouped by parent id for the expandable list adapter.
     */
    private void initSkillsMap(ArrayList<Skills> skillsParentList){


        for(int i=0;i<skillsParentList.size();i++){
            skillsParentTitle.put(skillsParentList.get(i).getId(),skillsParentList.get(i).getTitle());
            YMApiSkillCategory  parent = new YMApiSkillCategory ();
            parent.setId(skillsParentList.get(i).getId());
            parent.setTitle(skillsParentList.get(i).getTitle());
            skillsParent.add(parent);

            List<YMApiSkillCategory> child = new ArrayList<YMApiSkillCategory>();
            if(skillsParentList.get(i).getChildren().size()>0){
                List<Child>chi = skillsParentList.get(i).getChildren();
                for(int j=0;j<chi.size();j++){
                    YMApiSkillCategory c = new YMApiSkillCategory ();
                    c.setId(chi.get(j).getId());
                    c.setTitle(chi.get(j).getTitle());
                    c.setChecked(chi.get(j).getChecked());
                    child.add(c);
                }
            }

            hmSkillsAll.put(skillsParentList.get(i).getId(),child);
        }

        adapter = new SetUpSkillsAdapter(this,skillsParent, hmSkillsAll);
        expListViewSkill.setAdapter(adapter);
    }

    private void onNextClicked(){

       // On the first press nothing happens until the catalog adapter exists, and the list stays
       // on screen until at least one child is selected.
       if(!isFinish) {
           if (adapter == null) {
               return;
           }
           List<YMApiSkillCategory> skillsSelected = adapter.getChildListSelect();
           if (skillsSelected.size() > 0) {
               btnNext.setText(R.string.btn_done);
               isFinish = true;
               expListViewSkill.setVisibility(View.GONE);
               recyclerPrice.setVisibility(View.VISIBLE);
               skillsChilAdapter = new SkillsChildPriceAdapter(this, skillsSelected, skillsParentTitle);
               recyclerPrice.setAdapter(skillsChilAdapter);
               GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
               recyclerPrice.setLayoutManager(gridLayoutManager);
           }
       }else{

            List<YMApiSkillCategory> selectSkills = skillsChilAdapter.getChildListSelect();
            // Counts selected skills whose price is not above zero; for prices 10, 0 and 5 the
            // count is 1 and a toast blocks the save. Selections are written into
            // profileSkillsPrice before this check, so they stay there after a blocked attempt.
            int count = 0;
                    for (int i=0;i<selectSkills.size();i++){

                        if(!(selectSkills.get(i).getPrice()>0)){
                            count++;
                        }
                        profileSkillsPrice.put(selectSkills.get(i).getSkillId(),selectSkills.get(i));
                    }



            if(count>0){
                Toast.makeText(this,R.string.not_null_price,Toast.LENGTH_SHORT).show();
            }else {
                List<SkillUpdateModel> skillUpdate = new ArrayList<>();

                // Sends every map entry, both the profile skills loaded earlier and the new
                // selections, as key, price and price type; onUpdateSkill then finishes with
                // RESULT_OK.
                for (Map.Entry<Integer, YMApiSkillCategory> entry : profileSkillsPrice.entrySet()) {

                    skillUpdate.add(new SkillUpdateModel((int) entry.getKey(), entry.getValue().getPrice(), entry.getValue().getPriceType()));

                }

                presenter.applyRetrofitUpdateSkill(skillUpdate);
            }

       }
    }
}
