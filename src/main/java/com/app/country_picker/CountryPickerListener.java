/*
 * Callback through which CountryPicker hands over the tapped country's name, code and dial code.
 */
package com.app.country_picker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode);
}
