// Stand-in for the unserved library com.rilixtech.widget.countrycodepicker (rilixtech
// CountryCodePicker): Country, one entry of the picker, a phone code and a country name.
package com.rilixtech.widget.countrycodepicker;

public class Country {
    public final String phoneCode;
    public final String name;

    public Country(String phoneCode, String name) {
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    // What the picker's list shows.
    @Override
    public String toString() {
        return name + " (+" + phoneCode + ")";
    }
}
