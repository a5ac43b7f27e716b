/*
 * Adds nothing to DigitTable; NumberParser extends it to reach the shared digit table and helpers.
 */
package ralrania;

abstract class DigitTableBase extends DigitTable {
}
