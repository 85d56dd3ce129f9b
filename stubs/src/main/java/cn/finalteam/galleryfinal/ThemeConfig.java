// Stand-in for GalleryFinal's ThemeConfig: the system pickers have no theme, so the colours are not kept.
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static class Builder {
        public Builder setIconBack(int iconBack) {
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            return this;
        }

        public Builder setTitleBarBgColor(int color) {
            return this;
        }

        public Builder setFabNornalColor(int color) {
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
