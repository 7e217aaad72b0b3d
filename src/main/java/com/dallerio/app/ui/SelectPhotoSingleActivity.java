/*
 * Lets the user pick a single photo, either from a grid of device images grouped into albums or by
 * taking a new picture with the camera. The result goes to a callback held in a static field, as a
 * Bitmap plus a file name. onCreate wires the grid and the album list to adapters backed by the
 * photos and albums lists, then starts ImageLoader's async loads with SelectPhotoDataListener.
 * Clicking an album reloads the grid, clicking the camera entry starts a capture with request code
 * 1, and clicking any other photo decodes it, corrects its rotation and passes it on before the
 * close broadcast is sent. setCallback must be called before a selection for a result to be
 * delivered, and onDestroy clears it.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mibetia.sdk.util.image.BitmapUtil;
import cn.mibetia.sdk.util.ScreenUtil;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.SelectAlbumAdapter;
import com.dallerio.app.adapter.SelectPhotoAdapter;
import com.dallerio.app.common.ImageFileUtils;
import com.dallerio.app.common.ImageLoader;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.common.AnimationHolder;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.AlbumItem;
import com.dallerio.app.model.TextValue;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.LoadCallback;
import com.dallerio.app.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the top-bar and album buttons and as item listener for both the
 * photo grid and the album list; onItemClick tells them apart by the type of the clicked adapter
 * item.
 */
