/*
 * Picks localized text for permission prompts, a back-to-game label and web view error pages,
 * choosing one of sixteen entries per array by a language index computed once from the default
 * Locale when the class initializes. Each getter first checks that its array holds exactly
 * LANGUGAE_COUNT entries, and returns entry 0, the English text, when it does not. The three
 * permission-request messages that embed an app name are instance fields, built when the singleton
 * is created. getInstance must therefore receive the name on its first call, and names passed on
 * later calls are ignored. The other getters are static, read static arrays and need no instance.
 */
package com.daldavel.peppermint.util;

import java.util.Locale;

/**
 * Class for game text by language
 */

public class PeppermintLanguageResource {

  /**
   * Expected length of every text array. Index positions 0 to 15 follow the order returned by
   * getCountryCode: English, Korean, Simplified and Traditional Chinese, Japanese, Russian,
   * French, German, Spanish, Portuguese, Indonesian, Malay, Thai, Vietnamese, Italian, Turkish.
   */
  private final static int LANGUGAE_COUNT = 16;
  /**
   * Set only inside getInstance, just before the constructor runs, because the instance arrays
   * concatenate it in their field initializers. The value present when the singleton is first
   * built is fixed into those texts. If that first name is null, Java string concatenation writes
   * the word null into each message.
   */
  private static String appName;
  /**
   * Computed once, when the class is initialized, by calling getCountryCode. A later change to the
   * default Locale does not change the language of the returned text.
   */
  private final static int _countryCode = getCountryCode();
  /**
   * Holds the single instance that carries the app-name texts. It stays null until the first
   * getInstance call.
   */
  private static PeppermintLanguageResource mInstance = null;
  
