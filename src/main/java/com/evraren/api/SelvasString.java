/*
 * Turns a numeric message ID into user-facing text in the current user's language. The public int
 * constants are indices into eight parallel string tables: Korean, English, Chinese, Japanese,
 * German, Italian, French and Spanish. getString asks the SelvasUserInfoClass singleton for the
 * internal language and picks the table whose language code appears in that value. It then returns
 * that table's entry at the given ID. English is used when the language is null, matches no code,
 * or the lookup throws.
 */
package com.evraren.api;

import com.evraren.internal.info.SelvasUserInfoClass;

// 사용자에게 문구에 대한 다국어 처리를 통한 문구의 user 접근 클래스
public class SelvasString {

	/**
	 * Each constant's value is the position of its text in every language table, so the number and
	 * the table order must stay in step. In every table, index 0 is the confirm label and index 44
	 * is the create-account label. A new message needs the next free number and an entry appended
	 * at that same position in all eight tables. Otherwise getString returns the wrong text or
	 * indexes past a shorter table.
	 */
	public static final int se_str_OK                   = 0;
	public static final int se_str_CANCEL               = 1;
	public static final int se_str_ERROR                = 2;
	public static final int se_str_CLOSE                = 3;
	public static final int se_str_RETRY                = 4;
	                                                    
	/**
	 * IDs 5 to 8 cover SMS sending: an unsupported device, success, failure and a USIM check
	 * prompt.
	 */
	public static final int se_str_CANNOT_SEND_SMS      = 5;
	public static final int se_str_SUCCESS_SEND_SMS     = 6;
	public static final int se_str_FAIL_SEND_SMS        = 7;
	public static final int se_str_CHECK_USIM           = 8;
                                                        
	/**
	 * IDs 9 to 13 are generic request results. The text at 12 is the general unknown-error
	 * message, which is distinct from gamehelper_unknown_error at 25.
	 */
	public static final int se_str_INVALID_PARAMETER    = 9;
	public static final int se_str_USER_CANCEL          = 10;
	public static final int se_str_REQUEST_IN_PROGRESS  = 11;
	public static final int se_str_UNKNOWN_ERROR        = 12;
	public static final int se_str_HTTP_REQUEST_FAIL    = 13;

	/**
	 * In every table, the text for ID 14 contains the positional placeholder %1$d. getString
	 * returns it unformatted, so the caller must fill the error code in with String.format or
	 * similar before showing it.
	 */
	public static final int se_str_WEBVIEW_ERROR_MSG    = 14;
	public static final int se_str_CAMERA               = 15;
	public static final int se_str_GALLERY              = 16;
	public static final int se_str_DELETE               = 17;
                                                        
	/**
	 * IDs 18 to 21 cover a request-success notice, the resend-authentication-email title and
	 * question, and a network error.
	 */
	public static final int se_str_REQUEST_SUCCESS      = 18;
	public static final int se_str_RESEND_AUTH_EMAIL    = 19;
	public static final int se_str_RESEND_AUTH_EMAIL_MSG= 20;
	public static final int se_str_NETWORK_ERROR        = 21;
	/**
	 * In all eight tables, IDs 22 to 25 hold the same English sentences, so these four return
	 * identical text whatever language is selected.
	 */
	public static final int gamehelper_sign_in_failed       = 22;
	public static final int gamehelper_app_misconfigured    = 23;
	public static final int gamehelper_license_failed       = 24;
	public static final int gamehelper_unknown_error        = 25;
	/**
	 * IDs 26 to 29 belong to the account-change dialog. ID 27's text carries a %s placeholder in
	 * each table, which the caller must format before display; ID 28 has no placeholder.
	 */
	public static final int se_str_CAUTION			        = 26;
	public static final int se_str_desc_CHANGE_ACCOUNT_1    = 27;
	public static final int se_str_desc_CHANGE_ACCOUNT_2	= 28;
	public static final int se_str_CANCEL_CHANGE_ACCOUNT	= 29;
	/**
	 * ID 30 is the invalid-phone-number message. IDs 31 to 34 report initialization state and
	 * login outcome for in-app billing and Google Play Games.
	 */
	public static final int se_str_BLOCKED_NUMBER			= 30;
	public static final int se_str_IAB_NOT_INT				= 31;
	public static final int se_str_GP_NOT_INT				= 32;
	public static final int se_str_GP_LOGIN_SUCCESS         = 33;
	public static final int se_str_GP_LOGIN_FAIL            = 34;
	/**
	 * IDs 35 and 36 label the event list: a dismiss-for-today option and the list title.
	 */
	public static final int se_str_EVENT_DO_NOT_SHOW_TODAY	= 35;
	public static final int se_str_EVENT_LIST_TITLE         = 36;
	/**
	 * IDs 37 to 44 are labels and prompts for the Google Play Games connect and restore-data flow.
	 * ID 42 is the body text, and 43 and 44 are its two choices.
	 */
	public static final int se_str_CONNECT_OTHER_GP			= 37;
	public static final int se_str_GP_FORCE_LOGIN			= 38;
	public static final int se_str_LOAD_GP_DATA				= 39;
	public static final int se_str_CANCLE_GP_CONECT			= 40;
	public static final int se_str_GP_CONECT_TITLE			= 41;
	public static final int se_str_PREV_ACCOUNT_CONTENT		= 42;
	public static final int se_str_USE_PREV_ACCOUNT			= 43;
	public static final int se_str_CREATE_NEW_ACCOUNT		= 44;


