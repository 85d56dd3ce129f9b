/*
 * Holds a parsed message-list response as plain fields. The outer object carries one errno value,
 * and that value holds a friend list and a news list. The nested classes only store data and
 * compute nothing. Every row value is a string, so a count such as num has to be parsed by the
 * reader.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class MessageListBean {
    private errno errno;
    public errno getErrno() { return errno; }
    public void setErrno(errno errno) { this.errno = errno; }
    /**
     * This nested type is the payload, not a code. It carries a list of friend rows and a list of
     * news rows, and either list stays null until its setter runs.
     */
    public static class errno {
        private List<friend> friend;
        private List<news> news;
        public List<friend> getFriend() { return friend; }
        public void setFriend(List<friend> friend) { this.friend = friend; }
        public List<news> getNews() { return news; }
        public void setNews(List<news> news) { this.news = news; }
    }
    public static class friend {
        private String fid;
        private String past_id;
        private String pic;
        private String title;
        private String uid;
        public String getFid() { return fid; }
        public void setFid(String fid) { this.fid = fid; }
        public String getPast_id() { return past_id; }
        public void setPast_id(String past_id) { this.past_id = past_id; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
    }
    public static class news {
        private String content;
        private String num;
        private String send_id;
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getSend_id() { return send_id; }
        public void setSend_id(String send_id) { this.send_id = send_id; }
    }
}
