/*
 * Carries a list named one whose entries each hold a classname and an id, both strings. It has the
 * same shape as ClassListBean's entries, without pic and classname_e.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class ClassificationBean {
    private List<one> one;
    public List<one> getOne() { return one; }
    public void setOne(List<one> one) { this.one = one; }
    public static class one {
        private String classname;
        private String id;
        public String getClassname() { return classname; }
        public void setClassname(String classname) { this.classname = classname; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
    }
}
