package com.belbenor.aishang.mMall.bean;

/**
 * One size of a color spec: the spec id sent with the order, its name and stock (as text).
 */
public class FeatureSize {
    private String id;
    private String spec_name;
    private String quantity;

    public String getId() {
        return id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public String getQuantity() {
        return quantity;
    }
}
