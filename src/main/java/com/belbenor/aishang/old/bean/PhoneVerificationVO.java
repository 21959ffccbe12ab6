package com.belbenor.aishang.old.bean;

public class PhoneVerificationVO {
}
