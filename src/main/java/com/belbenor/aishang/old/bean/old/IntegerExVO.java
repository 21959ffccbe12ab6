/*
 * Groups one integral String with two typed lists, inte_goods of IntegerGoodsJingVO and goods of
 * IntegerGoodsVO.
 */
package com.belbenor.aishang.old.bean.old;

import java.util.List;

public class IntegerExVO {

    private String integral;
    private List<IntegerGoodsJingVO> inte_goods;
    private List<IntegerGoodsVO> goods;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public List<IntegerGoodsJingVO> getInte_goods() {
        return inte_goods;
    }

    /**
     * Stores the caller's list reference as is, so this object and the caller share one list; null
     * is accepted, and getInte_goods then returns null.
     */
    public void setInte_goods(List<IntegerGoodsJingVO> inte_goods) {
        this.inte_goods = inte_goods;
    }

    public List<IntegerGoodsVO> getGoods() {
        return goods;
    }

    public void setGoods(List<IntegerGoodsVO> goods) {
        this.goods = goods;
    }
}
