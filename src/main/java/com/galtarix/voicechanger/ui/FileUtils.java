/*
 * Static file helpers for copying one named asset into a folder, deleting a file or directory
 * tree, and renaming. Errors during copying are printed rather than thrown.
 */
package com.galtarix.voicechanger.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Only the top level of the assets is listed, so a name inside an asset subfolder never
	 * matches, and with no match nothing is written. The copy keeps the asset's name inside
	 * dstfolder. Try-with-resources closes both streams even when copying fails.
	 */
	public static void copyAsset(Context context,String fileName, String dstfolder) {
		try {
			AssetManager assetManager = context.getAssets();
			String[] files = assetManager.list("");
			if (files != null)
				for (String filename : files) {
					if (fileName.equals(filename)) {
						try (InputStream in = assetManager.open(filename);
							 OutputStream out = new FileOutputStream(new File(
									 dstfolder, filename))) {
							copyStream(in, out);
						}
						break;
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 private static void copyStream(InputStream is, OutputStream os) {
	    	byte[] buffer = new byte[1024];
	    	int inRead;
	    	try {
				while((inRead = is.read(buffer)) != -1){
					os.write(buffer, 0, inRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }

    /**
     * Deletes depth-first, because a directory must be empty before File.delete can remove it. The
     * final delete removes both the emptied directory and a plain file.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                File fileChild = new File(fileOrDirectory, child);
                if (fileChild.isDirectory()) {
                    deleteRecursive(fileChild);
                } else {
                    if (!fileChild.delete()) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
        }

        fileOrDirectory.delete();
    }

    public static void renameFile(File from, File to){
        from.renameTo(to);
    }
}
