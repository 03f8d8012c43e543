/*
 * Feeds a spinner a list of countries. The closed spinner and its drop-down rows both use the
 * platform's simple spinner layouts. Each row's text view is then given the country's name, with
 * the flag as a drawable on its left.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.telvador.data.model.Country;

import java.util.List;

/**
 * Spinner of countries, each shown with its flag before its name.
 */
public class CountriesSpinnerAdapter extends ArrayAdapter<Country> {

    public CountriesSpinnerAdapter(Context context, List<Country> countries) {
        super(context, android.R.layout.simple_spinner_item, countries);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Both the closed view and the drop-down rows go through bind, so they show the same name
        // and flag. The cast relies on the platform spinner layouts being text views.
        return bind((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView bind(TextView view, int position) {
        Country country = getItem(position);
        view.setText(country.name);
        // The flag is a drawable resource id placed at the start; the three zeros leave the top,
        // right and bottom without a drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(country.flag, 0, 0, 0);
        return view;
    }
}
