/*
 * Helpers around external storage and the media store: checking mount state and free space,
 * creating folders and files, picking an app files directory, and resolving a Uri to a File. The
 * two gallery queries run on their own thread and hand an ArrayList back through a Handler message
 * tagged with the caller's what code, sending an empty list on failure. takePhotoInternal creates
 * an empty UUID-named image file, launches the camera to write into it and returns its path.
 * galleryAddPic can later register that path with the media scanner.
 */
package com.velvarex.lib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.velvarex.lib.core.ImageFolderInfo;
import com.velvarex.lib.sdcard.SDCardStoragePath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SDCardUtils {

	/**
	 * 建立档案夹
	 */
	public static boolean createFolder(String dirName) throws IOException {

		boolean bFlag;

		// True is returned once storage is mounted; the result of mkdirs is not consulted.
		if (!isSDCardMounted()) {
			bFlag = false;
		} else {
			File keyDir = new File(dirName);
			if (!keyDir.exists()) {
				keyDir.mkdirs();
			}

			bFlag = true;
		}
		return bFlag;

	}

	/**
	 * 建立档案
	 * 
	 * @throws IOException
	 */
	public static File createNewFile(String dirName, String fileName)
			throws IOException {

		File file;

		if (!isSDCardMounted()) {
			file = null;
		} else {
			File keyDir = new File(dirName);
			if (!keyDir.exists()) {
				keyDir.mkdirs();
			}

			file = new File(dirName, fileName);
			// An existing file of the same name is deleted first, so the caller gets a fresh empty
			// file; createNewFile throws IOException if creation fails.
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
		}
		return file;

	}

	/**
	 * 取得外部储存的可用记忆体空间大小
	 */
	public static long getAvailableStorage() {

		long lSpaceSize = 0;

		if (isSDCardMounted()) {
			try {
				String storageDirectory = Environment
						.getExternalStorageDirectory().toString();
				StatFs stat = new StatFs(storageDirectory);
				long avaliableBlocks = stat.getAvailableBlocks();
				// Free bytes are available blocks times block size, computed in long: 1,000 blocks
				// of 4,096 bytes give 4,096,000. The value stays 0 when storage is unmounted or
				// StatFs throws.
				lSpaceSize = (avaliableBlocks * stat.getBlockSize());
			} catch (RuntimeException ex) {
			}
		}

		return lSpaceSize;

	}

	/**
	 * 该容量是否可以写入
	 * 
	 * @param size
	 *            储存空间大小
	 */
	public static boolean isAvailableSpace(long size) {

		/* 取得SD卡档案路径 */
		File path = Environment.getExternalStorageDirectory();

		// Unlike getAvailableStorage, this does not check the mount state first, and the
		// comparison is strict, so a size equal to the free bytes returns false.
		StatFs sf = new StatFs(path.getPath());

		/* 取得单一储存空间的Byte数, Android使用Block来代替 */
		long blockSize = sf.getBlockSize();

		/* 取得所有Blocks数目 */
		long avaliableBlocks = sf.getAvailableBlocks();

		return (size < (avaliableBlocks * blockSize));

	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isSDCardMounted() {

		String status = Environment.getExternalStorageState();
		// Only the fully mounted state counts; a read-only mount or any other state returns false.
		return status.equals(Environment.MEDIA_MOUNTED);

	}

	/*
	 * 得到应用程序目录
	 */
	public static File getAppFilesDirectory(Context context) {
		File appFilesDir = null;
		// Prefers the external per-package files folder and falls back to the internal files dir
		// when storage is unmounted or that folder cannot be created; a warning is logged only if
		// both are unavailable.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			appFilesDir = getExternalAppFilesDir(context);
		}
		if (appFilesDir == null) {
			appFilesDir = context.getFilesDir();
		}
		if (appFilesDir == null) {
			LogUtils.w(
					"Can't define system files directory! The app should be re-installed.");
		}
		return appFilesDir;
	}

	private static File getExternalAppFilesDir(Context context) {
		// Builds external root/Android/data/package name/files by hand and creates it if absent;
		// null means mkdirs failed.
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		File appFilesDir = new File(new File(dataDir, context.getPackageName()),
				"files");
		if (!appFilesDir.exists()) {
			if (!appFilesDir.mkdirs()) {
				LogUtils.w("Unable to create external files directory");
				return null;
			}
		}
		return appFilesDir;
	}

	/*
	 * 获取相册 Folder
	 */
	public static void queryGallery(final Activity context, final Handler handler, final int what) {
		// Runs on a new thread. The result goes to handler as an ArrayList<ImageFolderInfo> under
		// what. If an exception occurs, an empty list is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ImageFolderInfo> list = new ArrayList<ImageFolderInfo>();
				ContentResolver cr = context.getContentResolver();

				// COUNT(1) AS count yields the number of images in each bucket once rows are
				// grouped, and it is read back below by that alias.
				String[] relatedColumns = { MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.DATA,
						MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
						"COUNT(1) AS count"
					};
				// The provider wraps the selection in parentheses, so this text closes that
				// parenthesis and appends GROUP BY bucket id, giving one row per folder. If the
				// provider refuses the query, the catch below sends an empty list.
				String where = "0==0) GROUP BY ("
						// 以BUCKET_ID分组
						+ MediaStore.Images.ImageColumns.BUCKET_ID;
				String orderBy = MediaStore.Images.ImageColumns.DATE_MODIFIED;

				Cursor cursor = null;
				try {
					cursor =  cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							relatedColumns, where, null, orderBy);
			         if(cursor != null && cursor.moveToFirst())
			         {

						int id_column_index = cursor.getColumnIndex(relatedColumns[0]);
			        	 int path_column_index = cursor.getColumnIndex(relatedColumns[1]);
						int group_id_column_index = cursor.getColumnIndex(relatedColumns[2]);
						int group_name_column_index = cursor.getColumnIndex(relatedColumns[3]);
			        	 int group_count_column_index = cursor.getColumnIndex("count");


						do
				         {
			        		int id = cursor.getInt(id_column_index);
			        		String imagePath = cursor.getString(path_column_index);
			        		int groupId = cursor.getInt(group_id_column_index);
			        		String groupName = cursor.getString(group_name_column_index);
			        		int groupCount = cursor.getInt(group_count_column_index);


							ImageFolderInfo group = new ImageFolderInfo();
							// path holds an image path from the bucket's grouped row, not the
							// folder path itself.
							group.path = imagePath;
							group.fileName = groupName;
							group.pisNum = groupCount;
							// Skips buckets with no name or whose name appears inside the storage
							// root path.
							if(group.fileName != null && !Environment.getExternalStorageDirectory().getPath().contains(group.fileName)){
								// Inserting at index 0 reverses the cursor order, so the last
								// folder in DATE_MODIFIED order comes first.
								list.add(0, group);
							}
			         }while(cursor.moveToNext());
			         }
					Message msg = new Message();
					msg.what = what;
					msg.obj = list;
					handler.sendMessage(msg);
			     } catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(what, new ArrayList<ImageFolderInfo>()));
				     } finally {
				         if (cursor != null) {
				             cursor.close();
				         }
				     }
			}
		 }).start();


	}

	/**
	 * 启动相机拍照，返回照片保存路径
	 **/
	public static String takePhotoInternal(Activity context, int requestCode) {
		// Each failed check below logs and returns null before any file is created.
		File imageFile = null;
		LogUtils.i("takePhotoInternal","takePhotoInternal");
		// check intent validity
		if (!isIntentAvailable(context,MediaStore.ACTION_IMAGE_CAPTURE)) {
			LogUtils.e("takePhotoInternal","IMAGE_CAPTURE intent invalid");
			return null;
		}
		// check external storage state
		else if (!Environment .MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			LogUtils.e("takePhotoInternal", "ExternalStorage not mounted");
			return null;
		}
		else {
			// check dir
			File imageDir = new File(SDCardStoragePath.DEFAULT_CAMERA_PATH);
			// mkdirs returns false when the folder already exists, so isDirectory decides instead.
			imageDir.mkdirs(); // make dir
			if (!imageDir.isDirectory()) {
				LogUtils.e("takePhotoInternal","Fail to create default camera dir");
				return null;
			}
			else {
				try {
					 // create image file
					imageFile = createImageFile(imageDir,".jpeg");
					Uri imageUri=Uri.fromFile(imageFile);
					// call camera to take photo
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra("return-data", true);
					cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					cameraIntent.putExtra("noFaceDetection", true);
					// EXTRA_OUTPUT points the camera at the file's file Uri, so the capture is
					// written to the path this method returns.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					context.startActivityForResult(cameraIntent, requestCode); // start activity
				}
				catch (Exception ex) {
					LogUtils.e("takePhotoInternal","Fail to takePhoto", ex);
					// On any failure the empty file is removed and null is returned, so a non-null
					// result names a file that existed when the camera was launched.
					if (imageFile != null) {
						imageFile.delete(); // delete empty file
						imageFile = null;
					}
				}
			}
		}

		return imageFile != null ? imageFile.getAbsolutePath() : null;
	}


	public static void queryGalleryPicture(final Context context, final String galleryPath, final Handler handler, final int what) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> pictureList = new ArrayList<String>();
				String[] relatedColumns = { MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.DATA };

				String where = MediaStore.Images.ImageColumns.DATA
						+ " like ?";
				where += "";
				// LIKE with galleryPath plus "/%" matches images in that folder and in any
				// subfolder: /x/DCIM matches /x/DCIM/a.jpg and /x/DCIM/s/b.jpg. Any % or _ inside
				// galleryPath also acts as a wildcard.
				String[] whereArgs = { galleryPath + "/%" };

				Cursor cursor = null;
				LogUtils.i("queryGalleryPicture", "galleryPath:" + galleryPath);
				try {
					cursor = context.getContentResolver()
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									relatedColumns, where, whereArgs, null
							);
					if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							// Prepending reverses the provider's default order, since no sort
							// order is passed.
							pictureList.add(0, imagePath);
						} while (cursor.moveToNext());
					}
					Message msg = new Message();
					msg.what = what;
					msg.obj = pictureList;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(what, new ArrayList<String>()));
				} finally {

					if (cursor != null) {
						cursor.close();
					}
				}

			}
		}).start();


	}

	/**
	 * 将照片内容加到媒体数据库
	 */
    public static void galleryAddPic(Activity activity,String fileName) {
        // File.length() is 0 for a missing file, so both missing and empty files are skipped.
        if (fileName != null && new File(fileName).length()!=0) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(fileName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            // The file is announced twice: by this scan broadcast and by a MediaScannerConnection
            // scan whose callback only logs the path and the resulting content Uri.
            activity.sendBroadcast(mediaScanIntent);
            //This is the new media scanner to notify the media data base
            MediaScannerConnection.scanFile(activity,
                    new String[] { f.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            LogUtils.i("ExternalStorage", "Scanned " + path + ":");
                            LogUtils.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
    }

	/**
	 * create image file in target dir
	 * @param targetDir
	 * @param ext - including dot, for example ".jpeg"
	 * @throws IOException
	 */
	public static File createImageFile(File targetDir, String ext) throws IOException{
		// make a new name  UUID only
		String imageNamePrefix=UUID.randomUUID().toString();
		// make a new file
		File imageF = File.createTempFile(imageNamePrefix, ext, targetDir);
		// createTempFile puts random digits between the UUID prefix and ext, creates the empty
		// file on disk, and throws IOException if targetDir cannot take it.
		LogUtils.v("createImageFile", "createImageFile:" + imageF.getAbsolutePath());

		return imageF;
	}


	public static File getFile(Activity activity, Uri uri) {
		File f = null;
		if (uri != null) {
			LogUtils.d("getFile", "getFile - uri: " + uri);
			// A file Uri maps straight to its path; every other scheme, content or not, is looked
			// up through the content resolver's DATA column.
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				f = new File(uri.getPath());
			}
			else {
				if (!"content".equals(uri.getScheme())) {
					LogUtils.w("getFile", "getFile - scheme: " + uri.getScheme());
				}
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = null;
				// There is no catch here, so a query exception propagates to the caller after the
				// finally block closes the cursor.
				try {
					cursor = activity.getContentResolver().query(uri,
							filePathColumn, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String filePath = cursor.getString(0);
						if (filePath != null) { f = new File(filePath);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// null results from a null uri, an empty cursor or a null DATA value.
				if (f == null) {
					LogUtils.w("getFile", "getFile - fail");
				}
			}
		}
		return f;
	}

	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
		// implicit startActivity can reach; true means at least one matched.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
