// Stand-in for GalleryFinal's FunctionConfig: how many photos one gallery pick may return.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int maxSize;

    FunctionConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public static class Builder {
        private int maxSize = 1;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(maxSize);
        }
    }
}
