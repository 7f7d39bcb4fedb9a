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
    public String ispublished;
    public String islive;
    public String isdeleteit;

    public Map<String, Object> toMap(){
        HashMap<String, Object> _map = new HashMap<>();
        _map.put("appuid", appuid);
        _map.put("orderid", orderid);
        _map.put("appdomain", appdomain);
        _map.put("appname", appname);
        _map.put("appdescription", appdescription);
        _map.put("appiconurl", appiconurl);
        _map.put("appimage1", appimage1);
        _map.put("appimage2", appimage2);
        _map.put("appimage3", appimage3);
        _map.put("appimage4", appimage4);
        _map.put("appimage5", appimage5);
        _map.put("applikecount", applikecount);
        _map.put("appstarcount", appstarcount);
        _map.put("appdownloadcount", appdownloadcount);
        _map.put("messagetext", messagetext);
        _map.put("offertill", offertill);
        _map.put("createdon", createdon);
        _map.put("ispromocodeapp", ispromocodeapp);
        _map.put("apptype", apptype);
        _map.put("appcategory", appcategory);
        _map.put("apphighlight", apphighlight);
        _map.put("apphighlighttext", apphighlighttext);
        _map.put("ispublished", ispublished);
        _map.put("islive", islive);
        _map.put("isdeleteit", isdeleteit);

        return _map;
    }
}
