/*
 * Plain data holder for one group entry with an id, picture, state, name, address, count, sale,
 * price, phone, time and type, all kept as strings with no validation. Only id and pic lack
 * setters, so within this class they can be read but never assigned.
 */
package com.belbenor.aishang.mClassOrder.bean.littleclass;

public class Group {
    private String id;
    private String pic;
    private String state;
    private String name;
    private String address;
    private String num;
    private String sale;
    private String price;
    private String tel;
    private String ctime;
    private String stype;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getSale() {
        return sale;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCtime() {
        return ctime;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getStype() {
        return stype;
    }

    @Override
    public String toString() {
        // The output leaves out id, pic and state, so two groups that differ only in those fields
        // print the same.
        return "Group{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", num='" + num + '\'' +
                ", sale='" + sale + '\'' +
                ", price='" + price + '\'' +
                ", tel='" + tel + '\'' +
                ", ctime='" + ctime + '\'' +
                ", stype='" + stype + '\'' +
                '}';
    }
}
