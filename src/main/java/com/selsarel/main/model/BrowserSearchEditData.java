package com.selsarel.main.model;

/** The page being edited in the browser's url box: its url and title, shown as the first hint row. */
public class BrowserSearchEditData {
    private final String url;
    private final String title;

    public BrowserSearchEditData(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
