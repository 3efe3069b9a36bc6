/*
 * Plain mutable holder for a raw item list with count, cursor, code and message.
 */
package news.model;

import java.util.ArrayList;

public final class NewsBatch {
    public ArrayList items;
    public int count;
    public String cursor;
    public int code;
    public String message;
}
