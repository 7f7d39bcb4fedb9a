/*
 * Holds one free-app record in public fields that callers fill. toMap flattens those fields into a
 * new HashMap on each call. The map keys are the same 25 lower-case names that PromotedApps reads
 * and writes, not the camel-case SQLite column names in DatabaseManager.
 */
package com.draritro.redeemerfree.backend;

import java.util.HashMap;
import java.util.Map;

public class FreeApps {

    public int appuid;
    public int orderid;
    public String appdomain;
    public String appname;
    public String appdescription;
    public String appiconurl;
    public String appimage1;
    public String appimage2;
    public String appimage3;
    public String appimage4;
    public String appimage5;
    public String applikecount;
    public String appstarcount;
    public String appdownloadcount;
    public String messagetext;
    public long offertill;
    public long createdon;
    public String ispromocodeapp;
    public String apptype;
    public String appcategory;
    public String apphighlight;
    public String apphighlighttext;
    /**
     * The published, live and delete flags are strings here, while the matching SQLite columns are
     * INTEGER.
     */
    public String ispublished;
    public String islive;
    public String isdeleteit;

    /**
     * Every field is put, so the map always has 25 entries. The int and long fields are boxed as
     * Integer and Long, and unset String fields appear with null values instead of being left out.
     */
    public Map<String, Object> toMap(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("appuid", appuid);
        map.put("orderid", orderid);
        map.put("appdomain", appdomain);
        map.put("appname", appname);
        map.put("appdescription", appdescription);
        map.put("appiconurl", appiconurl);
        map.put("appimage1", appimage1);
        map.put("appimage2", appimage2);
        map.put("appimage3", appimage3);
        map.put("appimage4", appimage4);
        map.put("appimage5", appimage5);
        map.put("applikecount", applikecount);
        map.put("appstarcount", appstarcount);
        map.put("appdownloadcount", appdownloadcount);
        map.put("messagetext", messagetext);
        map.put("offertill", offertill);
        map.put("createdon", createdon);
        map.put("ispromocodeapp", ispromocodeapp);
        map.put("apptype", apptype);
        map.put("appcategory", appcategory);
        map.put("apphighlight", apphighlight);
        map.put("apphighlighttext", apphighlighttext);
        map.put("ispublished", ispublished);
        map.put("islive", islive);
        map.put("isdeleteit", isdeleteit);

        return map;
    }
}
