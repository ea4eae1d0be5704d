package model;

import java.io.Serializable;

/**
 * An animated sticker: the icon shown in the grid, a name, and the drawable frames that the sticker
 * view cycles through. Serializable, so it is returned to the editor as the "gif_obj" extra.
 */
public class GifSticker implements Serializable {

    /**
     * Fixed, so a stored sticker reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int iconResId;
    private String name;
    /**
     * Serialized with the sticker, so the whole id array travels in the extra.
     */
    private int[] frameResources;
    /**
     * Path of a GIF file for the grid preview; null for stickers built from frames only.
     */
    private String gifResource;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Drawable ids of the frames, in playing order.
     */
    public int[] getFrameResources() {
        return frameResources;
    }

    public void setFrameResources(int[] frameResources) {
        this.frameResources = frameResources;
    }

    /**
     * True when a GIF file backs the preview; the grid then decodes it instead of showing the icon.
     */
    public boolean isAnimated() {
        // Depends only on gifResource. A sticker with frames but no GIF path counts as not
        // animated.
        return gifResource != null;
    }

    /**
     * File path of the GIF that backs the preview, passed to GifDrawable(String).
     */
    public String getGifResource() {
        return gifResource;
    }
}
