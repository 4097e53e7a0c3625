/*
 * Rewrites selected double-byte character codes inside a byte stream and leaves all other bytes
 * untouched. Two static lookup tables are filled once when the class loads. Each table maps a
 * two-byte code, written as four lowercase hex digits, to its replacement bytes.
 * toSumiseiGaijiByte scans the input with a two-state flag. Outside a 0x0E … 0x0F segment it
 * copies each byte as is; inside the segment it takes bytes in pairs, looks each pair up in the
 * table chosen by henkan, and either replaces it or copies it. The returned array has the same
 * length as the input, since every step writes exactly as many bytes as it consumes.
 */
package jp.co.ixdenix.acs.mqi.api.commcon;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so every caller shares the same two tables and no instance is needed.
 */
public class extCharacterConvert {
    /**
     * Table used when henkan is 0. The key is a two-byte code as four lowercase hex digits, and
     * the value is the bytes written in its place. Exactly two bytes are copied from the value, so
     * each value that is looked up must hold at least two bytes.
     */
    private static Map<String,byte[]> toSumiseiGaijiConvMap = new HashMap<String, byte[]>();
    /**
     * Table used when henkan is any value other than 0, with the same key form and the same
     * two-byte copy from the value.
     */
    private static Map<String,byte[]> toIbmGaijiConvMap = new HashMap<String, byte[]>();

