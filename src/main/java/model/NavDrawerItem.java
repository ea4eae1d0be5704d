package model;

/**
 * One row of the navigation drawer: a title and an icon drawable.
 */
public class NavDrawerItem {

    private String title;
    /**
     * A drawable id; 0 until set, and 0 is never a valid resource.
     */
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Drawable id set as the row icon's background.
     */
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
