package jp.co.ixdenix.acs.mqi.api.consts;

/**
 * MQ I/F
 * 定数クラス
 */
public class MQConst {

    /** MQI　設定ファイル */
    public static final String DEF_MQAPI_FILE_NAME = "mqapi.properties";

    /** プロパティ情報内のキー = 接続モード  */
    public static final String KEY_CONNECTIONMODE = "CONNECTIONMODE";
    /** プロパティ情報内のキー = キューマネージャ  */
    public static final String KEY_QMGR_NAME = "QMGR";
    /** プロパティ情報内のキー = ZTQU  */
    public static final String KEY_ZTQU_NAME = "ZTQU";
    /** プロパティ情報内のキー = 有効期限  */
    public static final String KEY_EXPIRY = "EXPR";
    /** プロパティ情報内のキー = WAIT回数  */
    public static final String KEY_WAIT_CNT = "WAIT_CNT";
    /** プロパティ情報内のキー = WAIT秒數  */
    public static final String KEY_WAIT_SEC = "WAIT_SEC";
    /** プロパティ情報内のキー = クライアント接続時のホスト名  */
    public static final String KEY_CLIENT_HOSTNAME = "CLIENT_HOSTNAME";
    /** プロパティ情報内のキー = クライアント接続時のチャネル名  */
    public static final String KEY_CLIENT_CHANNEL = "CLIENT_CHANNEL";
    /** プロパティ情報内のキー = クライアント接続時のポート番号  */
    public static final String KEY_CLIENT_PORT = "CLIENT_PORT";
    /** プロパティ情報内のキー = クライアント接続時のCCSID  */
    public static final String KEY_CLIENT_CCSID = "CLIENT_CCSID";

    /** キュー属性（キュー属性ファイル使用時は「SDRV」）  */
    public static final char SDRV_SEND = 'S';  // 送信
    /** キュー属性（キュー属性ファイル使用時は「SDRV」）  */
    public static final char SDRV_RECV = 'R';  // 受信

    /** ZTHEADセクション：ヘッダーID  */
    public static final String ZT_HEAD_ID = "ZT";
    /** ZTHEADセクション：バージョン  */
    public static final String ZT_HEAD_VERSION_01 = "01";

    /** ZTHEADセクション：中継フラグ  */
    public static final String ZT_RELAY_FLAG = "0";
    /** ZTHEADセクション：送信先基盤ID  */
    public static final String ZT_DEST_QUEMGR = "00000000";
    /** ZTHEADセクション：送信先キュー名  */
    public static final String ZT_DEST_QUE_NAME = "0000000000000000";
    /** ZTHEADセクション：中継基盤ID  */
    public static final String ZT_RELY_QUEMGR = "00000000";
    /** ZTHEADセクション：中継キュー名  */
    public static final String ZT_RELY_QUE_NAME = "0000000000000000";
    /** ZTHEADセクション：原本キュー名  */
    public static final String ZT_BASE_QUE_NAME = "0000000000000000";
    /** ZTHEADセクション：制御ID  */
    public static final String ZT_CTRL_ID = "0000";
    /** ZTHEADセクション：予備  */
    public static final String ZT_RESERVED = "000000000000000000000000";

    /** MQRFHセクション */
    /** MQRFHセクション：メッセージ種類・制御  */
    public static final String MSG_CLASS_CTRL = "C";

    /** MQRFHセクション：メッセージ種類・データ  */
    public static final String MSG_CLASS_DATA = "D";

    /** MQRFHセクション：送信処理  */
    /** メッセージ制御ID：回線（START）  */
    public static final String CTRL_ID_LINE_STA = "0001";
    /** メッセージ制御ID：回線（END)  */
    public static final String CTRL_ID_LINE_END = "0002";
    /** メッセージ制御ID：受信END（受信終了報告）  */
    public static final String CTRL_ID_RECV_END = "0003";

    /** 認証異常時の制御ID  */
    public static final String CTRL_ID_CONN_ERR = "9999";

