/*
 * Fills three dependent NumberPickers from one nested map of province to city to district list:
 * the province picker is filled once, each change of province refills the cities, and that in turn
 * refills the districts. The three String arrays mirror what each picker shows, so on confirm a
 * picker's value indexes straight into its array. Callers set the CityChooseInterface and place
 * the popup with showAtLocation; the pickers start at the first province in the map's key order.
 */
package com.zenverex.courier.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.PopWinBaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Bottom popup to choose a province, city and district; confirm passes the three names to the
 * CityChooseInterface and closes it, cancel only closes it. It holds its PopupWindow rather than
 * extending it: the host's PopupWindow also has a hidden showAtLocation(IBinder, ...) that makes
 * showAtLocation(findViewById(id), ...) ambiguous.
 */
public class TakePhotoPopWindow {

    public interface CityChooseInterface {
        void getAddress(String provice, String city, String district);
    }

    private final PopupWindow popupWindow;
    private CityChooseInterface cityChooseInterface;
    private final HashMap<String, HashMap<String, List<String>>> address;
    private final NumberPicker np_province;
    private final NumberPicker np_city;
    private final NumberPicker np_district;
    private final String[] provinces;
    private String[] cities;
    private String[] districts;

    public TakePhotoPopWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.take_photo_pop_window, null);
        // Focusable, so it takes key input such as back; with outside touches on and a background
        // set, a tap outside dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        np_province = (NumberPicker) view.findViewById(R.id.np_address_province);
        np_city = (NumberPicker) view.findViewById(R.id.np_address_city);
        np_district = (NumberPicker) view.findViewById(R.id.np_address_district);

        address = PopWinBaseActivity.getAddressData(context);
        // provinces must be assigned before updateCities, which reads it.
        provinces = setValues(np_province, address.keySet().toArray(new String[address.size()]));
        updateCities();
        np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });

        // Cancel closes without calling back.
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_address_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityChooseInterface != null) {
                    // The arrays come from setValues, so an empty level yields its blank entry: a
                    // city with no district list passes "" as the district.
                    cityChooseInterface.getAddress(provinces[np_province.getValue()],
                            cities[np_city.getValue()], districts[np_district.getValue()]);
                }
                popupWindow.dismiss();
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setCityChooseInterface(CityChooseInterface cityChooseInterface) {
        this.cityChooseInterface = cityChooseInterface;
    }

    private void updateCities() {
        HashMap<String, List<String>> cityMap = address.get(provinces[np_province.getValue()]);
        // Refilling cities resets that picker to 0, so the districts are rebuilt here for the
        // first city of the new province.
        cities = setValues(np_city, cityMap.keySet().toArray(new String[cityMap.size()]));
        updateDistricts();
    }

    private void updateDistricts() {
        // A city with no district list gives an empty array, which setValues turns into one blank
        // entry.
        List<String> list = address.get(provinces[np_province.getValue()]).get(cities[np_city.getValue()]);
        districts = setValues(np_district, list == null ? new String[0] : list.toArray(new String[list.size()]));
    }

    /**
     * Shows values in the picker, starting at the first, and returns what it shows: an empty
     * level shows one blank entry.
     */
    private String[] setValues(NumberPicker picker, String[] values) {
        // A picker needs at least one value: the max below is length - 1, which would be -1 for an
        // empty array.
        if (values.length == 0) {
            values = new String[]{""};
        }
        // The old names go first, or a shorter range would not fit them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Each refill starts at the first entry; with wrapping off, the wheel stops at both ends.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
        return values;
    }
}
