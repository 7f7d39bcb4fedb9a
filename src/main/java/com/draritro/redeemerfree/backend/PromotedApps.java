/*
 * Typed Parse object for one promoted app in the PromotedApps server class, with one getter and
 * one setter for each field. Each accessor reads or writes its field under the same lower-case key
 * that FreeApps.toMap uses, so the two classes describe the same 25 fields. Setters only change
 * the local object, and nothing reaches the server until the object is saved through the Parse
 * API. A missing field reads back as null from the string getters and as 0 from the int and long
 * getters.
 */
package com.draritro.redeemerfree.backend;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("PromotedApps")
public class PromotedApps extends ParseObject {

    public String getAppcategory() {
        return getString("appcategory");
    }

    public String getAppdescription() {
        return getString("appdescription");
    }

    public String getAppdomain() {
        return getString("appdomain");
    }

    /**
     * Download, like and star counts are stored as strings, not numbers, so server-side sorting
     * follows text order; for example "9" sorts after "10".
     */
    public String getAppdownloadcount() {
        return getString("appdownloadcount");
    }

    public String getApphighlight() {
        return getString("apphighlight");
    }

    public String getApphighlighttext() {
        return getString("apphighlighttext");
    }

    public String getAppiconurl() {
        return getString("appiconurl");
    }

    public String getAppimage1() {
        return getString("appimage1");
    }

    public String getAppimage2() {
        return getString("appimage2");
    }

    public String getAppimage3() {
        return getString("appimage3");
    }

    public String getAppimage4() {
        return getString("appimage4");
    }

    public String getAppimage5() {
        return getString("appimage5");
    }

    public String getApplikecount() {
        return getString("applikecount");
    }

    public String getAppname() {
        return getString("appname");
    }

    public String getAppstarcount() {
        return getString("appstarcount");
    }

    public String getApptype() {
        return getString("apptype");
    }

    /**
     * getInt returns 0 when appuid is absent, so a stored 0 cannot be told apart from a missing
     * id.
     */
    public int getAppuid() {
        return getInt("appuid");
    }

    public long getCreatedon() {
        return getLong("createdon");
    }

    /**
     * The delete, live, promo-code and published flags are strings here, so callers compare them
     * as text rather than as booleans.
     */
    public String getIsdeleteit() {
        return getString("isdeleteit");
    }

    public String getIslive() {
        return getString("islive");
    }

    public String getIspromocodeapp() {
        return getString("ispromocodeapp");
    }

    public String getIspublished() {
        return getString("ispublished");
    }

    public String getMessagetext() {
        return getString("messagetext");
    }

    public long getOffertill() {
        return getLong("offertill");
    }

    public int getOrderid() {
        return getInt("orderid");
    }

    /**
     * Each setter calls put, which only marks the field as changed on this object, so several
     * setters can be applied before a single save.
     */
    public void setAppcategory(String appcategory) {
        put("appcategory", appcategory);
    }

    public void setAppdescription(String appdescription) { put("appdescription", appdescription); }

    public void setAppdomain(String appdomain) { put("appdomain", appdomain); }

    public void setAppdownloadcount(String count) { put("appdownloadcount", count); }

    public void setApphighlight(String apphighlight) { put("apphighlight", apphighlight); }

    public void setApphighlighttext(String apphighlighttext) { put("apphighlighttext", apphighlighttext); }

    public void setAppiconurl(String appiconurl) { put("appiconurl", appiconurl); }

    public void setAppimage1(String appimage1) { put("appimage1", appimage1); }

    public void setAppimage2(String appimage2) { put("appimage2", appimage2); }

    public void setAppimage3(String appimage3) { put("appimage3", appimage3); }

    public void setAppimage4(String appimage4) { put("appimage4", appimage4); }

    public void setAppimage5(String appimage5) { put("appimage5", appimage5); }

    public void setApplikecount(String count) { put("applikecount", count); }

    public void setAppname(String appname) { put("appname", appname); }

    public void setAppstarcount(String count) { put("appstarcount", count); }

    public void setApptype(String apptype) { put("apptype", apptype); }

    public void setAppuid(int  appuid) { put("appuid", appuid); }

    public void setCreatedon(long  createdon) { put("createdon", createdon); }

    public void setIsdeleteit(String  isdeleteit) { put("isdeleteit", isdeleteit); }

    public void setIslive(String islive) { put("islive", islive); }

    public void setIspromocodeapp(String ispromocodeapp) { put("ispromocodeapp", ispromocodeapp); }

    public void setIspublished(String ispublished) { put("ispublished", ispublished); }

    public void setMessagetext(String text) { put("messagetext", text); }

    public void setOffertill(long offertill) { put("offertill", offertill); }

    public void setOrderid(int  orderid) { put("orderid", orderid); }

    /**
     * Only delegates to ParseObject. Assigning an id makes a later save target the existing server
     * row with that id instead of creating a new one.
     */
    @Override
    public void setObjectId(String id) {
        super.setObjectId(id);
    }

}
