/*
 * Holds the result of an update check: a status code, release notes, a version and a download URL.
 * The two boolean getters derive update need from the status, and getUpdateInfo reformats the
 * notes for display.
 */
package com.obvaria.cfds.model;

public class UpdateInfo {

    // 1: 无需更新, 3: 强制更新, 其他: 需要更新
    private int status = 1;
    private String updateInfo;
    private String version;
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdateInfo() {
        // Only the first separator found gets a line break after each of its occurrences, checked
        // in the order ';', '；', '!', '！'. For example, "a;b!c" becomes "a;\nb!c". Null notes come
        // back as null.
        if (updateInfo != null) {
            if (updateInfo.contains(";")) {
                return updateInfo.replace(";", ";\n");
            } else if (updateInfo.contains("；")) {
                return updateInfo.replace("；", "；\n");
            } else if (updateInfo.contains("!")) {
                return updateInfo.replace("!", "!\n");
            } else if (updateInfo.contains("！")) {
                return updateInfo.replace("！", "！\n");
            }
        }
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean isNeedUpdate() {
        // Forced status 3 also counts here, so any forced update is also reported as needing an
        // update.
        return status != 1;
    }

    public boolean isForciblyUpdate() {
        return status == 3;
    }

}
