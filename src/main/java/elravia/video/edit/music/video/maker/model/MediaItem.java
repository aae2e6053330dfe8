package elravia.video.edit.music.video.maker.model;

/**
 * Getter names do not match the fields they return; for example, getLanguage returns author. Go by
 * each body, not the name.
 */
public class MediaItem implements Cloneable {

    public boolean selected;

    public double totalSize;

    public String extra;

    /**
     * downloadedBytes and totalSize are progress state written by DownloadTask2 during a download.
     */
    public long downloadedBytes = 0;

    boolean paused = false;
    int sortOrder = 0;
    String subtitle = "";
    String name;
    String url;

    String cover;

    String artist;

    String description;

    String date;

    String author;

    String language;

    String tags;

    String category;

    String genre;

    String label;

    String fileSize;

    String outputDir;

    public MediaItem() {
    }

    public MediaItem(String name, String cover, String url) {
        this.name = name;
        this.cover = cover;
        this.url = url;
    }

    public MediaItem(String name, String cover, String url, boolean selected) {
        this.name = name;
        this.cover = cover;
        this.url = url;
        this.selected = selected;
    }

    public MediaItem(String name, String cover, String url, boolean selected, String artist, String fileSize, String description, String date, String author, String language, String tags, String category, String subCategory, String genre, String label,String subtitle,String outputDir,String extra) {
        this.name = name;
        this.cover = cover;
        this.url = url;
        this.selected = selected;
        this.artist = artist;
        this.fileSize = fileSize;
        this.description = description;
        this.date = date;
        this.author = author;
        this.language = language;
        this.tags = tags;
        this.category = category;
        this.genre = genre;
        this.label = label;
        this.outputDir = outputDir;
        this.subtitle=subtitle;
        this.extra = extra;
    }


    /**
     * This constructor leaves extra null, so getLabel returns null for such items.
     */
    public MediaItem(String name, String cover, String url, boolean selected, String artist, String fileSize, String description, String date, String author, String language, String tags, String category, String subCategory, String genre, String label,String subtitle,String outputDir) {
        this.name = name;
        this.cover = cover;
        this.url = url;
        this.selected = selected;
        this.artist = artist;
        this.fileSize = fileSize;
        this.description = description;
        this.date = date;
        this.author = author;
        this.language = language;
        this.tags = tags;
        this.category = category;
        this.genre = genre;
        this.label = label;
        this.outputDir = outputDir;
        this.subtitle=subtitle;
    }
    /**
     * Returns url, not cover. DownloadTask2 parses it as the total byte count.
     */
    public String getCover() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getCover2() {
        return cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getExtra() {
        return genre;
    }

    /**
     * Returns the tags String, not the downloadedBytes counter.
     */
    public String getDownloadedBytes() {
        return tags;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public String getArtist() {
        return label;
    }

    public String getFileSize() {
        return category;
    }

    public String getDescription() {
        return language;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return artist;
    }

    public String getLanguage() {
        return author;
    }

    public String getTags() {
        return description;
    }

    public String getGenre() {
        return fileSize;
    }

    public String getLabel() {
        return extra;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Shallow copy: the clone shares the String references but gets its own counters and flags.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
