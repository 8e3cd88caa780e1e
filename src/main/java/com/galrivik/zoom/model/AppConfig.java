/*
 * Maps the app configuration JSON into typed sections: two upgrade notices, a splash image, ad,
 * dfp and interstitial placement settings, and a quiz frequency. Every getter returns the parsed
 * section as-is, so any section missing from the JSON comes back null. The nested types are inner
 * classes that share ImageModel data where they extend it. Placement values are plain ints, and
 * absent keys leave them at 0.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AppConfig {


    /**
     * versionUpgrade and forceUpgrade share the AppUpgrade shape and differ only by JSON key.
     */
    @SerializedName("versionUpgrade")
    private AppUpgrade versionUpgrade;

    @SerializedName("forceUpgrade")
    private AppUpgrade forceUpgrade;

    @SerializedName("splashScreen")
    private SplashScreenImage splashScreen;

    @SerializedName("ad")
    private AdConfig adConfig;

    @SerializedName("dfp")
    private DfpApConfig dfpApConfig;

    @SerializedName("interstitial")
    private InterstitialConfig interstitialConfig;


    @SerializedName("quiz")
    private QuizConfig quizConfig;
    
    
    public AppUpgrade getVersionUpgrade(){
        return versionUpgrade;
    }

    public AppUpgrade getForceUpgrade(){
        return forceUpgrade;
    }

    public SplashScreenImage getSplashScreen(){
        return splashScreen;
    }

    public DfpApConfig getDfpApConfig() {
        return dfpApConfig;
    }

    public InterstitialConfig getInterstitialConfig() {
        return interstitialConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public QuizConfig getQuizConfig() {
        return quizConfig;
    }

    public class QuizConfig{

        /**
         * Mapped from the "frequency" key by field name; 0 when absent.
         */
        private int frequency;

        public int getFrequency(){
            return frequency;
        }
    }


    /**
     * Adds status and updatedDate, both boxed so that they are null when absent, and a nested ad
     * image to the ImageModel data.
     */
    public class SplashScreenImage extends ImageModel implements IDataModel {

        @SerializedName("status")
        private Integer status;

        @SerializedName("updatedDate")
        private Integer updatedDate;

        @SerializedName("adImage")
        private ImageModel adImage;


        private String imgUriTVDPI;

        public Integer getUpdatedDate() {
            return updatedDate;
        }

        public ImageModel getAdImage() {
            return adImage;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    /**
     * Ad placement settings. repeatPos and firstPos map by field name ("repeatPos", "firstPos"),
     * the title comes from "text" and the link from "url".
     */
    public class AdConfig extends ImageModel implements IDataModel{

        private int repeatPos;
        private int firstPos;
        @SerializedName("text")
        private String adTitle;
        @SerializedName("url")
        private String adUrl;
        private int subType;



        private int imgDimension;

        public int getRepeatPos() {
            return repeatPos;
        }

        public int getFirstPos() {
            return firstPos;
        }

        public String getAdTitle() {
            // Returns "" for a null or empty title. getAdUrl applies no such fallback and can
            // return null.
            return TextUtils.isEmpty(adTitle) ? "" : adTitle ;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getImgDimension() {
            return imgDimension;
        }


        private String switchedOff;

        public String getSwitchedOff() {
            return switchedOff;
        }
    }

    /**
     * Here repeatPos reads the lowercase "repeatpos" key while firstPos reads "firstPos". So
     * {"repeatpos":3,"firstPos":1} yields 3 and 1, while {"repeatPos":3} would leave repeatPos at
     * 0.
     */
    public class DfpApConfig{
        @SerializedName("repeatpos")
        private int repeatPos;
        private int firstPos;

        public int getRepeatPos() {
            return repeatPos;
        }

        public int getFirstPos() {
            return firstPos;
        }
    }

    /**
     * Uses the same key spelling as DfpApConfig: "repeatpos" in lowercase and "firstPos" by field
     * name.
     */
    public class InterstitialConfig{
        @SerializedName("repeatpos")
        private int repeatPos;
        private int firstPos;

        public int getRepeatPos() {
            return repeatPos;
        }

        public int getFirstPos() {
            return firstPos;
        }
    }
}
