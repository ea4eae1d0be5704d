package model;

/**
 * The comma-separated numbers of the apps an ads list shows, for example "1,4,7".
 */
public class AppNumbers {

    /**
     * Null until set; no splitting or trimming happens here.
     */
    private String appNumbers;

    public String getAppNumbers() {
        return appNumbers;
    }

    public void setAppNumbers(String appNumbers) {
        this.appNumbers = appNumbers;
    }
}
