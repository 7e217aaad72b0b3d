/*
 * Keeps a comma-terminated list of ids in one preference string, read and written through
 * AppPreferences.getSingleGamePackName and saveSingleGamePackName. addId appends to it, containsId
 * tests membership and retainIds prunes it against the package names of a GameQuery list. Each
 * call reads the current string again, so the methods share no state beyond that preference.
 */
package com.dallerio.app.common;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import cn.mibetia.util.StringUtils;
import com.dallerio.app.model.GameQuery;

public class GameScanner {

    public static void addId(Context context, String id) {
        String ids = AppPreferences.getSingleGamePackName(context);
        StringBuilder sb = new StringBuilder();

        // An empty or missing value becomes just "id,"; every stored id is followed by a comma,
        // and the append in the else branch relies on that trailing comma.
        if (StringUtils.isEmpty(ids)) {
            sb.append(id);
            sb.append(",");
        } else {
            // String.split drops the trailing empty piece, so "a,b," gives [a, b]; adding c writes
            // "a,b,c,", while adding b writes "a,b," back unchanged.
            List<String> variables = Arrays.asList(ids.split(",")) ;
            sb.append(ids);
            if (variables.contains(id) == false) {
                sb.append(id);
                sb.append(",");
            }
        }
        AppPreferences.saveSingleGamePackName(context, sb.toString());
    }
    
    /**
     * Check whether the id is saved in preference
     * @param context
     * @param id
     * @return
     */
    public static boolean containsId(Context context, String id) {
        String ids = AppPreferences.getSingleGamePackName(context);
        if (!StringUtils.isEmpty(ids)) {
            List<String> variables = Arrays.asList(ids.split(",")) ;
            if (variables.contains(id)) {
                return true ;
            }
        }
        return false ;
    }

    /***
     * 只保留同时出现在list中的包名
     * @param context
     * @param list
     */
    public static void retainIds(Context context, List<GameQuery> list) {
        // A null list leaves the preference untouched, whereas an empty list clears it to an empty
        // string.
        if (list == null) {
            return;
        }
    
        String ids = AppPreferences.getSingleGamePackName(context);
        String string = "";
        
        if(StringUtils.isEmpty(ids) == false) {
            List<String> variables = Arrays.asList(ids.split(",")) ;
            int size = variables.size();
            // Stored order is kept; an id is appended once for each list entry whose packageName
            // equals it, so two matching entries write it twice.
            for(int i = 0; i < size; i++) {
                for(GameQuery variable : list) {
                    if(variable.packageName.equals(variables.get(i))) {
                        string += variables.get(i) + "," ;
                    }
                }
            }
        }
        AppPreferences.saveSingleGamePackName(context, string);
    }

}
