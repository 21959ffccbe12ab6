package com.belbenor.aishang.mMall.bean;

public class FeatureSize {
}
