/*
 * Groups public, unchecked fields for titles, links, images, a code and a nested language-and-url
 * pair.
 */
package io.bhex.app.web.presenter;

import java.util.List;

public class WebJsBean {

    public String title;
    public String page;

    public String link;
    public String address;

    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean multiple;

    public Boolean isFirstPage;
    public String imgUrl;

    public int currentImageIndex;
    public List<String> imageArray;

    public List<String> list;
    public String code;

    public JsData data;

    public static class JsData {
        public String language;
        public String url;
    }


    public String desc;

}
