/*
 * Groups three single-field row types. RecBean and HisBean have the same seek_content field but
 * stay separate classes, so a list of one cannot hold the other. ReBean holds a title instead.
 */
package com.rennefen.jiuta.bean;

public class SearchRecommendBean {
    public static class RecBean {
        private String seek_content;
        public String getSeek_content() { return seek_content; }
        public void setSeek_content(String seek_content) { this.seek_content = seek_content; }
    }
    public static class HisBean {
        private String seek_content;
        public String getSeek_content() { return seek_content; }
        public void setSeek_content(String seek_content) { this.seek_content = seek_content; }
    }
    public static class ReBean {
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
