/*
 * Binds a list of FileObj entries into rows showing name, size, date, a transfer action indicator
 * and optional copy, delete and share buttons. getView inflates each row once, caches its views in
 * a FileViewHolder, and attaches new click listeners on every bind. At click time those listeners
 * read files and callback from this adapter to report the tapped file. Set the list, callback and
 * flags before the list draws. showActionMenu and hideActionMenu need a row view that getView
 * produced.
 */
package com.ixvimex.Rainbow.list;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class FileListAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Package-private so the click listeners can look up the tapped file; setArray replaces it
     * with the caller's list.
     */
    ArrayList<FileObj> files;
    int layoutId;
    private ArrayList<Number> sizes;
    // when true, each row view is tagged with its position
    private boolean touchEvents = false;
    /**
     * Chooses which family of drawables getView uses for the row icon; iconLocal by default.
     */
    public enum IconType
    {
        iconLocal,
        iconMore,
        iconTransfer
    }

    private int spareIndexA = 0;
    private int spareIndexB = 0;
    private int spareIndexC = 0;

    private IconType iconType = IconType.iconLocal;

    /**
     * Receives the FileObj at the tapped position from CopyClickListener, DeleteClickListener and
     * ShareClickListener respectively.
     */
    public interface FileActionListener
    {
        void onCopy(FileObj fileObj);

        void onDelete(FileObj fileObj);

        void onShare(FileObj obj);
    }

    /**
     * Stays null until setAdapterCallback; every listener checks for null and then does nothing.
     */
    FileActionListener callback;

    /**
     * When false, getView hides the share button. When true, it tags the button with the position
     * and attaches a ShareClickListener.
     */
    private boolean canShare = false;

    public FileListAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        files = new ArrayList<FileObj>();
        this.layoutId = resource;
        sizes = new ArrayList<Number>();
        touchEvents = false;
        canShare = false;
    }

    public int getCount() {
        return files.size();
    }

    @Override
    public FileObj getItem(int position) {
        return files.get(position);
    }


    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * A field stays null when the inflated layout lacks that id. getView checks bulletText and the
     * three buttons for null, and checks actionLayout only in the no-action branch.
     */
    class FileViewHolder {

        LinearLayout copyButton;
        ImageView fileImage;
        LinearLayout shareButton;
        LinearLayout deleteButton;

        TextView description;
        TextView size;
        TextView date;
        TextView bulletText;

        LinearLayout actionLayout;
        LinearLayout actionMenuLayout;
        ImageView actionImage;
        TextView actionText;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public View getView(int position, View convertView, ViewGroup parent) {

        FileViewHolder holder = new FileViewHolder();

        if (convertView == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent,false);
            holder.description = (TextView) convertView.findViewById(R.id.fileDescription);
            holder.fileImage =(ImageView)convertView.findViewById(R.id.fileImage);
            holder.size = (TextView) convertView.findViewById(R.id.fileSize);
            holder.date = (TextView)convertView.findViewById(R.id.fileDate);
            holder.bulletText = (TextView)convertView.findViewById(R.id.bulletText);
            holder.copyButton = (LinearLayout)convertView.findViewById(R.id.actionCopyBtn);
            holder.deleteButton = (LinearLayout)convertView.findViewById(R.id.actionDeleteBtn);
            holder.shareButton =(LinearLayout)convertView.findViewById(R.id.actionShareBtn);
            holder.actionLayout =(LinearLayout)convertView.findViewById(R.id.actionLayout);
            holder.actionMenuLayout = (LinearLayout)convertView.findViewById(R.id.actionMenuLayout);
            holder.actionText = (TextView) convertView.findViewById(R.id.fileAction);
            holder.actionImage = (ImageView) convertView.findViewById(R.id.imageAction);
            // Keyed by layoutId so the holder survives the plain setTag(position) used when touch
            // events are on.
            convertView.setTag(layoutId, holder);
        }
        else
            holder = (FileViewHolder) convertView.getTag(layoutId);

        if (holder.shareButton != null)
        {
            if (!canShare)
            {
                holder.shareButton.setVisibility(View.GONE);
            }
            else
            {
                // The position tag is read back and bounds-checked by the listener when tapped.
                holder.shareButton.setTag(position);
                // The listener keeps this holder so it can switch this row's action indicator to
                // "Share".
                holder.shareButton.setOnClickListener(new ShareClickListener(this,holder));
            }
        }

        if (holder.copyButton != null)
        {
            // Fresh listeners on every bind, while the tag carries the current position, so a
            // recycled button always reports its new row.
            holder.copyButton.setTag(position);
            holder.copyButton.setOnClickListener(new CopyClickListener(this));
        }

        if (holder.deleteButton != null)
        {
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
        }

        if (touchEvents)
        convertView.setTag(position);

        FileObj obj = files.get(position);
        holder.description.setText(obj.fileName);

        // Enabled entries get the accent blue color, others the default background color.
        if (obj.enabled)
            holder.description.setTextColor(this.context.getResources().getColor(R.color.accountBlueColor));
        else
            holder.description.setTextColor(this.context.getResources().getColor(R.color.bgDefaultColor));


        // The isDirectory branch shows the bullet and size line and picks the *file drawable for
        // the current iconType. The other branch hides them and picks the *folder drawable.
        if (obj.isDirectory)
        {
            if (holder.bulletText != null)
                holder.bulletText.setVisibility(View.VISIBLE);
            holder.size.setVisibility(View.VISIBLE);
            if (iconType == IconType.iconTransfer)
                holder.fileImage.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.transferfile));
            else if (iconType == IconType.iconLocal)
                holder.fileImage.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.localfile));

            else if (iconType == IconType.iconMore)
            holder.fileImage.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.morefile));

            // The size text comes from myApp.formatter.formatItemSize for the whole FileObj, shown
            // in a fixed grey.
            holder.size.setText(myApp.formatter.formatItemSize(obj));
            holder.size.setTextColor(Color.argb(255, 124,122,122));

        } else
        {
            if (holder.bulletText != null) holder.bulletText.setVisibility(View.GONE);
            holder.size.setVisibility(View.GONE);
            if (iconType == IconType.iconTransfer)
                holder.fileImage.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.transferfolder));
            else if (iconType == IconType.iconLocal)
                holder.fileImage.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.localfolder));
            else if (iconType == IconType.iconMore)
                holder.fileImage.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.morefolder));

        }

        // Shown only when getSelectedDate is non-empty; the text shown is the prefixed form.
        if (obj.getSelectedDate().length() != 0)
        {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(obj.getSelectedDateWithPrefix());
            holder.date.setTextColor(Color.argb(255, 124,122,122));
        }
        else
            holder.date.setVisibility(View.GONE);


        // Any action other than boNone reveals the indicator. boCopy and boDelete set both text
        // and icon, while boMove sets only the text.
        if (obj.action != FileObj.TransferAction.boNone)
        {
            holder.actionLayout.setVisibility(View.VISIBLE);

            if (obj.action == FileObj.TransferAction.boCopy) {
                holder.actionText.setText("Copy");

                holder.actionImage.setBackgroundResource(R.drawable.transfercopyicon);

            } else if (obj.action == FileObj.TransferAction.boMove) {

                holder.actionText.setText("Move");

            } else if (obj.action == FileObj.TransferAction.boDelete) {
                holder.actionImage.setBackgroundResource(R.drawable.transferdeleteicon);
                holder.actionText.setText("Delete");
            }
        }
        else  {
            if (holder.actionLayout != null) holder.actionLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Read at click time, so it may be set after rows are bound.
     */
    public void setAdapterCallback(FileActionListener obj)
    {
        callback = obj;
    }

    public void setArray(ArrayList<FileObj> obj)
    {
          files = obj;
    }

    public void setCanShare(boolean obj)
    {
        canShare = obj;
    }

    public void setGetTouchEvents(boolean obj)
    {
        touchEvents = obj;
    }

    /**
     * Takes effect on the next getView; already drawn rows keep their icon.
     */
    public void setIconType(IconType obj)
    {
        iconType = obj;
    }

    /**
     * Expects a row view from getView, whose holder is stored under the layoutId key.
     */
    public void hideActionMenu(View obj)
    {
        FileViewHolder holder = new FileListAdapter.FileViewHolder();

        holder = (FileViewHolder) obj.getTag(layoutId);
        holder.actionMenuLayout.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public void showActionMenu(View obj)
    {
        FileViewHolder holder = new FileListAdapter.FileViewHolder();

        holder = (FileViewHolder) obj.getTag(layoutId);

        // Only a hidden menu is shown and animated, so repeated calls don't restart the slide-in
        // animation.
        if (holder.actionMenuLayout.getVisibility() == View.GONE)
        {
            holder.actionMenuLayout.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.translatehorizontal);
            holder.actionMenuLayout.startAnimation(anim);

        }
    }
}
