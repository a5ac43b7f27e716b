/*
 * Shared character classification for the parsers in this package. A 256-entry table maps '0' to
 * '9' to 0 to 9, 'A' to 'F' and 'a' to 'f' to 10 to 15, '.' to DOT, and everything else to -1. Two
 * helpers read chars without running past the range end.
 */
package ralrania;

import java.util.Arrays;

abstract class DigitTable {
  private static final int INVALID_DIGIT = -1;
  static final int DOT = -4;

  static final byte[] digitValues = new byte[256];
  static {
    Arrays.fill(digitValues, (byte) INVALID_DIGIT);
    for (char c = '0'; c <= '9'; ++c) {
      digitValues[c] = (byte) (c - '0');
    }
    for (char c = 'A'; c <= 'F'; ++c) {
      // For example, 'C' gives 67 - (65 - 10) = 12.
      digitValues[c] = (byte) (c - ('A' - 10));
    }
    for (char c = 'a'; c <= 'f'; ++c) {
      digitValues[c] = (byte) (c - ('a' - 10));
    }
    for (char c = '.'; c <= '.'; ++c) {
      digitValues[c] = (byte) DOT;
    }
  }

  /**
   * Returns '\0' at or past end, which the table maps to -1, so scanning loops stop there without
   * a separate bounds check.
   */
  protected static char charAt(CharSequence str, int pos, int end) {
    return (pos < end) ? str.charAt(pos) : '\0';
  }

  protected static int digitValue(char c) {
    // Chars at or above 0x80 skip the table and always give -1.
    return (c < 0x80) ? digitValues[c] : INVALID_DIGIT;
  }
}
