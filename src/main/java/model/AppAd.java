package model;

/**
 * One cross-promoted app: name, icon link, store link, the downloaded icon's local path and the
 * version number of its icon.
 */
public class AppAd {

    private String appName;
    private String appIconLink;
    private String playStoreLink;
    private String localIconPath;
    /**
     * 0 until set; a higher server version triggers a download.
     */
    private int versionNumber;

    /**
     * Returns a new AppAd with the same field values as the given one.
     */
    public AppAd copy(AppAd other) {
        AppAd ad = new AppAd();
        ad.appName = other.appName;
        ad.appIconLink = other.appIconLink;
        ad.playStoreLink = other.playStoreLink;
        ad.localIconPath = other.localIconPath;
        ad.versionNumber = other.versionNumber;
        return ad;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconLink() {
        return appIconLink;
    }

    public void setAppIconLink(String appIconLink) {
        this.appIconLink = appIconLink;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    /**
     * Path of the downloaded icon file, or null when none was stored.
     */
    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    /**
     * Version of the icon; a higher server version makes the icon download again.
     */
    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
