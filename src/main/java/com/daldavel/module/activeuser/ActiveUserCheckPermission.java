/*
 * Works out which of two runtime permissions, phone state and external storage, the app still
 * lacks, and turns that into localized text for a toast or a popup notice. A single lazily created
 * instance holds a listener. getDeniedPermissionList reports the missing permissions, and
 * requestPermission hands the work to a closure on the UI thread. getToastMsg and getWardCatalog
 * each call selectCheckPermissionCase and selectLanguageIndex to pick a row and a column of a
 * 12-row, 16-column string table, where the case number records which permission is missing and
 * whether the user can only grant it in settings. Permission state is read fresh on every call, so
 * only the listener persists between calls.
 */
package com.daldavel.module.activeuser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldavel.module.activeuser.ActiveUserNetwork.ReceivedConfigurationData;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Only one instance is handed out, through getInstance, because the constructor is private; that
 * instance carries the listener, so every holder of it sees the same callback.
 */
public class ActiveUserCheckPermission {

    /**
     * Shared debug logger under the "ActiveUser" group; each method prefixes its messages with the
     * class name in brackets.
     */
    private static final Logger logger = LoggerGroup.createLogger("ActiveUser");

    /**
     * Null until the first getInstance call, then the shared instance; nothing in this class
     * clears it again.
     */
    private static ActiveUserCheckPermission mInstance = null;

    /**
     * Public action string for callers that dispatch the permission check; it is a fixed
     * identifier scoped under the module's package name.
     */
    public static final String CHECK_PERMISSION_ACTION  = "com.daldavel.module.activeuser.CHECK_PERMISSION";
    /**
     * Public so that the code issuing the permission request and the code receiving the result use
     * the same value; it must differ from SETTING_ACTION_REQUEST_CODE if both results reach one
     * handler.
     */
    public static final int CHECK_PERMISSION_REQUEST_CODE = 92295121;
    /**
     * The order is part of the contract. selectCheckPermissionCase reads index 0 as device
     * identification (READ_PHONE_STATE) and index 1 as storage, so swapping, removing or inserting
     * entries changes which case numbers, messages and toast texts come out.
     * getDeniedPermissionList also returns its denials in this order.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Callback stored on the singleton by setListener and returned by getListener; it is
     * package-private, so other classes in this package can also read or replace it directly. It
     * stays null until set.
     */
    OnActiveUserCheckPermissionListener listener = null;

    /**
     * Public request code for a round trip to a settings screen, kept public so the code that
     * opens that screen and the code that handles its result use the same number.
     */
    public static final int SETTING_ACTION_REQUEST_CODE = 923111211;

