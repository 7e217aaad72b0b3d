/*
 * Static helpers for the gift pack screens. They draw a five-icon star rating, map a gift pack's
 * numeric get type to availability and to a button's label and colors, and follow HTTP redirects
 * to a final URL. They also restore download state from the database: DownloadManager.runningTasks
 * is filled with resumable tasks, and DownloadManager.finishedBeans with completed downloads whose
 * APK still exists. The class keeps no state of its own.
 */
package com.dallerio.app.common;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.db.DatabaseManager;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.model.GiftPack;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;
import com.dallerio.download.manager.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class GiftPackUtils {
    /*******************************************************************************************************************
     ** 显示游戏评分星星图标
     *******************************************************************************************************************/
    public static void showStars(ViewGroup view, int star) {
        //验证整型数字参数是否有效
        if(star < 0 || 10 < star) {
            // star counts half-star steps from 0 to 10; any other value leaves the icons as they
            // were.
            return ;
        }

        //验证布局中的子控件个数是否为5
        if(view == null || 5 != view.getChildCount()) {
            // Exactly five child views are needed, one per icon position; a null or differently
            // sized group is ignored.
            return ;
        }

        //整型表示的分数转化为图标表示个数
        int goldStar = star / 2 ;
        // For star 7, goldStar is 3 and halfStar is 1, so children 0 to 2 get full icons, child 3
        // gets a half icon and child 4 turns gray.
        int halfStar = star % 2 ;

        //评分位满星部分,则设置金色星背景
        for(int i = 0; i < goldStar; i++) {
            view.getChildAt(i).setBackgroundResource(R.drawable.ic_star_yellow) ;
        }

        //评分含0.5星部分,则设置半星背景
        if(halfStar != 0) {
            // goldStar is at most 4 here, because an odd star is at most 9, so the index stays
            // inside the five children.
            view.getChildAt(goldStar).setBackgroundResource(R.drawable.ic_star_half_yellow) ;
        }

        //评分非满星部分,则设置灰色星背景
        int count = goldStar + halfStar ;
        int realLength = 5 ; //可用长度
        // For star 10, count is 5 and no gray icons are set; for star 0, all five children turn
        // gray.
        if(count < realLength) {
            for(int i = count; i < realLength; i++) {
                view.getChildAt(i).setBackgroundResource(R.drawable.ic_star_gray) ;
            }
        }
    }

    /**
     * Get types 6 through 10 make a pack unavailable, and every other value, unknown ones
     * included, counts as available; isAvailableObject gives the same answer as a boxed Boolean.
     */
    public static boolean isAvailable(GiftPack giftPack) {
        boolean isAvailable = true;

        switch (giftPack.getGetType()) {
            case 6://已领取
                isAvailable = false;
                break;
            case 7://已领完
                isAvailable = false;
                break;
            case 8://已过期
                isAvailable = false;
                break;
            case 9://未开启
                isAvailable = false;
                break;
            case 10://已预约
                isAvailable = false;
                break;
            default://默认被认为是可用的礼包
                isAvailable = true;
                break;
        }

        return isAvailable;
    }

    /**
     * 设置领取类型对应的风格
     * @param context
     * @param btnGiftpackReceive
     * @param type
     */
    public static void setGiftpackStyle(Context context,TextView btnGiftpackReceive, int type) {
        // Each known type from 1 to 11 sets the label, background and text color together; types 6
        // and 11 reuse the orange scheme of type 1, and types 7 to 10 share gray. Any other type
        // leaves the view's current look unchanged.
        switch (type) {
            case 1:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_general);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_orange);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_orange));
                break;
            case 2:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_limited);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_red);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_red));
                break;
            case 3:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_condition);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_yellow);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_yellow));
                break;
            case 4:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_reserve);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_blue);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_blue));
                break;
            case 5:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_tao);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_deepred);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_deepred));
                break;
            case 6:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_has);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_orange);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_orange));
                break;
            case 7:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_gone);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_gray);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_gray));
                break;
            case 8:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_expired);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_gray);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_gray));
                break;
            case 9:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_unopened);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_gray);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_gray));
                break;
            case 10:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_has_reserve);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_gray);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_gray));
                break;
            case 11:
                btnGiftpackReceive.setText(R.string.giftpack_receive_type_exchange);
                btnGiftpackReceive.setBackgroundResource(R.drawable.bg_list_giftpack_btn_color_orange);
                btnGiftpackReceive.setTextColor(context.getResources().getColorStateList(R.drawable.txt_color_public_btn_main_color_orange));
                break;
        }
    }

    /****************************************************************************************************
     ** 返回真实的URL地址
     ****************************************************************************************************/
    public static String resolveRedirect(String tempUrl) {
        //定义指定URL中内容的HTTP连接
        HttpURLConnection httpUrl = null ;

        //定义重定向URL结果集字符串
        String realUrl = null ;

        //重定向URL的流程过程
        try {
            //根据缩略URL地址构造URL对象
            URL url = new URL(tempUrl) ;

            //准备指定重定向的HTTP请求
            //如果不使用这个处理方式,那么URL对象返回的URL仍然是缩略URL对象片段
            httpUrl = (HttpURLConnection)url.openConnection() ;

            //连接并发起重定向请求
            httpUrl.connect();
            // The response code itself is discarded; asking for it makes the connection send the
            // request and follow redirects under its default setting, after which getURL reports
            // the address finally reached.
            httpUrl.getResponseCode() ;

            //返回重定向到的真实URL
            realUrl = httpUrl.getURL().toString() ;
        } catch(MalformedURLException e) {
            e.printStackTrace(); //URL格式异常
        } catch(IOException e) {
            e.printStackTrace(); //IO读写异常
        } finally {
            // Disconnect runs on every path, including failures after the connection was opened.
            if(httpUrl != null) {
                httpUrl.disconnect();  //关闭请求通道
            }
        }
        // Null when the URL was malformed or the request failed, since both errors are only
        // logged; otherwise the final URL, which equals the input when no redirect happened.
        return realUrl ;
    }

    /**
     * 初始化数据库
     * @param context
     */
    static public void initDatabase(Context context)
    {
        //Open database
        DatabaseManager.getInstance(context).ensureOpen();

        // runningTasks is created only if absent, so the tasks added below join any already in the
        // list.
        if(DownloadManager.runningTasks == null)
        {
            DownloadManager.runningTasks = new ArrayList<DownloadTask>();
        }

        //Unfinished
        ArrayList<DownloadBean> unfinishes = DownloadRepository.getInstance(context).getUnfinished();

        // Unfinished downloads are turned back into tasks: each bean is marked interrupted, given
        // the size of its partial file and wrapped in a DownloadTask.
        if(unfinishes != null)
        {
            if(unfinishes.size() > 0)
            {
                try
                {
                    // If the download directory cannot be ensured, the error is only logged and
                    // the loop still runs; cacheFile.exists then decides whether a size is
                    // restored.
                    StorageUtils.ensureDownloadDir();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }

                for (int i = 0; i < unfinishes.size(); i++)
                {
                    DownloadBean bean = unfinishes.get(i);
                    bean.setInterrupted(true);
                    //Set last download size
                    String filenName = StorageUtils.toFileName(bean.getFinalUrl());

                    Log.i("DatabaseCreater", bean.toString());

                    // The partial file sits in StorageUtils.downloadDir, named from the bean's
                    // final URL plus a .download suffix; when it is missing, the bean keeps its
                    // stored downloading size.
                    File cacheFile = new File(StorageUtils.downloadDir, filenName + ".download");

                    if(cacheFile != null && cacheFile.exists())
                    {
                        bean.setDownloadingSize(cacheFile.length());
                    }

                    try
                    {
                        // A bean that DownloadTask rejects with MalformedURLException is skipped,
                        // while the remaining beans are still added.
                        DownloadManager.runningTasks.add(new DownloadTask(context, unfinishes.get(i)));
                    }
                    catch (MalformedURLException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Clears only the local list returned by the repository; runningTasks is not
                // touched.
                unfinishes.clear();
            }
        }

        //Finished
        ArrayList<DownloadBean> finisheds = DownloadRepository.getInstance(context).getFinished();

        // A finished download is kept only when StorageUtils.hasApk still finds a file for its
        // final URL; the rest are deleted from the repository. Unlike runningTasks, finishedBeans
        // is not created here and must already be non-null.
        if(finisheds != null)
        {
            if(finisheds.size() > 0)
            {
                for (DownloadBean bean : finisheds)
                {
                    if(StorageUtils.hasApk(bean.getFinalUrl()))
                    {
                        DownloadManager.finishedBeans.add(bean);
                    }
                    else
                    {
                        //Delete finished item
                        DownloadRepository.getInstance(context).delete(bean);
                    }
                }
            }
        }
    }
    /*******************************************************************************************************************
     ** 验证礼包是否可用
     *******************************************************************************************************************/
    public static Boolean isAvailableObject(GiftPack giftPack) {
        // Same rule as isAvailable: types 6 to 10 give false, while types 1 to 5, 11 and any
        // unlisted value fall through to true.
        switch (giftPack.getGetType()) {
            case 6://已领取
            case 7://已领完
            case 8://已过期
            case 9://未开启
            case 10://已预约
                return false;
            case 1://1:正常领取
            case 2://2:限量领取
            case 3://3:条件领取
            case 4://4:预约领取
            case 5://5:淘号领取
            case 11:
            default://默认被认为是可用的礼包
                return true;
        }
    }
}
