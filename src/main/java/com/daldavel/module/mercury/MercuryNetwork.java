package com.daldavel.module.mercury;

import android.content.Context;

import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.manager.NetworkTimeChecker;
import com.daldavel.module.manager.NetworkTimeoutProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mercury's requests to the promotion server: one POST of the request values (MercuryData) as JSON,
 * answered with a JSON text; null when the server could not be reached or refused.
 */
class MercuryNetwork {
   static final String LIVE_SERVER = "https://promotion.service.example/mercury/";
   static final String STAGING_SERVER = "https://test-promotion.service.example/mercury/";

   private final Context context;
   boolean useStaging = false;

   MercuryNetwork(Context context) {
      this.context = context;
   }

   /**
    * @param type -1 show (param: show type or custom view id), -2 badge (param: badge type),
    *             review / more-games popup (-3 / -5) and their logging (-4 / -6)
    * @return the answer as a String, or null
    */
   Object processNetworkTask(int type, int param) {
      String api;
      switch (type) {
      case -1:
         api = "show";
         MercuryData.set(MercuryData.SHOW_TYPE, String.valueOf(param));
         break;
      case -2:
         api = "badge";
         MercuryData.set(MercuryData.BADGE_TYPE, String.valueOf(param));
         break;
      case Mercury.MERCURY_API_REVIEW:
      case Mercury.MERCURY_API_MOREGAMES:
         api = "popup";
         MercuryData.set(MercuryData.POPUP, type == Mercury.MERCURY_API_REVIEW ? "review" : "moregames");
         break;
      case Mercury.MERCURY_LOGGING_REVIEW:
      case Mercury.MERCURY_LOGGING_MOREGAMES:
         api = "logging";
         MercuryData.set(MercuryData.POPUP, type == Mercury.MERCURY_LOGGING_REVIEW ? "review" : "moregames");
         break;
      default:
         return null;
      }

      ModuleData data = ModuleData.getInstance(context);
      MercuryData.set(MercuryData.APPID, data.getAppID());
      MercuryData.set(MercuryData.APP_VERSION, data.getAppVersion());
      MercuryData.set(MercuryData.LANGUAGE, data.getLanguage());
      MercuryData.set(MercuryData.COUNTRY, data.getCountry());
      MercuryData.set(MercuryData.DEVICE, data.getDeviceModel());
      MercuryData.set(MercuryData.OS_VERSION, data.getOSVersion());
      MercuryData.set(MercuryData.LIB_VERSION, Constants.Version);

      byte[] body;
      try {
         body = MercuryData.toJSON().toString().getBytes("UTF-8");
      } catch (JSONException e) {
         Mercury.logger.w("request data : " + e);
         return null;
      } catch (IOException e) {
         return null;
      }
      String url = (useStaging ? STAGING_SERVER : LIVE_SERVER) + api;
      Mercury.logger.d("Mercury", "post " + url + " : " + new String(body));

      NetworkTimeoutProperties.loadProperties();
      String timeout = NetworkTimeoutProperties.getProperty(NetworkTimeoutProperties.MERCURY_NETWORK_REQUEST);
      NetworkTimeChecker checker = new NetworkTimeChecker(3, timeout == null ? 5000 : Integer.parseInt(timeout));
      while (checker.shouldRetry()) {
         long tryStartTime = System.currentTimeMillis();
         HttpURLConnection http = null;
         try {
            http = (HttpURLConnection) new URL(url).openConnection();
            http.setDoInput(true);
            http.setDoOutput(true);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/json");
            http.setConnectTimeout((int) checker.getTimeToWait());
            http.setReadTimeout((int) checker.getTimeToWait());
            OutputStream out = http.getOutputStream();
            out.write(body);
            out.close();

            int responseCode = http.getResponseCode();
            checker.setTimeToWait((int) (System.currentTimeMillis() - tryStartTime));
            NetworkTimeoutProperties.setProperty(NetworkTimeoutProperties.MERCURY_NETWORK_REQUEST,
                  String.valueOf(checker.getTimeToWait()));
            NetworkTimeoutProperties.storeProperties();
            checker.stopRetry();
            if (responseCode != HttpURLConnection.HTTP_OK) {
               Mercury.logger.w("post failed : " + responseCode);
               return null;
            }

            InputStream in = http.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
               answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
         } catch (SocketTimeoutException e) {
            Mercury.logger.w("post timed out : " + e);
            try {
               checker.errorOccured();
            } catch (Exception tooMany) {
               checker.stopRetry();
            }
         } catch (IOException e) {
            Mercury.logger.w("post failed : " + e);
            return null;
         } finally {
            if (http != null) {
               http.disconnect();
            }
         }
      }
      return null;
   }
}
