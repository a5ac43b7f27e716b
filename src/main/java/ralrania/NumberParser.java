package ralrania;

/**
 * Parses a char range holding a decimal or hexadecimal floating-point literal
 * into the bit pattern of its value.
 */
abstract class NumberParser extends DigitTableBase {

  /**
   * Parses the decimal digits, the optional dot and the optional exponent of the range.
   *
   * @param str the source input
   * @param decStart the char offset at which the digits begin
   * @param start the char offset at which the whole range begins
   * @param decEnd the char offset at which the range ends
   * @param negative if the number is negative
   * @param leadingZero if a leading zero was skipped before {@code decStart}
   */
  private long parseDecimal(CharSequence str, int decStart, int start, int decEnd,
                            boolean negative, boolean leadingZero) {
    int dotPos = -1;
    int pos = decStart;
    long digits = 0L;
    char nextChar = '\0';
    boolean illegal = false;
    // Digits accumulate in a long and can wrap beyond 19 digits; that case is read again further
    // down.
    for (; pos < decEnd; ++pos) {
      nextChar = str.charAt(pos);
      if (DigitReader.isDecimalDigit(nextChar)) {
        digits = digits * 10L + (nextChar - '0');
      }
      else if (nextChar == '.') {
        // A second dot marks the input illegal, but the scan continues so the error is thrown
        // once, after it.
        illegal |= dotPos >= 0;
        dotPos = pos;
      }
      else {
        break;
      }
    }
    int digitCount;
    int minExpTen;
    if (dotPos < 0) {
      digitCount = pos - decStart;
      dotPos = pos;
      minExpTen = 0;
    }
    else {
      // Each digit after the dot lowers the power of ten by one: "12.345" gives 12345 with
      // minExpTen -3.
      minExpTen = dotPos - pos + 1;
      digitCount = pos - decStart - 1; // the dot is not a digit
    }
    int expPos;
    int exponent;
    // Setting bit 0x20 lowercases an ASCII letter, so this matches both 'e' and 'E'.
    if ((nextChar | 0x20) == 'e') {
      expPos = pos + 1;
      nextChar = charAt(str, expPos, decEnd);
      boolean isNegativeExp = (nextChar == '-');
      if (isNegativeExp || nextChar == '+') {
        expPos = pos + 2;
        nextChar = charAt(str, expPos, decEnd);
      }
      illegal |= !DigitReader.isDecimalDigit(nextChar);
      exponent = 0;
      do {
        // The exponent stops growing once it reaches 1024, so huge exponents cannot overflow int;
        // "1e99999" stops at 9999.
        if (exponent < 1024) exponent = exponent * 10 + (nextChar - '0');
        nextChar = charAt(str, ++expPos, decEnd);
      } while (DigitReader.isDecimalDigit(nextChar));
      if (isNegativeExp) exponent = -exponent;
      minExpTen += exponent;
    }
    else {
      expPos = pos;
      exponent = 0;
    }
    // One Java type suffix, d, D, f or F, may follow and is skipped.
    boolean isSpecified = (nextChar == 'd' | nextChar == 'D' | nextChar == 'f' | nextChar == 'F');
    int endPos = skipWhitespace(str, isSpecified ? expPos + 1 : expPos, decEnd);
    // Only chars up to 0x20 may follow. With no digits at all, the input is valid only if a
    // leading zero was skipped, as in "0" or "0.".
    if (illegal || endPos < decEnd || !leadingZero && digitCount == 0) {
      throw new NumberFormatException("illegal syntax");
    }
    int ignoredDigits;
    boolean mayBeInexact;
    // Up to 19 digits fit the 64 bits as an unsigned value; longer inputs are read again from
    // their start.
    if (digitCount > 19) {
      // Too many digits for a long: read again only as many as fit.
      int skippedDots = 0;
      digits = 0L;
      for (; decStart < pos; decStart++) {
        char curr = str.charAt(decStart);
        if (curr == '.') {
          skippedDots++;
        }
        else {
          // Reading stops once the value reaches 10^18, so at most 19 digits are kept.
          if (Long.compareUnsigned(digits, 1000000000000000000L) >= 0) {
            break;
          }
          digits = digits * 10L + (curr - '0');
        }
      }
      // Power of ten for the kept prefix: the digits from the stop point to the dot, one more per
      // dot already passed, plus the exponent.
      ignoredDigits = dotPos - decStart + skippedDots + exponent;
      mayBeInexact = decStart < pos;
    }
    else {
      mayBeInexact = false;
      ignoredDigits = 0;
    }
    return fromDecimal(str, start, decEnd, negative, digits, minExpTen, mayBeInexact, ignoredDigits);
  }