	/**
	 * Korean table, chosen when the language value contains "ko". The trailing index comments mark
	 * positions that must line up with the constants above. Entries 22 to 25 are in English here
	 * as in every table.
	 */
	private static final String[] ko = {
		"확인",                         // 0
		"취소",
		"에러",
		"닫기",
		"재시도",
		"SMS를 보낼 수 없는 단말입니다.",                     // 5
		"SMS 보내기 성공",
		"SMS 보내기 실패",
		"USIM을 확인해주세요.",
		"파라미터 정보가 부족하거나 잘못되었습니다.",
		"사용자 취소",                  // 10
		"요청이 처리중입니다.",
		"알 수 없는 오류가 발생하였습니다.",
		"서버에 연결할 수 없습니다.",
		"페이지 로딩중 오류가 발생을 하였습니다(오류코드:%1$d)",                       // 14


		"사진촬영",              									// 15
		"앨범에서 사진선택",
		"삭제",
		"시스템 요청 성공",
		"인증 메일 재발송",         								// 19
		"이메일 계정확인을 위한 메일을 재발송 하시겠습니까?",
		"네트워크 오류가 발생을 하였습니다",
		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.",
		"License check failed.",
		"Unknown error.",
		"주의",
		"(%s)에 기존 플레이 데이터가 저장되어 있습니다. 저장된 데이터를 불러오시겠습니까?\n\n*현재 진행중인 플레이 데이터는 삭제 됩니다.",
		"지금 로그인이 진행된 계정에 기존 플레이 데이터가 저장되어 있습니다. 저장된 데이터로 플레이 하시겠습니까?\n\n*현재 플레이 중인 데이터는 삭제 됩니다.",
		"계정 이메일 변경 취소",
		"유효하지 않은 전화번호 입니다.",
		"IAB가 초기화 되지 않앗습니다.",
		"Google Play Game 이 초기화 되지 않았습니다.",
		"Google Play Game 로그인 성공.",
		"Google Play Game 로그인 실패.",
		"오늘은 그만보기",
		"이벤트",
		"다른계정으로 로그인",
		"원활한 게임 진행을 위하여 Google Play Game 로그인이 필요합니다.",
		"저장된 데이터 불러오기",
		"진행중인 게임 이어하기",
		"계정 연결",
		"기존의 플레이 데이터가 저장되어 있습니다. 저장된 데이터를 불러오시겠습니까?\n* 새로 계정을 생성하면 기존 데이터는 삭제됩니다.",
		"기존 데이터 사용",
		"새 계정 생성",
	};

