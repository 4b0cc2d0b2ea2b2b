package app.ui.fragments;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public final class CountryCodeChangeListener implements CountryCodePicker.a {

    public final CountryPickerHost owner;

    public CountryCodeChangeListener(CountryPickerHost owner) {
        this.owner = owner;
    }


}
