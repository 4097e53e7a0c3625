package jp.co.ixdenix.acs.mqi.api.commcon;

/**
 * 共通ユーティリティ
 */
public class Utilities {

	/**
	 * 値の右側を指定文字で埋め、指定の長さにして返す。値が既にその長さ以上の場合はそのまま返す。
	 * 値がnullの場合は指定文字だけで埋める。
	 * @param value 値
	 * @param length 長さ
	 * @param pad 埋める文字
	 * @return String
	 */
	public static String padEnd(String value, int length, char pad) {
		StringBuilder sb = new StringBuilder(value == null ? "" : value);
		while (sb.length() < length) {
			sb.append(pad);
		}
		return sb.toString();
	}
}
