package com.rennefen.jiuta.bean;

import java.util.List;

public class MyEvaluateBean {
    private List<comment> comment;
    public List<comment> getComment() { return comment; }
    public void setComment(List<comment> comment) { this.comment = comment; }
    public static class comment {
        private String color;
        private String guige;
        private String id;
        private String info;
        private String nack;
        private List<String> pics;
        private String star;
        private String userpic;
        private boolean select;
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getInfo() { return info; }
        public void setInfo(String info) { this.info = info; }
        public String getNack() { return nack; }
        public void setNack(String nack) { this.nack = nack; }
        public List<String> getPics() { return pics; }
        public void setPics(List<String> pics) { this.pics = pics; }
        public String getStar() { return star; }
        public void setStar(String star) { this.star = star; }
        public String getUserpic() { return userpic; }
        public void setUserpic(String userpic) { this.userpic = userpic; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
