// Stand-in for com.jeffmony.downloader.m3u8.M3U8 of jeffmony's VideoDownloader (not served): a
// parsed media playlist, its segments, its AES-128 key url and IV, and the request headers that
// fetched it.
package com.jeffmony.downloader.m3u8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3U8 {
    private final String mUrl;
    private final List<M3U8Seg> mTsList = new ArrayList<>();
    private String mEncryptionKeyUrl;
    private String mEncryptionIVStr;
    private Map<String, String> mHeaderMap = new HashMap<>();

    public M3U8(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<M3U8Seg> getTsList() {
        return mTsList;
    }

    public String getEncryptionKeyUrl() {
        return mEncryptionKeyUrl;
    }

    void setEncryption(String keyUrl, String ivStr) {
        mEncryptionKeyUrl = keyUrl;
        mEncryptionIVStr = ivStr;
    }

    public String getEncryptionIVStr() {
        return mEncryptionIVStr;
    }

    public Map<String, String> getHeaderMap() {
        return mHeaderMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        mHeaderMap = headerMap;
    }
}
