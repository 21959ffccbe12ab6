package com.belbenor.aishang.mDietExpert.bean;

public class HistoryTestItem {
}