  /**
   * Parses the hex digits, the optional dot and the binary exponent of the range.
   *
   * @param str the source input
   * @param hexStart the char offset at which the hex digits begin (relative to str parameter)
   * @param start the char offset at which the whole range begins
   * @param decEnd the char offset at which the range ends
   * @param negative if the number is negative
   */
  private long parseHex(CharSequence str, int hexStart, int start, int decEnd, boolean negative) {
    int dotPos = -1;
    int pos = hexStart;
    long digits = 0L;
    char nextChar = '\0';
    boolean illegal = false;
    for (; pos < decEnd; ++pos) {
      nextChar = str.charAt(pos);
      int value = digitValue(nextChar);
      if (value >= 0) {
        // Each hex digit adds four bits at the bottom.
        digits = (digits << 4) | value;
      }
      else if (value == DigitTable.DOT) {
        illegal |= dotPos >= 0;
        // Read the digits after the dot eight at a time while possible.
        int wordPos;
        // Fraction digits are read eight at a time while a full word remains; a negative word
        // result ends this fast path.
        for (wordPos = pos; wordPos < decEnd - 8; wordPos += 8) {
          long h = DigitReader.readHexWord(str, wordPos + 1);
          if (h < 0) {
            break;
          }
          digits = (digits << 32) + h;
        }
        dotPos = pos;
        // Resumes the single-digit loop after the last full word read.
        pos = wordPos;
      }
      else {
        break;
      }
    }
    int digitCount;
    int minExpTwo;
    if (dotPos < 0) {
      digitCount = pos - hexStart;
      dotPos = pos;
      minExpTwo = 0;
    }
    else {
      // Each fraction hex digit is four bits: "1.8p1" gives 0x18 with minExpTwo -4, then +1 from
      // the exponent.
      minExpTwo = Math.min((dotPos - pos + 1), 1024) * 4;
      digitCount = pos - hexStart - 1; // the dot is not a digit
    }
    // Hex literals need a p or P binary exponent; without one the input is rejected below.
    boolean expectedExp = (nextChar | 0x20) == 'p';
    int expPos;
    int exponent;
    if (expectedExp) {
      expPos = pos + 1;
      nextChar = charAt(str, expPos, decEnd);
      boolean isNegativeExp = (nextChar == '-');
      if (isNegativeExp || nextChar == '+') {
        expPos = pos + 2;
        nextChar = charAt(str, expPos, decEnd);
      }
      illegal |= !DigitReader.isDecimalDigit(nextChar);
      exponent = 0;
      do {
        if (exponent < 1024) exponent = exponent * 10 + (nextChar - '0');
        nextChar = charAt(str, ++expPos, decEnd);
      } while (DigitReader.isDecimalDigit(nextChar));
      if (isNegativeExp) exponent = -exponent;
      minExpTwo += exponent;
    }
    else {
      expPos = pos;
      exponent = 0;
    }
    boolean isSpecified = (nextChar == 'F' | nextChar == 'D' | nextChar == 'd' | nextChar == 'f');
    int endPos = skipWhitespace(str, isSpecified ? expPos + 1 : expPos, decEnd);
    // Unlike decimal input, at least one hex digit is required and the exponent is mandatory.
    if (illegal || endPos < decEnd || digitCount == 0 || !expectedExp) {
      throw new NumberFormatException("illegal syntax");
    }
    int skippedDots;
    boolean mayBeInexact;
    // Sixteen hex digits fill 64 bits; longer inputs are read again from their start.
    if (digitCount > 16) {
      // Too many digits for a long: read again only as many as fit.
      skippedDots = 0;
      digits = 0L;
      for (; hexStart < pos; hexStart++) {
        int value = digitValue(str.charAt(hexStart));
        if (value >= 0) {
          if (Long.compareUnsigned(digits, 1000000000000000000L) >= 0) {
            break;
          }
          digits = (digits << 4) | value;
        }
        else {
          skippedDots++;
        }
      }
      // endPos is reused to hold the stop point of the re-read.
      endPos = hexStart;
      mayBeInexact = hexStart < pos;
    }
    else {
      skippedDots = 0;
      mayBeInexact = false;
    }
    // The last argument scales the kept prefix: four bits per digit from the stop point to the
    // dot, corrected by skipped dots, plus the exponent.
    return fromHex(str, start, decEnd, negative, digits, minExpTwo, mayBeInexact, (dotPos - endPos + skippedDots) * 4 + exponent);
  }

  /**
   * Validates and returns the float bits assuming the form "[+-]?((NaN)|(Infinity))[\x00-\x20]*".
   */
  private long parseSpecial(CharSequence str, int pos, int end, boolean negative) {
    // Only the exact, case-sensitive spellings "NaN" and "Infinity" are accepted; the sign is
    // ignored for NaN.
    if (str.charAt(pos) == 'N') {
      if (pos + 2 < end && str.charAt(pos + 1) == 'a' && str.charAt(pos + 2) == 'N'
              && skipWhitespace(str, pos + 3, end) == end) {
        return nanBits();
      }
    }
    else if (pos + 7 < end
            && (str.charAt(pos + 0) == 'I')
            && (str.charAt(pos + 1) == 'n')
            && (str.charAt(pos + 2) == 'f')
            && (str.charAt(pos + 3) == 'i')
            && (str.charAt(pos + 4) == 'n')
            && (str.charAt(pos + 5) == 'i')
            && (str.charAt(pos + 6) == 't')
            && (str.charAt(pos + 7) == 'y')
            && skipWhitespace(str, pos + 8, end) == end) {
      return negative ? negativeInfinityBits() : positiveInfinityBits();
    }
    throw new NumberFormatException("illegal syntax");
  }

