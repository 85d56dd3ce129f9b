/*
 * Holds no fields of its own and only groups four static record classes: HotBean with id, logo and
 * title; BannerBean with gid, sid, pic and type; ChangBean with id, pic, title and retitle; and
 * NewtypeBean with id and typename. All values are strings.
 */
package com.rennefen.jiuta.bean;

public class HomeDataBean {
    public static class HotBean {
        private String id;
        private String logo;
        private String title;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
    public static class BannerBean {
        /**
         * gid and sid each stay null until set, so a banner may carry either, both or neither.
         */
        private String gid;
        private String pic;
        private String sid;
        /**
         * type is a String, so code that branches on it compares text; the values it takes are not
         * defined in this class.
         */
        private String type;
        public String getGid() { return gid; }
        public void setGid(String gid) { this.gid = gid; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getSid() { return sid; }
        public void setSid(String sid) { this.sid = sid; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
    public static class ChangBean {
        private String id;
        private String pic;
        private String title;
        private String retitle;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public void setRetitle(String retitle) { this.retitle = retitle; }
    }
    public static class NewtypeBean {
        private String id;
        private String typename;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTypename() { return typename; }
        public void setTypename(String typename) { this.typename = typename; }
    }
}
