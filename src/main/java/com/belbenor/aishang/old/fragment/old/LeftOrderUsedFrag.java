/*
 * Overrides getOrderType of LeftOrderAllFrag to give order type "2".
 */
package com.belbenor.aishang.old.fragment.old;

/**
 * 订单管理：待使用的订单
 */
public class LeftOrderUsedFrag extends LeftOrderAllFrag {

    @Override
    protected String getOrderType() {
        return "2";
    }
}
