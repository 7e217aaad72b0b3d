/*
 * Wraps a Baidu LocationClient that is created in the constructor, with the given listener
 * registered and options applied before any start. start and stop delegate to that client. The
 * options ask for high-accuracy mode with GPS on, address details and bd09ll coordinates.
 */
package com.dallerio.app.common;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

public class LocationHelper {

    private Context context;
    private BDLocationListener listener;
    private LocationClient locationClient;
    
    public LocationHelper(Context context, BDLocationListener listener){
        this.context = context;
        this.listener = listener;
        initClient();
    }
    
    private void initClient(){
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(listener);
        configureOption();
    }
    
    /**
     * Both start and stop do nothing when the client is null.
     */
    public void start(){
        if (null != locationClient) {
            locationClient.start();
        }
    }
    
    public void stop(){
        if (null != locationClient) {
            locationClient.stop();
        }
    }
    
    /**
     * Results arrive in bd09ll, Baidu's own latitude/longitude system, so they differ from raw GPS
     * coordinates.
     */
    private void configureOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        locationClient.setLocOption(option);
    }
}
