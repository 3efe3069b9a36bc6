/*
 * Integer codes 1 to 8 pair each sort key with ascending (odd) and descending (even) order.
 */
package com.music.models;

/**
 * 音乐排序方式
 *
 * 按时间排序
 * 按歌名排序
 * 按文件大小排序
 * 按歌曲时长排序
 */
public @interface SortType {
    int TIME_ASC = 1;
    int TIME_DESC = 2;
    int NAME_ASC = 3;
    int NAME_DESC = 4;
    int SIZE_ASC = 5;
    int SIZE_DESC = 6;
    int DURATION_ASC = 7;
    int DURATION_DESC = 8;
}
