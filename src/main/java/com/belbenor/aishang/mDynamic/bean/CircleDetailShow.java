package com.belbenor.aishang.mDynamic.bean;

public class CircleDetailShow {
}
