/*
 * Plain home-page ad record with a getter and a setter for every field (id, picture path, title
 * and link), so it can be filled from the server and written to and restored from the local
 * database.
 */
package com.syralio.ling.custom.home.data;

/**
 * 首页广告，存在本地库里，下次打开先显示
 */
public class HomePageAdvertisingBean {
    private int id;
    private String titlePicPath;
    private String title;
    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitlePicPath() {
        return titlePicPath;
    }

    public void setTitlePicPath(String titlePicPath) {
        this.titlePicPath = titlePicPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
