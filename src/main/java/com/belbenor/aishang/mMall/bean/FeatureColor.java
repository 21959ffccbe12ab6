/*
 * Holds one color option: its spec text, a quantity string and the FeatureSize entries offered for
 * that color, which the select dialog lists once the color is picked.
 */
package com.belbenor.aishang.mMall.bean;

import java.util.ArrayList;

public class FeatureColor {
    private ArrayList<FeatureSize> name;
    private String spec;
    private String quantity;

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setName(ArrayList<FeatureSize> name) {
        this.name = name;
    }

    public ArrayList<FeatureSize> getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }
}
