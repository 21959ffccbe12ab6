package com.belbenor.aishang.mMutualHelp.bean;

public class MutualHelpDetail {
}