	/**
	 * English table. getString falls back to it when the language is null, contains none of the
	 * seven other codes, or the lookup throws. Every other table's untranslated slots use the same
	 * English text as this one.
	 */
	private static final String[] en = {
		"Confirm",                      // 0
		"Cancel",
		"Error",
		"Close",
		"Retry",
		"Device does not support SMS.", // 5
		"SMS sending complete. ",
		"SMS sending has been failed.",
		"Please check USIM",
		"Parameter info is insufficient or invalid",
		"Cancel by user", // 10
		"Request in process.",
		"Unknown error.",
		"Cannot connect to server",
		"Page loading error. (Error code:%1$d)", // 14
		
		"Take Photo", // 15
		"Select from Album",
		"Delete",
		"Request Success",
		"Resend authentication email.",// 19
		"Would you like to resend authentication email?",
		"Network Error has occurred.",
		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.",
		"License check failed.",
		"Unknown error.",
		"Caution",
		"There is a data associated with (%s). Do you want to restore that data?\n\n*If you select yes, the current game data will be deleted.",
		"Previous play data exists in an account you log in now.  Do you want to play with the data?\n\n*The data you are playing will be deleted.",
		"Cancel account email changing",
		"Invalid phone number",
		"IAB has not been initialized",
		"Google Play Game has not been initialized",
		"Google Play Game Login Succesful",
		"Google Play Game Login Failed",
		"No more notifications for today",
		"Event",
		"Login to a different account",
		"Please sign in again to load your game data.",
		"Restore your data",
		"Continue the current game",
		"Connect to an account",
		"Current data exists. Do you want to load it?\n* If you create a new account, current account is deleted.",
		"Use current data",
		"Create a new account"
	};

	private static final String[] zh = {
		"确认", 
		"取消",
		"错误",
		"关闭",//3
		"重试",// 4

		"无法发送SMS的终端",//5
		"成功发送SMS",// 6
		"发送SMS失败",//7
		"请重新确认USIM",//8
		"缺少参数或错误",//9
		"用户取消",//10
		"正在处理请求",//11
		"发生未知错误",//12
		"无法连接到服务器",//13
		"加载页面中发生了错误(错误代码:%1$d)",//14

		"拍照",//15
		"图库中选择照片",//16
		"删除", //17
		"系统请求成功",//18
		"重新发送认证邮件",//19
		"再次发送认证邮件",//20
		"发生网络错误",//21

		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.",
		"License check failed.",
		"Unknown error.",

		"注意", //26
		"(%s)中保存了游戏数据。是否读取游戏数据？\n\n*将删除当前数据", //27
		"当前账号存储了之前游戏数据。是否用保存的数据进行游戏？\n\n即将删除运行中的游戏数据。", //28
		"取消修改邮箱", //29
		"无效的电话号码", //30
		"IAB未初始化", //31
		"Google Play Game\u00a0未初始化", //32
		"Google Play Game 登录成功", //33
		"Google Play Game 登录失败", //34
		"今天不再显示",
		"活动",
		"其他账户登录",
		"享受更流畅的服务，需要登录Google Play Games。",
		"读取游戏数据",
		"继续上一次",
		"连接账户",
		"已有之前游戏的数据，是否要读取？\n* 如果新创建新的账号，原有的游戏数据会删除。",
		"原有数据",
		"创建新账号",
	};

