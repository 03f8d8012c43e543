/*
 * Loads a country list from a raw resource into a map keyed by country code and returns it as a
 * list. load must run before getCountriesCode, and after finilize the map is gone until load runs
 * again.
 */
package de.telvador.presentation.ui.utils;

import android.content.res.Resources;

import de.telvador.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class CountryCodeUtils {

    private HashMap<String, CountryCodeModel> map = null;

    public void load(Resources resources) {
        map = new HashMap<>();
        // The \A delimiter makes next() return the whole resource as one token. An empty resource
        // throws NoSuchElementException.
        Scanner s = new Scanner(resources.openRawResource(R.raw.countries)).useDelimiter("\\A");
        String[] countries;
        try {
            countries = s.next().split("\n");
        } finally {
            s.close();
        }
        for(String entry : countries){
            // Each line must be code#name#phone, or the line throws
            // ArrayIndexOutOfBoundsException. A repeated code replaces the earlier entry.
            final String[] s1 = entry.split("#");
            map.put(s1[0], new CountryCodeModel(s1[0], s1[1], s1[2]));
        }

    }

    public List<CountryCodeModel> getCountriesCode(){
        // The order follows the HashMap, not the file.
        return new ArrayList<>(map.values());
    }

    public void finilize() {
        map.clear(); map = null;
    }

    public class CountryCodeModel{

        public String countryCode, countryName, phoneCode;

        CountryCodeModel(String countryCode, String countryName, String phoneCode){
            this.countryCode = countryCode;
            this.countryName = countryName;
            this.phoneCode = phoneCode;
        }

        @Override
        public String toString() {
            return countryName;
        }
    }
}
