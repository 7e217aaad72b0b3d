/*
 * Carries a package name, a version and an optional packet id, and renders them as a JSON fragment
 * to be placed inside a larger object.
 */
package com.dallerio.app.model;

import java.io.Serializable;

public class GameQuery implements Serializable {

    public String packageName;
    public String gameVer;
    public String packetId;

    public GameQuery(String packageName, String gameVer, String packetId) {
    	this.packageName = packageName;
    	this.gameVer = gameVer;
    	this.packetId = packetId;
    }

    /**
     * Returns an empty string unless both name and version are non-empty. packetId is added
     * whenever it is non-null, so ("a.b", "2", null) yields "packagename":"a.b","gamever":"2" with
     * no braces.
     */
    public String toJsonFragment() {
    	String v = "";
    	if (packageName != null && gameVer != null && !packageName.equals("")
    			&& !gameVer.equals("")) {
        	v = "\"packagename\":\"" + packageName + "\"";
        	v += "," + "\"gamever\":\"" + gameVer + "\"";
        	if (packetId != null) {
        		v += "," + "\"packetid\":\"" + packetId + "\"";
        	}
    	}
    	return v;
    }

}