	/**
	 * Japanese table, chosen for a language value containing "ja" but neither "ko" nor "zh". Its
	 * trailing comments from 26 to 44 confirm the alignment with the constants.
	 */
	private static final String[] ja = {
		"確認",
		"キャンセル",
		"エラー",
		"閉じる",
		"再試行",
		"SMSを送信できない端末です。",
		"SMS転送完了",
		"SMS送信失敗",
		"USIMを確認してください。",
		"パラメータ情報が不足しているか、誤りがあります。",
		"使用者キャンセル",
		"リクエストを処理中です。",
		"不特定エラーが発生しました。",
		"サーバーに接続できません。",
		"ページのローディング中にエラーが発生しました。（エラーコード:%1$d）",
		
		"撮影",
		"アルバム",
		"削除",
		"システムリクエスト成功",
		"認証Email再試行",
		"Emailアカウント確認のためにEmailを再送信しますか？",
		"ネットワークエラー発生しました。",
		"Failed to sign in. Please check your network connection and try again.",		
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.",		
		"License check failed.",		
		"Unknown error.",
		
		"注意", //26
		"(%s)に既存プレイデータが保存されています。保存したデータを読み込みますか？\n\n※現在、プレイ中のデータは削除されます。", //27
		"現在ログインされているアカウントに既存プレイデータが保存されています。保存したデータでプレイしますか？\n\n現在、プレイ中のデータは削除されます。", //28
		"アカウントEmail変更をキャンセル", //29
		"有効ではない電話番号です。", //30
		"IABが初期化されていません。", //31
		"Google Play Gameが初期化されていません。", //32
		"Google Play Gameログイン成功", //33
		"Google Play Gameログイン失敗", //34
		"今日だけ閉じる", //35
		"イベント", //36
		"他のアカウントでログイン", //37
		"円滑なゲームプレイをするためにGoogle Play Gameログインが必要です。", //38
		"保存されているデータを読み込む", //39
		"プレイ中のデータで続ける", //40
		"アカウント連動", //41
		"既存プレイデータが保存されています。保存されたデータを読み込みますか？\n※新しいアカウントを生成すると既存データは削除されます。", //42
		"既存データを使用", //43
		"新しいアカウントを生成", //44
	};

	/**
	 * German table, chosen for a value containing "de" and none of the earlier codes. Besides the
	 * shared entries 22 to 25, entries 28 and 42 to 44 also hold English text, so those IDs read
	 * the same as the English table.
	 */
	private static final String[] de = {
		"Bestätigen", //0
		"Abbrechen",
		"Fehler",
		"Schließen", //3
		"Wiederholen", //4

		"Gerät unterstützt SMS nicht.", //5
		"SMS-Versand abgeschlossen.", //6
		"SMS-Versand fehlgeschlagen.", //7
		"Bitte überprüfe USIM", //8
		"Parameterinformationen sind unzureichend oder ungültig.", //9
		"Abbrechen durch Benutzer",
		"Anfrage wird bearbeitet.",
		"Unbekannter Fehler", //12
		"Kann keine Verbindung zum Server herstellen", //13
		"Seiten-Ladefehler. (Fehlercode:%1$d)",

		"Ein Foto aufnehmen", //15
		"Aus Album wählen",
		"Löschen",
		"Systemanforderung erfolgreich",
		"Authentifizierungs-E-Mail erneut senden.",
		"Möchtest du die Authentifizierungs-E-Mail erneut senden?", //20
		"Es ist ein Netzwerkfehler aufgetreten.",

		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.",
		"License check failed.",
		"Unknown error.", // 25

		"Vorsicht",
		"Es wurden Daten für (%s) gefunden. Möchten Sie diese Daten wiederherstellen?\n\n*Ihr aktueller Spielstand wird gelöscht, wenn Sie Ja drücken.",
		"Previous play data exists in an account you log in now.  Do you want to play with the data?\n\n*The data you are playing will be deleted.",
		"Wechsel der Konto-E-Mail abbrechen",
		"Ungültige Telefonnummer", //30 
		"IAB wurde nicht initialisiert", 
		"Google Play Game wurde nicht initialisiert", 
		"Google Play Game-Anmeldung war erfolgreich", 
		"Google Play Game-Anmeldung ist fehlgeschlagen",
		"Das ist alles für heute",
		"Ereignis",
		"Anderes Benutzerkonto anmelden",
		"Bitte melden Sie sich erneut an, um Ihre Spieldaten zu laden.",
		"Daten wiederherstellen",
		"Aktuelles Spiel fortsetzen",
		"Mit einem Benutzerkonto verbinden",
		"Current data exists. Do you want to load it?\n* If you create a new account, current account is deleted.",
		"Use current data",
		"Create a new account"
	};

