/*
 * Plain holder for a list of items plus a name and a value.
 */
package pushinfo;

import java.util.ArrayList;

public final class PushInfo {
    public ArrayList items;
    public String name;
    public String value;
}
