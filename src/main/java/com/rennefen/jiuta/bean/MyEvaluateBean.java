package com.rennefen.jiuta.bean;

import java.util.List;

public class MyEvaluateBean {
    private List<comment> comment;
    public List<comment> getComment() { return comment; }
    public void setComment(List<comment> comment) { this.comment = comment; }
    /** A goods review row, with its id and the select flag of the edit mode. */
    public static class comment extends GoodsEvaluateBean.comment {
        private String id;
        private boolean select;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
