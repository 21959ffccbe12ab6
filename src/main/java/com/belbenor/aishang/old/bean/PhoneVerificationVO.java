package com.belbenor.aishang.old.bean;

/**
 * Answer to a request for an SMS code. The screen only checks that it parses, so it holds nothing.
 */
public class PhoneVerificationVO {
}
