/*
 * Holds a list of comment entries and one top summary. Each comment carries a star string, info
 * text, nack, userpic, the chosen color and guige, and a pics list. The top object pairs five int
 * values, rate1 to rate5, with a star string and five strings, star1 to star5.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class GoodsEvaluateBean {
    private List<comment> comment;
    private top top;
    public List<comment> getComment() { return comment; }
    public void setComment(List<comment> comment) { this.comment = comment; }
    public top getTop() { return top; }
    public void setTop(top top) { this.top = top; }
    public static class comment {
        private String color;
        private String guige;
        private String info;
        private String nack;
        /**
         * pics has the List<String> type that GoodsEvalusteTwoAdapter takes, so it can be handed
         * over directly. A null list there shows no pictures, since that adapter counts null as
         * zero items.
         */
        private List<String> pics;
        /**
         * star is a String, so it must be parsed before any numeric use; Float.parseFloat("4.5")
         * gives 4.5.
         */
        private String star;
        private String userpic;
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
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
    }
    public static class top {
        /**
         * rate1 to rate5 are ints and default to 0, while star and star1 to star5 are Strings that
         * stay null until set. The two groups therefore need different empty checks.
         */
        private int rate1;
        private int rate2;
        private int rate3;
        private int rate4;
        private int rate5;
        private String star;
        private String star1;
        private String star2;
        private String star3;
        private String star4;
        private String star5;
        public int getRate1() { return rate1; }
        public void setRate1(int rate1) { this.rate1 = rate1; }
        public int getRate2() { return rate2; }
        public void setRate2(int rate2) { this.rate2 = rate2; }
        public int getRate3() { return rate3; }
        public void setRate3(int rate3) { this.rate3 = rate3; }
        public int getRate4() { return rate4; }
        public void setRate4(int rate4) { this.rate4 = rate4; }
        public int getRate5() { return rate5; }
        public void setRate5(int rate5) { this.rate5 = rate5; }
        public String getStar() { return star; }
        public void setStar(String star) { this.star = star; }
        public String getStar1() { return star1; }
        public void setStar1(String star1) { this.star1 = star1; }
        public String getStar2() { return star2; }
        public void setStar2(String star2) { this.star2 = star2; }
        public String getStar3() { return star3; }
        public void setStar3(String star3) { this.star3 = star3; }
        public String getStar4() { return star4; }
        public void setStar4(String star4) { this.star4 = star4; }
        public String getStar5() { return star5; }
        public void setStar5(String star5) { this.star5 = star5; }
    }
}
