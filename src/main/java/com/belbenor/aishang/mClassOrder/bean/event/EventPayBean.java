package com.belbenor.aishang.mClassOrder.bean.event;

public class EventPayBean {
}