  /**
   * Advances the position index to the first character in the range greater than 0x20
   * (code points no greater than space, carriage return, tabulation, etc).
   *
   * @param str the CharSequence to query for whitespace
   * @param pos initial index position in the range
   * @param end final index before exclusion
   * @return position index of the first character in range greater than 0x20
   */
  private static int skipWhitespace(CharSequence str, int pos, int end) {
    for (; pos < end && str.charAt(pos) <= 0x20; ++pos);
    return pos;
  }

  /** Returns the bit pattern of NaN. */
  abstract long nanBits();

  /** Returns the bit pattern of negative infinity. */
  abstract long negativeInfinityBits();

  /** Returns the bit pattern of positive infinity. */
  abstract long positiveInfinityBits();

  /**
   * Converts the parsed decimal parts into the bit pattern of the value.
   *
   * @param str the source input
   * @param decStart the char offset at which the range begins
   * @param decEnd the char offset at which the range ends
   * @param negative if the number is negative
   * @param digits the parsed digits, without the dot
   * @param expTen the power of ten to scale {@code digits} by
   * @param mayBeInexact if digits were dropped from {@code digits}
   * @param ignoredDigits the exponent correction when the digits were read again, else 0
   */
  abstract long fromDecimal(CharSequence str, int decStart, int decEnd,
                            boolean negative, long digits, int expTen, boolean mayBeInexact, int ignoredDigits);

  /**
   * Converts the parsed hexadecimal parts into the bit pattern of the value.
   *
   * @param str the source input
   * @param hexStart the char offset at which the range begins
   * @param hexEnd the char offset at which the range ends
   * @param negative if the number is negative
   * @param digits the parsed hex digits, without the dot
   * @param expTwo the power of two to scale {@code digits} by
   * @param mayBeInexact if digits were dropped from {@code digits}
   * @param ignoredDigits the binary exponent correction for the read digits
   */
  abstract long fromHex(CharSequence str, int hexStart, int hexEnd, boolean negative,
                        long digits, int expTwo, boolean mayBeInexact, int ignoredDigits);

  /**
   * Returns the bit pattern of the floating-point value represented by a subrange of the
   * specified string of hexadecimal or decimal digits and punctuation beginning near index offset.
   * The {@code String} is otherwise ignored before and after the range, but the range
   * must contain only characters which may appear in a valid floating point literal or
   * an exception is thrown. This parser doesn't make use of locale information.
   *
   * @param str the {@code CharSequence} to be parsed
   * @param off the start offset of the range to be parsed
   * @param len the length of the range to be parsed
   * @return the bit pattern of the value represented by the range
   * @throws IllegalArgumentException if the end of the range is outside the range
   *     {@code str} is defined on
   * @throws NumberFormatException if somewhere in the range there is one or more
   *     characters that can't be interpreted, or the range is empty
   */
  public final long parse(CharSequence str, int off, int len) {
    final int end = off + len;
    // end < off catches int overflow of off + len.
    if (off < 0 || end < off || end > str.length()
            || len > Integer.MAX_VALUE - 4) {
      throw new IllegalArgumentException("offset < 0 or length > str.length");
    }
    int pos = skipWhitespace(str, off, end);
    if (pos == end) {
      throw new NumberFormatException("illegal syntax");
    }
    char firstChar = str.charAt(pos);
    boolean negative = (firstChar == '-');
    if (negative || firstChar == '+') {
      // A sign with nothing after it reads as '\0' and is rejected.
      firstChar = charAt(str, ++pos, end);
      if (firstChar == '\0') {
        throw new NumberFormatException("illegal syntax");
      }
    }
    // Digits and '.' are all below 'I', so only letters take the NaN and Infinity path.
    if (firstChar >= 'I') {
      return parseSpecial(str, pos, end, negative);
    }
    // A skipped leading zero is passed on, so that "0" alone still counts as a number.
    boolean leadingZero = (firstChar == '0');
    int decStart = pos;
    if (leadingZero) {
      decStart = pos + 1;
      firstChar = charAt(str, decStart, end);
      if (firstChar == 'x' || firstChar == 'X') {
        // Hex digits begin after the "0x" prefix; off is passed as the start of the whole range.
        return parseHex(str, pos + 2, off, end, negative);
      }
    }
    return parseDecimal(str, decStart, off, end, negative, leadingZero);
  }
}
