package com.belbenor.aishang.mAppointLittleClass.model.entity;

public class LittleClass {
}
