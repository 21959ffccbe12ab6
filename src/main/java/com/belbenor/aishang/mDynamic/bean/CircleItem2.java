package com.belbenor.aishang.mDynamic.bean;

public class CircleItem2 {
}
