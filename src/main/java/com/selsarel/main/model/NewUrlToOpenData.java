/*
 * Holds a URL to open, plus flags for whether it opens in a new tab and whether that tab is
 * temporary.
 */
package com.selsarel.main.model;

public class NewUrlToOpenData {
    public String url;
    public boolean openInNewTab;
    public boolean isTempTab;

    public NewUrlToOpenData(String url, boolean openInNewTab, boolean isTempTab) {
        this.url = url;
        this.openInNewTab = openInNewTab;
        this.isTempTab = isTempTab;
    }
}
