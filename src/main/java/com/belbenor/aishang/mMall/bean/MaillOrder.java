/*
 * Plain holder for one order record: every field is a String with a getter and setter, and nothing
 * is validated or converted on the way in or out. Quantity and the other numeric-looking values
 * stay as text, so any caller that needs a number must parse it and handle failure itself.
 */
package com.belbenor.aishang.mMall.bean;

/**
 * 订单bean
 */

public class MaillOrder {
   private String id;
   private String goods_id;
   private String name;
   private String pic;
   private String quantity;
   /**
    * spec and spec_name are stored separately; neither setter keeps them in step with the other.
    */
   private String spec;
   private String spec_name;
   private String onumber;
   private String z_price;
   private String rtime;
   /**
    * Kept as raw text; no set of allowed values is checked.
    */
   private String state;
   /**
    * uname, tel and address are stored exactly as given, with no format check.
    */
   private String uname;
   private String tel;
   private String address;

   public void setQuantity(String quantity) {
      this.quantity = quantity;
   }

   public void setUname(String uname) {
      this.uname = uname;
   }

   public void setTel(String tel) {
      this.tel = tel;
   }

   public void setAddress(String address) {
      this.address = address;
   }

   /**
    * Accepts null like every other setter; the getter then returns null.
    */
   public void setOnumber(String onumber) {

      this.onumber = onumber;
   }

   public void setSpec(String spec) {
      this.spec = spec;
   }

   public void setSpec_name(String spec_name) {
      this.spec_name = spec_name;
   }

   public String getQuantity() {

      return quantity;
   }

   public String getUname() {
      return uname;
   }

   public String getTel() {
      return tel;
   }

   public String getAddress() {
      return address;
   }

   public String getOnumber() {

      return onumber;
   }

   public String getSpec() {
      return spec;
   }

   public String getSpec_name() {
      return spec_name;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setGoods_id(String goods_id) {
      this.goods_id = goods_id;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setPic(String pic) {
      this.pic = pic;
   }



   public void setZ_price(String z_price) {
      this.z_price = z_price;
   }

   public void setRtime(String rtime) {
      this.rtime = rtime;
   }

   public void setState(String state) {
      this.state = state;
   }

   public String getId() {
      return id;
   }

   public String getGoods_id() {
      return goods_id;
   }

   public String getName() {
      return name;
   }

   public String getPic() {
      return pic;
   }
   public String getZ_price() {
      return z_price;
   }

   public String getRtime() {
      return rtime;
   }

   public String getState() {
      return state;
   }

}
