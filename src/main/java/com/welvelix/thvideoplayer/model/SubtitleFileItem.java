/*
 * Plain mutable bean for one entry in a subtitle file list. The five-argument constructor sets
 * every field except the checked flag, which starts false and changes only through setChecked.
 */
package com.welvelix.thvideoplayer.model;

/**
 * 字幕文件项数据模型
 */
public class SubtitleFileItem {
    private String name;          // 文件名
    private String path;          // 完整路径
    private boolean isDirectory;  // 是否是目录
    private boolean isUpLevel;    // 是否是"上一级目录"项
    private boolean isRootDirectory;    // 是否是"根目录"项
    private boolean isChecked = false; // 是否被选中

    /**
     * The no-argument form leaves name and path null and every flag false.
     */
    public SubtitleFileItem() {
    }

    /**
     * Each value is stored exactly as passed; the constructor does not check whether the flag
     * combinations make sense.
     */
    public SubtitleFileItem(String name, String path, boolean isDirectory, boolean isUpLevel, boolean isRootDirectory) {
        this.name = name;
        this.path = path;
        this.isDirectory = isDirectory;
        this.isUpLevel = isUpLevel;
        this.isRootDirectory = isRootDirectory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    /**
     * Setter names drop the "is" prefix, so setDirectory, setUpLevel and setChecked update the
     * matching is-fields.
     */
    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    public boolean isRootDirectory() {
        return isRootDirectory;
    }

    public void setRootDirectory(boolean isRootDirectory) {
        this.isRootDirectory = isRootDirectory;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isUpLevel() {
        return isUpLevel;
    }

    public void setUpLevel(boolean upLevel) {
        isUpLevel = upLevel;
    }
}
