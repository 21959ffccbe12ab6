/*
 * Read-only sign-in state. A missing state gives 0 (not signed today), and a missing stime gives
 * null rather than an empty list.
 */
package com.belbenor.aishang.old.bean.old;

import java.util.List;

/**
 * Sign-in state: state 1 when the user has signed in today, and the days signed this month.
 */
public class SignVO {

    private int state;
    private List<String> stime;

    public int getState() {
        return state;
    }

    public List<String> getStime() {
        return stime;
    }
}
