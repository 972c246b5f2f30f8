package com.daldavel.module.activeuser;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/* ActiveUser's own values (DID, user agreement, permission check...) in a private file. */
public class ActiveUserProperties {

    private static final String FILE_NAME = "activeuser.props";
    private static final Properties properties = new Properties();

    public static synchronized void loadProperties(Context context) {
        FileInputStream in = null;
        properties.clear();
        try {
            in = context.openFileInput(FILE_NAME);
            properties.load(in);
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static synchronized String getProperty(String key) {
        return properties.getProperty(key);
    }

    public static synchronized void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public static synchronized void storeProperties(Context context) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