  //
  //=============================
  // 인증하기 완료 후 돌아가기 text
  //=============================
  private static final String[] BACK_TO_GAME_TEXT = {
    "Back to Game",
    "Back to Game",
    "返回游戏",
    "返回遊戲",
    "ゲームへ戻る",
    "Назад к игре",
    "Retour au jeu",
    "Zurück zum Spiel",
    "Back to Game",
    "Back to Game",
    "Back to Game",
    "Back to Game", // malaysia
    "Back to Game",
    "Back to Game",
    "Torna al gioco",
    "Oyuna geri dön" // turkey
  };
  //
  //=============================
  // 권한 승인 시 나오는 text
  //=============================
  private static final String[]  PERMISSION_OK_TEXT = {      
    "OK",
    "확인",
    "确认",
    "確認",
    "OK",
    "OK",
    "OK",
    "OK",
    "OK",
    "OK",
    "OK",
    "OK",
    "OK",
    "OK",
    "Consenti",
    "İzin ver" // turkey
  };
  //
  //=============================
  // 권한 설정 시 나오는 text
  //=============================
  private static final String[]  PERMISSION_SETTINGS_TEXT = {      
    "Settings",
    "설정",
    "设置",
    "設置",
    "設定",
    "Настройки",
    "Paramètres",
    "Einstellungen",
    "Configuraciones",
    "Configuração",
    "Pengaturan",
    "Tetapan", // malaysia
    "ตั้งค่า",
    "Cài Đặt",
    "Impostazioni",
    "Ayarlar" // turkey
  };  
  //
  //=============================
  // 주소록 연동 여부 문구
  //=============================
  private static final String[]  PERMISSION_GET_ADDRESS_TEXT = {      
    "Request permission to access the address book to update the Friend List.",
    "친구 목록 업데이트를 위해 주소록 접근 권한을 요청합니다.",
    "为更新好友目录，将进行访问通讯录的权限申请。",
    "為了新增好友目錄, 請允許存取通訊錄",
    "友達リストをアップデートするために電話帳へのアクセスを要請します。",
    "Пожалуйста, выберите \"Разрешить\", чтобы обновить список друзей. ",
    "Demande de permission d'accéder au carnet d'adresses pour mettre à jour la liste d'amis.", 
    "Erbitte Zugriff auf Kontakte, um die Freundesliste aktualisieren zu können.",
    "Solicitar permiso para accesar el libro de direcciones para actualizar la Lista de Amigos.", 
    "Solicite permissão para acessar o livro de endereço para atualizar a Lista de AMigos.",
    "Meminta izin untuk mengakses daftar kontak untuk update Daftar Teman.",
    "Meminta kebenaran untuk mengakses kenalan untuk mengemaskini Senarai Kawan.", // malaysia
    "ยื่นขออนุญาตในการเข้าใช้ สมุดรายชื่อเพื่ออัพเดตรายชื่อเพื่อน", // thai
    "Yêu cầu quyền truy cập vào danh bạ để tiến hành cập nhật Danh Sách Bạn Bè.",
    "Abbiamo bisogno del permesso di accedere ai contatti per aggiornare la lista dei tuoi amici.",
    "Arkadaş listesini güncellemek için adres defterine erişim onayına ihtiyacımız var." // turkey
  };
  //
  //=============================
  // 주소록 연동 여부 문구
  //=============================
  private static final String[]  PERMISSION_REMIND_ADDRESS_TEXT = {      
    "Please select \"Allow\" to update the Friend List.",
    "친구 목록을 업데이트 하려면 허용을 선택해주세요.",
    "若要更新好友目录，请选择允许。",
    "如果要新增好友, 請選擇\"同意\"",
    "友達リストをアップデートするために\"許可\"を選択してください。",
    "Пожалуйста, выберите \"Разрешить\", чтобы обновить список друзей. ",    
    "Selectionne \"j'accepte\" pour mettre à jour la liste d'amis.", 
    "Bitte wähle „Zulassen\", um deine Freundesliste zu aktualisieren.",
    "Favor de seleccionar \"Permitir\" para actualizar su Lista de Amigos.", 
    "Por favor, selecione \"Permitir\" para atualizar a Lista de Amigos.",
    "Harap pilih \"Izinkan\" untuk update Daftar Teman",
    "Sila pilih \"Benarkan\" untuk mengemaskini Senarai Kawan.", // malaysia
    "กรุณาเลือก \"อนุญาต\" เพื่ออัพเดตรายชื่อเพื่อน", // thai
    "Vui lòng chọn \"Cho phép\" để cập nhật Danh Sách Bạn Bè.",
    "Tocca \"Consenti\" per aggiornare la tua lista amici.",
    "Lütfen 'İzin ver' butonuna basarak arkadaş listeni güncelle." // turkey
  };
  
  //
  //=============================
  // 주소록 요청 체크박스 문구
  //=============================
  private static final String[] PERMISSION_REQUEST_ALLOW_TEXT = {
    "Please give permission in the settings.",
    "설정에서 권한 승인을 해주세요.",
    "请在设置中进行权限允许。",
    "請在\"設定\"開啟權限以便遊戲順利進行.",
    "設定で権限承認を行ってください。",
    "Пожалуйста, дайте разрешение в найстройках.", 
    "Donne la permission dans les paramètres.",
    "Bitte erteile die Erlaubnis in den Einstellungen.",
    "Favor de dar permiso en las configuraciones.",
    "Por favor, dê permissão nas configurações.",    
    "Harap beri izin di pengaturan.",
    "Sila berikan kebenaran dalam tetapan.", //malaysia
    "กรุณาอนุญาตเข้าใช้งานใน การตั้งค่า", // thai
    "Vui lòng cấp quyền ở mục cài đặt",
    "Completa l'impostazione dei tuoi permessi.",
    "Lütfen onay ayarlarını tamamla." // turkey
  };
  