	/**
	 * Italian table, chosen for a value containing "it" and none of the earlier codes. As in
	 * German, entries 28 and 42 to 44 are English text, and entry 35 begins with a leading space.
	 */
	private static final String[] it = {
		"Conferma",                      // 0
		"Annulla",
		"Errore",
		"Chiudi",
		"Riprova",
		"Il dispositivo non supporta SMS.", // 5
		"Invio SMS completato.",
		"Invio SMS fallito.",
		"Verificare USIM",
		"Informazioni parametro insufficienti o non valide.",
		"Annulla dall'utente", // 10
		"Richiesta in corso.",
		"Errore sconosciuto",
		"Impossibile connettersi al server",
		"Errore di caricamento della pagina. (Codice errore:%1$d)",
		
		"Scatta foto", // 15
		"Seleziona da Album",
		"Cancella",
		"Richiesta di sistema avvenuta con successo",
		"Rinvia email di autenticazione.",// 19
		"Vuoi inviare nuovamente l’email di autenticazione?",
		"Si è verificato un errore di rete.",
		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.", //23
		"License check failed.",
		"Unknown error.",
		"Attenzione",//26
		"Ci sono dati associati a (%s). Vuoi ripristinare quei dati?\n\n*Se scegli sì, i dati della partita attuale verranno cancellati.",//27
		"Previous play data exists in an account you log in now. Do you want to play with the data?\n\n*The data you are playing will be deleted.", //28
		"Annulla cambiamento account email", //29
		"Numero di telefono non valido", //30
		"IAB non è stato inizializzato", //31
		"Google Play Game non è stato inizializzato", //32
		"Accesso a Google Play Game avvenuto con successo", //33
		"Accesso a Google Play Game non riuscito", //34
		" Per oggi è tutto",
		"Evento",
		"Effettua il login su un conto diverso",
		"Accedi nuovamente per caricare i dati di gioco.",
		"Ripristina i tuoi dati",
		"Continua la partita attuale",
		"Connettiti ad un account",
		"Current data exists. Do you want to load it?\n* If you create a new account, current account is deleted.",
		"Use current data",
		"Create a new account"
	};

	/**
	 * French table, chosen for a value containing "fr" and none of the earlier codes. Entries 28
	 * and 42 to 44 are the same English sentences used in the English table.
	 */
	private static final String[] fr = {
		"Confirmer",                      // 0
		"Annuler",
		"Erreur",
		"Fermer",
		"Réessayer",
		"Le dispositif ne prend pas en charge les SMS.", // 5
		"L’envoi de SMS est achevé.",
		"L’envoi de SMS a été échoué.",
		"Veuillez vérifier la carte USIM",
		"Les informations de paramètres sont insuffisantes ou non valides.",
		"Annulation par l’utilisateur", // 10
		"Demande en cours de traitement.",
		"Erreur inconnue",
		"Impossible de se connecter au serveur",
		"Erreur de chargement de la page. (Code d'erreur :%1$d)",
		
		"Prendre une photo", // 15
		"Sélectionner dans l’album",
		"Effacer",
		"Requête système réussie",
		"Renvoyer l’e-mail d'authentification.",// 19
		"Souhaitez-vous renvoyer l'e-mail d’authentification ?",
		"Une erreur de réseau s’est produite.",
		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.",
		"License check failed.",
		"Unknown error.",
		"Prudence",
		"Des données sont associées à (%s). Voulez-vous les restaurer ?\n\n*Si vous choisissez de répondre oui, les données du jeu actuel seront supprimées.",
		"Previous play data exists in an account you log in now.  Do you want to play with the data?\n\n*The data you are playing will be deleted.",
		"Annuler le changement de compte e-mail",
		"Numéro de téléphone invalide", //30
		"L’IAB n'a pas été initialisé", //31
		"Google Play Game n'a pas été initialisé", //32
		"Connexion à Google Play Game réussie", //33
		"La connexion à Google Play Game a échoué", //34
		"Voir C’est tout pour aujourd'hui",
		"Événement",
		"Se connecter à un compte différent",
		"Veuillez vous connecter à nouveau pour charger vos données de jeu.",
		"Restaurer vos données",
		"Continuer le jeu actuel",
		"Se connecter à un compte",
		"Current data exists. Do you want to load it?\n* If you create a new account, current account is deleted.",
		"Use current data",
		"Create a new account"
	};

