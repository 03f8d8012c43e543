/*
 * Runs a two-step picker for a new task. ChooseCategoryFragment is shown first. showFragment(1)
 * then copies the chosen category id and number out of it and shows ChooseSubcategoryFragment.
 * setSubCategory launches CreateTaskBaseActivity with both ids under request code 444, and any
 * result from it finishes this activity. catid and catNum are kept across recreation through the
 * saved state bundle, and a back-stack listener restores the title or finishes when the stack
 * empties.
 */
package de.telvador.presentation.ui.activity.newtask;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.presentation.ui.fragments.newtask.ChooseCategoryFragment;
import de.telvador.presentation.ui.fragments.newtask.ChooseSubcategoryFragment;
import de.telvador.presentation.ui.utils.Global;

import java.util.ArrayList;

public class TaskCategoryActivity extends AppCompatActivity {
    /**
     * catNum and catid are filled in showFragment(1) from the category fragment and read back
     * through the two getters.
     */
    int catNum;
    int catid;
    private int subCategoryId;
    private ChooseCategoryFragment categoryFragment;
    private YMApiCategory mainCategory, subCategory;
    ArrayList<Skills> allSkills;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Every fragment is added to the back stack, so the first screen gives a count of 1.
        // Popping it reaches 0 and finishes instead of leaving an empty wrapper.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount == 1) {
                updateTitle(getString(R.string.choose_main_cat));
            } else if (backStackEntryCount == 0) {
                finish();
            }
        });


        if (savedInstanceState == null) {
            showFragment(0);
        } else {
            // The fragment manager restores its fragments itself, so only the category fragment
            // reference is looked up again. It uses the tag "0" that showFragment gives position
            // 0; a later showFragment(1) needs it to read the selection.
            categoryFragment = (ChooseCategoryFragment) getSupportFragmentManager().findFragmentByTag("0");
            catid = savedInstanceState.getInt("catid");
            catNum = savedInstanceState.getInt("catNum");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("catid", catid);
        outState.putInt("catNum", catNum);
    }

    private void updateTitle(String untitled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(untitled);
        }
    }


    public void setSubCategory(int id) {
        this.subCategoryId = id;
        startStepsActivity();
    }

    private void startStepsActivity() {
        Intent intent = new Intent(this, CreateTaskBaseActivity.class);
        intent.putExtra("category", this.catid);
        intent.putExtra("subcategory", this.subCategoryId);
        startActivityForResult(intent, 444);
    }

    public void showFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // Position 0 reuses the existing category fragment, so the selection it holds is
                // kept.
                updateTitle(getString(R.string.choose_main_cat));
                if (categoryFragment == null) categoryFragment = new ChooseCategoryFragment();
                fragment = categoryFragment;
                break;
            case 1:
                // Position 1 expects categoryFragment to be set already, either by position 0 or
                // by the restore in onCreate.
                fragment = new ChooseSubcategoryFragment();
                categoryFragment.getCategoryTag();
                catid = categoryFragment.getCategoryID();
                catNum = categoryFragment.getCategoryNum();
                // The toolbar title is a string resource that Global.getCategoryTitle picks for
                // the chosen catid.
                updateTitle(getString(Global.getCategoryTitle(catid)));
                break;
            default:
                fragment = new Fragment();
        }
        // The position is used as the fragment tag, which is how the category fragment is found
        // again after recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_wrapper, fragment, String.valueOf(position)).addToBackStack(null).commit();
    }

    public int getSelectedCategory() {
        return catid;
    }
    public int getSelectedCategoryNum() {
        return catNum;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back: it pops one fragment, and popping the last one finishes
        // through the back-stack listener.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 444 && resultCode == RESULT_OK) {
            setResult(444);
        }
        finish();
    }

}
