/*
 * Read-only row filled by reflection from the exchange list answer. inte and cmoney stay text, so
 * any arithmetic on them needs parsing first.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One goods row of the whole points-exchange list. Every value stays a string.
 */
public class IntegerAllExVO {

    private String id;
    private String name;
    private String pic;
    private String inte;
    private String cmoney;
    private String style;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getInte() {
        return inte;
    }

    public String getCmoney() {
        return cmoney;
    }

    public String getStyle() {
        return style;
    }
}
