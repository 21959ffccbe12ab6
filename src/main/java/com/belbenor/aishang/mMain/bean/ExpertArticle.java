package com.belbenor.aishang.mMain.bean;

public class ExpertArticle {
}