    // rows: message kind, columns: language index (see selectLanguageIndex)
    private static final String[][] CheckPermissionWardCatalogArray = {
        {
            // 0: request storage and device identification
            "Request permission to access storage space and for device identification to play the game and save game data.", // en
            "\uac8c\uc784 \uc2e4\ud589\uacfc \uac8c\uc784 \uc815\ubcf4 \uc800\uc7a5\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc \ubc0f \uae30\uae30 \uc2dd\ubcc4\uc744 \uc704\ud55c \uad8c\ud55c\uc744 \uc694\uccad\ud569\ub2c8\ub2e4.", // ko
            "Demande de permission d'acc\u00e9der \u00e0 l'espace de stockage et \u00e0 l'identification de l'appareil pour jouer et sauvegarder les donn\u00e9es de jeu.", // fr
            "Erbitte Erlaubnis f\u00fcr Zugriff auf Ger\u00e4tespeicher und Ger\u00e4teidentifikation, um das Spiel ausf\u00fchren und speichern zu k\u00f6nnen.", // de
            "\u30b2\u30fc\u30e0\u5b9f\u884c\u3068\u30b2\u30fc\u30e0\u60c5\u5831\u3092\u30bb\u30fc\u30d6\u3059\u308b\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u304a\u3088\u3073\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u3092\u8981\u8acb\u3057\u307e\u3059\u3002", // ja
            "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u53ca\u6e38\u620f\u4fe1\u606f\u7684\u6b63\u5e38\u5b58\u50a8\uff0c\u5c06\u8fdb\u884c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u53ca\u8bc6\u522b\u8bbe\u5907\u7684\u6743\u9650\u7533\u8bf7\u3002", // zh-cn
            "\u70ba\u4e86\u904a\u6232\u9806\u5229\u904b\u884c\u548c\u6b63\u5e38\u5132\u5b58, \u5c07\u8981\u6c42\u53ef\u4f7f\u7528\u624b\u6a5f\u5132\u5b58\u7a7a\u9593\u548c\u8a2d\u5099\u8b58\u5225\u6b0a\u9650", // zh-tw
            "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0438 \u0438\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0438 \u0432\u0438\u0434\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0441 \u0446\u0435\u043b\u044c\u044e \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b \u0438 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445 \u0438\u0433\u0440\u044b.", // ru
            "Solicitar permiso para accesar el espacio de almacenamiento y para la identificaci\u00f3n de aparato para jugar el juego y guardar los datos de juego.", // es
            "Solicite permiss\u00e3o para acessar o espa\u00e7o de armazenamento e para a identifica\u00e7\u00e3o do aparelho para jogar o jogo e salvar os dados de jogo.", // pt
            "Meminta izin untuk mengakses ruang penyimpanan dan identifikasi perangkat untuk menjalankan game dan untuk menyimpan data game.", // in
            "Meminta kebenaran untuk mengakses ruang penyimpanan dan juga pengenalan peranti untuk memainkan permainan dan untuk menyimpan data permainan.", // ms
            "Y\u00eau c\u1ea7u quy\u1ec1n truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u v\u00e0 x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb \u0111\u1ec3 ch\u1ea1y game v\u00e0 l\u01b0u tr\u1eef d\u1eef li\u1ec7u game.", // vn
            "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e23\u0e31\u0e1a\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25 \u0e41\u0e25\u0e30\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e17\u0e35\u0e48\u0e43\u0e0a\u0e49\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e4c", // th
            "Abbiamo bisogno del permesso di accedere allo spazio di archiviazione del gioco per le funzionalit\u00e0 di gioco e l'identificazione del dispositivo.", // it
            "Oyun i\u015flemleri ve cihaz tan\u0131mlamas\u0131 i\u00e7in oyun deposuna eri\u015fim iznine ihtiya\u00e7 duymaktay\u0131z." // tr
        },

        {
            // 1: allow storage and device identification
            "Please select \"Allow\" as it's required to access the storage space and for device idenfitication to play the game.", // en
            "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc\uacfc \uae30\uae30 \uc2dd\ubcc4 \uad8c\ud55c\uc740 \ud544\uc218\uc0ac\ud56d\uc774\ubbc0\ub85c \ud5c8\uc6a9\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.", // ko
            "S\u00e9lectionne \"autoriser\" car il est n\u00e9cessaire d'acc\u00e9der \u00e0 l'espace de stockage pour jouer.", // fr
            "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf den Ger\u00e4tespeicher und die Ger\u00e4teidentifikation ben\u00f6tigt wird.", // de
            "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u3068\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u306f\u5fc5\u9808\u3068\u306a\u308a\u307e\u3059\u306e\u3067\"\u8a31\u53ef\"\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002", // ja
            "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u548c\u8bc6\u522b\u8bbe\u5907\u6743\u9650\u4e3a\u5fc5\u9009\u9009\u9879\uff0c\u8bf7\u9009\u62e9\u5141\u8bb8\u3002", // zh-cn
            "\u70ba\u4e86\u904a\u6232\u9806\u5229\u7684\u904b\u884c, \u8acb\u52d9\u5fc5\u52fe\u9078\"\u540c\u610f\"\u4ee5\u63a5\u53d7\u8a2d\u5099\u8b58\u5225\u53ca\u5132\u5b58\u65bc\u624b\u6a5f\u7a7a\u9593.", // zh-tw
            "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \"\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c\" \u0434\u043b\u044f \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0438 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b.", // ru
            "Favor de seleccionar \"Permitir\" ya que es necesario para accesar el espacio de almacenamiento y para identificaci\u00f3n del aparato para jugar el juego.", // es
            "Por favor, selecione \"Permitir\" pois \u00e9 necess\u00e1rio o acesso ao espa\u00e7o de armazenamento para jogar o jogo.", // pt
            "Harap pilih \"Izinkan\", karena diperlukan akses ke ruang penyimpanan dan identifikasi perangkat untuk menjalankan game.", // in
            "Sila pilih \"Benarkan\" memandangkan ia diperlukan bagi mengakses ruang penyimpanan dan juga untuk pengenalan peranti untuk memainkan permainan.", // ms
            "Vui l\u00f2ng ch\u1ecdn \"Cho ph\u00e9p\" \u0111\u1ec3 truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u v\u00e0 x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb \u0111\u1ec3 ti\u1ebfn h\u00e0nh ch\u1ea1y game.", // vn
            "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01 \"\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\" \u0e0b\u0e36\u0e48\u0e07\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e15\u0e48\u0e2d\u0e01\u0e32\u0e23 \u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c ", // th
            "L'accesso allo spazio di archiviazione di gioco \u00e8 necessario per le operazioni di gioco. Tocca \"Consenti\".", // it
            "Oyun deposuna eri\u015fim, oyun i\u015flemleri i\u00e7in gerekli oldu\u011fundan dolay\u0131 l\u00fctfen '\u0130zin ver' butonunu t\u0131kla." // tr
        },

        {
            // 2: give permission in the settings and try again
            "Please give permission in the settings to run the game and try again.", // en
            "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uc124\uc815\uc5d0\uc11c \uad8c\ud55c \uc2b9\uc778\uc744 \ud558\uace0 \ub2e4\uc2dc \uc774\uc6a9\ud574\uc8fc\uc138\uc694.", // ko
            "Donne la permission dans les param\u00e8tres pour lancer le jeu et recommence.", // fr
            "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf den Ger\u00e4tespeicher ben\u00f6tigt wird.", // de
            "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u306b\u306f\u8a2d\u5b9a\u3067\u627f\u8a8d\u3092\u884c\u3063\u3066\u518d\u5ea6\u3054\u5229\u7528\u304f\u3060\u3055\u3044\u3002", // ja
            "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u6743\u9650\u8bbe\u7f6e\u540e\u518d\u4f7f\u7528\u3002", // zh-cn
            "\u8acb\u5728\"\u8a2d\u5b9a\"\u958b\u555f\u6b0a\u9650\u4ee5\u4fbf\u904a\u6232\u9806\u5229\u9032\u884c.", // zh-tw
            "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0434\u0430\u0439\u0442\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445, \u0447\u0442\u043e\u0431\u044b \u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u0438\u0433\u0440\u044b, \u0438 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443.", // ru
            "Favor de dar permiso en las configuraciones para correr el juego y volver a intentar de nuevo.", // es
            "Por favor, d\u00ea permiss\u00e3o nas configura\u00e7\u00f5es para rodar o jogo e tente novamente.", // pt
            "Harap beri izin di pengaturan untuk menjalankan game dan coba lagi.", // in
            "Sila berikan kebenaran dalam tetapan untuk menjalankan permainan dan cuba semula.", // ms
            "Vui l\u00f2ng c\u1ea5p quy\u1ec1n truy c\u1eadp \u1edf m\u1ee5c c\u00e0i \u0111\u1eb7t \u0111\u1ec3 ch\u1ea1y game v\u00e0 th\u1eed l\u1ea1i.", // vn
            "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32 \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e40\u0e02\u0e49\u0e32\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07", // th
            "Riavvia il gioco dopo aver impostato i permessi.", // it
            "\u0130zin ayarlar\u0131n\u0131 tamamlad\u0131ktan sonra l\u00fctfen oyunu tekrar ba\u015flat." // tr
        },

        {
            // 3: request device identification
            "Request permission for device identification to play the game and save game data.", // en
            "\uac8c\uc784 \uc2e4\ud589\uacfc \uac8c\uc784 \uc815\ubcf4 \uc800\uc7a5\uc744 \uc704\ud574 \uae30\uae30 \uc2dd\ubcc4\uc744 \uc704\ud55c \uad8c\ud55c\uc744 \uc694\uccad\ud569\ub2c8\ub2e4.", // ko
            "Donne la permission dans les param\u00e8tres pour jouer et sauvegarder tes donn\u00e9es de jeu.", // fr
            "Erbitte Erlaubnis zur Ger\u00e4teidentifikation, um das Spiel ausf\u00fchren und speichern zu k\u00f6nnen.", // de
            "\u30b2\u30fc\u30e0\u5b9f\u884c\u3068\u30b2\u30fc\u30e0\u60c5\u5831\u3092\u30bb\u30fc\u30d6\u3059\u308b\u305f\u3081\u306b\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u3092\u8981\u8acb\u3057\u307e\u3059\u3002", // ja
            "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u53ca\u6e38\u620f\u4fe1\u606f\u7684\u6b63\u5e38\u5b58\u50a8\uff0c\u5c06\u8fdb\u884c\u8bc6\u522b\u8bbe\u5907\u7684\u6743\u9650\u7533\u8bf7\u3002", // zh-cn
            "\u5c07\u8981\u6c42\u53ef\u4f7f\u7528\u79fb\u52d5\u8a2d\u5099\u8b58\u5225\u7684\u6b0a\u9650", // zh-tw
            "\u0417\u0430\u043f\u0440\u043e\u0441 \u0434\u043b\u044f \u0438\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0438 \u0432\u0438\u0434\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0441 \u0446\u0435\u043b\u044c\u044e \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b \u0438 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445 \u0438\u0433\u0440\u044b.", // ru
            "Solicitar permiso para la identificaci\u00f3n de aparato para jugar el juego y guardar el dato del juego.", // es
            "Solicite permiss\u00e3o para a identifica\u00e7\u00e3o do aparelho para jogar o jogo e salvar dados de jogo.", // pt
            "Meminta izin identifikasi perangkat untuk menjalankan dan menyimpan data game.", // in
            "Meminta kebenaran untuk pengenalan peranti bagi memainkan permainan dan juga untuk menyimpan data permainan.", // ms
            "Y\u00eau c\u1ea7u quy\u1ec1n x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb \u0111\u1ec3 ch\u1ea1y game v\u00e0 l\u01b0u tr\u1eef d\u1eef li\u1ec7u game.", // vn
            "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c \u0e17\u0e35\u0e48\u0e43\u0e0a\u0e49\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e4c", // th
            "Abbiamo bisogno del permesso di accedere allo spazio di archiviazione del gioco per le funzionalit\u00e0 di gioco e l'identificazione del dispositivo.", // it
            "Oyun i\u015flemleri ve cihaz tan\u0131mlamas\u0131 i\u00e7in oyun deposuna eri\u015fim iznine ihtiya\u00e7 duymaktay\u0131z." // tr
        },

        {
            // 4: device identification restricted
            "Some services may be unavailable because device identification has been restricted.", // en
            "\uae30\uae30 \uc2dd\ubcc4\uc774 \ubd88\uac00\ub2a5\ud558\uc5ec \uc11c\ube44\uc2a4 \uc774\uc6a9\uc5d0 \uc81c\ud55c\uc774 \uc788\uc744 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", // ko
            "Beaucoup de services peuvent \u00eatre indisponible car l'identification de l'appareil n'est pas activ\u00e9e.", // fr
            "Einige Funktionen sind m\u00f6glicherweise nicht verf\u00fcgbar, da keine Erlaubnis zur Ger\u00e4teidentifikation erteilt wurde.", // de
            "\u6a5f\u5668\u8b58\u5225\u304c\u4e0d\u53ef\u80fd\u306a\u305f\u3081\u30b5\u30fc\u30d3\u30b9\u5229\u7528\u306b\u5236\u9650\u304c\u3042\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002", // ja
            "\u56e0\u65e0\u6cd5\u8bc6\u522b\u8bbe\u5907\uff0c\u53ef\u80fd\u4f1a\u88ab\u9650\u5236\u4f7f\u7528\u670d\u52a1\u3002", // zh-cn
            "\u82e5\u7121\u958b\u653e\u8a2d\u5099\u8b58\u5225\u6b0a\u9650, \u5c07\u5f71\u97ff\u90e8\u4efd\u670d\u52d9", // zh-tw
            "\u041d\u0435\u043a\u043e\u0442\u043e\u0440\u044b\u0435 \u0443\u0441\u043b\u0443\u0433\u0438 \u043c\u043e\u0433\u0443\u0442 \u0431\u044b\u0442\u044c \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u044b \u0432 \u0432\u0438\u0434\u0443 \u043e\u0441\u043e\u0431\u0435\u043d\u043d\u043e\u0441\u0442\u0435\u0439 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430.", // ru
            "Algunos de los servicios no pueden estar disponibles porque la identificaci\u00f3n del aparato no est\u00e1 permitido.", // es
            "Alguns servi\u00e7os podem estar indispon\u00edveis porque a identifica\u00e7\u00e3o do jogo n\u00e3o foi permitido.", // pt
            "Beberapa layanan mungkin tidak tersedia karena identifikasi perangkat tidak diizinkan.", // in
            "Sesetengah servis mungkin tidak tersedia kerana pengenalan peranti belum dibenarkan.", // ms
            "M\u1ed9t s\u1ed1 d\u1ecbch v\u1ee5 s\u1ebd kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng do ch\u01b0a \u0111\u01b0\u1ee3c ph\u00e9p x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb.", // vn
            "\u0e01\u0e32\u0e23\u0e43\u0e2b\u0e49\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e1a\u0e32\u0e07\u0e2a\u0e48\u0e27\u0e19\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e43\u0e0a\u0e49\u0e44\u0e14\u0e49 \u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e22\u0e31\u0e07\u0e21\u0e34\u0e44\u0e14\u0e49\u0e21\u0e35\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c", // th
            "Alcuni servizi potrebbe non essere disponibili a causa dell'impossibilit\u00e0 di identificare il dispositivo.", // it
            "Cihaz tan\u0131mlamas\u0131 yetersizli\u011finden dolay\u0131 baz\u0131 hizmetler mevcut olmayabilir." // tr
        },

        {
            // 5: give permission in the settings
            "Please give permission in the settings.", // en
            "\uc124\uc815\uc5d0\uc11c \uad8c\ud55c \uc2b9\uc778\uc744 \ud574\uc8fc\uc138\uc694.", // ko
            "Donne la permission dans les param\u00e8tres.", // fr
            "Bitte erteile die Erlaubnis in den Einstellungen.", // de
            "\u8a2d\u5b9a\u3067\u6a29\u9650\u627f\u8a8d\u3092\u884c\u3063\u3066\u304f\u3060\u3055\u3044\u3002", // ja
            "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u6743\u9650\u5141\u8bb8\u3002", // zh-cn
            "\u8acb\u5728\"\u8a2d\u5b9a\"\u958b\u555f\u6b0a\u9650", // zh-tw
            "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0434\u0430\u0439\u0442\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445.", // ru
            "Favor de dar permiso en las configuraciones.", // es
            "Por favor, d\u00ea permiss\u00e3o nas configura\u00e7\u00f5es.", // pt
            "Harap beri izin di pengaturan.", // in
            "Sila berikan kebenaran dalam tetapan.", // ms
            "Vui l\u00f2ng c\u1ea5p quy\u1ec1n \u1edf m\u1ee5c c\u00e0i \u0111\u1eb7t.", // vn
            "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e43\u0e19 \u0e01\u0e32\u0e23\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32", // th
            "Completa l'impostazione dei tuoi permessi.", // it
            "L\u00fctfen onay ayarlar\u0131n\u0131 tamamla." // tr
        },

        {
            // 6: request storage
            "Request permission to access storage space to play the game and to save game data.", // en
            "\uac8c\uc784 \uc2e4\ud589\uacfc \uac8c\uc784 \uc815\ubcf4 \uc800\uc7a5\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc\uc744 \uc704\ud55c \uad8c\ud55c\uc744 \uc694\uccad\ud569\ub2c8\ub2e4.", // ko
            "Demande de permission d'acc\u00e9der \u00e0 l'espace de stockage et \u00e0 l'identification de l'appareil pour jouer au jeu et sauvegarder les donn\u00e9es de jeu.", // fr
            "Erbitte Erlaubnis f\u00fcr Zugriff auf den Ger\u00e4tespeicher, um das Spiel ausf\u00fchren und speichern zu k\u00f6nnen.", // de
            "\u30b2\u30fc\u30e0\u5b9f\u884c\u3068\u30b2\u30fc\u30e0\u60c5\u5831\u3092\u30bb\u30fc\u30d6\u3059\u308b\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u3092\u8a31\u53ef\u3057\u3066\u304f\u3060\u3055\u3044\u3002", // ja
            "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u53ca\u6e38\u620f\u4fe1\u606f\u7684\u6b63\u5e38\u5b58\u50a8\uff0c\u5c06\u8fdb\u884c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u7684\u6743\u9650\u7533\u8bf7\u3002", // zh-cn
            "\u5c07\u8981\u6c42\u53ef\u4f7f\u7528\u5132\u5b58\u7a7a\u9593\u7684\u6b0a\u9650", // zh-tw
            "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0441 \u0446\u0435\u043b\u044c\u044e \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b \u0438 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445 \u0438\u0433\u0440\u044b.", // ru
            "Solicitar permiso para accesar el espacio de almacenamiento para jugar el juego y guardar el dato del juego.", // es
            "Solicite permiss\u00e3o para acessar o espa\u00e7o de armazenamento para jogar o jogo e salvar os dados de jogo.", // pt
            "Meminta izin untuk mengakses ruang penyimpanan untuk menjalankan dan menyimpan data game.", // in
            "Meminta kebenaran untuk mengakses ruang penyimpanan untuk memainkan permainan dan juga untuk menyimpan data permainan.", // ms
            "Y\u00eau c\u1ea7u quy\u1ec1n truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u \u0111\u1ec3 ch\u1ea1y game v\u00e0 l\u01b0u tr\u1eef d\u1eef li\u1ec7u game.", // vn
            "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25 \u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e4c", // th
            "Abbiamo bisogno del permesso di accedere allo spazio di archiviazione del gioco per le funzionalit\u00e0 di gioco e l'identificazione del dispositivo.", // it
            "Oyun i\u015flemleri ve cihaz tan\u0131mlamas\u0131 i\u00e7in oyun deposuna eri\u015fim iznine ihtiya\u00e7 duymaktay\u0131z." // tr
        },

        {
            // 7: settings button
            "Settings", // en
            "\uc124\uc815", // ko
            "Param\u00e8tres", // fr
            "Einstellungen", // de
            "\u8a2d\u5b9a", // ja
            "\u8bbe\u7f6e", // zh-cn
            "\u8a2d\u7f6e", // zh-tw
            "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", // ru
            "Configuraciones", // es
            "Configura\u00e7\u00e3o", // pt
            "Pengaturan", // in
            "Tetapan", // ms
            "C\u00e0i \u0110\u1eb7t", // vn
            "\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32", // th
            "Impostazioni", // it
            "Ayarlar" // tr
        },

        {
            // 8: OK button
            "OK", // en
            "\ud655\uc778", // ko
            "OK", // fr
            "OK", // de
            "OK", // ja
            "\u786e\u8ba4", // zh-cn
            "\u78ba\u8a8d", // zh-tw
            "OK", // ru
            "OK", // es
            "OK", // pt
            "OK", // in
            "OK", // ms
            "OK", // vn
            "OK", // th
            "Consenti", // it
            "\u0130zin ver" // tr
        },

        {
            // 9: popup title (permission request)
            "Request Permission", // en
            "\uad8c\ud55c \uc694\uccad", // ko
            "Demande de permission", // fr
            "Erlaubnis anfragen", // de
            "\u8981\u8acb\u8a31\u53ef", // ja
            "\u6743\u9650\u7533\u8bf7", // zh-cn
            "\u6b0a\u9650\u7533\u8acb", // zh-tw
            "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435", // ru
            "Solicitar Permiso", // es
            "Solicitar Permiss\u00e3o", // pt
            "Meminta Izin", // in
            "Meminta Kebenaran", // ms
            "Y\u00eau C\u1ea7u C\u1ea5p Quy\u1ec1n", // vn
            "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e38\u0e0d\u0e32\u0e15", // th
            "Richiesta permesso", // it
            "\u0130zin talebi" // tr
        },

        {
            // 10: allow device identification
            "Please select \"Allow\" as it is required for device idenfitication to play the game.", // en
            "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uae30\uae30 \uc2dd\ubcc4 \uad8c\ud55c\uc740 \ud544\uc218\uc0ac\ud56d\uc774\ubbc0\ub85c \ud5c8\uc6a9\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.", // ko
            "S\u00e9lectionne \"autoriser\" car il est n\u00e9cessaire d'acc\u00e9der \u00e0 l'identification de l'appareil pour jouer.", // fr
            "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf die Ger\u00e4teidentifikation ben\u00f6tigt wird.", // de
            "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u306b\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u306f\u5fc5\u9808\u3068\u306a\u308a\u307e\u3059\u306e\u3067\"\u8a31\u53ef\"\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002", // ja
            "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bc6\u522b\u8bbe\u5907\u6743\u9650\u4e3a\u5fc5\u9009\u9009\u9879\uff0c\u8bf7\u9009\u62e9\u5141\u8bb8\u3002", // zh-cn
            "\u70ba\u6b63\u5e38\u904b\u884c\u904a\u6232\uff0c\u8a2d\u5099\u8b58\u5225\u6b0a\u9650\u70ba\u5fc5\u9078\u9078\u9805\uff0c\u8acb\u9078\u64c7\u540c\u610f\u3002", // zh-tw
            "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \"\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c\" \u0441 \u0446\u0435\u043b\u044c\u044e \u0438\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0434\u043b\u044f \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b. ", // ru
            "Favor de seleccionar \"Permitir\" ya que es necesario para la identificaci\u00f3n del aparato para jugar el juego.", // es
            "Por favor, selecione \"Permitir\" pois \u00e9 necess\u00e1ria a identifica\u00e7\u00e3o do aparelho para jogar o jogo.", // pt
            "Harap pilih \"Izinkan\", karena diperlukan identifikasi perangkat untuk menjalankan game.", // in
            "Sila pilih \"Benarkan\" memandangkan ia diperlukan bagi pengenalan peranti untuk memainkan permainan.", // ms
            "Vui l\u00f2ng ch\u1ecdn \"Cho ph\u00e9p\" \u0111\u1ec3 x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb tr\u01b0\u1edbc khi ch\u1ea1y game.", // vn
            "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\"\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\" \u0e0b\u0e36\u0e48\u0e07\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e15\u0e48\u0e2d\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19 \u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c", // th
            "L'accesso allo spazio di archiviazione di gioco \u00e8 necessario per le operazioni di gioco. Tocca \"Consenti\".", // it
            "Oyun deposuna eri\u015fim, oyun i\u015flemleri i\u00e7in gereklidir. L\u00fctfen '\u0130zin ver' butonunu t\u0131kla." // tr
        },

        {
            // 11: allow storage
            "Please select \"Allow\" as it's required to access the storage space to play the game.", // en
            "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc \uad8c\ud55c\uc740 \ud544\uc218\uc0ac\ud56d\uc774\ubbc0\ub85c \ud5c8\uc6a9\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.", // ko
            "S\u00e9lectionne \"autoriser\" car il est n\u00e9cessaire d'acc\u00e9der \u00e0 l'espace de stockage pour jouer.", // fr
            "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf den Ger\u00e4tespeicher ben\u00f6tigt wird.", // de
            "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u6a29\u9650\u306f\u5fc5\u9808\u3068\u306a\u308a\u307e\u3059\u306e\u3067\"\u8a31\u53ef\"\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002", // ja
            "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u4e3a\u5fc5\u9009\u9009\u9879\uff0c\u8bf7\u9009\u62e9\u5141\u8bb8\u3002", // zh-cn
            " \u70ba\u4e86\u904a\u6232\u9806\u5229\u7684\u904b\u884c, \u8acb\u9078\u64c7\"\u540c\u610f\"\u4ee5\u63a5\u53d7\u904a\u6232\u5132\u5b58\u65bc\u624b\u6a5f\u7a7a\u9593.", // zh-tw
            "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \"\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c\", \u0442\u0430\u043a \u043a\u0430\u043a \u044d\u0442\u043e \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0434\u043b\u044f \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0438 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b.", // ru
            "Por favor, selecione \"Permitir\" j\u00e1 que \u00e9 requerido o acesso ao espa\u00e7o de armazenamento para jogar o jogo.", // es
            "Por favor, selecione \"Permitir\" pois \u00e9 necess\u00e1rio o acesso ao espa\u00e7o de armazenamento para jogar o jogo.", // pt
            "Harap pilih \"Izinkan\", karena diperlukan akses ke ruang penyimpanan untuk menjalankan game.", // in
            "Sila pilih \"Benarkan\" memandangkan ia diperlukan untuk mengakses ruang penyimpanan untuk memainkan permainan.", // ms
            "Vui l\u00f2ng ch\u1ecdn \"Cho ph\u00e9p\" \u0111\u1ec3 truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u \u0111\u1ec3 ti\u1ebfn h\u00e0nh ch\u1ea1y game.", // vn
            "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01 \"\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\" \u0e0b\u0e36\u0e48\u0e07\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c", // th
            "L'accesso allo spazio di archiviazione di gioco \u00e8 necessario per le operazioni di gioco. Tocca \"Consenti\".", // it
            "Oyun deposuna eri\u015fim, oyun i\u015flemleri i\u00e7in gerekli oldu\u011fundan dolay\u0131 l\u00fctfen '\u0130zin ver' butonunu t\u0131kla." // tr
        }
    };

