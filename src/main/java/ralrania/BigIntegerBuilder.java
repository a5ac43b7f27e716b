package ralrania;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Mutable builder for a {@link BigInteger} using 32 bit unsigned integers as words.
 * <p>
 * Used for converting decimal digits CharSequence substrings into integers.
 */
class BigIntegerBuilder {
  /**
   * Number of words to be used by the builder.
   */
  private final int wordCount;

  /**
   * The builder's words in big-endian order.
   */
  private final int[] words;

  /**
   * The first used word, assuming words less than that are zero.
   */
  private int firstWord;

  /**
   * Constructs with sufficient words to store a BigInteger of the supplied bit count.
   *
   * @param numBits the number of bits to hold, greater than 0 and less than {@link Integer#MAX_VALUE}
   * @throws IllegalArgumentException if numBits is out of the supported range
   */
  public BigIntegerBuilder(long numBits) {
    if (numBits <= 0 || numBits >= Integer.MAX_VALUE) {
      throw new IllegalArgumentException("numBits=" + numBits);
    }
    // Rounds the bits up to 64-bit units, adds one and doubles to get 32-bit words: 100 bits give
    // lastWord 2 and wordCount 6.
    int lastWord = (int) ((numBits + 0b00111111) >>> 6);
    this.wordCount = (lastWord + 1) << 1;
    this.words = new int[this.wordCount];
    // firstWord equal to wordCount means no word is used yet and the value is zero.
    this.firstWord = this.wordCount;
  }

  /**
   * Returns the magnitude value of the word at the designated index.
   *
   * @param index the index the word to be returned is at
   * @return the word value at index
   */
  private int getWord(int index) {
    return words[index];
  }

  /**
   * Sets the supplied value at the designated word index.
   *
   * @param index the index to place a word
   * @param value the word's value
   */
  private void setWord(int index, int value) {
    words[index] = value;
  }

  /**
   * Increments the present value of the unsigned integer by the supplied value argument.
   * <p>
   * This method performs with no regard to the sign bit.
   *
   * @param value the integer to add
   */
  public void add(int value) {
    if (value == 0) {
      return;
    }
    long sum;
    // The value is added as unsigned, and the carry ripples toward index 0 until it clears.
    long carry = (value & 0xFFFFFFFFL);
    int i = wordCount - 1;
    while (carry != 0) {
      sum = (getWord(i) & 0xFFFFFFFFL) + carry;
      setWord(i, (int) sum);
      carry = (sum >>> 32);
      i--;
    }
    i++;
    // firstWord only moves down, to the highest-order word the addition touched.
    firstWord = Math.min(firstWord, i);
  }

  /**
   * Multiplies the built value by the unsigned factor {@code power} and then adds
   * {@code value}, a leftover carry taking a new leading word.
   *
   * @param power the unsigned factor to multiply the built value by
   * @param value the value to add after the multiplication
   */
  public void multiplyAdd(int power, int value) {
    long pow = power & 0xFFFFFFFFL;
    int i = wordCount - 1;
    long mul;
    // The starting carry is the value to add, so the multiply and the add happen in one pass.
    long carry = value;
    while (i >= firstWord) {
      mul = (getWord(i) & 0xFFFFFFFFL) * pow + carry;
      setWord(i, (int) mul);
      carry = (mul >>> 32);
      i--;
    }
    // A leftover carry goes into the word at index firstWord - 1.
    if (carry != 0) {
      firstWord = i;
      setWord(i, (int) carry);
    }
  }

  /**
   * Returns the represented {@link BigInteger} value.
   *
   * @return the BigInteger built.
   */
  public BigInteger toBigInteger() {
    byte[] integerContent = new byte[words.length << 2];
    IntBuffer intView = ByteBuffer.wrap(integerContent).asIntBuffer();
    for (int i = 0; i < words.length; i++) {
      intView.put(i, words[i]);
    }
    // BigInteger(byte[]) reads big-endian two's complement, so the result is non-negative while
    // words[0] has its top bit clear.
    return new BigInteger(integerContent);
  }
}