	/**
	 * Spanish table, the last language checked, chosen for a value containing "es" and none of the
	 * earlier codes. Entries 28 and 42 to 44 hold English text.
	 */
	private static final String[] es = {
		"Confirmar",                      // 0
		"Cancelar",
		"Error",
		"Cerrar",
		"Vuelva a intentar",
		"El dispositivo no es compatible con SMS.", // 5
		"Envío de SMS completo.",
		"Envío de SMS ha fallado.",
		"Por favor compruebe USIM",
		"Información de parámetros es insuficiente o no válida.",
		"Cancelar por el usuario", // 10
		"Petición en proceso.",
		"Error desconocido",
		"No se puede conectar al servidor",
		"Error carga de página. (Código de error:%1$d)",
		
		"Tome foto", // 15
		"Seleccione del álbum",
		"Borrar",
		"Sistema solicita éxito",
		"Reenvíe correo electrónico de autenticación.",// 19
		"¿Quiere volver a enviar correo electrónico de autenticación?",
		"Se ha producido un error de red.",
		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the client ID created in Developer Console. Also, if the application is not yet published, check that the account you are trying to sign in with is listed as a tester account. See logs for more information.",
		"License check failed.", 
		"Unknown error.", // 25
		"Precaución", //26
		"Hay datos asociados a (%s). ¿Quieres restaurar esos datos?\n\n* Si seleccionas sí, se borrarán los datos actuales del juego.", //27
		"Previous play data exists in an account you log in now.  Do you want to play with the data?\n\n*The data you are playing will be deleted.", //28
		"Cancelar cambio de cuenta de correo electrónico", //29
		"Número de teléfono no válido", //30
		"IAB no se ha iniciado", //31
		"Google Play Game no se ha iniciado", //32
		"Entrada con éxito en Google Play Game", //33
		"Fallo de Entrada en Google Play Game", //34
		"Vea, eso es todo por hoy",
		"Evento",
		"Iniciar sesión con una cuenta diferente",
		"Por favor, inicie la sesión de nuevo para cargar los datos del juego.",
		"Restaurar los datos",
		"Continuar con la partida actual",
		"Conectar a una cuenta",
		"Current data exists. Do you want to load it?\n* If you create a new account, current account is deleted.",
		"Use current data",
		"Create a new account"
	};
	
	/**
	 * Reads the language once per call, so a language change made through the user info singleton
	 * shows up on the next lookup without any cache to reset. The ID is used directly as an array
	 * index with no range check. Callers should pass one of the constants above, which run from 0
	 * to 44.
	 */
	public static String getString(int id)
	{
		// The try wraps both the singleton lookup and the table indexing. Any exception raised in
		// either step is handled by the catch below.
		try {
			// The language is fetched from the shared SelvasUserInfoClass instance on every call
			// rather than passed in. The result therefore depends on whatever that singleton holds
			// at the moment of the call.
			String language = SelvasUserInfoClass.getInstance().getInternalLanguage();

			// A null language goes straight to English. Without this check, calling contains on
			// null would throw a NullPointerException, which would reach the catch and print a
			// stack trace before returning the same English entry.
			if (language == null) {
				return en[id];
			}

			// Matching uses String.contains, so it is a case-sensitive substring test. The order
			// of the checks decides ties. For example, "ko_KR" and "ko" both select Korean, and a
			// value containing both "ko" and "es" also returns Korean because "ko" is tested
			// first. A value such as "De" or "FR" matches nothing and falls through to English.
			if (language.contains("ko")) {
				return ko[id];
			} else if (language.contains("zh")) {
				return zh[id];
			} else if (language.contains("ja")) {
				return ja[id];
			} else if (language.contains("de")) {
				return de[id];
			} else if (language.contains("it")) {
				return it[id];
			} else if (language.contains("fr")) {
				return fr[id];
			} else if (language.contains("es")) {
				return es[id];
			} else {
				return en[id];
			}
		} catch (Exception err) {
			// The exception's stack trace is printed, and the method then returns the English
			// entry for the same ID. The caller receives a string instead of the exception.
			err.printStackTrace();
			return en[id];
		}
	}	
}
