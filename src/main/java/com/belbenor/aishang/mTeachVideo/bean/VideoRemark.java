package com.belbenor.aishang.mTeachVideo.bean;

public class VideoRemark {
}