    /** 待機時間  */
    public static final int ZTF_MQ_TIME_WAIT = -1;
    /** 待機時間（NP：未待機）  */
    public static final String ZTF_MQ_PER_NOTPER = "NP";
    /** 待機時間（PR：待機）  */
    public static final String ZTF_MQ_PER_PER = "PR";

    /** 同期時間（NS：未同期）  */
    public static final String ZTF_MQ_SYNC_NOSYNC = "NS";
    /** 同期時間（SY：同期）  */
    public static final String ZTF_MQ_SYNC_SYNC = "SY";
    /** 同期時間（SP：同期待機）  */
    public static final String ZTF_MQ_SYNC_PER = "SP";

    /** 要求電文区分（RQ：要求電文）  */
    public static final String ZTF_MQ_MSG_REQUEST = "RQ";
    /** 要求電文区分（RP：応答電文）  */
    public static final String ZTF_MQ_MSG_REPLY = "RP";
    /** 要求電文区分（DG：要求・応答なし）  */
    public static final String ZTF_MQ_MSG_DATAGRAM = "DG";

    /** 天対区分のし（TA：発見時反映）  */
    public static final String ZTF_MQ_TRUNC_ACCEPT = "TA";
    /** 天対区分のし（TE：発見時エラー）  */
    public static final String ZTF_MQ_TRUNC_ERROR = "TE";

    /** 送受信  */
    /** リターンコード（正常終了）  */
    public static final int ZTF_MQ_RC_NORMAL = 0;
    /** リターンコード（データ長拡張処理実行）  */
    public static final int ZTF_MQ_RC_TRUNCATE = 10;
    /** リターンコード（受信・無応答時処理）  */
    public static final int ZTF_MQ_RC_TIMEOUT = 20;
    /** リターンコード（RP連携 or EOF）  */
    public static final int ZTF_MQ_RC_END = 30;
    /** リターンコード（データ長異常）  */
    public static final int ZTF_MQ_RC_ERROR_DATA = 110;
    /** リターンコード（接続異常）  */
    public static final int ZTF_MQ_RC_ERROR_CONN = 120;
    /** リターンコード（APIエラー）  */
    public static final int ZTF_MQ_RC_ERROR_API = 130;
    /** リターンコード（未接続）  */
    public static final int ZTF_MQ_RC_NO_CONNECT = 140;

    /** リターンサイン（システム連携期間）  */
    public static final int ZTF_MQ_RS_COOP_DEST = 1;
    /** リターンサイン（対向システム連携）  */
    public static final int ZTF_MQ_RS_COOP_BASED = 2;
    /** リターンサイン（送信データ長）  */
    public static final int ZTF_MQ_RS_SEND_LEN = 3;
    /** リターンサイン（送信データポインター）  */
    public static final int ZTF_MQ_RS_SEND_DATA_PTR = 4;
    /** リターンサイン（受信データ長）  */
    public static final int ZTF_MQ_RS_RECV_LEN = 5;
    /** リターンサイン（受信データポインター）  */
    public static final int ZTF_MQ_RS_RECV_DATA_PTR = 6;
    /** リターンサイン（メッセージＩＤ長）  */
    public static final int ZTF_MQ_RS_MSG_ID = 7;
    /** リターンサイン（相関ＩＤ長）  */
    public static final int ZTF_MQ_RS_CORREL_ID = 8;
    /** リターンサイン（待機秒数）  */
    public static final int ZTF_MQ_RS_LIMIT_TIME = 9;
    /** リターンサイン（未待機／待機）  */
    public static final int ZTF_MQ_RS_PER_TYPE = 10;
    /** リターンサイン（未同期／同期）  */
    public static final int ZTF_MQ_RS_SYNC_TYPE = 11;
    /** リターンサイン（要求電文区分）  */
    public static final int ZTF_MQ_RS_MSG_TYPE = 12;
    /** リターンサイン（天対区分のし）  */
    public static final int ZTF_MQ_RS_TRUNC_TYPE = 13;
    /** リターンサイン（出力バックアウト回数）  */
    public static final int ZTF_MQ_RS_BACKOUT_CNT = 14;
    /** リターンサイン（QOPT判定エラー時リターンコード）  */
    public static final int ZTF_MQ_RS_REASON_CODE = 15;
    /** リターンサイン（予備）  */
    public static final int ZTF_MQ_RS_RESERVE = 16;
    /** リターンサイン（キュー数上限超）  */
    public static final int ZTF_MQ_RS_QUE_CNT_OVER = 100;
    /** リターンサイン（ＭＱ設定エラー）  */
    public static final int ZTF_MQ_RS_CONFIG_ERROR = 101;

