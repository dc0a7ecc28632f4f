/*
 * Static string helpers: null-tolerant emptiness and blankness checks, lookup in
 * "key=value;key=value" strings, byte-to-hex and hex-to-byte conversion, charset conversions that
 * swallow errors, and URL encoding. The lookups split on ';' and then '=', and the first entry
 * whose key matches wins. The charset methods return an empty string or an empty array instead of
 * throwing, so callers cannot tell a failure from empty input.
 */
package vp.mocca.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringUtils {
  public static final String EMPTY = "";

  private StringUtils() {}

  ////////////////////////////////////////////////////////////////////
  // Basic string methods
  ////////////////////////////////////////////////////////////////////
  public static int length(final CharSequence cs) {
    return cs == null ? 0 : cs.length();
  }

  public static boolean isEmpty(final CharSequence str) {
    return str == null || str.length() == 0;
  }

  public static boolean isNotEmpty(final CharSequence str) {
    return !isEmpty(str);
  }

  /**
   * Null, empty and whitespace-only strings count as blank, judged by Character.isWhitespace.
   */
  public static boolean isBlank(final CharSequence str) {
    final int strLen = length(str);
    if (strLen == 0) {
      return true;
    }
    for (int i = 0; i < strLen; i++) {
      if (Character.isWhitespace(str.charAt(i)) == false) {
        return false;
      }
    }
    return true;
  }

  public static boolean isNotBlank(final CharSequence str) {
    return !isBlank(str);
  }


  /**
   * True only when the key is found and its value is non-empty. A missing key and an empty value
   * both give false.
   */
  public static boolean HasValue(String sInputData, String key) {
    boolean bRet = false;

    String sTemp = GetValue(sInputData, key);
    if (sTemp != null) {
      if (sTemp.length() > 0) {
        bRet = true;
      }
    }

    return bRet;
  }


  public static String GetValue(String sInputData, String key) {
    String sRet = "";
    sRet = GetValue(sInputData, key, "");

    return sRet;
  }


  /**
   * Keys are trimmed before an exact, case-sensitive match, but values are not trimmed. An entry
   * without '=' is ignored. Only the text up to a second '=' is returned, so "a=b=c" yields "b"
   * for key "a". Because String.split drops trailing empty strings, "k=" splits into one part and
   * never matches, so the default is returned.
   */
  public static String GetValue(String sInputData, String key, String sDefaultRet) {
    String sRet;
    sRet = sDefaultRet;

    String[] aEntries = sInputData.split(";");
    for (String sTemp : aEntries) {
      String sWorkingKey;
      String sWorkingValue;
      String[] aSplit = sTemp.split("=");
      if (aSplit.length >= 2) {
        sWorkingKey = aSplit[0].trim();
        sWorkingValue = aSplit[1];

        if (sWorkingKey.equals(key)) {
          // found =)
          sRet = sWorkingValue;
          break;
        }
      }
    }

    return sRet;
  }

  /**
   * Both keys are trimmed and lower-cased before comparing. Unlike GetValue, the parts after the
   * first '=' are rejoined with '=', so "A=b=c" yields "b=c" for key "a". Trailing '=' signs are
   * lost by split, so "k=x=" yields "x".
   */
  public static String GetCaseInvariantValue(String sInputData, String key, String sDefault) {
    String sRet = sDefault;

    String key_lower = key.trim().toLowerCase();

    String[] aEntries = sInputData.split(";");
    for (String sTemp : aEntries) {
      String sWorkingKey;
      String sWorkingValue;
      String[] aSplit = sTemp.split("=");
      if (aSplit.length >= 2) {
        String sTmp = aSplit[0];
        sWorkingKey = sTmp.trim().toLowerCase();

        if (sWorkingKey.equals(key_lower)) {
          // found =)
          StringBuilder builddwithequalsignsenv = new StringBuilder(aSplit[1]);
          for (int i = 2; i < aSplit.length; ++i) {
            builddwithequalsignsenv.append('=').append(aSplit[i]);
          }
          sWorkingValue = builddwithequalsignsenv.toString();

          sRet = sWorkingValue;
          break;
        }
      }
    }

    return sRet;
  }

  /**
   * This function converts some data into a hexadecimal representation of it.
   *
   * @param data The data to convert into a hex string
   * @return an empty string if 'data' is null, or a hex string representation of it
   */
  public static String convertByteArrayToHexString(byte[] data) {
    if (data == null) {
      return StringUtils.EMPTY;
    } else {
      int len = data.length;
      StringBuilder sb = new StringBuilder(len * 2);
      for (int i = 0; i < data.length; i++) {
        // toHexString sign-extends negative bytes, so -128 becomes "ffffff80" and only the last
        // two digits "80" are kept. A byte of 5 gives "5", which is padded to "05", so every byte
        // adds exactly two characters.
        String hex = Integer.toHexString(data[i]);
        int insertPos = hex.length();
        if (insertPos > 2) {
          insertPos -= 2;
          sb.append(hex.substring(insertPos));
        } else {
          if (insertPos == 1) {
            sb.append("0");
          }
          sb.append(hex);
        }
      }

      return sb.toString();
    }
  }

  public static String convertByteArrayToReverseHexString(byte[] data) {
    if (data == null) {
      return StringUtils.EMPTY;
    } else {
      int len = data.length;
      StringBuilder sb = new StringBuilder(len * 2);
      // Walks from the last byte to the first, so {0x01, 0x02} becomes "0201". Each byte is
      // formatted as in convertByteArrayToHexString.
      for (int i = data.length - 1; i >= 0; i--) {
        String hex = Integer.toHexString(data[i]);
        int insertPos = hex.length();
        if (insertPos > 2) {
          insertPos -= 2;
          sb.append(hex.substring(insertPos));
        } else {
          if (insertPos == 1) {
            sb.append("0");
          }
          sb.append(hex);
        }
      }

      return sb.toString();
    }
  }

  public static String convertByteArrayToASCIIString(byte[] data) {
    String ret = "";
    try {
      // Any exception, including a NullPointerException for null data, is swallowed and the empty
      // string is returned.
      ret = new String(data, Charset.forName("US-ASCII"));
    } catch (Exception e) {
      // dont care =)
    }

    return ret;
  }

  public static byte[] convertASCIIStringToByteArray(String data) {
    byte[] ret = new byte[0];
    try {
      ret = data.getBytes(Charset.forName("US-ASCII"));
    } catch (Exception e) {
      // dont care =)
    }

    return ret;
  }

  public static String convertByteArrayToUTF8String(byte[] data) {
    String ret = "";
    try {
      ret = new String(data, Charset.forName("UTF-8"));
    } catch (Exception e) {
      // dont care =)
    }

    return ret;
  }

  public static byte[] convertUTF8StringToByteArray(String data) {
    byte[] ret = new byte[0];
    try {
      ret = data.getBytes(Charset.forName("UTF-8"));
    } catch (Exception e) {
      // dont care =)
    }

    return ret;
  }

  public static String convertByteArrayToUTF16String(byte[] data) {
    String ret = "";
    try {
      ret = new String(data, Charset.forName("UTF-16"));
    } catch (Exception e) {
      // dont care =)
    }

    return ret;
  }

  public static byte[] convertUTF16StringToByteArray(String data) {
    byte[] ret = new byte[0];
    try {
      // Java's UTF-16 encoder writes big-endian with a leading byte order mark, so the array is
      // two bytes longer than the character data.
      ret = data.getBytes(Charset.forName("UTF-16"));
    } catch (Exception e) {
      // dont care =)
    }

    return ret;
  }

  public static byte[] convertHexStringToByteArray(String hex) {
    byte[] retData;
    // An odd-length string gets its first digit as a byte of its own. For "abc", two bytes are
    // allocated: index 0 gets 0x0a, then the loop at i=1 reads "bc" into index (1/2)+1=1. For
    // "abcd", i=0 and i=2 fill indexes 0 and 1.
    int iLenData = hex.length() / 2;
    int prefixData = hex.length() % 2;

    retData = new byte[iLenData + prefixData];

    if (0 != prefixData) {
      try {
        retData[0] = (byte) (Integer.parseInt(hex.substring(0, 1), 16) & 0x0F);
      } catch (Exception e) {
        retData[0] = (byte) 0;
      }
    }

    for (int i = prefixData; i < hex.length(); i += 2) {
      String sTmp = hex.substring(i, i + 2);
      try {
        int iTmp = Integer.parseInt(sTmp, 16) & 0x0FF;
        retData[(i / 2) + prefixData] = (byte) iTmp;
      } catch (Exception e) {
        // An invalid pair such as "zz" becomes a 0 byte instead of failing the whole conversion.
        retData[(i / 2) + prefixData] = (byte) 0;
      }
    }

    return retData;
  }

  public static String initializeStringWithCharacter(char character, int length) {
    // A length of zero gives "", and a negative length makes the StringBuffer constructor throw
    // NegativeArraySizeException.
    StringBuffer sb = new StringBuffer(length);
    for (int i = 0; i < length; i++) {
      sb.append(character);
    }
    return sb.toString();
  }

  /**
   * Encodes a URL value to UTF-8.
   *
   * @param value The URL value to encode.
   * @return The encoded URL.
   */
  public static String urlEncode(final String value) throws UnsupportedEncodingException {
    // URLEncoder turns spaces into '+', and these are rewritten to "%20". A literal '+' in the
    // input is already encoded as "%2B", so it is not affected: "a b+c" becomes "a%20b%2Bc".
    return URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20");
  }

  public static String upperCase(final String value) {
    if (value == null) {
      return null;
    }
    return value.toUpperCase();
  }

  /**
   * Returns the given string if it is non-null, the {@code default} string if it is null.
   *
   * @param value The string to check
   * @param defaultValue The default string
   * @return The given string or the default string if the first was null
   */
  public static String nvl(String value, String defaultValue) {
    return value == null ? defaultValue : value;
  }
}