  //
  //==========================
  //  주소록 요청 버튼 문구
  //==========================
  private static final String[] PERMISSION_REQUEST_TEXT = {
    "Request Permission",
    "권한 요청",
    "权限申请",
    "權限申請",
    "要請許可",
    "Запрос на разрешение",
    "Demande de permission",
    "Erlaubnis anfragen",
    "Solicitar Permiso",
    "Solicitar Permissão",
    "Meminta Izin",
    "Meminta Kebenaran", //malaysia
    "ยื่นขออนุ\u0e38ญาต", // thai
    "Yêu Cầu Cấp Quyền",
    "Richiesta permesso",
    "İzin talebi" // turkey
  };
  
  //
  //=====================
  //  웹뷰 에러 페이지
  //=====================
  private static final String[] WEBVIEW_ERRORPAGE_FAILPAGE_TEXT= {
    "Failed to load the page.",
    "페이지를 표시할 수 없습니다.",
    "无法显示页面",
    "頁面無法顯示",
    "ページを表示できません。",
    "Не удалось запустить страницу.",
    "Erreur de chargement de la page.",
    "Fehler beim Laden der Seite.",
    "Error al cargar la página.",
    "Erro ao carregar a página.",
    "Gagal memuat halaman.",
    "Gagal untuk memuatkan halaman.",  // malaysia
    "ไม่สามารถโหลดหน้านี้ได้", // thai
    "Tải trang thất bại.",
    "Non è possibile visualizzare la pagina.",
    "Sayfa görüntülünemiyor."  // turkey
  };
  
  /**
   * Error-page retry prompt, indexed like the other arrays. For example, a Vietnamese locale
   * ("vi") gives index 13 and returns "Vui lòng thử lại sau."
   */
  private static final String[] WEBVIEW_ERRORPAGE_PLEASERETRY_TEXT= {
    "Please try again later.",
    "잠시 후 다시 시도해주세요.",
    "请稍后再试",
    "請稍後再次嘗試",
    "暫くして再度お試しください。",
    "Пожалуйста, повторите попытку позже. ",
    "Réessaie plus tard.", 
    "Bitte versuche es später erneut.",
    "Por favor inténtelo de nuevo más tarde.", 
    "Por favor tente novamente depois.", 
    "Harap coba lagi nanti.",
    "Sila cuba semula kemudian.",     // malaysia
    "กรุณาลองใหม่ภายหลัง", // thai
    "Vui lòng thử lại sau.", 
    "Riprova più tardi.", 
    "Lütfen sonra tekrar dene."   // turkey
  };
  
  /**
   * Label for the retry button on the web view error page. Korean gives index 1 and returns the
   * Korean entry, while an unlisted language gives index 0 and returns "Retry".
   */
  private static final String[] WEBVIEW_ERRORPAGE_RETRY_TEXT= {
    "Retry",
    "재시도",
    "再试一次",
    "再試一次",
    "リトライ",
    "Заново",
    "Réessayer",
    "Wiederholen",
    "Reintentar",
    "Tentar Novamente",
    "Coba Lagi", 
    "Cuba Lagi", // malaysia
    "ลองใหม่", // thai
    "Thử lại",
    "Riprova",
    "Tekrarla"  // turkey
  };
  
  //
  //=================
  //  전화 권한 요청
  //=================
  private String[] PERMISSION_REQUEST_PHONE_TEXT = {
    "Allow access to the phone to connect it with " + appName + ".",
    "주소록 연동을 위해 " + appName + "의 전화 권한을 허용해주세요.",
    "为同步通讯录，请允许" + appName + "的电话访问权限。",
    "為同步通訊錄，請允許" + appName + "的電話讀取權限。",
    "電話帳の連動のため" + appName + "の電話へのアクセスを許可します。",
    "Подтвердите доступ к Вашему устройству для соединения с " + appName + ".", 
    "Permettre l'accès au téléphone pour se connecter à " + appName + ".", 
    "Zugriff auf das Gerät erlauben, um dieses mit " + appName + " zu verbinden.",
    "Permitir acceso al teléfono para conectarlo al " + appName + ".", 
    "Permitir acesso ao telefone para conectar com " + appName + ".",
    "Izinkan akses ke perangkat untuk menyambungkan dengan " + appName + ".",
    "Benarkan akses kepada\u00a0telefon untuk menyambungkannya kepada " + appName + ".", //malaysia
    "อนุญาตให้เข้าถึง โทรศัพท์ เพื่อเชื่อมต่อกับ " + appName + ".", // thai
    "Cho phe\u0301p truy câ\u0323p điê\u0323n thoa\u0323i đê\u0309 kê\u0301t nô\u0301i vơ\u0301i " + appName + ".", 
    "Dai l'accesso alla funzione Telefono per sincronizzare i contatti. " + appName,
    "Adres defteri senkronu için lütfen telefon özelliğine erişim izni ver. " + appName //turkey
  };
    
