/*
 * Shows a dialog listing the countries read from a raw JSON resource and reports the tapped one to
 * the listener. newInstance puts the title in the fragment arguments. onCreateView reads the whole
 * file into one list of JSONObjects, which backs both the row adapter and the click handler, so
 * positions match. setListener must have been called before a tap, or the tap does nothing. A read
 * or parse failure is only logged and leaves the list empty or partly filled.
 */
package com.app.country_picker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utility.Utility;
import com.app.youtowdriver.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists the countries of res/raw/countries.json ({name, code, dial_code}) with their flag_<code> drawables. */
public class CountryPicker extends DialogFragment {

    private CountryPickerListener listener;

    /**
     * Arguments are restored when the fragment is recreated, so the title survives; the listener
     * field is not restored.
     */
    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_picker, container, false);
        getDialog().setTitle(getArguments().getString("dialogTitle"));

        final ArrayList<JSONObject> countries = new ArrayList<>();
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.countries);
            // The "\\A" delimiter makes next() return the whole stream as one token. An empty file
            // makes next() throw, which the catch below logs, leaving no rows.
            JSONArray array = new JSONArray(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
            inputStream.close();
            // If an element fails as a JSONObject, the countries read before it stay in the list.
            for (int i = 0; i < array.length(); i++)
                countries.add(array.getJSONObject(i));
        } catch (Exception e) {
            Utility.printLog("CountryPicker countries exception : " + e);
        }

        ListView lv_country = (ListView) view.findViewById(R.id.lv_country_picker);
        lv_country.setAdapter(new ArrayAdapter<JSONObject>(getActivity(), R.layout.row_country_picker, countries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when the ListView offers no row to reuse.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_country_picker, parent, false);
                JSONObject country = getItem(position);
                // optString gives "" for a missing key. Lower-casing with Locale.ENGLISH keeps
                // "IN" as "in" even on a Turkish-locale device. With a code of "US", the lookup is
                // the drawable named "flag_us"; getIdentifier gives 0 when no such drawable
                // exists.
                String code = country.optString("code");
                ((ImageView) convertView.findViewById(R.id.iv_country_flag)).setImageResource(getResources().getIdentifier(
                        "flag_" + code.toLowerCase(Locale.ENGLISH), "drawable", getContext().getPackageName()));
                ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country.optString("name"));
                ((TextView) convertView.findViewById(R.id.tv_country_dial_code)).setText(country.optString("dial_code"));
                return convertView;
            }
        });
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads from the same list the adapter shows, so the position maps to the row
                // tapped.
                JSONObject country = countries.get(position);
                if (listener != null)
                    listener.onSelectCountry(country.optString("name"), country.optString("code"), country.optString("dial_code"));
            }
        });
        return view;
    }
}
