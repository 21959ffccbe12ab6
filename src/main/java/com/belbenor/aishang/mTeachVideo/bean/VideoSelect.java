package com.belbenor.aishang.mTeachVideo.bean;

public class VideoSelect {
}
