package com.daldavel.module.activeuser;

import android.content.Context;

import com.daldavel.module.manager.ModuleManager;

import java.util.EnumMap;

/* The user's data that ActiveUser reports and that other modules read (country, game server id). */
public class ActiveUserData {

    public enum DATA_INDEX {
        COUNTRY,
        SERVER_ID
    }

    private static final EnumMap<DATA_INDEX, String> datas = new EnumMap<DATA_INDEX, String>(DATA_INDEX.class);

    public static synchronized void create(Context context) {
        datas.put(DATA_INDEX.COUNTRY, ModuleManager.getDatas(context).getCountry());
    }

    public static synchronized String get(DATA_INDEX index) {
        return datas.get(index);
    }

    static synchronized void set(DATA_INDEX index, String value) {
        datas.put(index, value);
    }
}
