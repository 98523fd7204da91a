/*
 * Formats file sizes and dates for display from its public settings fields; sizeUnit picks KB or
 * MB, while dateOnly and dateFormatIndex choose the date pattern.
 */
package com.ixvimex.Rainbow.format;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileFormatter {
    public int dateFormatIndex = 0;
    public int dateOnly       = 1;
    public int sizeUnit       = 0;
    public int groupMode      = 0;
    public int filterMode     = 0;
    public int flags          = 0;
    public int viewMode       = 0;
    public int enabled        = 1;

    /**
     * Any sizeUnit other than 0 gives MB. Example: 1536 bytes is "1.50 KB" with sizeUnit 0 and
     * "0.00 MB" otherwise; String.format uses the default locale, so the decimal separator can be
     * a comma.
     */
    public String formatSize(long bytes) {
        float kilo = (float) bytes / 1024.0f;
        float mega = kilo / 1024.0f;
        if (this.sizeUnit == 0) {
            return String.format("%.2f KB", kilo);
        } else {
            return String.format("%.2f MB", mega);
        }
    }

    public String formatDate(Date date) {
        SimpleDateFormat sdf;
        // dateFormatIndex indexes myApp.dateFormats and must lie inside that array; any dateOnly
        // other than 1 appends hours, minutes and seconds.
        if (this.dateOnly == 1) {
            sdf = new SimpleDateFormat(myApp.dateFormats[this.dateFormatIndex], new Locale("en_US_POSIX"));
        } else {
            String pattern = myApp.dateFormats[this.dateFormatIndex] + " HH:mm:ss";
            sdf = new SimpleDateFormat(pattern, new Locale("en_US_POSIX"));
        }
        return sdf.format(date);
    }

    // Items without a known size show their description instead.
    public String formatItemSize(FileObj file) {
        if (file.fileSize == 0L) {
            return file.description;
        } else {
            return formatSize(file.fileSize);
        }
    }

    public static String formatTimestamp(Date date) {
        // Fixed pattern, independent of the instance settings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en_US_POSIX"));
        return sdf.format(date);
    }
}
