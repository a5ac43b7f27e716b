/*
 * Float variant of NumberParser. It returns float results as int bit patterns widened to long,
 * which FloatParser casts back to int. When FloatConverter gives NaN, it falls back to
 * Float.parseFloat on the text of the range.
 */
package ralrania;

final class FloatBitsParser extends NumberParser {

  public FloatBitsParser() {
  }

  @Override
  long nanBits() {
    // Widening keeps the int sign, so a pattern with its top bit set, such as negative infinity,
    // becomes a negative long; only the low 32 bits matter.
    return Float.floatToRawIntBits(Float.NaN);
  }

  @Override
  long negativeInfinityBits() {
    return Float.floatToRawIntBits(Float.NEGATIVE_INFINITY);
  }

  @Override
  long positiveInfinityBits() {
    return Float.floatToRawIntBits(Float.POSITIVE_INFINITY);
  }

  @Override
  long fromDecimal(CharSequence str, int decStart, int decEnd,
                   boolean negative, long digits, int expTen, boolean mayBeInexact, int exponent) {
    float ret = FloatConverter.decimalToFloat(negative, digits, expTen, mayBeInexact, exponent);
    if (Float.isNaN(ret)) {
      // NumberParser passes the start of the whole range here, so the sign and leading whitespace
      // are included; Float.parseFloat trims the whitespace and reads the sign.
      return Float.floatToRawIntBits(Float.parseFloat(str.subSequence(decStart, decEnd).toString()));
    }
    return Float.floatToRawIntBits(ret);
  }

  @Override
  long fromHex(CharSequence str, int hexStart, int hexEnd, boolean negative, long digits,
               int expTwo, boolean mayBeInexact, int exponent) {
    float result = FloatConverter.hexToFloat(negative, digits, expTwo, mayBeInexact, exponent);
    if (Float.isNaN(result)) {
      float ret =
              Float.parseFloat(str.subSequence(hexStart, hexEnd).toString());
      return Float.floatToRawIntBits(ret);
    }
    return Float.floatToRawIntBits(result);
  }
}
