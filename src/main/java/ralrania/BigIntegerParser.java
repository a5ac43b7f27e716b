package ralrania;

import java.math.BigInteger;
import java.util.Map;

abstract class BigIntegerParser {
  /**
   * Parses a {@link BigInteger} out of the designated non empty digit chars range from {@code start} (inclusive) to {@code end} (non-inclusive).
   *
   * @param str the CharSequence containing the decimal chars to parse
   * @param start the start index (inclusive) of the range to be parsed
   * @param end the end index (non-inclusive) of the range to be parsed
   * @return the BigInteger value of the decimal chars range
   * @throws NumberFormatException when the range doesn't contain an exactly formatted number
   */
  static BigInteger parseDigits(CharSequence str, int start, int end) {
    int len = end - start;
    BigIntegerBuilder bib = new BigIntegerBuilder(DigitMath.bitsForDigits(len));
    // The first len mod 8 digits are read alone so that the rest split into whole 8-digit words;
    // 21 digits give 5, then 8 and 8.
    int pos = start + (len & 7);
    int digits = DigitReader.readLeadingDigits(str, start, pos);
    // Validity is gathered and checked only after every word is read.
    boolean isValid = (digits >= 0);
    bib.add(digits);
    while (pos < end) {
      digits = DigitReader.readDigitWord(str, pos);
      isValid &= (digits >= 0);
      // Each word shifts the value up eight decimal places: value * 10^8 + word.
      bib.multiplyAdd(1_00_00_00_00, digits);
      pos += 8;
    }
    if (!isValid) {
      throw new NumberFormatException("illegal syntax");
    }
    return bib.toBigInteger();
  }

  /**
   * Parses any size {@link BigInteger} out of the designated non empty digit chars range from {@code start} (inclusive) to {@code end} (non-inclusive).
   *
   * @param str the CharSequence containing the decimal chars to parse
   * @param start the start index (inclusive) of the range to be parsed
   * @param end the end index (non-inclusive) of the range to be parsed
   * @param powers precomputed powers of 10, keyed by the digit count they shift by
   * @return the BigInteger value of the decimal chars range
   * @throws NumberFormatException when the range doesn't contain an exactly formatted number
   */
  static BigInteger parseDigitsRecursive(CharSequence str, int start, int end,
                                         Map<Integer, BigInteger> powers) {
    // Ranges of up to 400 digits go straight to the linear loop.
    if ((end - start) <= 400) {
      return parseDigits(str, start, end);
    }
    int mid = DigitMath.midpoint(start, end);
    BigInteger lower = parseDigitsRecursive(str, start, mid, powers);
    BigInteger higher = parseDigitsRecursive(str, mid, end, powers);
    // The start..mid part holds the leading digits, so it is scaled by 10 to the count of trailing
    // digits. "123456" split at 3 gives 123 * 1000 + 456, and powers must hold that count as a
    // key.
    return higher.add(BigMath.multiply(lower, powers.get(end - mid)));
  }
}