  //
  //=================
  //  주소록 권한 요청
  //=================
  private String[] PERMISSION_REQUEST_CONTACTS_TEXT = {
    "Allow access to the address book to connect it with " + appName + " .",
    "주소록 연동을 위해 " + appName + "의 주소록 권한을 허용해주세요.",
    "为同步通讯录，请允许" + appName + "的通讯录访问权限。",
    "為同步通訊錄，請允許" + appName + "的通訊錄讀取權限。",
    "電話帳の連動のため" + appName + "の電話帳へのアクセスを許可します。",
    "Подтвердите доступ к Вашим контактам для соединения с " + appName + " .",
    "Permettre l'accès au carnet d'adresse pour se connecter à " + appName + " .",
    "Zugriff auf die Kontaktliste erlauben, um diese mit " + appName + " zu verbinden.",
    "Permitir acceso al libro de contactos para conectarlo con " + appName + " .",
    "Permitir acesso ao livro de endereços para conectar com " + appName + " .",
    "Izinkan akses ke Kontak untuk menyambungkan dengan " + appName + " .",
    "Benarkan akses kepada kenalan untuk menyambungkannya kepada " + appName + " .", // malaysia
    "อนุญาตให้เข้าถึง สมุดรายชื่อ เพื่อเชื่อมต่อกับ " + appName + " .", // thai
    "Cho phe\u0301p truy câ\u0323p danh ba\u0323 đê\u0309 kê\u0301t nô\u0301i vơ\u0301i " + appName + " .",
    "Dai l'accesso ai contatti per sincronizzare i contatti. " + appName,
    "Adres defteri senkronu için lütfen adres defterine erişim izni ver. " + appName // turkey
  };
  
  //
  //=================
  //  주소록&전화 권한 요청
  //=================
  private String[] PERMISSION_REQUEST_PHONE_CONTACTS_TEXT = {
    "Allow access to the address book and phone to connect it with " + appName + ".",
    "주소록 연동을 위해 " + appName + "의 전화, 주소록 권한을 허용해주세요.",
    "为同步通讯录，请允许" + appName + "的电话、通讯录访问权限。",
    "為同步通訊錄，請允許" + appName + "的電話、通訊錄讀取權限。",
    "電話帳の連動のため" + appName + "の電話と電話帳へのアクセスを許可します。",
    "Подтвердите доступ к Вашим контактам и устройству для соединения с " + appName + ".",
    "Permettre l'accès au carnet d'adresse et au téléphone pour se connecter à " + appName + ".",
    "Zugriff auf die Kontaktliste und das Gerät erlauben, um diese mit " + appName + " zu verbinden.",
    "Permitir acceso al libro de contactos y el teléfono para conectarlo al " + appName + ".",
    "Permitir acesso ao livro de endereços e telefone para conectar com " + appName + ".",
    "Izinkan akses ke Kontak dan perangkat untuk menyambunkan dengan " + appName + ".",
    "Benarkan akses kepada kenalan dan telefon\u00a0untuk menyambungkannya kepada " + appName + ".",
    "อนุญาตให้เข้าถึง สมุดรายชื่อและโทรศัพท์ เพื่อเชื่อมต่อกับ " + appName + ".",
    "Cho phe\u0301p truy câ\u0323p danh ba\u0323 va\u0300 điê\u0323n thoa\u0323i đê\u0309 kê\u0301t nô\u0301i vơ\u0301i " + appName + ".",
    "Dai l'accesso al Telefono e ai contatti per sincronizzare i contatti. " + appName,
    "Adres defteri senkronu için lütfen telefon özelliği ve adres defterine erişim izni ver. " + appName  // turkey
  };
  
