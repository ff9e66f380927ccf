/*
 * Loads a city table once from the city_ids XML resource into a process-wide instance and answers
 * two queries on it: display name by city id, and keyword search over native and English names
 * with their enclosing areas. getInstance creates the instance and runs init, which hands a parser
 * to CityIdParser. Its apply method walks the XML, tracks nested area elements on a stack, and
 * fills mCityIdMatcher by city id in document order. Both queries only read that map afterwards.
 */
package com.selvebex.tonyalrm.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.selvebex.tonyalarm.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("DefaultLocale")
public class CityIds {

    private static final String TAG = "CityIds";
    
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CityIds sInstance = null;
    
    /**
     * Keyed by city id, with insertion order following the XML, so search results come out in
     * document order. A repeated id replaces the earlier entry's value but keeps its original
     * position.
     */
    private LinkedHashMap<String, CityInfo> mCityIdMatcher = new LinkedHashMap<String, CityIds.CityInfo>();
    protected Context mContext = null;
    
    protected CityIds(Context context) {
        // Keeps the application context so the long-lived singleton does not hold the caller's
        // context, falling back to the given context when that is null.
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
    }
    
    public synchronized static CityIds getInstance(Context context) {
        if (context == null) {
            return null;
        }
        
        // Synchronized so only one thread builds and parses the table. If the resource is missing,
        // the empty instance is still cached and init is not retried.
        if (sInstance == null) {
            sInstance = createInstance(context);
            if (sInstance != null) {
                sInstance.init();
            }
        }
        return sInstance;
    }
    
    private static CityIds createInstance(Context context) {
        return new CityIds(context);
    }
    
    public String getCityName(String cityId) {
        if (mCityIdMatcher.containsKey(cityId)) {
            // English names are returned when the app_name string equals "Tony Alarm" ignoring
            // case, otherwise the native name; an unknown id gives null.
            if (mContext.getString(R.string.app_name).equalsIgnoreCase("Tony Alarm")) {
                return mCityIdMatcher.get(cityId).cityNameEn;
            }
            return mCityIdMatcher.get(cityId).cityName;
        }
        return null;
    }
    
