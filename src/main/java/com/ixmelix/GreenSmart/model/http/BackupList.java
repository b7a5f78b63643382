package com.ixmelix.GreenSmart.model.http;

import java.util.List;

/**
 * The get_backup_if.do reply read with Gson: the database backups stored on the server for a
 * user.
 */
public class BackupList {
    private List<Item> rows;

    public List<Item> getRows() {
        return rows;
    }

    /**
     * One stored backup. filePath is the URL the file is downloaded from.
     */
    public static class Item {
        private String id;
        private String filePath;
        private String filesize;
        private String createtime;

        public String getCreatetime() {
            return createtime;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFilesize() {
            return filesize;
        }

        public String getId() {
            return id;
        }
    }
}
