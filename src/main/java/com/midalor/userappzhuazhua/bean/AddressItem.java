/*
 * Holds one address record as plain fields with getters and setters and no logic of its own. Every
 * field is a String except lrzh, which is an Object. Nothing here validates, trims or defaults a
 * value, so a field that is never set stays null.
 */
package com.midalor.userappzhuazhua.bean;

public class AddressItem {
    /**
     * gxsj :
     * bz : string
     * lrsj :
     * address_is_default : string
     * address_person : string
     * address_region : string
     * address_id :
     * zt : string
     * user_id :
     * lrzh :
     * address_region_id : string
     * address_detail : string
     */

    private String gxsj;
    private String bz;
    private String lrsj;
    /**
     * The default flag is kept as text, so callers compare strings rather than booleans.
     */
    private String address_is_default;
    private String address_person;
    private String address_region;
    /**
     * The id is a String, so the empty value shown in the sample fits as-is.
     */
    private String address_id;
    private String zt;
    private String user_id;
    /**
     * Declared as Object so any JSON type fits; callers must check its runtime type before
     * casting.
     */
    private Object lrzh;
    private String address_region_id;
    private String address_detail;
    /**
     * Not in the sample listing above, but read and written like the other fields.
     */
    private String address_phone;

    public String getAddress_phone() {
        return address_phone;
    }

    public void setAddress_phone(String address_phone) {
        this.address_phone = address_phone;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getAddress_is_default() {
        return address_is_default;
    }

    public void setAddress_is_default(String address_is_default) {
        this.address_is_default = address_is_default;
    }

    public String getAddress_person() {
        return address_person;
    }

    public void setAddress_person(String address_person) {
        this.address_person = address_person;
    }

    public String getAddress_region() {
        return address_region;
    }

    public void setAddress_region(String address_region) {
        this.address_region = address_region;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Object getLrzh() {
        return lrzh;
    }

    public void setLrzh(Object lrzh) {
        this.lrzh = lrzh;
    }

    public String getAddress_region_id() {
        return address_region_id;
    }

    public void setAddress_region_id(String address_region_id) {
        this.address_region_id = address_region_id;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }
}
