package com.belbenor.aishang.mMentalExpert.bean;

public class ExpertTextSelectItem {
}
