package com.belbenor.aishang.mAppointVenueCoach.model.entity;

public class AppointDetail {
}