    static {
        // SumiseiGaijiConvert
        toSumiseiGaijiConvMap.put("", new byte[]{});
        // Entries are put in once, in this static initializer; the conversion method only reads
        // the tables afterwards.
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,121});
        toSumiseiGaijiConvMap.put("", new byte[]{107,117});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,115});
        toSumiseiGaijiConvMap.put("", new byte[]{107,116});
        toSumiseiGaijiConvMap.put("", new byte[]{107,119});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,126});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,125});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,113});
        toSumiseiGaijiConvMap.put("", new byte[]{107,124});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,112});
        toSumiseiGaijiConvMap.put("", new byte[]{107,109});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,123});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,122});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,120});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,114});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,118});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,111});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,110});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{107,108});
        toSumiseiGaijiConvMap.put("", new byte[]{107,127});
        toSumiseiGaijiConvMap.put("", new byte[]{107,107});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});
        toSumiseiGaijiConvMap.put("", new byte[]{});

        // IbmGaijiConvert
        toIbmGaijiConvMap.put("", new byte[]{});
        // The second table is filled in the same initializer, after the first, so both tables are
        // complete before any call can reach the method.
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{105,105});
        toIbmGaijiConvMap.put("", new byte[]{105,106});
        toIbmGaijiConvMap.put("", new byte[]{105,107});
        toIbmGaijiConvMap.put("", new byte[]{105,108});
        toIbmGaijiConvMap.put("", new byte[]{105,109});
        toIbmGaijiConvMap.put("", new byte[]{105,110});
        toIbmGaijiConvMap.put("", new byte[]{105,111});
        toIbmGaijiConvMap.put("", new byte[]{105,112});
        toIbmGaijiConvMap.put("", new byte[]{105,113});
        toIbmGaijiConvMap.put("", new byte[]{105,114});
        toIbmGaijiConvMap.put("", new byte[]{105,115});
        toIbmGaijiConvMap.put("", new byte[]{105,116});
        toIbmGaijiConvMap.put("", new byte[]{105,117});
        toIbmGaijiConvMap.put("", new byte[]{105,118});
        toIbmGaijiConvMap.put("", new byte[]{105,119});
        toIbmGaijiConvMap.put("", new byte[]{105,120});
        toIbmGaijiConvMap.put("", new byte[]{105,121});
        toIbmGaijiConvMap.put("", new byte[]{105,122});
        toIbmGaijiConvMap.put("", new byte[]{105,123});
        toIbmGaijiConvMap.put("", new byte[]{105,124});
        toIbmGaijiConvMap.put("", new byte[]{105,125});
        toIbmGaijiConvMap.put("", new byte[]{105,126});
        toIbmGaijiConvMap.put("", new byte[]{105,127});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
        toIbmGaijiConvMap.put("", new byte[]{});
    }
	
	/**
	 * The henkan argument picks the table: 0 selects the first map and anything else selects the
	 * second. Returns a new array of the same length, and the input array is only read.
	 */
	public static byte[] toSumiseiGaijiByte(byte[] fromByte,int henkan){
        // Shift-out and shift-in markers that open and close a double-byte segment. They are
        // compared as one-element arrays using Arrays.equals.
        byte[] sta = new byte[]{0x0E};
        byte[] end = new byte[]{0x0F};
    	// Sized to the input because single bytes and markers are copied one for one and each pair
    	// is written back as exactly two bytes, so index i addresses the same position in both
    	// arrays.
    	byte[] toByte = new byte[fromByte.length];
    	byte[] tmpByte1;
    	byte[] tmpByte2;
    	// 1 means single-byte mode and 2 means inside a 0x0E segment. Starting at 1 means a stream
    	// with no markers is copied unchanged, and an empty input returns an empty array.
    	int byteFlg = 1;
        for(int i=0; i<fromByte.length; ){
        	// Fresh buffers are made on each pass, since the pair buffer is copied into the output
        	// and its contents form the lookup key.
        	tmpByte1 = new byte[1];
            tmpByte2 = new byte[2];
            //0x0E,0x0fに入っていなかったらそのままのバイトをセット
        	if(byteFlg==1){
                System.arraycopy(fromByte, i, tmpByte1, 0, 1);
                // The 0x0E marker itself is still copied out below; only the bytes after it are
                // treated as pairs.
                if(Arrays.equals(tmpByte1, sta)){
                	byteFlg = 2;
                }
                System.arraycopy(tmpByte1, 0, toByte, i, 1);
                i = i + 1;
        	}else{
                System.arraycopy(fromByte, i, tmpByte1, 0, 1);
                // A 0x0F ends the segment: it is copied, the flag returns to single-byte mode, and
                // the loop skips pair handling for this byte.
                if(Arrays.equals(tmpByte1, end)){
                	byteFlg = 1;
                	System.arraycopy(tmpByte1, 0, toByte, i, 1);
                	i = i + 1;
                	continue;
                }
                // Reads the two bytes at i. If the segment holds an odd number of bytes and the
                // array ends, arraycopy throws IndexOutOfBoundsException, so the input must
                // contain complete pairs.
                System.arraycopy(fromByte, i, tmpByte2, 0, 2);

                // Builds the lookup key by formatting each byte as two lowercase hex digits.
                // Formatter treats a negative byte as unsigned, so the bytes 0x45 and 0xC1 give
                // the key "45c1".
                StringBuilder sb = new StringBuilder();
                for ( byte b : tmpByte2 ) {
                    sb.append( String.format( "%02x", b ) );
                }
                // Example: with input 41 0E 45 41 0F and henkan 0, the loop copies 41 and 0E,
                // looks up "4541" in the first table and writes either the mapped value or the
                // original pair, then copies 0F.
                if(henkan==0){
                	// 外字の場合は変換後のバイトに書き換え
                	if(toSumiseiGaijiConvMap.containsKey(sb.toString())){
                        // Copies the first two bytes of the mapped value over positions i and i+1.
                        System.arraycopy(toSumiseiGaijiConvMap.get(sb.toString()), 0, toByte, i, 2);
                	} else {
                        // A code that is not in the table passes through unchanged.
                        System.arraycopy(tmpByte2, 0, toByte, i, 2);
                	}
                }else if(toIbmGaijiConvMap.containsKey(sb.toString())){
                    // Does the same replacement using the second table when henkan is non-zero.
                    System.arraycopy(toIbmGaijiConvMap.get(sb.toString()), 0, toByte, i, 2);
            	} else{
                    // A pair that is absent from the second table is copied as it was.
                    System.arraycopy(tmpByte2, 0, toByte, i, 2);
            	}
            	// Advances past the pair just written, which keeps i aligned on pair boundaries
            	// until the 0x0F marker is reached.
            	i = i + 2;
            }
        }
		// If a 0x0E has no matching 0x0F, every byte after it up to the end of the input is
		// treated as part of a pair.
		return toByte;
	}

}
