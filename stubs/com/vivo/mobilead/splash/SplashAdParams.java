package com.vivo.mobilead.splash;

/** Stand-in for vivo's ad SDK (not vivo's code): what a splash ad shows. */
public class SplashAdParams {
    private final String title;
    private final String desc;

    private SplashAdParams(Builder builder) {
        title = builder.title;
        desc = builder.desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public static class Builder {
        private String title;
        private String desc;

        /** A placeholder answers at once, within any timeout. */
        public void setFetchTimeout(int fetchTimeout) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