  /**
   * Returns the shared instance and creates it on first use. Only the name given on that first
   * call reaches the app-name texts; every later call returns the same object regardless of its
   * argument.
   */
  public static PeppermintLanguageResource getInstance(String name) {
    // Only the first call, or a call made while mInstance is still null, enters the creation
    // block.
    if(mInstance==null) 
    {
      synchronized(PeppermintLanguageResource.class) 
      {
        // This must come before the constructor call, since the instance array initializers read
        // appName while the object is being built.
        appName = name;
        mInstance = new PeppermintLanguageResource();
      }        
    }
    // After the first creation, the same object is returned for every name.
    return mInstance;
  }
  
  /**
   * 전화 권한 요청 문구를 가져옵니다.
   */
  public static String getRequestPhoneText(String name){      
    // Going through getInstance makes sure the instance exists, and on the very first call it
    // fixes the app name used in the text.
    PeppermintLanguageResource languageResource = getInstance(name);
    
    // The length guard keeps _countryCode, which can be as high as 15, from indexing past the end
    // of an array that has fewer entries. In that case the English text at entry 0 is returned.
    if(languageResource.PERMISSION_REQUEST_PHONE_TEXT.length!=LANGUGAE_COUNT) {
      return languageResource.PERMISSION_REQUEST_PHONE_TEXT[0];
    }    
    // For example, a Japanese locale gives index 4 and returns the Japanese phone-permission
    // sentence with the stored app name inside it.
    return languageResource.PERMISSION_REQUEST_PHONE_TEXT[_countryCode];    
  }
  
  /**
   * 주소록 권한 요청 문구를 가져옵니다.
   */
  public static String getRequestContactsText(String name){      
    // As with the phone text, the name takes effect only if this call creates the instance.
    PeppermintLanguageResource languageResource = getInstance(name);
    
    // An array whose length is not 16 returns the English entry instead of being indexed by
    // locale.
    if(languageResource.PERMISSION_REQUEST_CONTACTS_TEXT.length!=LANGUGAE_COUNT) {
      return languageResource.PERMISSION_REQUEST_CONTACTS_TEXT[0];
    }    
    // For example, a Turkish locale gives index 15, whose text ends with the app name rather than
    // embedding it mid-sentence.
    return languageResource.PERMISSION_REQUEST_CONTACTS_TEXT[_countryCode];    
  }

  /**
   * 주소록&전화 권한 요청 문구를 가져옵니다.
   */
  public static String getRequestPhoneNContactsText(String name){      
    // Returns the combined phone-and-contacts request text, again through the singleton.
    PeppermintLanguageResource languageResource = getInstance(name);
    
    // Same length guard as the other getters, with entry 0 as the fallback.
    if(languageResource.PERMISSION_REQUEST_PHONE_CONTACTS_TEXT.length!=LANGUGAE_COUNT) {
      return languageResource.PERMISSION_REQUEST_PHONE_CONTACTS_TEXT[0];
    }    
    // For example, a French locale gives index 6 and returns the French sentence naming both the
    // contacts and the phone.
    return languageResource.PERMISSION_REQUEST_PHONE_CONTACTS_TEXT[_countryCode];    
  }
  
  /**
   * 권한 처리 완료 후 돌아가기 문구를 첨부합니다.
   */
  public static String getBacktoGameText(){    
    // Static arrays need no instance, so this getter works even if getInstance was never called.
    if(BACK_TO_GAME_TEXT.length!=LANGUGAE_COUNT) {
      return BACK_TO_GAME_TEXT[0];
    }    
    // For example, a German locale gives index 7 and returns "Zurück zum Spiel".
    return BACK_TO_GAME_TEXT[_countryCode];    
  }
  
