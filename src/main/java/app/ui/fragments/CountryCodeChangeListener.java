package app.ui.fragments;

import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

/**
 * Country change listener for a CountryPickerHost; see onCountrySelected for why a pick does
 * nothing.
 */
public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {

    public final CountryPickerHost owner;

    public CountryCodeChangeListener(CountryPickerHost owner) {
        this.owner = owner;
    }

    // No body: a pick changes only the picker's own selection.
    @Override
    public void onCountrySelected(Country selectedCountry) {
    }

}
