/*
 * Wraps the goods list of one points mall answer. Each ListBean is a read-only row with id, name,
 * picture, points, money and style. getList returns the stored list itself, which stays null if
 * nothing filled it.
 */
package com.belbenor.aishang.old.bean;

import java.util.ArrayList;

/**
 * Goods list of the points mall: the answer's data holds them under "list".
 */
public class IntegraleMail {

    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    /**
     * One goods row. Points (inte) and money (cmoney) stay strings.
     */
    public static class ListBean {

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
}
