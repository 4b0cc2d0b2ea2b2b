// Stand-in for the unserved library com.rilixtech.widget.countrycodepicker.CountryCodePicker
// (rilixtech CountryCodePicker): a Spinner over a few countries' phone codes that gives the selected
// code; OnCountryChangeListener is the library's listener type.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class CountryCodePicker extends Spinner {
    /**
     * Only these eight countries are offered, unlike the library, which lists the world's
     * countries.
     */
    public static final Country[] COUNTRIES = {
            new Country("1", "United States"),
            new Country("1", "Canada"),
            new Country("44", "United Kingdom"),
            new Country("61", "Australia"),
            new Country("64", "New Zealand"),
            new Country("91", "India"),
            new Country("49", "Germany"),
            new Country("33", "France"),
    };

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(context, android.R.layout.simple_spinner_item, COUNTRIES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    // The selected country's phone code, without the "+".
    public String getSelectedCountryCode() {
        return ((Country) getSelectedItem()).getPhoneCode();
    }

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }
}
