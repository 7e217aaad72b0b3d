/*
 * Maps DownloadBean objects to and from download_info rows through DownloadDao, using the final
 * URL as the identity for insert, update, delete and existence checks. Lists are read by app_finsh
 * value: 1 for getUnfinished and 2 for getFinished. Write methods return true only when the DAO
 * reports at least one row added or changed.
 */
package com.dallerio.app.db.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dallerio.app.db.DownloadDao;
import com.dallerio.download.manager.DownloadBean;

import java.util.ArrayList;

public final class DownloadRepository {
    private static DownloadRepository instance;
    protected Context context;
    private DownloadDao dao;

    private DownloadRepository(Context context) {
        this.context = context;
        this.dao = DownloadDao.getInstance(context);
    }

    public synchronized static DownloadRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRepository(context);
        }
        return instance;
    }

    public boolean insert(DownloadBean downloadBean) {
        // 首先检测是否已经存在数据，有就直接return掉
        boolean exists = exists(downloadBean.getFinalUrl());
        if (exists) {
            return false;
        }

        ContentValues values = toContentValues(downloadBean,true);
        // Neither -1 from SQLite nor 0 for a missing handle is above 0, so either gives false.
        return dao.insert(values) > 0 ? true : false;
    }

    public ArrayList<DownloadBean> getUnfinished() {
        ArrayList<DownloadBean> downloadBeanList = new ArrayList<>();
        // A null cursor, returned when the database cannot be opened, yields an empty list.
        Cursor cursor = dao.queryByFinishState(1);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                downloadBeanList.add(fromCursor(cursor));
            }
            cursor.close();
        }

        return downloadBeanList;
    }

    public ArrayList<DownloadBean> getFinished() {
        ArrayList<DownloadBean> downloadBeanList = new ArrayList<>();
        Cursor cursor = dao.queryByFinishState(2);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                downloadBeanList.add(fromCursor(cursor));
            }
            cursor.close();
        }

        return downloadBeanList;
    }

    public boolean update(DownloadBean downloadBean) {
        ContentValues contentValues = toContentValues(downloadBean,false);
        // Passing false keeps app_AddTime unchanged while app_UpdateTime is refreshed; if no row
        // matches the URL, the method returns false.
        return dao.updateByUrl(contentValues,downloadBean.getFinalUrl()) > 0 ? true : false;
    }

    public boolean delete(DownloadBean downloadBean) {
        return dao.deleteByUrl(downloadBean.getFinalUrl()) > 0 ? true : false;
    }

    public boolean exists(String finalUrl) {
        Cursor cursor = dao.queryByUrl(finalUrl);
        // A null cursor counts as not found; any row count above 0 means the URL exists.
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a new downloadItem from this specified cursor.
     */
    private DownloadBean fromCursor(Cursor cursor) {
        DownloadBean bean = new DownloadBean();
        // download_id and the two time columns are not read back; if an IllegalArgumentException
        // arises, the fields set so far stay and the bean is still returned.
        try {
            bean.setAppId(cursor.getInt(cursor.getColumnIndex("app_id")));
            bean.setName(cursor.getString(cursor.getColumnIndex("app_name")));
            bean.setIconUrl(cursor.getString(cursor.getColumnIndex("app_icon")));
            bean.setFinalUrl(cursor.getString(cursor.getColumnIndex("app_Final_url")));
            bean.setPackName(cursor.getString(cursor.getColumnIndex("app_packName")));
            bean.setTotalSize(cursor.getLong(cursor.getColumnIndex("app_size")));
            bean.setGameScore(cursor.getInt(cursor.getColumnIndex("app_score")));
            bean.setGameTypeName(cursor.getString(cursor.getColumnIndex("app_type")));
            bean.setGameVersion(cursor.getString(cursor.getColumnIndex("app_version")));
            bean.setState(cursor.getInt(cursor.getColumnIndex("app_finsh")));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Creates a ContentValues for this downloadItemInfo
     *
     * @param isInsert 判断是否从insert过来，从inset过来需要添加创建时间
     */
    private ContentValues toContentValues(DownloadBean bean, boolean isInsert) {
        ContentValues values = new ContentValues();

        values.put("app_id", bean.getAppId());
        values.put("app_name", bean.getName());
        values.put("app_icon", bean.getIconUrl());
        values.put("app_Final_url", bean.getFinalUrl());
        values.put("app_packName", bean.getPackName());
        values.put("app_size", bean.getTotalSize());
        values.put("app_score", bean.getGameScore());
        values.put("app_type", bean.getGameTypeName());
        values.put("app_version", bean.getGameVersion());
        values.put("app_finsh",bean.getState());

        // A single timestamp is taken, so on insert app_AddTime and app_UpdateTime hold the same
        // millisecond value.
        long currentTime = System.currentTimeMillis();
        if (isInsert) {
            values.put("app_AddTime",currentTime);
        }
        values.put("app_UpdateTime", currentTime);


        return values;
    }
}