    /**
     * Private, so the only way to get an instance is getInstance; the creation line is logged once
     * for each instance built.
     */
    private ActiveUserCheckPermission() {
        logger.d("[ActiveUserCheckPermission] create");
    }

    /**
     * Returns the shared instance, creating it on the first call and returning that same object
     * afterwards, together with whatever listener was set on it earlier.
     */
    public static ActiveUserCheckPermission getInstance() {
        if (mInstance == null) {
            synchronized (ActiveUserCheckPermission.class) {
                mInstance = new ActiveUserCheckPermission();
            }
        }

        return mInstance;
    }

    /**
     * Replaces any earlier listener; passing null clears it, after which getListener returns null.
     */
    public void setListener(OnActiveUserCheckPermissionListener listener) {
        logger.d("[ActiveUserCheckPermission] setParam");
        this.listener = listener;
    }

    /**
     * Returns the listener last passed to setListener, or null if none has been set or null was
     * set.
     */
    public OnActiveUserCheckPermissionListener getListener() {
        return this.listener;
    }

    /**
     * Returns the entries of PERMISSIONS that the given context does not hold, in PERMISSIONS
     * order, and an empty array rather than null when all are granted. Example: phone state
     * granted and storage not gives a one-element array holding WRITE_EXTERNAL_STORAGE. It relies
     * on Context.checkSelfPermission, which the platform provides from API level 23 on.
     */
    public String[] getDeniedPermissionList(Context context) {
        logger.d("[ActiveUserCheckPermission] checkPermission");

        // Collected in a list first because the number of denials is only known once the loop
        // ends.
        ArrayList<String> deniedPermissionList = new ArrayList<String>();
        for (String str : PERMISSIONS) {
            // Any result other than PERMISSION_GRANTED counts as missing; no rationale check is
            // made here, unlike in selectCheckPermissionCase, so this list does not say whether
            // the settings screen is needed.
            if (context.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                logger.d("[ActiveUserCheckPermission] " + str + " permission denied.");
                deniedPermissionList.add(str);
            }
            else {
                logger.d("[ActiveUserCheckPermission] " + str + " permission granted.");
            }
        }

        // Passing a presized array makes toArray fill and return it as a String[]; with nothing
        // denied the size is zero and a zero-length array comes back.
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    // permission request
    public void requestPermission(Activity activity) {
        // Starts the permission request flow; the actual work is done by
        // ActiveUserCheckPermissionClosure, which receives this instance and the activity.
        logger.d("[ActiveUserCheckPermission] requestPermission.");

        // runOnUiThread posts the closure to the activity's main thread, or runs it at once if the
        // caller is already on that thread. This method may therefore be called from a background
        // thread, and in the posted case it returns before the closure has run.
        activity.runOnUiThread(new ActiveUserCheckPermissionClosure(this, activity));
    }

    /**
     * Maps the language and country stored in ModuleManager data to a column of
     * CheckPermissionWardCatalogArray, with the columns in the order given by the per-entry
     * comments in each row. Any language not listed, and a null or empty one, yields 0, the
     * English column. That column is also the fallback the callers use for empty cells.
     */
    private int selectLanguageIndex(final Context context) {
        int languageIndex = 0;

        // Read from module data rather than from the current Locale, so the text follows what the
        // module stored; getDatas is called separately for each value.
        String language = ModuleManager.getDatas(context).getLanguage();
        String country = ModuleManager.getDatas(context).getCountry();
        // Null becomes an empty string, so the comparisons below fall through to index 0.
        // Lowercasing with Locale.US keeps the result independent of the device locale: a Turkish
        // default locale, for example, would lowercase "IT" to a dotless form that no longer
        // equals "it".
        String deviceLanguage = (language != null)? language.toLowerCase(Locale.US) : "";
        String deviceCountry = (country != null)? country.toLowerCase(Locale.US) : "";

        // Branches are tested in order and the first match wins. Only exact, already lowercased
        // codes match, so a value such as "pt_br" falls through to 0 instead of reaching the
        // Portuguese column 9.
        if (TextUtils.equals(deviceLanguage, "en")) {
            languageIndex = 0;
        }
        else if (TextUtils.equals(deviceLanguage, "ko")) {
            languageIndex = 1;
        }
        else if (TextUtils.equals(deviceLanguage, "fr")) {
            languageIndex = 2;
        }
        else if (TextUtils.equals(deviceLanguage, "de")) {
            languageIndex = 3;
        }
        else if (TextUtils.equals(deviceLanguage, "ja")) {
            languageIndex = 4;
        }
        else if (TextUtils.equals(deviceLanguage, "zh")) {
            // zh-cn
            languageIndex = 5;
            // Only the country "tw" switches to column 6; Chinese with any other country, or with
            // none, stays on column 5. Example: language "ZH" and country "TW" lowercase to "zh"
            // and "tw" and give 6, while "zh" with "hk" gives 5.
            if (TextUtils.equals(deviceCountry, "tw")) {
                languageIndex = 6;
            }
        }
        else if (TextUtils.equals(deviceLanguage, "ru")) {
            languageIndex = 7;
        }
        else if (TextUtils.equals(deviceLanguage, "es")) {
            languageIndex = 8;
        }
        else if (TextUtils.equals(deviceLanguage, "pt")) {
            languageIndex = 9;
        }
        // Indonesian
        else if (TextUtils.equals(deviceLanguage, "id")) {
            // The code "id" selects column 10, the column each row labels "in".
            languageIndex = 10;
        }
        else if (TextUtils.equals(deviceLanguage, "my")) {
            languageIndex = 11;
        }
        else if (TextUtils.equals(deviceLanguage, "vn")) {
            languageIndex = 12;
        }
        else if (TextUtils.equals(deviceLanguage, "th")) {
            languageIndex = 13;
        } else if (TextUtils.equals(deviceLanguage, "it")) {
            languageIndex = 14;
        } else if (TextUtils.equals(deviceLanguage, "tr")) {
            // Columns run from 0 to 15, so every row of the table must hold at least 16 entries.
            // Adding a language means a new branch here and a new entry in all 12 rows; otherwise
            // the lookups in getToastMsg and getWardCatalog throw ArrayIndexOutOfBoundsException.
            languageIndex = 15;
        }

        logger.d("[ActiveUserCheckPermission] selectLanguageIndex : " + languageIndex);

        // Always between 0 and 15, a valid column for every current row.
        return languageIndex;
    }

    // 0: none denied, 1/2: all denied (2 = settings required),
    // 3/4: device identification denied, 5/6: storage denied
    private int selectCheckPermissionCase(final Activity activity) {
        // Classifies the current permission state into the case numbers listed above the method.
        // It counts the denials, remembers the last denied index and notes whether any denial
        // needs the settings screen.
        int checkPermissionCase = 0;
        int checkPermissionIndex = 0;
        // Counts downward: each denied permission subtracts one, so 0 means none denied, -1 one
        // denied and -2 both. The switch below is written against these negative values.
        int deniedPermissionCount = 0;
        // Becomes true if at least one denied permission has no rationale to show, and it then
        // selects the even case numbers.
        boolean isRequireSetting = false;

        // Uses the activity's own checkSelfPermission, which needs API level 23 like
        // getDeniedPermissionList; an Activity is required because
        // shouldShowRequestPermissionRationale is an Activity method.
        for (int k = 0; k < PERMISSIONS.length; k++) {
            if (activity.checkSelfPermission(PERMISSIONS[k]) == PackageManager.PERMISSION_GRANTED) {
                // A granted permission leaves the count unchanged.
                deniedPermissionCount += 0;
            }
            else {
                // The decrement comes before the rationale check, so every denied permission is
                // counted whether or not it also sets the flag.
                -- deniedPermissionCount;

                // The platform returns false here for a denied permission both when the app has
                // never asked for it and when the user has blocked further prompts, so either
                // state sets the settings flag. With two denials the flag is set if either one
                // qualifies, not only the one recorded in checkPermissionIndex.
                if (!activity.shouldShowRequestPermissionRationale(PERMISSIONS[k])) {
                    isRequireSetting = true;
                    logger.d("[ActiveUserCheckPermission] selectCheckPermissionCase - isRequireSetting: " + PERMISSIONS[k]);
                }

                // index of the last denied permission
                checkPermissionIndex = k;
            }
        }

        // With two entries in PERMISSIONS the count can only be 0, -1 or -2, and -2 falls to the
        // default branch.
        switch (deniedPermissionCount) {
            case 0:
                // nothing denied
                checkPermissionCase = 0;
                break;

            case -1:
                // exactly one denied
                switch (checkPermissionIndex) {
                    // Index 0 is READ_PHONE_STATE. Example: phone state denied with a rationale
                    // available and storage granted gives count -1, index 0 and flag false, so
                    // case 3; without a rationale it gives case 4.
                    case 0:
                        // DeviceIdentification
                        checkPermissionCase = isRequireSetting? 4 : 3;
                        break;

                    // Index 1 is WRITE_EXTERNAL_STORAGE. Example: phone state granted and storage
                    // denied with no rationale gives count -1, index 1 and flag true, so case 6;
                    // with a rationale it gives 5.
                    case 1:
                        // SaveGameData
                        checkPermissionCase = isRequireSetting? 6 : 5;
                        break;

                    // Reached only when PERMISSIONS holds more than two entries and the single
                    // denial sits at index 2 or later; it is then reported like a denial of
                    // everything.
                    default:
                        // all
                        checkPermissionCase = isRequireSetting? 2 : 1;
                        break;
                }
                break;

            // Two or more denials. Example: phone state denied with a rationale and storage denied
            // without one gives count -2 and flag true, so case 2; if both had rationales it would
            // be case 1.
            default:
                // several denied
                checkPermissionCase = isRequireSetting? 2 : 1;
                break;
        }

        logger.d("[ActiveUserCheckPermission] selectCheckPermissionCase : " + checkPermissionCase);
        // Odd results 1, 3 and 5 are the cases with the flag false, and even results 2, 4 and 6
        // those with it true; getWardCatalog relies on this parity to choose its button.
        return checkPermissionCase;
    }


    /**
     * Picks the toast text. Cases 3 and 4 use row 3, the device identification request, and cases
     * 5 and 6 use row 6, the storage request. Every other case, 0, 1 and 2 included, uses row 0,
     * the combined request, so a string is returned even when nothing is denied. The flag that
     * separates 3 from 4, or 5 from 6, does not change the text.
     */
    public String getToastMsg(final Activity activity) {
        // The empty starting value is always replaced, because the default branch covers every
        // case not listed.
        String toastMsg = "";
        // Both helpers only read state, so their order does not matter; the language lookup
        // receives the activity as a Context.
        int languageIndex = selectLanguageIndex(activity);
        int checkPermissionCase = selectCheckPermissionCase(activity);

        switch(checkPermissionCase) {
            case 3:
            case 4:
                // A null or empty cell falls back to column 0, English, so a row can leave a
                // language blank without producing an empty toast. Example: languageIndex 6 with
                // an empty row-3 cell would yield row 3, column 0.
                toastMsg = TextUtils.isEmpty(CheckPermissionWardCatalogArray[3][languageIndex])?
                        CheckPermissionWardCatalogArray[3][0] :
                        CheckPermissionWardCatalogArray[3][languageIndex];
                break;

            case 5:
            case 6:
                // Used for cases 5 and 6; row 6 names only storage access, with the same English
                // fallback for an empty cell.
                toastMsg = TextUtils.isEmpty(CheckPermissionWardCatalogArray[6][languageIndex])?
                        CheckPermissionWardCatalogArray[6][0] :
                        CheckPermissionWardCatalogArray[6][languageIndex];
                break;

            default:
                // Row 0 names both permissions and serves cases 0, 1 and 2 alike.
                toastMsg = TextUtils.isEmpty(CheckPermissionWardCatalogArray[0][languageIndex])?
                        CheckPermissionWardCatalogArray[0][0] :
                        CheckPermissionWardCatalogArray[0][languageIndex];
                break;
        }

        // The chosen text is logged in full at debug level.
        logger.d("[ActiveUserCheckPermission] getToastMsg : " + toastMsg);
        return toastMsg;
    }


    /**
     * Builds a fresh ReceivedConfigurationData that describes a popup notice for the current
     * state: whether to show it, its title, button label, action number, optional URL and message.
     * Each call allocates a new object, so one caller's changes do not reach another. With nothing
     * denied, only notice_show is set here, and the other fields keep whatever
     * ReceivedConfigurationData starts with.
     */
    public ReceivedConfigurationData getWardCatalog(final Activity activity) {
        logger.d("[ActiveUserCheckPermission] getWardCatalog");

        final ReceivedConfigurationData receivedCatalog = new ReceivedConfigurationData();

        // The case is computed once and reused for both the button choice and the message, so the
        // two always describe the same state within one call.
        final int checkPermissionCase = selectCheckPermissionCase(activity);
        final int languageIndex = selectLanguageIndex(activity);

        // all permission granted
        if (checkPermissionCase == 0) {
            logger.d("[ActiveUserCheckPermission] getWardCatalog - all permission granted");
            // Zero is the value used when nothing is denied; the non-zero branch below sets 1.
            receivedCatalog.notice_show = 0;
        }
        else {
            // Every non-zero case sets 1 and shares the row-9 title, with column 0 as fallback.
            receivedCatalog.notice_show = 1;

            receivedCatalog.notice_title = TextUtils.isEmpty(CheckPermissionWardCatalogArray[9][languageIndex])?
                    CheckPermissionWardCatalogArray[9][0] :
                    CheckPermissionWardCatalogArray[9][languageIndex];

            // button
            if (checkPermissionCase%2 == 0) {
                // restricted: open the app settings
                receivedCatalog.notice_action = 11;
                // Even cases 2, 4 and 6 get action 11 and a URL made of "package:" followed by the
                // app ID; for example, an app ID of "abc" gives "package:abc". When the app ID is
                // null the URL is null. getDatas is read once for the null check and again for the
                // value.
                receivedCatalog.notice_url = (ModuleManager.getDatas(activity).getAppID() == null)?
                                                null : ("package:" + ModuleManager.getDatas(activity).getAppID());
                // The button label comes from row 7, the settings label, matching the settings URL
                // set above.
                receivedCatalog.notice_button = TextUtils.isEmpty(CheckPermissionWardCatalogArray[7][languageIndex])?
                        CheckPermissionWardCatalogArray[7][0] :
                        CheckPermissionWardCatalogArray[7][languageIndex];
            }
            else {
                // Odd cases 1, 3 and 5 get action 3 and the row-8 OK label; notice_url is not set
                // in this branch.
                receivedCatalog.notice_action = 3;
                receivedCatalog.notice_button = TextUtils.isEmpty(CheckPermissionWardCatalogArray[8][languageIndex])?
                        CheckPermissionWardCatalogArray[8][0] :
                        CheckPermissionWardCatalogArray[8][languageIndex];
            }


            // message
            switch (checkPermissionCase) {
                // all denied
                case 1:
                    // Case 1, both permissions denied but still askable: row 1 asks the user to
                    // allow storage and device identification together.
                    receivedCatalog.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[1][languageIndex])?
                            CheckPermissionWardCatalogArray[1][0] :
                            CheckPermissionWardCatalogArray[1][languageIndex];
                    break;

                // restricted
                case 2:
                // Cases 2, 4 and 6 all need the settings screen, so they share row 2 whichever
                // permission is missing, and the message matches the Settings button chosen above.
                case 4:
                case 6:
                    receivedCatalog.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[2][languageIndex])?
                            CheckPermissionWardCatalogArray[2][0] :
                            CheckPermissionWardCatalogArray[2][languageIndex];
                    break;

                // device identification denied
                case 3:
                    // Case 3, only device identification denied and still askable: row 10 asks for
                    // that one permission.
                    receivedCatalog.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[10][languageIndex])?
                            CheckPermissionWardCatalogArray[10][0] :
                            CheckPermissionWardCatalogArray[10][languageIndex];
                    break;

                // storage denied
                case 5:
                    // Case 5, only storage denied and still askable: row 11 asks for storage
                    // access alone.
                    receivedCatalog.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[11][languageIndex])?
                            CheckPermissionWardCatalogArray[11][0] :
                            CheckPermissionWardCatalogArray[11][languageIndex];
                    break;

                // Gives any case number outside 1 to 6 the combined request text from row 0.
                default:
                    receivedCatalog.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[0][languageIndex])?
                            CheckPermissionWardCatalogArray[0][0] :
                            CheckPermissionWardCatalogArray[0][languageIndex];
                    break;
            }
        }

        // Returned to the caller with notice_show set in either branch and, when it is 1, with
        // title, button, action and message all filled.
        return receivedCatalog;
    }
}
