/*
 * Read-only rule row filled by reflection. num stays text, so the caller shows or parses it.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One points rule: what earns points and how many.
 */
public class IntegerRuleVO {

    private String content;
    private String num;

    public String getContent() {
        return content;
    }

    public String getNum() {
        return num;
    }
}
