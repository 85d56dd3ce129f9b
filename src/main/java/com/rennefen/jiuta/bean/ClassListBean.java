/*
 * Carries a msg string and a classify list. Each entry has an id, a pic and two names, classname
 * and classname_e.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class ClassListBean {
    /**
     * The field and its element class are both named classify; in List<classify> the name means
     * the nested type.
     */
    private List<classify> classify;
    private String msg;
    public List<classify> getClassify() { return classify; }
    public void setClassify(List<classify> classify) { this.classify = classify; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public static class classify {
        private String classname;
        private String classname_e;
        private String id;
        private String pic;
        public String getClassname() { return classname; }
        public void setClassname(String classname) { this.classname = classname; }
        public String getClassname_e() { return classname_e; }
        public void setClassname_e(String classname_e) { this.classname_e = classname_e; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
    }
}
