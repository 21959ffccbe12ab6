package com.belbenor.aishang.mVenueCoach.bean;

public class Person {
}
