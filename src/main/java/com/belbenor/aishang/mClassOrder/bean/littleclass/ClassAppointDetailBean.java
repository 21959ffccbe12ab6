/*
 * Splits one order's details into four nested parts. Group and Detail are not nested or imported
 * here, so by Java rules they are classes of this same package. There are only getters.
 */
package com.belbenor.aishang.mClassOrder.bean.littleclass;

/**
 * Details of one little-class order: the class (group), the order payment (detail), who booked
 * (user) and the order kind (order.type "0" paid class, "1" free class).
 */
public class ClassAppointDetailBean {
    private Group group;
    private Detail detail;
    private User user;
    private Order order;

    public Group getGroup() {
        return group;
    }

    public Detail getDetail() {
        return detail;
    }

    public User getUser() {
        return user;
    }

    public Order getOrder() {
        return order;
    }

    public static class User {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Order {
        /**
         * Compared as text. Only "0" and "1" have a meaning, and a null or other value matches
         * neither.
         */
        private String type;

        public String getType() {
            return type;
        }
    }
}
