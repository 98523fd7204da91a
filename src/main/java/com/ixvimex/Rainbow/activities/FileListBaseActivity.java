/*
 * Adds nothing of its own; an abstract layer over FileListActivity for subclasses.
 */
package com.ixvimex.Rainbow.activities;

public abstract class FileListBaseActivity extends FileListActivity {

}
