/*
 * Wraps one record under errno that holds an id, pic and title as strings. Unlike in ChatDataBean,
 * errno here is a single object, not a list.
 */
package com.rennefen.jiuta.bean;

public class ChatUserBean {
    private errno errno;
    public errno getErrno() { return errno; }
    public void setErrno(errno errno) { this.errno = errno; }
    public static class errno {
        private String id;
        private String pic;
        private String title;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