public class SelectPhotoSingleActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private TextView albumTitle;

    private ListView albumList;

    private View albumOverlay;

    GridView photoGrid;

    SelectPhotoAdapter photoAdapter;

    SelectAlbumAdapter albumAdapter;

    private ImageLoader imageLoader;

    /**
     * Output file for the pending capture; it is created in launchCamera and deleted after a
     * successful result is handled.
     */
    private File cameraFile;

    /**
     * Static, so one receiver is shared by every instance of this activity; it is set through
     * setCallback before launch and nulled in onDestroy, so it does not outlive the screen.
     */
    private static BitmapSaveCallback callback;

    /**
     * Backing list of the grid adapter; an entry whose value is "#camera_path#" is the camera
     * tile, and the other entries hold image file paths.
     */
    List<TextValue> photos = new ArrayList<TextValue>();

    /**
     * Backing list of the album drop-down; the current album is marked by each AlbumItem's
     * selected flag.
     */
    List<AlbumItem> albums = new ArrayList<AlbumItem>();

    /**
     * One listener serves every ImageLoader request from this screen: the initial loads and later
     * album switches all report through it.
     */
    private LoadCallback loadListener = new SelectPhotoDataListener(this);

    public static void setCallback(BitmapSaveCallback callback)
    {
        SelectPhotoSingleActivity.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so the status bar is made translucent
        // and tinted with the top-bar colour only on those versions.
        if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentFlag(true);
			StatusBarHelper helper = new StatusBarHelper(this);
			helper.setStatusBarTintEnabled(true);
			helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
        
        setContentView(R.layout.activity_select_photo_single);
        setPageTag("40");
        PhotoActivity.setPageSource(pageTag);
        initViews();
        // Cell size is computed from the full screen width before any data arrives, so the grid is
        // already sized when the first load returns.
        photoAdapter.measureItemSize(this, ScreenUtil.getScreenWidth(this));
        imageLoader = new ImageLoader(getApplicationContext());
        // Both loads start at once with the same listener; nothing here fixes which one completes
        // first.
        imageLoader.loadAllAsync(loadListener);
        imageLoader.loadItemsAsync(loadListener);
    }
    
    @TargetApi(19)
	private void setTranslucentFlag(boolean on) {
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		if (on) {
			lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		w.setAttributes(lp);
	}

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        callback = null;
        super.onDestroy();
    }

    private void initViews()
    {
        albumTitle = (TextView) findViewById(R.id.select_album_title);
        photoGrid = (GridView) findViewById(R.id.select_photo_gridview);
        albumList = (ListView) findViewById(R.id.select_album_listview);
        albumOverlay = (View) findViewById(R.id.select_album_list_overlay);
        photoAdapter = new SelectPhotoAdapter(photos);
        albumAdapter = new SelectAlbumAdapter(albums);
        photoGrid.setAdapter(photoAdapter);
        albumList.setAdapter(albumAdapter);
        photoGrid.setOnItemClickListener(this);
        albumList.setOnItemClickListener(this);
    }

    private void launchCamera()
    {
        // Request code 1 ties the result to onActivityResult. An IOException while creating the
        // file is only printed, and the camera is then not started.
        Intent imageCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        try
        {
            // The name is this activity's hashCode plus ".jpg", appended directly to the
            // pictures-dir string; for example, hashCode 123456 gives 123456.jpg. createNewFile
            // leaves an empty file, which onActivityResult later rejects if the camera writes
            // nothing.
            cameraFile = new File(ImageFileUtils.getPicturesDir(this) + String.valueOf(hashCode())
                    + ".jpg");
            cameraFile.createNewFile();
            // From API 24 a file URI may not leave the app: the camera gets a FileProvider URI.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
                    ? android.support.v4.content.FileProvider.getUriForFile(this, "com.dallerio.app.fileprovider", cameraFile)
                    : Uri.fromFile(cameraFile));
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(imageCaptureIntent, 1);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void toggleAlbumList()
    {
        // Only GONE counts as hidden; a VISIBLE or INVISIBLE list is passed to hideAlbumList.
        if (albumList.getVisibility() == View.GONE)
        {
            showAlbumList();
        }
        else
        {
            hideAlbumList();
        }
    }

    private void showAlbumList()
    {
        albumList.setVisibility(View.VISIBLE);
        albumOverlay.setVisibility(View.VISIBLE);
        new AnimationHolder(this, R.anim.translate_up_current).withLinearInterpolator()
                .playOn(albumList);
    }

    private void hideAlbumList()
    {
        new AnimationHolder(this, R.anim.translate_down).withLinearInterpolator().playOn(
                albumList);
        albumList.setVisibility(View.GONE);
        albumOverlay.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other request code, or a cancelled capture, is ignored here.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {

            // A zero-length file means the camera returned OK without writing the picture, so an
            // error message is shown instead of decoding it.
            if (cameraFile != null && cameraFile.exists() && cameraFile.length() != 0L)
            {
                if (callback != null)
                {
                    int degree = BitmapUtil.readPictureDegree(cameraFile.getAbsolutePath());
                    String picPath = "file://" + cameraFile.getAbsolutePath();
                    Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(picPath);
                    // 按图片的旋转角度校正
                    if (degree != 0)
                    {
                        Bitmap rate = BitmapUtil.rotateBitmap(bitmap, degree);
                        // The original is recycled and replaced only when rotation produced a
                        // distinct new bitmap; if rotateBitmap returns null or the same object,
                        // the unrotated bitmap is passed on.
                        if (rate != null && bitmap != null && rate != bitmap && !bitmap.isRecycled())
                        {
                            bitmap.recycle();
                            bitmap = rate;
                        }
                    }
                    callback.onBitmapSaved(bitmap, cameraFile.getName());
                }
                else
                {
                    Logger.log("SelectPhotoSingleActivity", "不存在可用回调函数");
                }
                // Sent only after a usable capture; it is the same broadcast the back button
                // sends, keyed on the class name plus createdTime.
                ActivityNavigator.sendBroadcast(SelectPhotoSingleActivity.this,getClass().getName()+this.createdTime);
            }
            else
            {
                GameBoxApplication.postStringMessage("相机获取相片出错!");
            }
            if (cameraFile != null)
            {
                // The capture file is removed right after onBitmapSaved returns, so the name
                // handed to the callback no longer points to a file afterwards.
                cameraFile.delete();
            }
        }
    }

    private void returnPhoto(TextValue photo)
    {
        // 带回被选择的照片
        if (photo != null && callback != null)
        {
            int degree = BitmapUtil.readPictureDegree(photo.getValue());
            String picPath = "file://" + photo.getValue();
            Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(picPath);
            // 按图片的旋转角度校正
            if (degree != 0)
            {
                Bitmap rate = BitmapUtil.rotateBitmap(bitmap, degree);
                if (rate != null && bitmap != null && rate != bitmap && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                    bitmap = rate;
                }
            }
            // Only the last path segment is passed as the name; for example, /sdcard/DCIM/a.jpg
            // gives a.jpg.
            callback.onBitmapSaved(bitmap, getFileName(photo.getValue()));
        }
        ActivityNavigator.sendBroadcast(SelectPhotoSingleActivity.this,getClass().getName()+this.createdTime);

    }

    @Override
    public void onClick(View v)
    {
        // Clicks are dropped whenever StartGuard.startOnce() returns false.
        if (!StartGuard.startOnce())
        {
			return;
		}
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title)
        {
            // Back first closes an open album list and sends the broadcast only when the list is
            // not visible.
            if (albumList.getVisibility() == View.VISIBLE)
            {
                hideAlbumList();
                return;
            }
            else
            {
                ActivityNavigator.sendBroadcast(SelectPhotoSingleActivity.this,getClass().getName()+this.createdTime);
                return;
            }
        }
        else if (v.getId() == R.id.select_album_btn)
        {
            toggleAlbumList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!StartGuard.startOnce())
        {
			return;
		}
        // The item's type picks the branch: a TextValue comes from the photo grid and an AlbumItem
        // from the album list.
        Object item = parent.getAdapter().getItem(position);
        if (item != null)
        {
            if (item instanceof TextValue)
            {
                TextValue photo = (TextValue) item;
                Logger.log("SelectPhotoSingleActivity", photo.getValue());
                // The sentinel value marks the camera tile, which starts a capture instead of
                // returning a file.
                if ("#camera_path#".equals(photo.getValue()))
                {
                    launchCamera();
                }
                else
                {
                    // 带回被选择的照片
                    returnPhoto(photo);
                    ActivityNavigator.sendBroadcast(SelectPhotoSingleActivity.this,getClass().getName()+this.createdTime);
                }
            }
            else if (item instanceof AlbumItem)
            {
                AlbumItem album = (AlbumItem) item;
                // Every item in this adapter is cast to AlbumItem, and only the clicked position
                // stays selected.
                for (int i = 0; i < parent.getAdapter().getCount(); i++)
                {
                    AlbumItem temp = (AlbumItem) parent.getAdapter().getItem(i);
                    if (i == position)
                    {
                        temp.setSelected(true);
                    }
                    else
                    {
                        temp.setSelected(false);
                    }
                }
                albumAdapter.notifyDataSetChanged();
                hideAlbumList();
                albumTitle.setText(album.getName());
                // The album whose name equals this literal reloads every photo; any other album is
                // loaded with its name as the key.
                if (album.getName().equals("所有照片"))
                {
                    imageLoader.loadAllAsync(loadListener);
                }
                else
                {
                    imageLoader.loadByKeyAsync(album.getName(), loadListener);
                }
            }
        }
    }

    /**
     * Returns the text after the last File.separator, or the whole input when there is none; for
     * example, "a.jpg" comes back unchanged and "/x/" gives "".
     */
    public String getFileName(String pathandname)
    {
        int start = pathandname.lastIndexOf(File.separator);
        if (start >= 0)
        {
            pathandname = pathandname.substring(start + 1, pathandname.length());
        }
        return pathandname;
    }

}
