/*
 * A theme record whose getters read fields under other names, so the 18-argument constructor is
 * where each value's meaning is set. DownloadTask2 reads the URLs, local paths, output folder and
 * file size through these getters and writes its progress into the public totalSize and
 * downloadedBytes fields. clone gives an independent copy because every field is a primitive or a
 * String.
 */
package elravia.video.edit.music.video.maker.model;

/**
 * Field names are the keys under which PreferenceStore stores items with Gson, so they stay; each
 * getter is named for what its field holds, for example, getTextUrl returns author.
 */
public class MediaItem implements Cloneable {

    public boolean selected;

    /**
     * Total bytes of all the theme's files, set by DownloadTask2 from getFileSize.
     */
    public double totalSize;

    public String extra;

    /**
     * Bytes downloaded so far across every file of the theme; DownloadTask2 resets it to 0 at the
     * start of each run.
     */
    public long downloadedBytes = 0;

    /**
     * Backs isDownloading and setDownloading.
     */
    boolean paused = false;
    /**
     * Backs getConfigVersion and setConfigVersion; 0 until set.
     */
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

    /**
     * getFileSize returns the url argument, so such an item suits DownloadTask2 only if url holds
     * a byte count.
     */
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

    /**
     * Each argument's meaning follows the getter that reads it: artist is the audio URL, date the
     * asset bundle URL, fileSize the mask URL, author the text URL, language the video URL and
     * description the thumbnail URL; tags, genre, category, label and subtitle are the local
     * audio, asset bundle, mask, text and video paths; url is the file size, cover the file URL
     * and extra the category name.
     */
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
     * This constructor leaves extra null, so getCategoryName returns null for such items.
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
     * The catalogue's filesize, kept in url. DownloadTask2 parses it as the total byte count.
     */
    public String getFileSize() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return cover;
    }

    public String getVideoPath() {
        return subtitle;
    }

    public String getAssetBundlePath() {
        return genre;
    }

    /**
     * The theme's local audio file, kept in tags, not the downloadedBytes counter.
     */
    public String getAudioPath() {
        return tags;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public String getTextPath() {
        return label;
    }

    public String getMaskPath() {
        return category;
    }

    public String getVideoUrl() {
        return language;
    }

    public String getAssetBundleUrl() {
        return date;
    }

    public String getAudioUrl() {
        return artist;
    }

    public String getTextUrl() {
        return author;
    }

    public String getThumbUrl() {
        return description;
    }

    public String getMaskUrl() {
        return fileSize;
    }

    public String getCategoryName() {
        return extra;
    }

    public int getConfigVersion() {
        return sortOrder;
    }

    public boolean isDownloading() {
        return paused;
    }

    /**
     * Object.clone copies each field, and since all are primitives or Strings, changes to the copy
     * never reach the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Stored in paused, so isDownloading returns whatever value was passed last.
     */
    public void setDownloading(boolean downloading) {
        this.paused = downloading;
    }

    public void setAudioPath(String audioPath) {
        this.tags = audioPath;
    }

    public void setConfigVersion(int configVersion) {
        this.sortOrder = configVersion;
    }
}
