/*
 * Holds twelve skill on/off slots, saved as a comma-separated string of 1s and 0s under the
 * "skills" preference. Edits go to tempSkills, and apply copies them into the active array and
 * saves it each time. A fixed map turns category ids into slot indexes, so that isCategoryEnabled
 * can check a skill by category id.
 */
package de.telvador.domain;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.telvador.presentation.YesmanApplication;

import java.util.HashMap;

public class SkillsManager {
    /**
     * Boxed Booleans are unboxed in each loop and lookup; the slots are never null because the
     * constructor fills them.
     */
    private Boolean[] skills;
    private Boolean[] tempSkills;
    /**
     * Same id-to-slot table as FilterManager: for example, id 1 maps to slot 5.
     */
    private HashMap<Integer,Integer> ids = new HashMap<>();


    private static final String def = "1,1,1,1,1,1,1,1,1,1,1,1";

    private SkillsManager() {
        skills = new Boolean[]{true,true,true,true,true,true,true,true,true,true,true,true};
        tempSkills = new Boolean[]{true,true,true,true,true,true,true,true,true,true,true,true};
        // Runs after the arrays exist, so without a context the all-true defaults remain.
        readFilter();
        ids.put(1, 5);
        ids.put(33, 4);
        ids.put(9,8);
        ids.put(37,3);
        ids.put(10,7);
        ids.put(38,9);
        ids.put(7,10);
        ids.put(39,1);
        ids.put(5,0);
        ids.put(8,2);
        ids.put(6,6);
        ids.put(73,11);
    }
    /**
     * Counts the active slots only; pending edits in tempSkills are not counted.
     */
    public int getEnabledSkillsCount(){
        int qty=0;
        for(boolean skill:skills){
            if(skill)qty++;
        }
        return qty;
    }
    private void readFilter(){
        if(YesmanApplication.context!=null){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String raw =  prefs.getString("skills",def);
            String[] nums = raw.split(",");
            for(int i = 0; i< nums.length;i++){
                skills[i] = nums[i].equals("1");
            }
            // The pending array starts equal to the active one.
            tempSkills = skills.clone();
        }
    }

    private void saveSkills(){
        StringBuilder str = new StringBuilder("");
        for (Boolean i: skills){
            str.append(i?"1,":"0,");
        }
        // Drops the trailing comma left by the loop.
        str.deleteCharAt(str.length()-1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("skills",str.toString());
        editor.apply();
    }

    private static volatile SkillsManager instance;

    public static SkillsManager getInstance() {
        SkillsManager localInstance = instance;
        if (localInstance == null) {
            synchronized (SkillsManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // Double-checked locking on the volatile field gives one shared instance.
                    instance = localInstance = new SkillsManager();
                }
            }
        }
        return localInstance;
    }

    public void apply(){
        // Unlike FilterManager.apply, it always writes, even when nothing changed.
        skills = tempSkills.clone();
        saveSkills();

    }

    public boolean isItemEnabled(int i){
        return skills[i];
    }

    public boolean isCategoryEnabled(int i){
        // The id must be a key in ids; for any other id, ids.get returns null and unboxing it
        // throws NullPointerException.
        return skills[ids.get(i)];
    }

    public void setItemEnabled(int i,boolean en){
        tempSkills[i] = en;
    }


}
