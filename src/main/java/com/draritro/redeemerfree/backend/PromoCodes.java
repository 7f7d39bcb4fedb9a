/*
 * Parse object for the PromoCodes server class, with the same four fields as OwnPromoCodes but
 * stored separately; unset ints read back as 0 and unset strings as null.
 */
package com.draritro.redeemerfree.backend;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("PromoCodes")
public class PromoCodes extends ParseObject {

    public String getAppdomain() { return getString("appdomain"); }

    public int getAppuid() {return getInt("appuid"); }

    public int getOrderid() {return getInt("orderid"); }

    public String getPromocode() { return getString("promocode"); }

    public void setAppdomain(String appdomain) { put("appdomain", appdomain); }

    public void setAppuid(int  appuid) { put("appuid", appuid); }

    public void setOrderid(int  orderid) { put("orderid", orderid); }

    public void setPromocode(String promocode) { put("promocode", promocode); }

}
