/*
 * Holds one notice as three strings; NoticeFunction fills each with optString, so a missing key
 * gives an empty string, not null.
 */
package com.rennefen.jiuta.bean;

public class NoticeBean {
    private String addtime;
    private String content;
    private String title;
    public String getAddtime() { return addtime; }
    public void setAddtime(String addtime) { this.addtime = addtime; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
