package images;

import java.util.ArrayList;

/**
 * Images a page's download script reports: the page URL, its name and the image URLs found on it.
 */
public final class ImageListData {
    public String webUrl;
    public String name;
    public ArrayList<String> imageUrls;
}