    /** ブランク文字  */
    public static final String BLANK = "";
    /** ピリオド  */
    public static final char PERIOD = '.';
    /** スペース */
    public static char CHAR_SPACE = ' ';
    /** 0 文字コード変換時のパディング文字 */
    public static char CHAR_ZERO = '0';

    /** 中央揃え文字   */
    public static final String CENTERED_DOT = "・";

    /**  出力データ最大長  */
    public static final int MAX_DATA_LEN = 1048576;

    /**  最大キュー数  */
    public static final int MAX_QUE_CNT = 10;

    /** 接続モード（Client）   */
    public static final String CONNECTIONMODE_CLIENT = "Client";

    /** 接続モード（Binding）  */
    public static final String CONNECTIONMODE_BINDING = "Binding";

    /**  コントロールヘッダ */
    public static final byte[] CTRL_HEAD = new byte[2];

    /**  COOP_LEN:システム連携期間のバイト長 */
    public static final int COOP_LEN = 8;

    /**  MSG_ID_LEN:メッセージ識別子のバイト長 */
    public static final int MSG_ID_LEN = 24;

    /**  CRL_ID_LEN:相関識別子のバイト長 */
    public static final int CRL_ID_LEN = 24;

    /**  PER_TYPE_LEN:未待機/待機のバイト長 */
    public static final int PER_TYPE_LEN = 2;

    /**  SYNC_TYPE_LEN:未同期/同期のバイト長 */
    public static final int SYNC_TYPE_LEN = 2;

    /**  MSG_TYPE_LEN:要求電文区分のバイト長 */
    public static final int MSG_TYPE_LEN = 2;

    /**  TRUNC_TYPE_LEN:天対区分のしのバイト長 */
    public static final int TRUNC_TYPE_LEN = 2;

    /**  HEAD_ID_LEN: ZTヘッダのヘッダID部 */
    public static final int HEAD_ID_LEN = 2;

    /**  VERSION_LEN: ZTヘッダのバージョン部 */
    public static final int VERSION_LEN = 2;

    /**  QMGR_NAME_LEN: ZTヘッダの送信先・中継・原本基盤名部 */
    public static final int QMGR_NAME_LEN = 8;

    /**  QUE_NAME_LEN: ZTヘッダの送信先・中継キュー名部 */
    public static final int QUE_NAME_LEN = 16;

    /**  CTRL_ID_LEN: ZTヘッダの制御ID部 */
    public static final int CTRL_ID_LEN = 4;

    /**  ZTSMQAPI_LEN: ZTSMQAPIヘッダ長 */
    public static final int ZTSMQAPI_LEN = 200;

    /**  SIHEAD_LEN: SIHEADヘッダ長 */
    public static final int SIHEAD_LEN = 40;

    /**  ZTHEAD_LEN: ZTHEADヘッダ長 */
    public static final int ZTHEAD_LEN = 128;

    /** ZTHEAD_LEN_NOUSERDATALEN: ZTHEADのユーザーデータ長削除後ヘッダ長 */
    public static final int ZTHEAD_LEN_NOUSERDATALEN = 124;

    /**  MQRFH_LEN: MQRFHヘッダ長 */
    public static final int MQRFH_LEN = 36;

    /**  RECV_DATA_LEN: 受信用最大データ長 */
    public static final int RECV_DATA_LEN = 1048704;

    /**  SEND_DATA_LEN: 送信用最大データ長 */
    public static final int SEND_DATA_LEN = 1048744;

    /** ヘッダ設定文字コード */
    public static final String HEAD_CODE = "MS932";


    /** ユーザーデータ設定文字コード */
    public static final String USERDATA_CODE = "Cp930";
}
