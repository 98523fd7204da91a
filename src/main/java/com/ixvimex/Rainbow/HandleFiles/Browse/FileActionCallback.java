/*
 * Handles the copy, delete and share actions offered in the file list's action menu. Copy and
 * delete tag the FileObj with a transfer action, append it to the app-wide transfer list, close
 * the open menu and redraw the list. Share builds a SearchResult that describes the file and its
 * account. It adds that result to the share collection only when it is not already there and fits
 * the size limit; otherwise a toast explains why it was not added.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.list.FileListAdapter;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.menu.account.ShareInfo;

class FileActionCallback implements FileListAdapter.FileActionListener {
   final SelectFilesFragment fragment;

   FileActionCallback(SelectFilesFragment fragment) {
       this.fragment = fragment;
   }

   @Override
   public void onDelete(FileObj f)
   {
      f.action = FileObj.TransferAction.boDelete;
       myApp.getFilesToTransferList().add(f);
       // selectedView is the row whose menu was last opened; it stays null until openItem stores a
       // tapped row.
       if (fragment.selectedView != null)
       {
           fragment.fileAdapter.hideActionMenu(fragment.selectedView);
       }
       fragment.fileAdapter.notifyDataSetChanged();
   }

   @Override
   public void onShare(FileObj f)
   {
       //Let's check if we can still add files to share
       SearchResult  result = new SearchResult();
       // The SearchResult copies the file's names, dates, description and size, while folderName,
       // folderPath and itemPath carry the provider name, account name and account id.
       result.fileDetails.fileName = f.fileName;
       result.fileDetails.sourcePath = f.sourcePath;
       result.fileDetails.targetPath = f.targetPath;
       result.folderName = fragment.cloudService.getProviderName();
       result.folderPath = fragment.cloudService.getCredentials().getName();
       result.itemPath = fragment.cloudService.getCredentials().getiD();

       result.fileDetails.showCreatedDate = f.showCreatedDate;
       result.fileDetails.createdDate = f.createdDate;
       result.fileDetails.showModifiedDate = f.showModifiedDate;
       result.fileDetails.modifiedDate = f.modifiedDate;
       result.fileDetails.description = f.description;
       result.fileDetails.fileSize = f.fileSize;


       if (!myApp.getShareTransferBO().isDuplicate(result))
       {
           //the file hasn't been added. Let's add it if there is space
           float sizeLeftInMB = (myApp.getShareTransferBO().maxTotalSize - myApp.getShareTransferBO().getActualSize()) / 1048576f;

           // sizeLeftInMB above converts the remaining bytes to megabytes: 5,242,880 bytes left
           // gives 5.00 MB. A file that does not fit gets that figure in the toast when some space
           // remains.
           if (myApp.getShareTransferBO().fitsSizeLimit(result))
           {
               myApp.getShareTransferBO().addItem(result);
           }
           else if (sizeLeftInMB > 0f)
           {
               Toast.makeText(fragment.rootActivity, String.format("You can only share files with a total size of %.2f MB. If you like to share more files you may consider updating the plan", sizeLeftInMB), Toast.LENGTH_LONG).show();
           }
           else
           {
               // With no space left, comparing totalSize to originalTotalSize picks the message:
               // equal values suggest a plan upgrade, different ones ask the user to wait for
               // shares to expire.
               ShareInfo capacity = myApp.accountInfo.shareInfo;
               if (capacity.totalSize == capacity.originalTotalSize)
               {
                   Toast.makeText(fragment.rootActivity, "You have reach the limit of size that you can share. If you like to share " +
                           "more files you may consider updating the plan", Toast.LENGTH_LONG).show();
               }
               else
               {
                   Toast.makeText(fragment.rootActivity, "You have reach the limit of size that you can share. Please wait for the shared files to expire", Toast.LENGTH_LONG).show();
               }
           }
       }
       else
       {
           Toast.makeText(fragment.rootActivity, "File is already added", Toast.LENGTH_LONG).show();
       }
   }

   @Override
   public void onCopy(FileObj f)
   {
      f.action = FileObj.TransferAction.boCopy;
      myApp.getFilesToTransferList().add(f);

      if (fragment.selectedView != null)
      {
          fragment.fileAdapter.hideActionMenu(fragment.selectedView);
      }
      fragment.fileAdapter.notifyDataSetChanged();
   }
}
