/*
 * Groups two option types, StyleBean and CaihiBean, each holding one title string; ScreenFunction
 * fills them from separate arrays.
 */
package com.rennefen.jiuta.bean;

public class ScreenBean {
    public static class StyleBean {
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
    public static class CaihiBean {
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
