/*
 * Mutable static settings: two preset groups of DPI level and width/height, a top margin for a
 * surface, and two bit values, 640*1024 = 655360 and 64*1024 = 65536.
 */
package com.lordatro.makevideomodule.record.config;

public class VideoMakerConfig {

    public static int DPI = 7;
    public static int DPI_WIDTH = 320;
    public static int DPI_HEIGHT = 240;
    public static int SURFACE_MARGIN_TOP = 48;
    public static int VIDEO_BIT = 640 * 1024;
    public static int AUDIO_BIT = 64 * 1024;


    public static int LOW_DPI = 1;
    public static int LOW_DPI_WIDTH = 320;
    public static int LOW_DPI_HEIGHT = 240;


}
