package jp.co.ixdenix.acs.mqi.api.consts;

/**
 * 文字コード変換のint値。<br />
 * CCSIDの値を定義します。
 *
 */
public enum CharacterCodeType {

    // UTF-16
    INT_UUTF_16_1208(1208), INT_UUTF_16_13488(13488), INT_UUTF_16_17584(17584),
    // UTF-8
    INT_UTF_8(1208),
    // EUC-JP
    INT_EUC_JP_954(954), INT_EUC_JP_5050(5050), INT_EUC_JP_33722(33722),
    // Windows-31J / MS932
    INT_SHIFT_JIS_932(932), INT_SHIFT_JIS_942(942), INT_SHIFT_JIS_943(943),
    // Japan mix EBCDIC Latin
    INT_JAPAN_MIX_EBCDIC_LATIN_939(939), INT_JAPAN_MIX_EBCDIC_LATIN_1399(1399), INT_JAPAN_MIX_EBCDIC_LATIN_5035(5035),
    // Japan mix EBCDIC
    INT_JAPAN_MIX_EBCDIC_930(930), INT_JAPAN_MIX_EBCDIC_1390(1390), INT_JAPAN_MIX_EBCDIC_5026(5026);

    /** 文字コード変換のint値 */
    private int characterCodeType;

    /**
     * コンストラクタ<br />
     * @param inCharacterCodeType CCSID
     */
    CharacterCodeType(int inCharacterCodeType) {
        // The value is not unique per constant: INT_UUTF_16_1208 and INT_UTF_8 both hold 1208.
        this.characterCodeType = inCharacterCodeType;
    }


    /**
     * int値取得
     *
     * @return CCSID
     */
    public int toInt() {
        // Returns the raw CCSID, so mapping an int back to a constant is ambiguous for 1208.
        return this.characterCodeType;
    }
}
