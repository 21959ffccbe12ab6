package com.belbenor.aishang.mDynamic.bean;

public class CircleDetailPeople {
}
