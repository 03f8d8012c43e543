/*
 * Holds twelve on/off filter slots, saved as a comma-separated string of 1s and 0s under the
 * "filter" preference. Edits go to tempFilter, and apply copies them into the active filter and
 * saves it only when they differ. A fixed map turns category ids into slot indexes, so that
 * isCategoryEnabled can check a category by its id.
 */
package de.telvador.domain;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.telvador.presentation.YesmanApplication;

import java.util.Arrays;
import java.util.HashMap;

public class FilterManager {

    /**
     * Maps a category id to a slot index in filter, for example 33 to 4 and 73 to 11.
     */
    private HashMap<Integer,Integer> ids = new HashMap<>();

    private boolean[] filter = new boolean[]{true,true,true,true,true,true,true,true,true,true,true,true};
    private boolean[] tempFilter = new boolean[]{true,true,true,true,true,true,true,true,true,true,true,true};

    /**
     * Default string: all twelve slots on.
     */
    private static final String def = "1,1,1,1,1,1,1,1,1,1,1,1";

    private FilterManager() {
        // If no application context is set yet, nothing is read and both arrays keep their
        // all-true defaults.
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

    private void readFilter(){
        if(YesmanApplication.context!=null){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String raw =  prefs.getString("filter",def);
            String[] nums = raw.split(",");
            for(int i = 0; i< nums.length;i++){
                // Any value other than "1" counts as off; a stored string with fewer entries
                // leaves the remaining slots true.
                filter[i] = nums[i].equals("1");
            }
            // tempFilter starts as a copy, so pending edits don't touch the active filter.
            tempFilter = filter.clone();
        }
    }

    private void saveFilter(){
        StringBuilder str = new StringBuilder("");
        for (boolean i: filter){
            str.append(i?"1,":"0,");
        }
        // Removes the trailing comma, so twelve slots give "1,0,…" with eleven commas.
        str.deleteCharAt(str.length()-1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("filter",str.toString());
        editor.apply();
    }

    private static volatile FilterManager instance;

    public static FilterManager getInstance() {
        FilterManager localInstance = instance;
        if (localInstance == null) {
            synchronized (FilterManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // Double-checked locking on the volatile field creates one instance even when
                    // several threads call at once.
                    instance = localInstance = new FilterManager();
                }
            }
        }
        return localInstance;
    }

    public boolean apply(){
        // Returns true only when pending edits changed something; unchanged edits skip the
        // preference write.
        if(!Arrays.equals(filter,tempFilter)){
            filter = tempFilter.clone();
            saveFilter();
            return true;
        }
        return false;
    }

    public boolean isItemEnabled(int i){
        return filter[i];
    }

    public boolean isCategoryEnabled(int i){
        // An id not in the map counts as disabled instead of throwing.
        return ids.containsKey(i)&&filter[ids.get(i)];
    }

    public void setItemEnabled(int i,boolean en){
        // Only the pending copy changes; the effect shows after apply.
        tempFilter[i] = en;
    }
}
