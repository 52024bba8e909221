/*
 * Static helpers over the Tippy table: listAll loads every stored record, saveAllTippy saves each
 * Tippy in DataManager's data set and does nothing when that set is null, and deleteAll removes
 * every row.
 */
package com.galvavel.antiabandon.model;

import com.orm.SugarRecord;

import java.util.List;

public class Tippy_Dao {


    public final static String TAG = Tippy_Dao.class.getSimpleName();

    public static List<Tippy> getTippy() {
        return SugarRecord.listAll(Tippy.class);
    }

    public static void saveAllTippy() {
        if(DataManager.getinstance().getTippyDataSet() != null)
            for (Tippy tippy : DataManager.getinstance().getTippyDataSet()) {
                tippy.save();
            }
    }

    public static void removeAllTippy() {
        SugarRecord.deleteAll(Tippy.class);
    }
}
