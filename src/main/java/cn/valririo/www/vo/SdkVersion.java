/*
 * Carries one version record (number, md5, url, news, a creation time as text and an int quiet
 * value) through plain getters and setters, with no validation.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVersion implements Serializable {
    private static final long serialVersionUID = 6097909111620154041L;
    private String number;
    private String md5;
    private String url;
    private String news;
    private String createdDatetime;
    /**
     * quiet is a primitive int, so the no-arg constructor leaves it at 0 while every String field
     * starts as null.
     */
    private int quiet;


    public SdkVersion() {
    }

    /**
     * Stores all six values as given; nothing is checked or parsed, so createdDatetime keeps
     * whatever string was supplied.
     */
    public SdkVersion(String number, String md5, String url, String news, String createdDatetime, int quiet) {
        this.number = number;
        this.md5 = md5;
        this.url = url;
        this.news = news;
        this.createdDatetime = createdDatetime;
        this.quiet = quiet;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public int getQuiet() {
        return quiet;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }
}
