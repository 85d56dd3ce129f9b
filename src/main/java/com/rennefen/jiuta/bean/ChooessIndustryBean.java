/*
 * Two-level list: a titled group holds a list of InBean entries, each carrying only its own title.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class ChooessIndustryBean {
    /**
     * Null until setIn runs; getIn returns the stored list itself.
     */
    private List<InBean> in;
    private String title;
    public List<InBean> getIn() { return in; }
    public void setIn(List<InBean> in) { this.in = in; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public static class InBean {
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
