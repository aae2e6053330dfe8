package elravia.video.edit.music.video.maker.model;

/**
 * One image, audio file, creation or folder entry. A blank item (no path) is a free gallery slot.
 * The original path, when set, names an app-owned copy (never a user's own file), which removing
 * the slot may delete.
 */
public class ImageItem {
    private String name;
    private String folderName;
    private String path = "";
    private String originalPath;
    private int selectedCount;

    public ImageItem() {
    }

    public ImageItem(String id, String folderName, String path) {
        this.folderName = folderName;
        this.path = path;
    }

    public ImageItem(String id, String folderName, String path, String size) {
        this(id, folderName, path);
    }

    /**
     * ownCopy marks a file the app wrote itself (its own folders), so path is also the original.
     */
    public ImageItem(String id, String name, String path, boolean ownCopy) {
        this.name = name;
        this.path = path;
        if (ownCopy) {
            this.originalPath = path;
        }
    }

    /**
     * A cropped image: originalPath is the app's copy it was cut from, path the saved crop.
     */
    public ImageItem(String id, String name, String originalPath, String size, String path) {
        this.name = name;
        this.originalPath = originalPath;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getName() {
        return name;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
