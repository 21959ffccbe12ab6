/*
 * Holds app-wide constants: a debug flag and the package name.
 */
package com.belbenor.aishang.common.utils;

public class Contants {
    public static final boolean DEBUG = true;

    public static final String PACKAGE_NAME="com.belbenor.aishang";
}
