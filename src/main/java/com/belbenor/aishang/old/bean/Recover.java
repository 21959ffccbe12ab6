/*
 * A plain holder with setters, so code can fill it by hand as well as through a parser; both
 * values stay null until set.
 */
package com.belbenor.aishang.old.bean;

/**
 * The remark that a reply answers: its author's name and its text.
 */
public class Recover {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
