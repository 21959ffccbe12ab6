/*
 * Overrides getOrderType of LeftOrderAllFrag to give order type "1".
 */
package com.belbenor.aishang.old.fragment.old;

/**
 * 订单管理：待付款的订单
 */
public class LeftOrderPayFrag extends LeftOrderAllFrag {

    @Override
    protected String getOrderType() {
        return "1";
    }
}