  /**
   * 권한 처리 완료 시 나오는 문구를 첨부합니다.
   */
  public static String getPermissionOkText(){    
    // If the array does not hold 16 entries, the English "OK" at entry 0 is returned.
    if(PERMISSION_OK_TEXT.length!=LANGUGAE_COUNT) {
      return PERMISSION_OK_TEXT[0];
    }    
    // For example, an Italian locale gives index 14 and returns "Consenti".
    return PERMISSION_OK_TEXT[_countryCode];    
  } 
  
  /**
   * 권한설정시 나오는 문구를 첨부합니다.
   */
  public static String getPermissionSettingsText(){    
    // Falls back to the English "Settings" when the array length does not match.
    if(PERMISSION_SETTINGS_TEXT.length!=LANGUGAE_COUNT) {
      return PERMISSION_SETTINGS_TEXT[0];
    }    
    // For example, a Malay locale ("ms") gives index 11 and returns "Tetapan".
    return PERMISSION_SETTINGS_TEXT[_countryCode];    
  } 
  
  /**
   * 주소록 연동 여부 문구를 가져옵니다.
   */
  public static String getPermissionAddressText(){    
    // Falls back to the English address-book request when the array length does not match.
    if(PERMISSION_GET_ADDRESS_TEXT.length!=LANGUGAE_COUNT) {
      return PERMISSION_GET_ADDRESS_TEXT[0];
    }    
    // Returns the address-book access explanation for the current language index.
    return PERMISSION_GET_ADDRESS_TEXT[_countryCode];    
  } 
  
  /**
   * 주소록 연동 여부 문구 재확인을 위한 문구를 가져옵니다.
   */
  public static String getPermissionRemindAddressText(){    
    // Falls back to the English reminder when the array length does not match.
    if(PERMISSION_REMIND_ADDRESS_TEXT.length!=LANGUGAE_COUNT) {
      return PERMISSION_REMIND_ADDRESS_TEXT[0];
    }    
    // Returns the follow-up prompt asking the user to choose the allow option.
    return PERMISSION_REMIND_ADDRESS_TEXT[_countryCode];    
  } 
  
  /**
   * 주소록 요청 체크박스 문구를 가져옵니다.
   */
  public static String getPermissionRquestAllowText(){    
    // Falls back to the English settings hint when the array length does not match.
    if(PERMISSION_REQUEST_ALLOW_TEXT.length!=LANGUGAE_COUNT) {
      return PERMISSION_REQUEST_ALLOW_TEXT[0];
    }    
    // Returns the text that tells the user to grant permission in the settings.
    return PERMISSION_REQUEST_ALLOW_TEXT[_countryCode];    
  }
    
  /**
   * 주소록 요청 버튼 문구를 가져옵니다.
   */
  public static String getPermissionRquestText(){    
    // Falls back to the English "Request Permission" when the array length does not match.
    if(PERMISSION_REQUEST_TEXT.length!=LANGUGAE_COUNT) {
      return PERMISSION_REQUEST_TEXT[0];
    }    
    // For example, a Thai locale gives index 12 and returns the Thai button label.
    return PERMISSION_REQUEST_TEXT[_countryCode];    
  } 

  /**
   * 웹뷰 에러 페이지 fail page 문구를 가져옵니다.
   */
  public static String getErrorPageFailPageText(){    
    // Falls back to the English load-failure message when the array length does not match.
    if(WEBVIEW_ERRORPAGE_FAILPAGE_TEXT.length!=LANGUGAE_COUNT) {
      return WEBVIEW_ERRORPAGE_FAILPAGE_TEXT[0];
    }    
    // Returns the error-page headline for the current language index.
    return WEBVIEW_ERRORPAGE_FAILPAGE_TEXT[_countryCode];    
  } 
  
