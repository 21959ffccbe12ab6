package com.belbenor.aishang.mClassOrder.bean.littleclass;

public class ClassOrderListBean {
}
