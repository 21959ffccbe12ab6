package com.belbenor.aishang.mHome.bean;

public class XinXiInfo {
}
