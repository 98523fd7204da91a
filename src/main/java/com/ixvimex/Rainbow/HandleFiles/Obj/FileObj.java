/*
 * Holds the data common to every file entry in a transfer: name, source and target paths, size,
 * directory flag, dates and the chosen TransferAction. How a date is shown depends on the app-wide
 * formatter's groupMode. The duplicate helpers search the app-wide list of files to transfer, so
 * both kinds of method read shared state that other screens change.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj;

import com.ixvimex.Rainbow.myApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FileObj {
    /**
     * Each action carries a fixed integer from 0 to 3, returned by getValue; boNone is the default
     * for new entries.
     */
    public enum TransferAction {boCopy(0),boMove(1),boDelete(2),boNone(3);
        private int value_;
        TransferAction(int value) {
            value_ = value;
        }

        public int getValue() {
            return value_;
        }
    }


    /**
     * uuid is generated randomly per instance, so two entries describing the same file still get
     * different uuids.
     */
    public String fileName,sourcePath,targetPath,uuid;
    public long  fileSize;
    public boolean  isDirectory,showCreatedDate,showModifiedDate;
    public String description;
    public TransferAction action;


    public Date createdDate;
    public Date modifiedDate;
    public boolean enabled;

    /**
     * Returns an empty string when the matching show flag is off. Example: groupMode 0 with
     * showCreatedDate false gives "" even though createdDate is set.
     */
    public String getSelectedDate(){
        String selectedDate = "";
        // group mode 0 shows the created date, any other mode the modified date
        if (myApp.formatter.groupMode == 0){
            if (showCreatedDate){
                selectedDate = myApp.formatter.formatDate(createdDate);
            }
        }else{
            if (showModifiedDate){
                selectedDate = myApp.formatter.formatDate(modifiedDate);
            }
        }
        return selectedDate;
    }

    public String getSelectedDateWithPrefix(){
        String selectedDate = getSelectedDate();
            // Only mode 1 gets the modified prefix; every other mode, mode 0 included, uses the
            // created prefix, and the prefix is added even when the date part is empty.
            if (myApp.formatter.groupMode == 1){
                return "Last modified: " + selectedDate;
            }
            return "Created date: " + selectedDate;
    }

    /**
     * Dates default to the moment of construction and action to boNone, so a new entry falls into
     * no summary list until an action is set.
     */
    public FileObj(){
        this.fileName = "";
        this.sourcePath = "";
        this.targetPath = "";
        this.uuid = UUID.randomUUID().toString();
        this.fileSize = 0;
        this.isDirectory = false;
        this.description = "";
        this.showCreatedDate = false;
        this.showModifiedDate = false;
        this.createdDate = new Date();
        this.modifiedDate = new Date();
        this.action = TransferAction.boNone;
        this.enabled = true;
    }

    /**
     * A string that does not match the pattern is not reported to the caller: the stack trace is
     * printed and the current time is returned instead.
     */
    public Date parseDate(String dateString,String format){


        Date parsedDate = new Date();


        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("en_US_POSIX"));
            parsedDate = sdf.parse(dateString);

            return  parsedDate;

        } catch(ParseException e) {
            e.printStackTrace();
            return new Date();
        }


    }

    public String formatDate(Date date){
        // A new formatter is made on each call, with a fixed pattern of date, then 24-hour time to
        // the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en_US_POSIX")).format(date);
    }



    public String getDescription() {

        return "";
    }


    /**
     * Matches on name, directory flag, size and source path only, ignoring dates, and stops at the
     * first match; an entry already in the list matches itself.
     */
    public boolean isDuplicate(){

        boolean foundDuplicate = false;
        for (int i = 0;i < myApp.getFilesToTransferList().size();i++) {

            FileObj item = myApp.getFilesToTransferList().get(i);
            if (!foundDuplicate) {
                if (item.fileName.equals(this.fileName) && item.isDirectory == this.isDirectory && item.fileSize == this.fileSize && item.sourcePath.equals(this.sourcePath)) {

                    foundDuplicate = true;
                    break;

                }
            }
        }
        return foundDuplicate;
    }

    /**
     * Stricter than isDuplicate, because both dates must also be equal. Only the first matching
     * entry is removed, so a second identical entry stays in the list.
     */
    public void removeDuplicate(){

                FileObj duplicateFile = null;
                boolean foundDuplicate = false;
                for (int i = 0; i < myApp.getFilesToTransferList().size(); i++) {

                    FileObj item = myApp.getFilesToTransferList().get(i);
                    if (!foundDuplicate) {
                        if (item.fileName.equals(this.fileName) && item.modifiedDate.equals(this.modifiedDate) && item.createdDate.equals(this.createdDate) && item.isDirectory == this.isDirectory && item.fileSize == this.fileSize && item.sourcePath.equals(this.sourcePath)) {
                            duplicateFile = myApp.getFilesToTransferList().get(i);
                            foundDuplicate = true;
                        }
                    }
                }
                if (duplicateFile != null){


                    // remove(Object) takes out the first element equal to the match found above.
                    myApp.getFilesToTransferList().remove(duplicateFile);

                }

    }




}
