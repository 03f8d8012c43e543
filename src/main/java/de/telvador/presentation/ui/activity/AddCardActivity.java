/*
 * Collects a card number, expiry date and CVV in a form prefilled from the values DataManager has
 * stored, and on save checks the expiry and that no field is empty before storing the results and
 * returning the number to the caller. Text watchers reshape input as it is typed: a mask groups
 * the card number, and a two-step watcher rebuilds the expiry text from its digits, computing it
 * in onTextChanged and writing it back in afterTextChanged. Focus listeners reveal each field's
 * hidden title the first time the field gains focus. Error dialogs are posted through a
 * main-looper handler.
 */
package de.telvador.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.azimolabs.maskformatter.MaskFormatter;

import de.telvador.R;
import de.telvador.data.model.Country;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.adapters.CountriesSpinnerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * card details form
 */
public class AddCardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Mask given to MaskFormatter for the card number: four groups of four digits separated by
     * spaces.
     */
    private static final String IBAN_MASK = "9999 9999 9999 9999";

    /**
     * Accepts a month from 01 to 12, a slash, then exactly two digits; "09/27" matches, while
     * "13/27", "9/27" and "09/2" do not. It is compiled anew on each save click.
     */
    String EXP_PATTERN =
            "^(0[1-9]|1[0-2])/[0-9]{2}$";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_save_card)
    TextView btnSaveCard;
    @BindView(R.id.number_card)
    EditText numberCard;
    @BindView(R.id.title_number_card)
    TextView titleNumberCard;
    @BindView(R.id.title_exp_date)
    TextView titleExpDate;
    @BindView(R.id.exp_date)
    EditText expDate;
    @BindView(R.id.title_number_cvv)
    TextView titleNumberCvv;
    @BindView(R.id.number_cvv)
    EditText numberCvv;

    // handler for UI dialogs
    private Handler handler;

    /**
     * Hold the form values: loaded from DataManager in onCreate, then overwritten from the fields
     * when save is clicked.
     */
    String txtNumberCard;
    String txtNumberCvv;
    String txtExpDate;

    // exp date mask
    private String current = "";
    /**
     * Set while afterTextChanged rewrites the expiry text, so the callbacks fired by its own clear
     * and insert neither reformat nor recurse.
     */
    boolean editing;
    private Calendar cal = Calendar.getInstance();

    // all countries array
    private List<Country> countries = new ArrayList<>();

    // adapter for countries list
    private CountriesSpinnerAdapter spinnerAdapter;
    // selected country
    Country country;

    /**
     * default android activity method for starting initializations
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_card);
        // Binds the @BindView fields, so it must run before any of them is used below.
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setTitle(R.string.add_card_title);

        // MaskFormatter is attached as a text watcher, so it sees every edit, including the
        // setText below.
        MaskFormatter formater = new MaskFormatter(IBAN_MASK, numberCard);
        numberCard.addTextChangedListener(formater);

        btnSaveCard.setOnClickListener(this);

        // Titles start hidden; the focus listeners only ever show them, so once shown they stay
        // visible.
        titleNumberCard.setVisibility(View.INVISIBLE);
        titleExpDate.setVisibility(View.INVISIBLE);
        titleNumberCvv.setVisibility(View.INVISIBLE);

        handler = new Handler(Looper.getMainLooper());

        // Stored values are copied into the fields before the expiry watcher is attached below, so
        // a stored expiry appears exactly as it was saved.
        txtNumberCard = DataManager.getInstance().getCard();
        txtExpDate = DataManager.getInstance().getExpDate();
        txtNumberCvv = DataManager.getInstance().getNumberCvv();

        numberCard.setText(txtNumberCard);
        expDate.setText(txtExpDate);
        numberCvv.setText(txtNumberCvv);

        // exp date format
        {
            expDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        titleExpDate.setVisibility(View.VISIBLE);
                    }
                }
            });
            expDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Skips work when the text already equals current, as happens after
                    // afterTextChanged has written it back.
                    if (!charSequence.toString().equals(current)) {
                        if (!editing) {
                            // Only digits count, so a slash typed by the user or inserted earlier
                            // is dropped before reformatting. Typing 0, 9, 2, 5 yields "0", "09",
                            // "09/2", "09/25"; a fifth digit is cut by substring(0, 4), leaving
                            // "09/25".
                            String textToFormat = charSequence.toString().replaceAll("\\D", "");

                            int textSize = textToFormat.length();

                            // With two or fewer digits no slash is added; deleting the "2" from
                            // "09/2" leaves digits "09", so the slash disappears too. The early
                            // return still lets afterTextChanged write current back.
                            if (textSize <= 2) {
                                current = textToFormat;
                                return;
                            } else if (textSize == 3) {
                                String month = textToFormat.substring(0, 2);
                                String year = textToFormat.substring(2, 3);
                                current = String.format("%s/%s", month, year);
                            } else if (textSize >= 4) {
                                textToFormat = textToFormat.substring(0, 4);
                                String month = textToFormat.substring(0, 2);
                                String year = textToFormat.substring(2, 4);
                                current = String.format("%s/%s", month, year);
                            } else {
                                textToFormat = textToFormat.substring(0, 4);
                                String month = textToFormat.substring(0, 2);
                                String year = textToFormat.substring(2, 4);
                                current = String.format("%s/%s", month, year);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Without this guard the clear and insert below would each trigger this method
                    // again.
                    if (editing) {
                        return;
                    }
                    editing = true;
                    // Replaces the whole text with current, so whatever the user typed is
                    // discarded in favour of the reformatted value.
                    editable.clear();
                    editable.insert(0, current);
                    editing = false;
                }
            });
        }


        // keeps the cursor at the end of the card number
        numberCard.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                numberCard.setSelection(numberCard.getText().toString().length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        numberCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    titleNumberCard.setVisibility(View.VISIBLE);
            }
        });

        // pay focus
        {
            numberCvv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b)
                        titleNumberCvv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * example of the countries
     */
    private void populateCountries() {
        // Each call appends, so calling it twice would list each country twice.
        countries.add(new Country("Germany", R.drawable.de, ""));
        countries.add(new Country("France", R.drawable.fr, ""));
    }

    /**
     * handling close button
     *
     * @param item pressed button on ui
     * @return is item successful pressed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes the form without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save_card) {

            // The card number keeps the spaces the mask inserted; only the expiry is trimmed.
            txtNumberCard = numberCard.getText().toString();
            txtExpDate = expDate.getText().toString().trim();
            txtNumberCvv = numberCvv.getText().toString();

            // The expiry is checked first, so an empty expiry gets the "Exp Date not valid" dialog
            // rather than the empty-fields one.
            if (!Pattern.compile(EXP_PATTERN).matcher(txtExpDate).matches()) {
                handler.post(() -> {
                    final String placeADDString = getString(android.R.string.ok);
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.title_error))
                            .setMessage("Exp Date not valid")
                            .setPositiveButton(placeADDString, null)
                            .create().show();
                });
                // The form stays open so the user can correct the expiry.
                return;
            }
            // On success the number and expiry are stored, the stored CVV is set to an empty
            // string, and the card number goes back to the caller as extra "num_card" with
            // RESULT_OK.
            if (!txtNumberCard.isEmpty() && !txtExpDate.isEmpty() && !txtNumberCvv.isEmpty()) {
                DataManager.getInstance().saveCard(txtNumberCard);
                DataManager.getInstance().saveExpDate(txtExpDate);
                DataManager.getInstance().saveNumberCvv("");
                Intent intent = new Intent();
                intent.putExtra("num_card", txtNumberCard);
                setResult(RESULT_OK, intent);
                finish();
            } else {

                handler.post(() -> {
                    final String placeADDString = getString(android.R.string.ok);
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.title_error))
                            .setMessage(getString(R.string.fields_empty))
                            .setPositiveButton(placeADDString, null)
                            .create().show();
                });

            }
        }
    }
}
