package app.romguide.item;

/**
 * One entry of the ROM guide, made for each guide type the device's ROM supports.
 */
public final class GuideItem {
}
