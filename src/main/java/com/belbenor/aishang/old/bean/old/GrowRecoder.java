package com.belbenor.aishang.old.bean.old;

public class GrowRecoder {
}
