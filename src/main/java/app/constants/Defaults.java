package app.constants;

public final class Defaults {
    /** 空的 int 数组以节省对象创建数 */
    public static final int[] emptyIntArray = new int[0];
}
