package ralrania;

public abstract class FloatParser {
  private static final DecimalParser decimalParser = new DecimalParser();
  private static final HexParser hexParser = new HexParser();
  private static final FloatBitsParser floatBitsParser = new FloatBitsParser();

  /**
   * Parses a {@code float} from a string of decimal or hexadecimal digits.
   *
   * @param str the {@code CharSequence} to be parsed
   * @return the {@code float} value represented by the specified CharSequence
   */
  public static float parseFloat(final CharSequence str) {
    // Parses the whole sequence, from index 0 to its length.
    return parseFloatRange(str, 0, str.length());
  }

  /**
   * Parses a {@code float} from a range of decimal or hexadecimal digits.
   *
   * @param str the {@code CharSequence} to be parsed
   * @param off the start offset of the range to be parsed
   * @param len the length of the range to be parsed
   * @return the {@code float} value represented by the range
   */
  public static float parseFloatRange(final CharSequence str, final int off, final int len) {
    // len is a length, not an end index. The int cast undoes the long widening of the float bits.
    long bits = floatBitsParser.parse(str, off, len);
    return Float.intBitsToFloat((int) bits);
  }
}
