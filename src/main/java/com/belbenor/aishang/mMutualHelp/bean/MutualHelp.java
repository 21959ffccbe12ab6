package com.belbenor.aishang.mMutualHelp.bean;

public class MutualHelp {
}
