/*
 * Works out which runtime permissions the app still lacks and turns that state into localized
 * texts and settings for a notice dialog. One shared instance keeps an ordered permission list:
 * READ_PHONE_STATE is always at index 0, and WRITE_EXTERNAL_STORAGE is added at index 1 once
 * setEnableRequestStoragePermission is called. getCheckPermissionCase turns the grant state of
 * that list into a case number, and getToastMsg and getWardCatalog use that number to pick rows of
 * a string table. selectLanguageIndex picks the table column from the module's language and
 * country. A stored property records whether the check has been done, and requestPermission hands
 * the request to a closure run on the UI thread.
 */
package com.daldavel.module.activeuser.checkpermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldavel.module.activeuser.ActiveUserNetwork;
import com.daldavel.module.activeuser.ActiveUserProperties;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CheckPermission {

	/**
	 * Shared by every method here; each message is prefixed with "[ActiveUserCheckPermission]" so
	 * this class's lines can be told apart from others logged under the same group.
	 */
	private static final Logger logger = LoggerGroup.createLogger("ActiveUser");

	public static final String CHECK_PERMISSION_ACTION = "com.daldavel.module.activeuser.CHECK_PERMISSION";
	
	public static final int CHECK_PERMISSION_REQUEST_CODE = 92295121;
	public static final int SETTING_ACTION_REQUEST_CODE = 923111211;
	
	private static CheckPermission mInstance = null;
	/**
	 * Localized permission group labels, one per row: row 0 is the phone call group and row 1 is
	 * the storage group. Columns follow the selectLanguageIndex order. Rows 17 and 19 of the
	 * message table embed these labels in square brackets, so the label and the sentence around it
	 * always come from the same language column. This field must stay declared above the message
	 * table, because Java rejects a simple-name forward reference to a static field inside another
	 * static initializer.
	 */
	private static final String[][] PermissionNameCatalogArray = new String [][]{
		
			//permission
			new String[]{
				"make and manage phone calls", 
				"전화 걸기 및 관리",
				"Appels et gestion des appels",
				"Telefonanrufe zu tätigen und zu verwalten",
				"電話と管理",
				"拨打电话及管理",
				"撥打電話及管理",
				"осуществление телефонных звонков и управление ими",
				"hacer y administrar llamadas telefónicas",
				"fazer e administrar chamadas telefônicas", 
				"melakukan dan mengelola panggilan telepon",
				"membuat dan mengurus panggilan telefon",
				"Gọi và quản lý cuộc gọi",
				"สร้างและจัดการการโทร",
				"Impostazioni di chiamata",
				"Arama Ayarları"},
			new String[]{
				"access photos, media, and files", 
				"기기 사진, 미디어, 파일 엑세스",
				"Accès aux photos, média et fichiers",
				"Zugriff auf Fotos, Medien und Dateien",
				"端末上の写真、メディア、ファイルへのアクセス",
				"设备照片、媒体、文件访问",
				"讀取照片、媒體、檔案",
				"доступ к фото, мультимедиа, и файлам",
				"acceso a fotos, media y archivos",
				"acessar fotos, mídia, e arquivos", 
				"mengakses foto, media, dan file",
				"mengakses foto, media, dan fail",
				"truy cập hình ảnh, media và các tập tin",
				"เข้าถึง รูป สื่อ และไฟล์เอกสาร",
				"Accesso a foto, contenuti multimediali e file",
				"Fotoğraflar, Medya ve Dosya Erişimi"},	
			
		};
	
	/**
	 * Message table. Each numbered row is one message, and each column is one language in
	 * selectLanguageIndex order, from 0 for English to 15 for Turkish. selectLanguageIndex can
	 * return any index up to 15, so every row needs 16 entries; a shorter row throws
	 * ArrayIndexOutOfBoundsException rather than falling back. Callers use column 0 only when an
	 * entry is empty. The methods below address rows by bare numbers, so inserting or reordering a
	 * row changes what they show.
	 */
	private static final String[][] CheckPermissionWardCatalogArray = new String[][] {
		
			//0
			//request - storage and device id permission
			new String[] {
				"Request permission to access storage space and for device identification to play the game and save game data.",
				"게임 실행과 게임 정보 저장을 위해 저장공간 접근 및 기기 식별을 위한 권한을 요청합니다.",
				"Demande de permission d'accéder à l'espace de stockage et à l'identification de l'appareil pour jouer et sauvegarder les données de jeu.",
				"Erbitte Erlaubnis für Zugriff auf Gerätespeicher und Geräteidentifikation, um das Spiel ausführen und speichern zu können.",
				"ゲーム実行とゲーム情報をセーブするためにストレージへのアクセスおよび機器識別の権限を要請します。",
				"为保证游戏的正常运行及游戏信息的正常存储，将进行访问保存空间及识别设备的权限申请。",
				"為了遊戲順利運行和正常儲存, 將要求可使用手機儲存空間和設備識別權限",
				"Запрос на доступ к памяти устройства и идентификации вида устройства с целью запуска игры и хранения данных игры.",
				"Solicitar permiso para accesar el espacio de almacenamiento y para la identificación de aparato para jugar el juego y guardar los datos de juego.",
				"Solicite permissão para acessar o espaço de armazenamento e para a identificação do aparelho para jogar o jogo e salvar os dados de jogo.", 
				"Meminta izin untuk mengakses ruang penyimpanan dan identifikasi perangkat untuk menjalankan game dan untuk menyimpan data game.",
				"Meminta kebenaran untuk mengakses ruang penyimpanan dan juga pengenalan peranti untuk memainkan permainan dan untuk menyimpan data permainan.",
				"Yêu cầu quyền truy cập vào ổ chứa dữ liệu và xác nhận thông tin thiết bị để chạy game và lưu trữ dữ liệu game.",
				"ยื่นขออนุญาตเพื่อรับสิทธิ์ในการเข้าใช้พื้นที่เก็บข้อมูล และยืนยันอุปกรณ์ที่ใช้ในการเล่นเกมส์และบันทึกข้อมูลเกมส์",
				"Abbiamo bisogno del permesso di accedere allo spazio di archiviazione del gioco per le funzionalità di gioco e l'identificazione del dispositivo.",
				"Oyun işlemleri ve cihaz tanımlaması için oyun deposuna erişim iznine ihtiyaç duymaktayız.",
			},				
						
			//1
			//storage and device id permission denied
			new String[] {
				"Please select \"Allow\" as it's required to access the storage space and for device idenfitication to play the game.",
				"게임 실행을 위해 저장공간 접근과 기기 식별 권한은 필수사항이므로 허용을 선택해주세요.",
				"Sélectionne \"autoriser\" car il est nécessaire d'accéder à l'espace de stockage pour jouer.",
				"Bitte wähle „Zulassen\", da zum Ausführen des Spiels der Zugriff auf den Gerätespeicher und die Geräteidentifikation benötigt wird.",
				"ゲーム実行のためにストレージへのアクセスと機器識別の権限は必須となりますので\"許可\"を選択してください。",
				"为正常运行游戏，访问保存空间和识别设备权限为必选选项，请选择允许。",
				"為了遊戲順利的運行, 請務必勾選\"同意\"以接受設備識別及儲存於手機空間.",
				"Пожалуйста, выберите \"Разрешить\" для доступа к памяти устройства и запуска игры.",
				"Favor de seleccionar \"Permitir\" ya que es necesario para accesar el espacio de almacenamiento y para identificación del aparato para jugar el juego.",
				"Por favor, selecione \"Permitir\" pois é necessário o acesso ao espaço de armazenamento para jogar o jogo.", 
				"Harap pilih \"Izinkan\", karena diperlukan akses ke ruang penyimpanan dan identifikasi perangkat untuk menjalankan game.",
				"Sila pilih \"Benarkan\" memandangkan ia diperlukan bagi mengakses ruang penyimpanan dan juga untuk pengenalan peranti untuk memainkan permainan.",
				"Vui lòng chọn \"Cho phép\" để truy cập vào ổ chứa dữ liệu và xác nhận thông tin thiết bị để tiến hành chạy game.",
				"กรุณาเลือก \"อนุญาต\" ซึ่งจำเป็นต่อการ เข้าใช้งานพื้นที่เก็บข้อมูลสำหรับเล่นเกมส์ ",
				"L'accesso allo spazio di archiviazione di gioco è necessario per le operazioni di gioco. Tocca \"Consenti\".",
				"Oyun deposuna erişim, oyun işlemleri için gerekli olduğundan dolayı lütfen 'İzin ver' butonunu tıkla."
			},	
			
			//2
			//setting - give permission and try again
			new String[] {
				"Please give permission in the settings to run the game and try again.",
				"게임 실행을 위해 설정에서 권한 승인을 하고 다시 이용해주세요.",
				"Donne la permission dans les paramètres pour lancer le jeu et recommence.",
				"Bitte wähle „Zulassen\", da zum Ausführen des Spiels der Zugriff auf den Gerätespeicher benötigt wird.",
				"ゲーム実行のためには設定で承認を行って再度ご利用ください。",
				"为正常运行游戏，请在设置中进行权限设置后再使用。",
				"請在\"設定\"開啟權限以便遊戲順利進行.",
				"Пожалуйста, дайте разрешение в настройках, чтобы запустить игры, и повторите попытку.",
				"Favor de dar permiso en las configuraciones para correr el juego y volver a intentar de nuevo.",
				"Por favor, dê permissão nas configurações para rodar o jogo e tente novamente.", 
				"Harap beri izin di pengaturan untuk menjalankan game dan coba lagi.",
				"Sila berikan kebenaran dalam tetapan untuk menjalankan permainan dan cuba semula.",
				"Vui lòng cấp quyền truy cập ở mục cài đặt để chạy game và thử lại.",
				"กรุณายื่นขออนุญาตในการตั้งค่า เพื่อเข้าเล่นเกมส์และลองใหม่อีกครั้ง",
				"Riavvia il gioco dopo aver impostato i permessi.",
				"İzin ayarlarını tamamladıktan sonra lütfen oyunu tekrar başlat."
			},		
			
			//3
			//request - device id permission
			new String[] {
				"Request permission for device identification to play the game and save game data.",
				"게임 실행과 게임 정보 저장을 위해 기기 식별을 위한 권한을 요청합니다.",
				"Donne la permission dans les paramètres pour jouer et sauvegarder tes données de jeu.",
				"Erbitte Erlaubnis zur Geräteidentifikation, um das Spiel ausführen und speichern zu können.",
				"ゲーム実行とゲーム情報をセーブするために機器識別の権限を要請します。",
				"为保证游戏的正常运行及游戏信息的正常存储，将进行识别设备的权限申请。",
				"將要求可使用移動設備識別的權限",
				"Запрос для идентификации вида устройства с целью запуска игры и хранения данных игры.",
				"Solicitar permiso para la identificación de aparato para jugar el juego y guardar el dato del juego.",
				"Solicite permissão para a identificação do aparelho para jogar o jogo e salvar dados de jogo.", 
				"Meminta izin identifikasi perangkat untuk menjalankan dan menyimpan data game.",
				"Meminta kebenaran untuk pengenalan peranti bagi memainkan permainan dan juga untuk menyimpan data permainan.",
				"Yêu cầu quyền xác nhận thông tin thiết bị để chạy game và lưu trữ dữ liệu game.",
				"ยื่นขออนุญาตในการยืนยันอุปกรณ์ ที่ใช้ในการเล่นเกมส์และบันทึกข้อมูลเกมส์",
				"Abbiamo bisogno del permesso di accedere allo spazio di archiviazione del gioco per le funzionalità di gioco e l'identificazione del dispositivo.",
				"Oyun işlemleri ve cihaz tanımlaması için oyun deposuna erişim iznine ihtiyaç duymaktayız.",
			},				
						
			//4
			//device id restricted
			new String[] {
				"Some services may be unavailable because device identification has been restricted.",
				"기기 식별이 불가능하여 서비스 이용에 제한이 있을 수 있습니다.",
				"Beaucoup de services peuvent être indisponible car l'identification de l'appareil n'est pas activée.",
				"Einige Funktionen sind möglicherweise nicht verfügbar, da keine Erlaubnis zur Geräteidentifikation erteilt wurde.",
				"機器識別が不可能なためサービス利用に制限がある可能性があります。",
				"因无法识别设备，可能会被限制使用服务。",
				"若無開放設備識別權限, 將影響部份服務",
				"Некоторые услуги могут быть ограничены в виду особенностей устройства.",
				"Algunos de los servicios no pueden estar disponibles porque la identificación del aparato no está permitido.",
				"Alguns serviços podem estar indisponíveis porque a identificação do jogo não foi permitido.", 
				"Beberapa layanan mungkin tidak tersedia karena identifikasi perangkat tidak diizinkan.",
				"Sesetengah servis mungkin tidak tersedia kerana pengenalan peranti belum dibenarkan.",
				"Một số dịch vụ sẽ không thể sử dụng do chưa được phép xác nhận thông tin thiết bị.",
				"การให้บริการบางส่วนไม่สามารถใช้ได้ เนื่องจากยังมิได้มีการยืนยันอุปกรณ์การเล่นเกมส์",
				"Alcuni servizi potrebbe non essere disponibili a causa dell'impossibilità di identificare il dispositivo.",
				"Cihaz tanımlaması yetersizliğinden dolayı bazı hizmetler mevcut olmayabilir."
			},
			
			//5
			//give permission in the settings
			new String[] {
				"Please give permission in the settings.",
				"설정에서 권한 승인을 해주세요.",
				"Donne la permission dans les paramètres.",
				"Bitte erteile die Erlaubnis in den Einstellungen.",
				"設定で権限承認を行ってください。",
				"请在设置中进行权限允许。",
				"請在\"設定\"開啟權限",
				"Пожалуйста, дайте разрешение в настройках.",
				"Favor de dar permiso en las configuraciones.",
				"Por favor, dê permissão nas configurações.", 
				"Harap beri izin di pengaturan.",
				"Sila berikan kebenaran dalam tetapan.",
				"Vui lòng cấp quyền ở mục cài đặt.",
				"กรุณาอนุญาตเข้าใช้งานใน การตั้งค่า",
				"Completa l'impostazione dei tuoi permessi.",
				"Lütfen onay ayarlarını tamamla."
			},
			
			//6
			//request - storage permission
			new String[] {
				"Request permission to access storage space to play the game and to save game data.",
				"게임 실행과 게임 정보 저장을 위해 저장공간 접근을 위한 권한을 요청합니다.",
				"Demande de permission d'accéder à l'espace de stockage et à l'identification de l'appareil pour jouer au jeu et sauvegarder les données de jeu.",
				"Erbitte Erlaubnis für Zugriff auf den Gerätespeicher, um das Spiel ausführen und speichern zu können.",
				"ゲーム実行とゲーム情報をセーブするためにストレージへのアクセスを許可してください。",
				"为保证游戏的正常运行及游戏信息的正常存储，将进行访问保存空间的权限申请。",
				"將要求可使用儲存空間的權限",
				"Запрос на доступ к памяти устройства с целью запуска игры и хранения данных игры.",
				"Solicitar permiso para accesar el espacio de almacenamiento para jugar el juego y guardar el dato del juego.",
				"Solicite permissão para acessar o espaço de armazenamento para jogar o jogo e salvar os dados de jogo.", 
				"Meminta izin untuk mengakses ruang penyimpanan untuk menjalankan dan menyimpan data game.",
				"Meminta kebenaran untuk mengakses ruang penyimpanan untuk memainkan permainan dan juga untuk menyimpan data permainan.",
				"Yêu cầu quyền truy cập vào ổ chứa dữ liệu để chạy game và lưu trữ dữ liệu game.",
				"ยื่นขออนุญาตในการเข้าใช้พื้นที่เก็บข้อมูล ในการเล่นเกมส์และบันทึกข้อมูลเกมส์",
				"Abbiamo bisogno del permesso di accedere allo spazio di archiviazione del gioco per le funzionalità di gioco e l'identificazione del dispositivo.",
				"Oyun işlemleri ve cihaz tanımlaması için oyun deposuna erişim iznine ihtiyaç duymaktayız."
			},
			
			//7
			//setting button
			new String[] {
				"Settings",
				"설정",
				"Paramètres",
				"Einstellungen",
				"設定",
				"设置",
				"設置",
				"Настройки",
				"Configuraciones",
				"Configuração", 
				"Pengaturan",
				"Tetapan",
				"Cài Đặt",
				"ตั้งค่า",
				"Impostazioni",
				"Ayarlar"
			},
			
			//8
			//ok button
			new String[] {
				"OK", 
				"확인", 
				"OK", 
				"OK", 
				"OK", 
				"确认", 
				"確認", 
				"OK", 
				"OK", 
				"OK", 
				"OK", 
				"OK", 
				"OK", 
				"OK", 
				"Consenti",
				"İzin ver"
			},
			
			//9
			//title
			new String[] {
				"Request Permission", 
				"권한 요청", 
				"Demande de permission", 
				"Erlaubnis anfragen", 
				"要請許可", 
				"权限申请", 
				"權限申請", 
				"Запрос на разрешение", 
				"Solicitar Permiso", 
				"Solicitar Permissão", 
				"Meminta Izin",
				"Meminta Kebenaran",
				"Yêu Cầu Cấp Quyền",
				"ยื่นขออนุุญาต", 
				"Richiesta permesso", 
				"İzin talebi"
			},
			
			//10
			//device id permission denied
			new String[] {
				"Please select \"Allow\" as it is required for device idenfitication to play the game.",
				"게임 실행을 위해 기기 식별 권한은 필수사항이므로 허용을 선택해주세요.",
				"Sélectionne \"autoriser\" car il est nécessaire d'accéder à l'identification de l'appareil pour jouer.",
				"Bitte wähle „Zulassen\", da zum Ausführen des Spiels der Zugriff auf die Geräteidentifikation benötigt wird.",
				"ゲーム実行のために機器識別の権限は必須となりますので\"許可\"を選択してください。",
				"为正常运行游戏，识别设备权限为必选选项，请选择允许。",
				"為正常運行遊戲，設備識別權限為必選選項，請選擇同意。",
				"Пожалуйста, выберите \"Разрешить\" с целью идентификации устройства для запуска игры. ",
				"Favor de seleccionar \"Permitir\" ya que es necesario para la identificación del aparato para jugar el juego.",
				"Por favor, selecione \"Permitir\" pois é necessária a identificação do aparelho para jogar o jogo.",
				"Harap pilih \"Izinkan\", karena diperlukan identifikasi perangkat untuk menjalankan game.",
				"Sila pilih \"Benarkan\" memandangkan ia diperlukan bagi pengenalan peranti untuk memainkan permainan.",
				"Vui lòng chọn \"Cho phép\" để xác nhận thông tin thiết bị trước khi chạy game.",
				"กรุณาเลือก\"อนุญาต\" ซึ่งจำเป็นต่อการยืนยัน อุปกรณ์เล่นเกมส์ในการเข้าเล่นเกมส์",
				"L'accesso allo spazio di archiviazione di gioco è necessario per le operazioni di gioco. Tocca \"Consenti\".",
				"Oyun deposuna erişim, oyun işlemleri için gereklidir. Lütfen 'İzin ver' butonunu tıkla."
			},
			
			//11
			//storage permission denied
			new String[] {
				"Please select \"Allow\" as it's required to access the storage space to play the game.",
				"게임 실행을 위해 저장공간 접근 권한은 필수사항이므로 허용을 선택해주세요.",
				"Sélectionne \"autoriser\" car il est nécessaire d'accéder à l'espace de stockage pour jouer.",
				"Bitte wähle „Zulassen\", da zum Ausführen des Spiels der Zugriff auf den Gerätespeicher benötigt wird.",
				"ゲーム実行のためにストレージへのアクセス権限は必須となりますので\"許可\"を選択してください。",
				"为正常运行游戏，访问保存空间为必选选项，请选择允许。",
				" 為了遊戲順利的運行, 請選擇\"同意\"以接受遊戲儲存於手機空間.",
				"Пожалуйста, выберите \"Разрешить\", так как это необходимо для доступа к памяти устройства и запуска игры.",
				"Por favor, selecione \"Permitir\" já que é requerido o acesso ao espaço de armazenamento para jogar o jogo.",
				"Por favor, selecione \"Permitir\" pois é necessário o acesso ao espaço de armazenamento para jogar o jogo.",
				"Harap pilih \"Izinkan\", karena diperlukan akses ke ruang penyimpanan untuk menjalankan game.",
				"Sila pilih \"Benarkan\" memandangkan ia diperlukan untuk mengakses ruang penyimpanan untuk memainkan permainan.",
				"Vui lòng chọn \"Cho phép\" để truy cập vào ổ chứa dữ liệu để tiến hành chạy game.",
				"กรุณาเลือก \"อนุญาต\" ซึ่งจำเป็นในการเข้าใช้งานพื้นที่เก็บข้อมูลสำหรับเล่นเกมส์",
				"L'accesso allo spazio di archiviazione di gioco è necessario per le operazioni di gioco. Tocca \"Consenti\".",
				"Oyun deposuna erişim, oyun işlemleri için gerekli olduğundan dolayı lütfen 'İzin ver' butonunu tıkla."
			},
			
			//12
			new String[] {
				"Device identification is required to participate in events and collect rewards.",
				"게임 내 이벤트 진행 및 보상을 위해 단말기를 식별할 수 있는 권한이 필요합니다.",
				"L'identification de l'appareil est nécessaire pour participer aux évènements et récupérer les récompenses.",
				"Die Geräteidentifikation wird benötigt, um an Events teilnehmen und Belohnungen erhalten zu können.",
				"ゲーム内のイベントおよび報酬支給のために端末を識別する権限が必要です。",
				"为进一步确保游戏内活动的正常进行及奖励发放，需要有可识别设备的访问权限。",
				"為進一步確保遊戲內活動的正常進行及獎勵發放，需要有可識別設備的讀取權限。",
				"Для акций и наград в игре необходимо разрешение на проверку устройства.",
				"La identificación de aparato es necesario para participar en los eventos y colectar las recompensas.",
				"Identificação do aparelho é requerido para participar nos eventos e coletar recompensas.",
				"Identifikasi perangkat diperlukan untuk partisipasi event dan penerimaan hadiah.",
				"Pengenalan peranti diperlukan untuk menyertai acara dan menuntut ganjaran.",
				"Câ\u0300n xa\u0301c nhâ\u0323n thông tin thiê\u0301t bi\u0323 đê\u0309 co\u0301 thê\u0309 tham gia sư\u0323 kiê\u0323n va\u0300 nhâ\u0323n thươ\u0309ng.",
				"ผู้เล่นจะต้องทำการยืนยันอุปกรณ์เล่นเกมส์ ในการที่จะเข้าร่วมกิจกรรมและรับรางวัล",
				"Richiesto l'accesso all'identità del dispositivo per gli eventi e i premi di gioco.",
				"Oyun içi etkinlik ve ödüller için cihaz tanımına erişim izni vermelisin."
			},
			
			//13
			new String[] {
				"You can still play the game without device identification.",
				"이 권한이 없더라도 게임의 정상적인 이용이 가능합니다.",
				"Tu peux quand même jouer sans identifier l'appareil.",
				"Das Spiel ist auch ohne Geräteidentifikation spielbar.",
				"この権限がなくてもゲームはご利用できます。",
				"即使没有该权限，也可正常进行游戏。",
				"即使沒有該權限，也可正常進行遊戲。",
				"Вы можете играть без разрешения на проверку устройства.",
				"Todavía puedes jugar el juego sin hacer una identificación de aparato.",
				"Você ainda pode jogar o jogo sem a identificação do aparelho.", 
				"Anda tetap dapat bermain walaupun tanpa identifikasi perangkat.",
				"Anda masih boleh memainkan permainan ini tanpa pengenalan peranti.",
				"Ba\u0323n vâ\u0303n co\u0301 thê\u0309 tiê\u0301p tu\u0323c chơi du\u0300 không xa\u0301c nhâ\u0323n thông tin thiê\u0301t bi\u0323.",
				"ผู้เล่นสามารถเข้าเล่นเกมส์ได้ แม้มิได้ทำการยืนยันอุปกรณ์เล่นเกมส์",
				"Permesso non necessario per giocare.",
				"Oyunu oynamak için izin verme koşulu yoktur."
			},
			
			//14
			new String[] {
				"The game data can be saved on the SD memory card. External storage access required.",
				"게임 데이터를 SD 메모리 카드에 저장할 수 있습니다. 이를 위해서는 외부 저장소 권한이 필요합니다.",
				"Les données de jeu peuvent être sauvegardées sur une carte mémoire SD. L'accès au stockage externe est requis.",
				"Die Spieldaten können auf der SD-Speicherkarte gespeichert werden. Zugriff auf externen Speicher benötigt.",
				"ゲームデータをSDメモリーカードにセーブできます。このためには外部ストレージの権限が必要です。",
				"可将游戏数据保存至SD存储卡。为此，需要有访问外部存储空间的权限。",
				"可將遊戲數據保存至SD存儲卡。為此，需要有讀取外部存儲空間的權限。",
				"Данные игры могут быть сохранены на SD-карте памяти. Необходим доступ к внешнему диску.",
				"El dato del juego ha sido guardado en la memoria SD. Se requiere acceso al almacenamiento externo.",
				"Os dados de jogo podem ser salvos em um cartão de memória SD. Acesso ao armazenamento externo requerido.",
				"Akses ruang penyimpanan eksternal diperlukan untuk penyimpanan data game di kartu memori SD.",
				"Data permainan boleh disimpan pada kad memori SD. Akses ruang penyimpanan luaran diperlukan.",
				"Dư\u0303 liê\u0323u tro\u0300 chơi co\u0301 thê\u0309 đươ\u0323c lưu ơ\u0309 the\u0309 nhơ\u0301 SD. Yêu câ\u0300u truy câ\u0323p bô\u0323 nhơ\u0301 ngoa\u0300i.",
				"ข้อมูลเกมส์สามารถทำการเก็บบันทึกลงบน หน่วยความจำ SD การ์ดได้ โดยต้องได้รับอนุญาต ในการใช้หน่วยความจำเพิ่มเติมของอุปกรณ์",
				"Puoi salvare i dati di gioco su una scheda SD. È richiesto il tuo permesso di accesso alla memoria esterna.",
				"Oyun verilerini SD bellek kartına kaydedebilirsin. Harici depolama erişimi için izin vermelisin."
			},
			
			//15
			//skip button
			new String[] {
				"SKIP", 
				"SKIP", 
				"PASSER", 
				"Überspringen", 
				"SKIP", 
				"SKIP", 
				"SKIP", 
				"Пропустить", 
				"SALTAR ", 
				"PULAR", 
				"Lewati",
				"LANGKAU",
				"BO\u0309 QUA",
				"ข้าม",
				"SALTA",
				"GEÇ"
			},
			
			//16
			//Wards for flipper
			new String[] {
				"Device identification is required to participate in events and collect rewards.",
				"게임 내 이벤트 진행 및 보상을 위해 단말기를 식별할 수 있어야 합니다.",
				"L'identification de l'appareil est nécessaire pour participer aux évènements et récupérer les récompenses.",
				"Identifikation des Gerätes ist notwendig, um bei Events teilnehmen und Belohnungen einsammeln zu können.",
				"端末の識別はゲーム内のイベント進行および報酬のために必要です。",
				"为保证游戏内活动的正常进行及奖励发放，需要能够识别的设备。",
				"為確保遊戲內活動的正常進行及獎勵發放，需要能夠辨識的設備。",
				"Для акций и наград в игре необходима проверка устройства.",
				"Identificación del aparato es requerido para participar en los eventos y colectar las recompensas.",
				"A identificação do aparelho é requerido para participar nos eventos e coletar recompensas.",
				"Identifikasi perangkat diperlukan untuk partisipasi event dan penerimaan hadiah.",
				"Pengenalan peranti diperlukan untuk menyertai dalam acara dan menuntut ganjaran.",
				"ID thiết bị cần được xác thực để có thể tham gia event và nhận phần thưởng.",
				"การยืนยันอุปกรณ์เป็นขั้นตอนจำเป็น ในการเข้าร่วมกิจกรรมและรับรางวัล",
				"Richiesto l'accesso all'identità del dispositivo per eventi e premi di gioco.",
				"Oyun içi etkinlikler ve ödüller için cihaz tanımlamasına izin vermelisin."
			},
			
			//17
			new String[] {
				"The authority to identify devices is included in the authority to ["+PermissionNameCatalogArray[0][0]+"]. (Game still available w/o authority)",
				"["+PermissionNameCatalogArray[0][1]+"] 권한에 단말기를 식별할 수 있는 권한이 포함되어 있으며, 이 권한이 없더라도 게임의 정상적인 이용이 가능합니다.",
				"L'autorisation pour l'identification des appareils est incluse dans l'autorisation de ["+PermissionNameCatalogArray[0][2]+"]. (Jeu encore disponibles sans autorisation)",
				"Die Befugnis, Geräte zu identifizieren, ist in der Befugnis von ["+PermissionNameCatalogArray[0][3]+"] miteinbezogen. (Spiel ist weiterhin verfügbar m/o Befugnis)",
				"["+PermissionNameCatalogArray[0][4]+"] 権限には端末を識別する権限が含まれており、この権限がなくてもゲームはご利用できます。",
				"["+PermissionNameCatalogArray[0][5]+"] 权限设置中，包含无法识别设备的权限。 即使没有该权限，也可正常进行游戏。",
				"["+PermissionNameCatalogArray[0][6]+"] 權限設置中，包含無法識別設備的權限。 即使沒有該權限，也可正常進行遊戲。 ",
				"В ["+PermissionNameCatalogArray[0][7]+"] включено разрешение на проверку устройства. Игрок может продолжать играть даже без разрешения.",
				"La autoridad para identificar los aparatos está incluído en la autoridad para ["+PermissionNameCatalogArray[0][8]+"]. (El juego todavía está disponible sin/con autoridad.)",
				"A autoridade para identificar aparelhos é incluída na autoridade para ["+PermissionNameCatalogArray[0][9]+"]. (Jogo ainda disponível sem autoridade)",
				"Otoritas identifikasi perangkat telah termasuk dalam otoritas ["+PermissionNameCatalogArray[0][10]+"]. Game tetap tersedia tanpa otoritas ini.",
				"Kebenaran untuk mengenalpasti peranti disertakan dalam kebenaran untuk ["+PermissionNameCatalogArray[0][11]+"]. (Permainan masih tersedia tanpa kebanaran)",
				"Quyền xác thực thiết bị được bao gồm trong quyền ["+PermissionNameCatalogArray[0][12]+"], bạn vẫn có thể tiến hành chơi game mà không có quyền này.",
				"อำนาจที่จะสามารถทำการยืนยันอุปกรณ์ได้ถูกรวมอยู่ในอำนาจ ในการที่จะ ["+PermissionNameCatalogArray[0][13]+"]. (เกมจะยังสามารถเข้าเล่นได้แม้ไม่มีอำนาจในการแก้ไขใดๆ)",
				"["+PermissionNameCatalogArray[0][14]+"] include il permesso di accesso all'identità del dispositivo. Puoi giocare senza dare il permesso.",
				"["+PermissionNameCatalogArray[0][15]+"], cihaz tanımlamasına izin içerir. Oyunu oynamak için izin verme şartı yoktur."
			},
			
			//18
			new String[] {
				"The game data can be saved on external storages such as SD memory cards.",
				"게임 데이터를 SD 메모리 카드 등과 같은 외부 저장소에 저장할 수 있습니다.",
				"Les données de jeu peuvent être sauvegardées sur des stockages externes comme une carte mémoire SD.",
				"Die Spieldaten können auf externen Speicher wie z.B. SD-Speicherkarten gespeichert werden.",
				"ゲームデータをSDメモリーカードなどの外部ストレージにセーブできます。",
				"可将游戏数据保存至SD扩展卡等外部存储空间。",
				"可將遊戲數據保存至SD擴展卡等外部存儲空間。",
				"Данные игры могут быть сохранены на SD-карте памяти и других внешних дисках.",
				"El dato del juego puede ser guardado en almacenamientos externos, como tarjetas de memoria SD.",
				"Os dados de jogo podem ser salvos em um armazenamento externo, como um cartão de memória SD.",
				"Data permainan dapat disimpan di penyimpanan eksternal seperti SD memory card.",
				"Data permainan boleh disimpan pada ruang penyimpanan luaran seperti kad memori SD.",
				"Dư\u0303 liê\u0323u game co\u0301 thê\u0309 đươ\u0323c lưu trữ ơ\u0309 bộ nhớ ngoài như the\u0309 nhơ\u0301 SD.",
				"ข้อมูลเกมสามารถบันทึกได้บนพื้นที่เก็บข้อมูลเพิ่มเติมเช่น SD เมมโมรี่การ์ด",
				"Puoi salvare i dati di gioco su una carta SD o altri dispositivi esterni.",
				"Oyun verisi SD kartı gibi harici bir depoda kaydedilebilir."
			},
			
			//19
			new String[] {
				"The authority to use external storage is included in the authority to ["+PermissionNameCatalogArray[1][0]+"].",
				"["+PermissionNameCatalogArray[1][1]+"] 권한에 외부 저장소를 사용할 수 있는 권한이 포함되어 있습니다.",
				"L'autorisation pour utiliser des stockages externes est incluse dans l'autorisation de ["+PermissionNameCatalogArray[1][2]+"].",
				"Die Befugnis externen Speicher zu benutzen, ist in der Befugnis von ["+PermissionNameCatalogArray[1][3]+"] miteinbezogen.",
				"["+PermissionNameCatalogArray[1][4]+"] 権限には外部ストレージを使用できる権限が含まれています。",
				"["+PermissionNameCatalogArray[1][5]+"] 权限设置中，包含无法使用外部存储空间的权限。",
				"["+PermissionNameCatalogArray[1][6]+"] 權限設置中，包含無法使用外部存儲空間的權限。",
				"В ["+PermissionNameCatalogArray[1][7]+"] включено разрешение на использование внешней памяти.",
				"La autoridad para usar almacenamiento externo  está incluído en la autoridad para ["+PermissionNameCatalogArray[1][8]+"].",
				"A autoridade para usar o armazenamento externo é incluída na autoridade para ["+PermissionNameCatalogArray[1][9]+"].",
				"Otoritas penggunaan penyimpanan eksternal telah termasuk di otoritas ["+PermissionNameCatalogArray[1][10]+"].",
				"Kebenaran untuk menggunakan ruang penyimpanan luaran disertakan dalam kebenaran untuk ["+PermissionNameCatalogArray[1][11]+"].",
				"Quyền sử dụng bộ nhớ ngoài được bao gồm trong quyền ["+PermissionNameCatalogArray[1][12]+"].",
				"อำนาจในการเข้าใช้งานพื้นที่เก็บข้อมูลเพิ่มเติม ถูกรวมอยู่ในอำนาจในการ ["+PermissionNameCatalogArray[1][13]+"]",
				"["+PermissionNameCatalogArray[1][14]+"] include il permesso di accesso all'archiviazione esterna.",
				"["+PermissionNameCatalogArray[1][15]+"], harici depoya erişim izni içerir."
			},
			
			//20
			//info text
			new String[] {
				"* The terms inside [ ] may vary for each device.",
				"※ [ ] 안 명칭은 기기마다 약간 다를 수 있습니다.",
				"* Les termes entre [ ] peuvent varier pour chaque appareil.",
				"* Die Bedingungen [ ] können sich je nach Gerät variieren.",
				"※ [ ] の名称は端末ごとに異なる場合があります。",
				"※ [ ] 内的名称，可能会根据不同设备而略有不同。",
				"※ [ ] 內的名稱，可能會根據不同設備而略有不同。",
				"※ Наименование [ ] различно для каждого устройства.",
				"* Los términos dentro del [ ] puede variar dependiendo del aparato. ",
				"* Os termos dentro [ ] podem variar para cada aparelho.", 
				"* Istilah dalam [ ] mungkin berbeda tiap perangkat.",
				"* Istilah dalam [ ] mungkin berbeza bagi setiap peranti.",
				"* Các điều khoản trong [ ] có thể khác đối với từng thiết bị.",
				"ข้อตกลงภายใน [ ] อาจแตกต่างกันไปในแต่ละอุปกรณ์",
				"※ Il testo tra [ ] potrebbe essere diverso.",
				"※ [ ] içindeki metinler cihaza göre değişiklik gösterebilir."
			},
			
	};
	
	/**
	 * Order is meaningful. getCheckPermissionCase maps a lone denial at index 0 to cases 3 and 4
	 * and at index 1 to cases 5 and 6. The list is raw, which is why getCheckPermissionCase casts
	 * each element to String. The constructor and setEnableRequestStoragePermission are the only
	 * places that add to it.
	 */
	private ArrayList PERMISSIONS = new ArrayList<String>();
	
	/**
	 * Guards setEnableRequestStoragePermission so the storage permission is appended only once,
	 * however often that method is called.
	 */
	private boolean isEnableRequestStoragePermission;
	
	/**
	 * Held for other code to fetch through getListener. It is package-private, replaced on every
	 * setListener call, and null until the first one.
	 */
	CheckPermission$OnActiveUserCheckPermissionListener listener = null;

	/**
	 * Private, so getInstance is the only way to obtain an instance. It starts with only
	 * READ_PHONE_STATE in the list and storage requests switched off.
	 */
	private CheckPermission() {
		logger.d("[ActiveUserCheckPermission] create");
		
		isEnableRequestStoragePermission = false;
		
		PERMISSIONS.add(Manifest.permission.READ_PHONE_STATE);
	}
	
	/**
	 * Creates the instance on the first call, inside a lock on the class, and returns the same
	 * object afterwards. The permission list, the storage flag and the listener are therefore
	 * shared by every caller in the process.
	 */
	public static CheckPermission getInstance() {

		if (mInstance == null)
			synchronized (CheckPermission.class) {
				mInstance = new CheckPermission();
			}
		return mInstance;
	}
	
	public void setEnableRequestStoragePermission() {
		logger.d("[ActiveUserCheckPermission] setEnableRequestStoragePermission");
		// The flag check keeps the list free of duplicates. If WRITE_EXTERNAL_STORAGE appeared
		// twice, both copies would count as denials and push a storage-only denial from case 5 or
		// 6 into case 1 or 2.
		if(!isEnableRequestStoragePermission) PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		isEnableRequestStoragePermission = true;
	}
	
	public void setListener(CheckPermission$OnActiveUserCheckPermissionListener listener) {
		logger.d("[ActiveUserCheckPermission] setParam");
		this.listener = listener;
	}
	
	public CheckPermission$OnActiveUserCheckPermissionListener getListener() {
		return this.listener;
	}
	
	/**
	 * Returns the permissions from the list that are not granted now, in list order, or an empty
	 * array when all are granted. It calls Context.checkSelfPermission, which exists from API
	 * level 23, on each entry. Example: with storage enabled and only storage refused, the result
	 * is a one-element array holding WRITE_EXTERNAL_STORAGE.
	 */
	public String [] getDeniedPermissionList(Context c) {
		
		logger.d("[ActiveUserCheckPermission] checkPermission");
		
		ArrayList<String> deniedPermissionList = new ArrayList<String>();
		Iterator<String> iterator = PERMISSIONS.iterator();
		String temp_str;
		while(iterator.hasNext()) {
			temp_str = iterator.next();
			if (c.checkSelfPermission(temp_str) != PackageManager.PERMISSION_GRANTED) {
				logger.d("[ActiveUserCheckPermission] "+temp_str+" permission denied.");
				
				deniedPermissionList.add(temp_str);
				
			} else {
				logger.d("[ActiveUserCheckPermission] "+temp_str+" permission granted.");
			}
		}
		
		// Passing an array already sized to the list lets toArray fill it in place, producing a
		// String[] and not an Object[].
		return deniedPermissionList.toArray(new String [deniedPermissionList.size()]);
	}
	
	/**
	 * Only schedules the work. CheckPermissionClosure receives this instance and the activity and
	 * runs later on the activity's UI thread, so the call returns before any request is made.
	 */
	public void requestPermission(final Activity activity){
		logger.d("[ActiveUserCheckPermission] requestPermission.");
		activity.runOnUiThread(new CheckPermissionClosure(this, activity));
	}
	
	public boolean isChecked(){
		// TextUtils.equals treats null safely, so a property that was never set yields false
		// instead of throwing.
		boolean check_data = TextUtils.equals(ActiveUserProperties.getProperty("check_permission_data"), "check_permission_checked");
		logger.d("[ActiveUserCheckPermission] isChecked: "+check_data);
		return check_data;
	}
	
	/**
	 * Writes the marker that isChecked looks for and persists it through storeProperties with the
	 * given context, so the flag lasts beyond the current in-memory properties.
	 */
	public void checked(Context context) {
		logger.d("[ActiveUserCheckPermission] checked");
		ActiveUserProperties.setProperty("check_permission_data", "check_permission_checked");
		ActiveUserProperties.storeProperties(context);
	}
	
	/**
	 * Maps the module's language, and for Chinese also its country, to a column of the two tables
	 * above. Any language not listed, including a null or empty one, gives column 0, so English is
	 * the default.
	 */
	private int selectLanguageIndex(Context context){
    	
    	String language = ModuleManager.getDatas(context).getLanguage();
    	String country = ModuleManager.getDatas(context).getCountry();
    	
    	// Lowercasing with Locale.US keeps the comparison independent of the device locale; under
    	// a Turkish default locale, for example, "ID" would not become "id". A null value becomes
    	// "", which matches no branch and leaves index 0.
    	language = language!=null?language.toLowerCase(Locale.US):"";
    	country = country!=null?country.toLowerCase(Locale.US):"";
    	
    	int index_language = 0;
    	
    	if (TextUtils.equals(language, "en")) {
			index_language = 0;
		} else if (TextUtils.equals(language, "ko")) {
			index_language = 1;
		} else if (TextUtils.equals(language, "fr")) {
			index_language = 2;
		} else if (TextUtils.equals(language, "de")){
			index_language = 3;
		} else if (TextUtils.equals(language, "ja")){
			index_language = 4;
		} else if (TextUtils.equals(language, "zh")){
			if(TextUtils.equals(country, "tw")
			|| TextUtils.equals(country, "hk")
			|| TextUtils.equals(country, "mo")){
				index_language = 6;
			} else {
				index_language = 5;
			}
		} else if (TextUtils.equals(language, "ru")){
			index_language = 7;
		} else if (TextUtils.equals(language, "es")){
			index_language = 8;
		} else if (TextUtils.equals(language, "pt")){
			index_language = 9;
		} else if (TextUtils.equals(language, "id")){
			index_language = 10;
		} else if (TextUtils.equals(language, "ms")){
			index_language = 11;
		} else if (TextUtils.equals(language, "vi")){
			index_language = 12;
		} else if (TextUtils.equals(language, "th")){
			index_language = 13;
		}  else if (TextUtils.equals(language, "it")){
			index_language = 14;
		}  else if (TextUtils.equals(language, "tr")){
			index_language = 15;
		}
    	
		logger.d("[ActiveUserCheckPermission] selectLanguageIndex : "+index_language);
    	return index_language;
    }
	
	/**
	 * Queries the system on every call, so the result always reflects the current grants. Example
	 * with both permissions listed: phone state granted and storage denied after the user chose
	 * not to be asked again gives check_c = -1, prev_deny = 1 and require_setting = true, so the
	 * result is 6.
	 */
	public int getCheckPermissionCase(Activity a){
		
		// 0: all granted, 3: only the first permission denied, 5: only the second denied, 1: otherwise; +1 when only the settings can grant it
		int return_case = 0;
		
		// Logs the whole list before evaluating, which shows whether storage was enabled when a
		// case looks wrong.
		for(int i=0;i<PERMISSIONS.size();i++) {
			
			logger.d("[ActiveUserCheckPermission] getCheckPermissionCase PERMISSIONS: "+PERMISSIONS.get(i));
		}
		
		int check_c = 0;
		int prev_deny = 0;
		boolean require_setting = false;
		for(int i=0;i<PERMISSIONS.size();i++){
			// A granted permission leaves the counter unchanged, so check_c ends up as minus the
			// number of denied permissions.
			if(a.checkSelfPermission((String)PERMISSIONS.get(i)) == PackageManager.PERMISSION_GRANTED){
				check_c += 0;
			} else {
				check_c -=1;
				// Overwritten on every denial. It identifies the denied permission only when
				// exactly one is denied, which is the only time the inner switch below reads it.
				prev_deny = i;
				// A single denied permission without a rationale is enough to turn the whole
				// result into a settings case. shouldShowRequestPermissionRationale returns false
				// when the user chose not to be asked again, and the even case numbers send the
				// user to settings instead of re-requesting.
				if(!a.shouldShowRequestPermissionRationale((String)PERMISSIONS.get(i))) require_setting = true;
			}
		}
		
		// check_c is 0 when nothing is denied, -1 for exactly one denial, and lower for several.
		// Several denials always fall to the combined case 1 or 2, whatever their positions.
		switch(check_c){
		case -1:
			switch(prev_deny){
			case 0:
				return_case = require_setting?4:3;
				break;
			case 1:
				return_case = require_setting?6:5;
				break;
			default:
				return_case = require_setting?2:1;
				break;
			}
			break;
		case 0:
			return_case = 0;
			break;
		default:
			return_case = require_setting?2:1;
			break;
		}
		
		logger.d("[ActiveUserCheckPermission] selectCheckPermissionCase : "+return_case);
		return return_case;
	}
	
	/**
	 * Chooses the request text for the current state: cases 3 and 4 use row 3 (device
	 * identification), cases 5 and 6 use row 6 (storage), and every other case, including 0, uses
	 * row 0 (both). Example: a Korean device with storage alone denied gives case 5 and returns
	 * row 6, column 1.
	 */
	public String getToastMsg(Activity context){
		
		String msg = "";
		int case_language = selectLanguageIndex(context);
		int case_type = getCheckPermissionCase(context);
		
		switch(case_type){
		case 3:
		case 4:
			// Each lookup falls back to column 0 only for an empty entry. A missing column is not
			// covered by this fallback.
			if (TextUtils.isEmpty(CheckPermissionWardCatalogArray[3][case_language])) {
				msg = CheckPermissionWardCatalogArray[3][0];
			} else {
				msg = CheckPermissionWardCatalogArray[3][case_language];
			}	
			break;
		case 5:
		case 6:
			if (TextUtils.isEmpty(CheckPermissionWardCatalogArray[6][case_language])) {
				msg = CheckPermissionWardCatalogArray[6][0];
			} else {
				msg = CheckPermissionWardCatalogArray[6][case_language];
			}	
			break;
		default:
			if (TextUtils.isEmpty(CheckPermissionWardCatalogArray[0][case_language])) {
				msg = CheckPermissionWardCatalogArray[0][0];
			} else {
				msg = CheckPermissionWardCatalogArray[0][case_language];
			}	
			break;
		}
		
		logger.d("[ActiveUserCheckPermission] getToastMsg : "+msg);		
		return msg;
	}
	
	/**
	 * Fills a configuration object for a notice dialog. It is always returned non-null, and
	 * notice_show is 0 when nothing is denied. Otherwise the title comes from row 9, and the
	 * button, action and message depend on the case number.
	 */
	public ActiveUserNetwork.ReceivedConfigurationData getWardCatalog(Activity context){
		
		logger.d("[ActiveUserCheckPermission] getWardCatalog");
		
		ActiveUserNetwork.ReceivedConfigurationData wardData = new ActiveUserNetwork.ReceivedConfigurationData();
		
		int case_type = getCheckPermissionCase(context);
		int case_language = selectLanguageIndex(context);
		
		if(case_type == 0){
			logger.d("[ActiveUserCheckPermission] getWardCatalog - all permission granted");
			// With every permission granted, only notice_show is set and the other fields keep the
			// values the constructor gives them.
			wardData.notice_show = 0;
		} else {
			
			wardData.notice_show = 1;
			
			wardData.notice_title = TextUtils.isEmpty(CheckPermissionWardCatalogArray[9][case_language])?CheckPermissionWardCatalogArray[9][0]:CheckPermissionWardCatalogArray[9][case_language];
			
			// Even cases (2, 4 and 6) are the ones where a denial had no rationale, so the notice
			// points to settings. Case 0 never reaches here. Example: case 4 gets action 11, a
			// "package:" URL built from the app ID, and the row 7 button, while cases 1, 3 and 5
			// get action 3 and the row 8 button.
			if(case_type%2 == 0){
				wardData.notice_action = 11;
				// notice_url stays null when the module has no app ID, so code reading it has to
				// handle null.
				wardData.notice_url = ModuleManager.getDatas(context).getAppID()==null?null:"package:"+ModuleManager.getDatas(context).getAppID();
				wardData.notice_button = TextUtils.isEmpty(CheckPermissionWardCatalogArray[7][case_language])?CheckPermissionWardCatalogArray[7][0]:CheckPermissionWardCatalogArray[7][case_language];
			} else {
				wardData.notice_action = 3;
				wardData.notice_button = TextUtils.isEmpty(CheckPermissionWardCatalogArray[8][case_language])?CheckPermissionWardCatalogArray[8][0]:CheckPermissionWardCatalogArray[8][case_language];
			}
			
			// The message depends on the exact case. Case 1 uses row 1 (both refused), case 3 uses
			// row 10 (device identification refused), case 5 uses row 11 (storage refused), and
			// every settings case shares row 2. Only odd cases lead to the default branch's row 0,
			// and no odd case is left for it.
			switch(case_type){
			case 1:
				wardData.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[1][case_language])?CheckPermissionWardCatalogArray[1][0]:CheckPermissionWardCatalogArray[1][case_language];
				break;
			case 2:
			case 4:
			case 6:
				wardData.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[2][case_language])?CheckPermissionWardCatalogArray[2][0]:CheckPermissionWardCatalogArray[2][case_language];
				break;
			case 3:
				wardData.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[10][case_language])?CheckPermissionWardCatalogArray[10][0]:CheckPermissionWardCatalogArray[10][case_language];
				break;
			case 5:
				wardData.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[11][case_language])?CheckPermissionWardCatalogArray[11][0]:CheckPermissionWardCatalogArray[11][case_language];
				break;
			default:
				wardData.notice_message = TextUtils.isEmpty(CheckPermissionWardCatalogArray[0][case_language])?CheckPermissionWardCatalogArray[0][0]:CheckPermissionWardCatalogArray[0][case_language];
				break;
			}
		}
		
		return wardData;
	}
	
	/**
	 * Builds three texts that do not depend on the grant state. Entry 0 explains device
	 * identification (rows 16 and 17), entry 1 explains external storage (rows 18 and 19), and
	 * entry 2 is the skip label (row 15). Each language column is resolved on its own, with the
	 * same empty-entry fallback to column 0.
	 */
	public String [] getFlipperText(Context context) {
		logger.d("[ActiveUserCheckPermission] getFlipperText");
		String [] result = new String[3];
		int case_language = selectLanguageIndex(context);
		
		String first_t = TextUtils.isEmpty(CheckPermissionWardCatalogArray[16][case_language])?CheckPermissionWardCatalogArray[16][0]:CheckPermissionWardCatalogArray[16][case_language];
		String first_x = TextUtils.isEmpty(CheckPermissionWardCatalogArray[17][case_language])?CheckPermissionWardCatalogArray[17][0]:CheckPermissionWardCatalogArray[17][case_language];
		String second_t = TextUtils.isEmpty(CheckPermissionWardCatalogArray[18][case_language])?CheckPermissionWardCatalogArray[18][0]:CheckPermissionWardCatalogArray[18][case_language];
		String second_x = TextUtils.isEmpty(CheckPermissionWardCatalogArray[19][case_language])?CheckPermissionWardCatalogArray[19][0]:CheckPermissionWardCatalogArray[19][case_language];
		String third_x = TextUtils.isEmpty(CheckPermissionWardCatalogArray[20][case_language])?CheckPermissionWardCatalogArray[20][0]:CheckPermissionWardCatalogArray[20][case_language];
		
		String til_text = TextUtils.isEmpty(CheckPermissionWardCatalogArray[15][case_language])?CheckPermissionWardCatalogArray[15][0]:CheckPermissionWardCatalogArray[15][case_language];
		
		// Entries 0 and 1 are laid out the same way: headline, newline, bracketed explanation,
		// blank line, then the row 20 note saying that terms inside brackets may vary. In English,
		// entry 0 starts "Device identification is required..." followed by the sentence naming
		// the phone call group.
		result [0] = first_t + "\n"
				+first_x+"\n\n"
				+ third_x;
		
		result [1] = second_t + "\n"
				+second_x+"\n\n"
				+ third_x;
		
		// Entry 2 holds only the skip label and carries no explanation text.
		result [2] = til_text;
		
		return result;
	}

}
