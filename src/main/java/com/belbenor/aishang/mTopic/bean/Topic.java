package com.belbenor.aishang.mTopic.bean;

public class Topic {
}
