/*
 * Read-only pick row filled by reflection. id and style together select which detail answer
 * applies to the goods.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One of the three picked goods at the top of the points mall.
 */
public class IntegerGoodsJingVO {

    private String id;
    private String name;
    private String pic;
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

    public String getStyle() {
        return style;
    }
}