  /**
   * 웹뷰 에러 페이지 재시도 요청 문구를 가져옵니다.
   */
  public static String getErrorPagePleaseRetryText(){    
    // Falls back to the English "Please try again later." when the array length does not match.
    if(WEBVIEW_ERRORPAGE_PLEASERETRY_TEXT.length!=LANGUGAE_COUNT) {
      return WEBVIEW_ERRORPAGE_PLEASERETRY_TEXT[0];
    }    
    // Returns the error-page retry prompt for the current language index.
    return WEBVIEW_ERRORPAGE_PLEASERETRY_TEXT[_countryCode];    
  } 
  
  /**
   * 웹뷰 에러 페이지 재시도 문구를 가져옵니다.
   */
  public static String getErrorPageRetryText(){    
    // Falls back to the English "Retry" when the array length does not match.
    if(WEBVIEW_ERRORPAGE_RETRY_TEXT.length!=LANGUGAE_COUNT) {
      return WEBVIEW_ERRORPAGE_RETRY_TEXT[0];
    }    
    // Returns the error-page retry button label for the current language index.
    return WEBVIEW_ERRORPAGE_RETRY_TEXT[_countryCode];    
  } 
  
  /**
   * 일반타입 언어이름 코드를 가져옵니다.
   */
  private static int getCountryCode() {
    // Only the language code drives the choice for most languages. The country is consulted only
    // to split Chinese into Simplified and Traditional.
    String language = Locale.getDefault().getLanguage();
    
    // Logs the detected language through the project's log helper, which helps explain which text
    // index was chosen.
    PeppermintLog.i("getCountryCode getLanguage : " + language);
    
    String country = Locale.getDefault().getCountry();
    PeppermintLog.i("getCountryCode getCountry : " + country);
    
    if(language == null) {
      language = "en";
    }
    
    // Codes are compared with equalsIgnoreCase, so "EN" and "en" both map to index 0.
    if (language.equalsIgnoreCase("en")) {
      return 0;     // 영어
    } else if (language.equalsIgnoreCase("ko")) {
      return 1;    // 한국어
    } else if (language.equalsIgnoreCase("zh")) {
      // Chinese with country TW, HK or MO gives index 3, Traditional. Any other Chinese region,
      // for example CN or SG, gives index 2, Simplified.
      if(country.equalsIgnoreCase("tw") || country.equalsIgnoreCase("hk") || country.equalsIgnoreCase("mo")) {
        return 3;    // 번체중국어
      } else {
        return 2;    // 간체중국어
      }    
    } else if (language.equalsIgnoreCase("ja")) {
      return 4;    // 일본어
    } else if (language.equalsIgnoreCase("ru")) {
      return 5;    // 러시아어
    } else if (language.equalsIgnoreCase("fr")) {
      return 6;    // 프랑스어
    } else if (language.equalsIgnoreCase("de")) {
      return 7;    // 독일어
    } else if (language.equalsIgnoreCase("es")) {
      return 8;    // 스페인어
    } else if (language.equalsIgnoreCase("pt")){
      return 9;    // 포르투갈어
    } else if (language.equalsIgnoreCase("in")) {
      // Only the code "in" maps to index 10; any other language code not listed here falls to the
      // final default.
      return 10;   // 인도네시아 (Indonesia)
    } else if (language.equalsIgnoreCase("ms")) {
      return 11;   // 말레이시아
    } else if (language.equalsIgnoreCase("th")) {
      return 12;   // 태국
    } else if (language.equalsIgnoreCase("vi")) {
      return 13;   // 베트남
    } else if (language.equalsIgnoreCase("it")) {
      return 14;   // 이탈리아
    } else if (language.equalsIgnoreCase("tr")) {
      // Index 15 is the last array position, matching LANGUGAE_COUNT of 16.
      return 15;   // 터키 (Turkey)
    } else {
      // Any language not listed, for example Dutch ("nl"), gets index 0, so the English text is
      // shown.
      return 0;
    }
  }
}
