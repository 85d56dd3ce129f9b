/*
 * Holds one address entry as plain String fields: name, phone, province, city, county, a detail
 * line, and the id and is_default values. Each field stays null until its setter runs.
 */
package com.rennefen.jiuta.bean;

public class AddressListBean {
    private String city;
    private String county;
    private String detail;
    private String id;
    /**
     * is_default is a String, not a boolean, so callers must compare its text; the values it can
     * take are not fixed in this class.
     */
    private String is_default;
    private String name;
    private String phone;
    private String province;
    private String uid;
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIs_default() { return is_default; }
    public void setIs_default(String is_default) { this.is_default = is_default; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public void setUid(String uid) { this.uid = uid; }
}
