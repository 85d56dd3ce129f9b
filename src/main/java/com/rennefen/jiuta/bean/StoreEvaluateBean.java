package com.rennefen.jiuta.bean;

import java.util.List;

public class StoreEvaluateBean {
    private List<comment> comment;
    public List<comment> getComment() { return comment; }
    public void setComment(List<comment> comment) { this.comment = comment; }
    /** A review row, the same as a goods review's. */
    public static class comment extends GoodsEvaluateBean.comment {
    }
}
