/*
 * Overrides getOrderType of LeftOrderAllFrag to give order type "3".
 */
package com.belbenor.aishang.old.fragment.old;

/**
 * 订单管理：待评价的订单
 */
public class LeftOrderEvaluateFrag extends LeftOrderAllFrag {

    @Override
    protected String getOrderType() {
        return "3";
    }
}