    private void init() {
        XmlResourceParser parser = null;
        try {
            parser =
                    mContext.getResources().getXml(R.xml.city_ids);
            final CityIdParser cityIdParser = new CityIdParser(parser);
            cityIdParser.apply();
        } catch (Resources.NotFoundException e) {
            Log.i(TAG, "Settings resource not found", e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
    
    /**
     * Returns [cityId, label] pairs for cities whose combined label contains every space-separated
     * keyword, ignoring case; a null or empty query returns an empty list.
     */
    public ArrayList<String[]> getCityListByKeyWords(String keyWords) {
        ArrayList<String[]> cityList = new ArrayList<String[]>();
        
        if (!TextUtils.isEmpty(keyWords)) {
            // Splits on single spaces, so two spaces in a row yield an empty keyword, which every
            // label contains.
            String[] keyWord = keyWords.split(" ");
            Collection<CityInfo> allCitys = mCityIdMatcher.values();
            
            for (CityInfo cityInfo : allCitys) {
                boolean isCity = true;
                // The native label is areas then city, and the English label is city then areas;
                // e.g. areas Outer and Inner with city C give "Outer Inner C" and "C Inner Outer".
                String city = cityInfo.areaName + cityInfo.cityName;
                
                boolean isCityEn = true;
                String cityEn = cityInfo.cityNameEn + cityInfo.areaNameEn;
                
                for (String key : keyWord) {
                    String keyLowerCase = key.toLowerCase();
                    String curCity = city.toLowerCase();
                    String curCityEn = cityEn.toLowerCase();
                    
                    if (isCity) {
                        if (!curCity.contains(keyLowerCase)) {
                            isCity = false;
                        }
                    }
                    
                    if (isCityEn) {
                        if (!curCityEn.contains(keyLowerCase)) {
                            isCityEn = false;
                        }
                    }
                    
                    // Stops testing keywords once neither label can still match.
                    if (!isCityEn && !isCity) {
                        break;
                    }
                }
                
                // A city that matches in both languages is added twice, once for each label.
                if (isCity) {
                    String[] cityListInfo = new String[] { cityInfo.cityId, city };
                    cityList.add(cityListInfo);
                }
                
                if (isCityEn) {
                    String[] cityListInfo = new String[] { cityInfo.cityId, cityEn };
                    cityList.add(cityListInfo);
                }
                
            }
            
        }
        return cityList;
    }
    
    /**
     * Holds one city's names: areaName carries a trailing space and areaNameEn a leading space, as
     * CityIdParser builds them.
     */
    private class CityInfo {
        public String cityId;
        public String cityName;
        public String areaName;
        public String cityNameEn;
        public String areaNameEn;
        public CityInfo(String id, String city, String area, String cityEn, String cityAreaEn) {
            cityId = id;
            cityName = city;
            areaName = area;
            cityNameEn = cityEn;
            areaNameEn = cityAreaEn;
        }
    }
    
    private class CityIdParser {
        private static final String TAG_ROOT = "root";
        private static final String TAG_CITY = "city";
        private static final String TAG_AREA = "area";

        private static final String ATTR_ID = "id";
        private static final String ATTR_NAME = "name";
        private static final String ATTR_NAME_EN = "en";

        private XmlPullParser mXpp;
        
        public CityIdParser(XmlPullParser xpp) {
            mXpp = xpp;
        }
        
        public void apply() {
            // A parse error, an I/O error or a runtime exception ends the walk silently, leaving
            // the cities read so far in the map.
            try {
                int event = mXpp.getEventType();
                
                // Area start tags push their names onto these two parallel lists and area end tags
                // pop them, so at each city tag the lists hold the enclosing areas, outermost
                // first.
                ArrayList<String> areaStrings = new ArrayList<String>();
                ArrayList<String> areaStringsEn = new ArrayList<String>();
                while (event != XmlPullParser.END_DOCUMENT) {
                    
                    if (event == XmlPullParser.START_TAG
                            && mXpp.getName().equals(TAG_CITY)) {
                        String cityId = mXpp.getAttributeValue(null, ATTR_ID);
                        String cityName = mXpp.getAttributeValue(null, ATTR_NAME);
                        String cityNameEn = mXpp.getAttributeValue(null, ATTR_NAME_EN);
                        
                        StringBuilder areaBuilder = new StringBuilder();
                        StringBuilder areaBuilderEn = new StringBuilder();
                        // Each native area name is followed by a space, which leaves a trailing
                        // space that separates the areas from the city name.
                        if (areaStrings.size() > 0) {
                            for (String area : areaStrings) {
                                areaBuilder.append(area).append(" ");
                            }
                        }
                        if (areaStringsEn.size() > 0) {
                            // English areas go innermost first, each preceded by a space
                            for (String areaEn : areaStringsEn) {
                                areaBuilderEn.insert(0, areaEn).insert(0, " ");
                            }
                        }
                        
                        String area = areaBuilder.toString();
                        String areaEn = areaBuilderEn.toString();
                        mCityIdMatcher.put(cityId, new CityInfo(cityId, cityName, area, cityNameEn, areaEn));
                    } else if (event == XmlPullParser.START_TAG
                            && mXpp.getName().equals(TAG_AREA)) {
                        String areaName = mXpp.getAttributeValue(null, ATTR_NAME);
                        String areaNameEn = mXpp.getAttributeValue(null, ATTR_NAME_EN);
                        areaStrings.add(areaName);
                        areaStringsEn.add(areaNameEn);
                    }
                    
                    if (event == XmlPullParser.END_TAG
                            && mXpp.getName().equals(TAG_AREA)) {
                        // The size checks keep an unbalanced end tag from removing from an empty
                        // list.
                        if (areaStrings.size() > 0) {
                            areaStrings.remove(areaStrings.size() - 1);
                        } 
                        if (areaStringsEn.size() > 0) {
                            areaStringsEn.remove(areaStringsEn.size() - 1);
                        } 
                    }
                    
                    event = mXpp.next();
                }
                
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
            } catch (RuntimeException e){
            }
        }
        
    }

}
