/*
 * Declares ShopMailTest, an empty class with no fields or methods.
 */
package com.belbenor.aishang.old.bean;

public class ShopMailTest {

}
