package com.zenverex.courier.activity;

import android.content.Context;

import com.zenverex.courier.utils.AddressPListSax;
import com.zenverex.courier.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of screens with a province / city / district picker: holds the address data as arrays
 * per level and the current choice.
 */
public abstract class PopWinBaseActivity extends BaseActivity {
    /**
     * All province names.
     */
    protected String[] mProvinceDatas;
    /**
     * Province name to its city names.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * City name to its district names.
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * District name to zip code. The address data holds no zip codes, so it stays empty.
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    /**
     * Fills the arrays from the stored address data.
     */
    protected void initProvinceDatas() {
        HashMap<String, HashMap<String, List<String>>> address = getAddressData(this);
        mProvinceDatas = address.keySet().toArray(new String[address.size()]);
        for (String province : mProvinceDatas) {
            HashMap<String, List<String>> cityMap = address.get(province);
            String[] cities = cityMap.keySet().toArray(new String[cityMap.size()]);
            mCitisDatasMap.put(province, cities);
            for (String city : cities) {
                List<String> districts = cityMap.get(city);
                mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
            }
        }
    }

    /**
     * Province -> city -> districts, as the welcome screen stores it under "PREFERENCES_OBJ";
     * parsed and stored first when missing.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, HashMap<String, List<String>>> getAddressData(Context context) {
        Object address = PreferencesUtil.getInstance().getObj("PREFERENCES_OBJ");
        if (address == null) {
            AddressPListSax.parseXml(context);
            address = PreferencesUtil.getInstance().getObj("PREFERENCES_OBJ");
        }
        return (HashMap<String, HashMap<String, List<String>>>) address;
    }
}
