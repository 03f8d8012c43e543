/*
 * Shows a country picker and a phone number field, and passes the full international number to a
 * ConfirmationPresenter. The presenter comes from getInstance or, when the system recreates the
 * fragment, from the hosting PhoneConfirmationActivity in onViewCreated. In both cases the
 * fragment registers itself as the presenter's view before onPhoneViewCreated runs. Countries are
 * loaded from resources, sorted by name and bound to the spinner. Picking a country copies its
 * phone code into the code field, and onCountryLoaded lets the presenter preselect a country by
 * its country code.
 */
package de.telvador.presentation.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.telvador.R;
import de.telvador.presentation.mvp.phone_confirmation.ConfirmationPresenter;
import de.telvador.presentation.mvp.phone_confirmation.PhoneConfirmationView;
import de.telvador.presentation.ui.activity.PhoneConfirmationActivity;
import de.telvador.presentation.ui.utils.CountryCodeUtils;

import java.util.Collections;
import java.util.List;

public class PhoneConfirmationFragment extends Fragment implements PhoneConfirmationView {

    private ConfirmationPresenter presenter;
    private EditText inputPhoneNumber;
    private CountryCodeUtils utils;
    /**
     * The same list object backs the spinner adapter, so a spinner position is also an index into
     * this list.
     */
    private List<CountryCodeUtils.CountryCodeModel> countries;
    private Spinner countriesSpinner;
    private TextView phoneCodeView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PhoneConfirmationFragment.
     */
    public static PhoneConfirmationFragment getInstance(ConfirmationPresenter presenter) {
        final PhoneConfirmationFragment fragment = new PhoneConfirmationFragment();
        // A fragment the system rebuilds without it takes the screen's presenter in
        // onViewCreated.
        fragment.presenter = presenter;
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilt has no presenter yet; onViewCreated takes the screen's.
        if (presenter != null) {
            presenter.setPhoneConfirmationView(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_confirm, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            // The cast requires the host to be a PhoneConfirmationActivity; any other host throws
            // ClassCastException here.
            presenter = ((PhoneConfirmationActivity) requireActivity()).presenter;
            presenter.setPhoneConfirmationView(this);
        }
        inputPhoneNumber = (EditText) view.findViewById(R.id.input_phone_number);
        utils = new CountryCodeUtils();
        utils.load(getResources());
        countries = utils.getCountriesCode();
        // Sorted in place before the adapter wraps it, so the indices used by onItemSelected and
        // onCountryLoaded match what the spinner shows.
        Collections.sort(countries, (o1, o2) -> o1.countryName.compareTo(o2.countryName));
        ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity(), android
            .R.layout.simple_spinner_item, countries);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countriesSpinner = (Spinner) view.findViewById(R.id.spinner_choose_country);
        countriesSpinner.setAdapter(dataAdapter);
        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position,
                                       long id) {
                // The position indexes countries directly because the adapter was built on this
                // same sorted list.
                phoneCodeView.setText(countries.get(position).phoneCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        phoneCodeView = (TextView) view.findViewById(R.id.input_country_code);
        // Builds "+", then the trimmed code, then the number exactly as typed; for example, code "
        // 49" and number "1701234" give "+491701234".
        view.findViewById(R.id.btn_next)
            .setOnClickListener(v -> presenter.requestCode(String.format("+%s%s",
                phoneCodeView.getText()
                    .toString()
                    .trim(),
                inputPhoneNumber.getText()
                    .toString())));

        // Called last so the sorted list and the spinner already exist when the presenter answers
        // through onCountryLoaded.
        presenter.onPhoneViewCreated();
    }

    @Override
    public void onDestroy() {
        // utils is still null if the view was never created, so there is nothing to release.
        if (utils != null) {
            utils.finilize();
        }
        super.onDestroy();
    }

    @Override
    public void onCountryLoaded(final String countryCode) {
        // Linear search that selects the first country whose code is equal, then stops; if none
        // matches, the current selection stays.
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).countryCode.equals(countryCode)) {
                // false turns off the animation; the spinner's item-selected listener then fills
                // the phone code field.
                countriesSpinner.setSelection(i, false);
                break;
            }
        }
    }
}
