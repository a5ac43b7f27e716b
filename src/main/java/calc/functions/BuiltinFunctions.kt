/*
 * Builds evaluators for arithmetic and math functions in two stages. Each function object is first
 * invoked with its argument evaluators, checks the argument count at that moment, and returns a
 * closure that computes the result for one EvalInput. At evaluation time the closure runs its
 * argument evaluators left to right and returns EvalResults.ERROR as soon as one reports an error.
 * A missing numeric value or a ZERO_VALUE kind becomes EvalResult.empty(). Integer-kind values
 * travel as Long and double-kind values as Double, and a mixed pair is promoted to Double.
 */
package calc.functions

import errors.FormatErrors
import eval.EvalInput
import exceptions.IllegalTypeException
import math.PowerMath
import model.NumericValue
import model.NumericValue.ValueKind
import numbers.FiniteCheck
import numbers.LongMath
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ln
import kotlin.math.pow

/**
 * Holds one factory instance per function; the factories keep no mutable state, so a single
 * instance can compile any number of call sites and the resulting closures never share data.
 */
object BuiltinFunctions {
    /**
     * Invoking add with exactly two evaluators yields a summing closure: 2 and 3 give the Long 5,
     * while 2 and 0.5 give the Double 2.5.
     */
    val add: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = AddFunction()

    /**
     * Floor receives INTEGER_VALUE as its Long kind and DOUBLE_VALUE as its Double kind; each
     * unary class below compares a value's kind against these two constructor arguments to pick
     * its branch.
     */
    val floor: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = FloorFunction(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    /**
     * Subtract, multiply and divide share the binary shape of add, including the promotion of a
     * mixed Long and Double pair to Double.
     */
    val subtract: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = SubtractFunction()
    val multiply: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = MultiplyFunction()
    /**
     * Integer division is kept for two Long operands, so 7 and 2 give 3, while 7 and 2.0 give 3.5.
     */
    val divide: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = DivideFunction()

    /**
     * Mod uses Kotlin's % on Long or Double, so the sign of the result follows the left operand.
     */
    val mod: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = ModFunction()
    /**
     * This val and the other private ones (roundTo, exp, log, logBase, log10) are visible only
     * inside BuiltinFunctions, although their classes are public.
     */
    private val abs: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = AbsFunction(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    val ceil: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = CeilFunction(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    val round: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = RoundFunction(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    /**
     * RoundToFunction needs no kind arguments because it matches INTEGER_VALUE and DOUBLE_VALUE
     * directly in its when blocks.
     */
    private val roundTo: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = RoundToFunction()

    /**
     * Sqrt always yields a Double, even for a perfect square such as 9, which gives 3.0.
     */
    val sqrt: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = SqrtFunction(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    /**
     * Exp also yields a Double for integer input, e.g. 0 gives 1.0.
     */
    private val exp: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = ExpFunction(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    /**
     * Log is the natural logarithm, and log10 below is the base-10 form; both turn zero and
     * negative inputs into ERROR.
     */
    private val log: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = LogFunction(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    /**
     * LogBase takes the value first and the base second.
     */
    private val logBase: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = LogBaseFunction()

    private val log10: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = Log10Function(
        NumericValue.ValueKind.INTEGER_VALUE,
        NumericValue.ValueKind.DOUBLE_VALUE
    )

    /**
     * Power always produces a Double, so 2 and 10 give 1024.0 rather than a Long.
     */
    val power: (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) = PowerFunction()


    /**
     * Sums two arguments, keeping a Long result when both are integer kind and giving a Double
     * otherwise.
     */
    class AddFunction : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            // The arity check runs once, when the call is compiled, and throws; failures during
            // evaluation come back as ERROR values instead.
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            // Both evaluators are captured by the returned closure, and every evaluation runs them
            // again.
            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The left argument is evaluated first; if it reports an error the right
                    // argument is never evaluated, so its cost and any side effects are skipped.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // From here on everything sits inside try, so an exception from the value
                    // accessors, from LongMath or from IllegalTypeException reaches the empty
                    // catch and then the ERROR return at the end.
                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        // Boxing records which side is Long and which is Double: INTEGER_VALUE
                        // becomes a MoneyFormatter around longValue(), DOUBLE_VALUE a CheckBoxItem
                        // around doubleValue(), and no value or ZERO_VALUE becomes null.
                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    // A kind other than the three listed returns ERROR at once,
                                    // before the right value is boxed.
                                    return EvalResults.ERROR
                                }
                            }

                        val rightBoxed: Any? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(rightNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(rightNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // An empty or ZERO_VALUE side makes the whole sum empty rather than acting
                        // as 0, so 5 plus an empty argument gives empty, not 5.
                        if (leftBoxed == null || rightBoxed == null) {
                            return EvalResult.empty()
                        }

                        if (leftBoxed is MoneyFormatter) {
                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // Long plus Long stays Long through LongMath.checkedAdd; any
                                // exception it throws is caught below and becomes ERROR.
                                return EvalResult.ofLong(LongMath.checkedAdd(a1, a2))
                            }
                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value()
                                return EvalResult.ofDouble(a1 + a2)
                            }
                            // Any other right box throws IllegalTypeException, which the catch
                            // turns into ERROR.
                            throw IllegalTypeException()
                        }

                        if (leftBoxed is CheckBoxItem) {

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // Double addition follows IEEE rules, so Infinity + 1.0 gives
                                // Infinity and a NaN operand gives NaN, both returned as results.
                                return EvalResult.ofDouble(a1 + a2)
                            }

                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value().toDouble()
                                return EvalResult.ofDouble(a1 + a2)
                            }


                            return EvalResults.ERROR
                        }

                        // A left box of neither type throws here and likewise ends as ERROR.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Reached only after the empty catch has swallowed an exception; every normal
                    // path inside the try returns earlier.
                    return EvalResults.ERROR
                }
            }
        }
    }


    /**
     * Unary floor: integer-kind values pass through unchanged, and double-kind values round toward
     * negative infinity.
     */
    class FloorFunction(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            // Exactly one argument evaluator is required, and the check happens at compile time.
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The argument evaluator, numericValue() and kind() run outside any try here,
                    // so if they throw, the exception is not turned into ERROR by this closure.
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // No numeric value returns empty before the kind is read.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    return when {
                        // ZERO_VALUE is treated the same as no value and yields empty.
                        vk == null || vk == ValueKind.ZERO_VALUE -> {
                            EvalResult.empty()
                        }
                        // Kinds are compared by identity with the constructor arguments; an
                        // integer-kind value is already whole, so it is returned as is.
                        vk === longKind -> {
                            try {
                                val vb = numeric.longValue()
                                EvalResult.ofLong(vb)
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        vk === doubleKind -> {
                            try {
                                val vb = numeric.doubleValue()
                                // 2.7 gives 2.0 and -2.3 gives -3.0; the result stays a Double
                                // even when it is whole.
                                EvalResult.ofDouble(kotlin.math.floor(vb).toDouble())
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        else -> {
                            // A kind matching neither constructor argument returns ERROR.
                            EvalResults.ERROR
                        }
                    }
                }
            }
        }
    }


    /**
     * Two-argument remainder with Kotlin's % semantics: the sign follows the dividend, so 7 mod 3
     * is 1 and -7 mod 3 is -1.
     */
    class ModFunction : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // As in add, an error on the left short-circuits before the right evaluator
                    // runs.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        // The same boxing rules as add apply: Long into MoneyFormatter, Double
                        // into CheckBoxItem, and null for empty or ZERO_VALUE.
                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        val rightBoxed: Any? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(rightNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(rightNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // An empty side on either operand makes the remainder empty.
                        if (leftBoxed == null || rightBoxed == null) {
                            return EvalResult.empty()
                        }

                        if (leftBoxed is MoneyFormatter) {
                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // A Long divisor of 0 throws ArithmeticException, which the catch
                                // turns into ERROR; 10 mod 4 gives 2.
                                return EvalResult.ofLong(a1 % a2)
                            }
                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value()
                                // Double remainder with a zero divisor gives NaN instead of
                                // throwing, so 5 mod 0.0 returns NaN rather than ERROR.
                                return EvalResult.ofDouble(a1 % a2)
                            }
                            throw IllegalTypeException()
                        }

                        if (leftBoxed is CheckBoxItem) {

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // 5.5 mod 2.0 gives 1.5, and a NaN operand gives NaN.
                                return EvalResult.ofDouble(a1 % a2)
                            }

                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value().toDouble()
                                // The Long divisor is widened to Double first, so 7.5 mod 2 gives
                                // 1.5.
                                return EvalResult.ofDouble(a1 % a2)
                            }


                            return EvalResults.ERROR
                        }

                        // Unmatched box types throw and end up as ERROR through the catch.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Only the exception path reaches this return.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Two-argument product that keeps a Long result for two integer operands and gives a Double
     * otherwise.
     */
    class MultiplyFunction : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The left operand is evaluated first, and its error stops evaluation before
                    // the right operand runs.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        val rightBoxed: Any? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(rightNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(rightNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // A missing or ZERO_VALUE operand yields empty, not 0, so the product of
                        // 0-kind and anything is empty.
                        if (leftBoxed == null || rightBoxed == null) {
                            return EvalResult.empty()
                        }

                        if (leftBoxed is MoneyFormatter) {
                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // Long times Long goes through LongMath.checkedMultiply; an
                                // exception from it becomes ERROR through the catch below.
                                return EvalResult.ofLong(LongMath.checkedMultiply(a1, a2))
                            }
                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value()
                                // 3 times 0.5 gives 1.5 as a Double.
                                return EvalResult.ofDouble(a1 * a2)
                            }
                            throw IllegalTypeException()
                        }

                        if (leftBoxed is CheckBoxItem) {

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // IEEE rules apply, so 0.0 times Infinity is NaN and a product too
                                // large for a Double becomes Infinity; both are returned as
                                // results.
                                return EvalResult.ofDouble(a1 * a2)
                            }

                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value().toDouble()
                                return EvalResult.ofDouble(a1 * a2)
                            }


                            return EvalResults.ERROR
                        }

                        // Unmatched box types become ERROR through the catch.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Reached only when an exception was caught.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Two-argument quotient: integer division for two Long operands, Double division once either
     * side is a Double.
     */
    class DivideFunction : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The left operand is evaluated first, and an error there skips the right
                    // operand.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        val rightBoxed: Any? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(rightNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(rightNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // Either operand empty or ZERO_VALUE gives empty, before any division is
                        // attempted.
                        if (leftBoxed == null || rightBoxed == null) {
                            return EvalResult.empty()
                        }

                        if (leftBoxed is MoneyFormatter) {
                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // Long division truncates toward zero, so 7 / 2 gives 3 and -7 / 2
                                // gives -3; a zero divisor throws ArithmeticException, which
                                // becomes ERROR.
                                return EvalResult.ofLong(a1 / a2)
                            }
                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value()
                                // Once a Double is involved a zero divisor does not throw: 1 / 0.0
                                // gives Infinity and 0 / 0.0 gives NaN, and both are returned as
                                // results.
                                return EvalResult.ofDouble(a1 / a2)
                            }
                            throw IllegalTypeException()
                        }

                        if (leftBoxed is CheckBoxItem) {

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // 7.0 / 2.0 gives 3.5.
                                return EvalResult.ofDouble(a1 / a2)
                            }

                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value().toDouble()
                                // The Long divisor is widened before dividing, so 7.5 / 2 gives
                                // 3.75.
                                return EvalResult.ofDouble(a1 / a2)
                            }


                            return EvalResults.ERROR
                        }

                        // Unmatched box types become ERROR through the catch.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Only the exception path arrives here.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Two-argument difference, left minus right, keeping a Long result for two integer operands.
     */
    class SubtractFunction : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The left operand is evaluated first, and an error there means the right
                    // evaluator never runs.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        val rightBoxed: Any? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(rightNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(rightNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // An empty or ZERO_VALUE operand gives empty for the whole difference.
                        if (leftBoxed == null || rightBoxed == null) {
                            return EvalResult.empty()
                        }

                        if (leftBoxed is MoneyFormatter) {
                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // LongMath.checkedSubtract computes the Long difference; an
                                // exception from it is caught below and returned as ERROR.
                                return EvalResult.ofLong(LongMath.checkedSubtract(a1, a2))
                            }
                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value()
                                // 5 - 0.5 gives 4.5 as a Double.
                                return EvalResult.ofDouble(a1 - a2)
                            }
                            throw IllegalTypeException()
                        }

                        if (leftBoxed is CheckBoxItem) {

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                return EvalResult.ofDouble(a1 - a2)
                            }

                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value().toDouble()
                                // 0.5 - 5 gives -4.5; operand order is kept after widening.
                                return EvalResult.ofDouble(a1 - a2)
                            }


                            return EvalResults.ERROR
                        }

                        // Unmatched box types become ERROR through the catch.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Reached only after a caught exception.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Unary absolute value, keeping the Long or Double kind of its input.
     */
    class AbsFunction(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            // Exactly one argument is required, checked when the call is compiled.
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // A missing numeric value is empty; this check and kind() run outside the try
                    // blocks below.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    return when {
                        vk == null || vk == ValueKind.ZERO_VALUE -> {
                            EvalResult.empty()
                        }
                        // Kind identity against the constructor arguments picks the Long or Double
                        // branch.
                        vk === longKind -> {
                            try {
                                val vb = numeric.longValue()
                                // kotlin.math.abs(Long.MIN_VALUE) returns Long.MIN_VALUE itself
                                // because +2^63 has no Long; the explicit throw turns that case
                                // into ERROR through the catch.
                                if (vb == Long.MIN_VALUE) throw ArithmeticException("long overflow")
                                EvalResult.ofLong(kotlin.math.abs(vb))
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        vk === doubleKind -> {
                            try {
                                val vb = numeric.doubleValue()
                                // Double abs maps -0.0 to 0.0 and -Infinity to Infinity, and NaN
                                // stays NaN.
                                EvalResult.ofDouble(kotlin.math.abs(vb))
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        else -> {
                            // Other kinds return ERROR.
                            EvalResults.ERROR
                        }
                    }
                }
            }
        }
    }

    /**
     * Unary ceiling: integer-kind values pass through unchanged, and double-kind values round
     * toward positive infinity.
     */
    class CeilFunction(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // No numeric value, or a ZERO_VALUE kind just below, yields empty.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    return when {
                        vk == null || vk == ValueKind.ZERO_VALUE -> {
                            EvalResult.empty()
                        }
                        vk === longKind -> {
                            try {
                                val vb = numeric.longValue()
                                // Integers are already whole, so the Long is returned as is.
                                EvalResult.ofLong(vb)
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        vk === doubleKind -> {
                            try {
                                val vb = numeric.doubleValue()
                                // 2.1 gives 3.0 and -2.7 gives -2.0; infinities and NaN come back
                                // unchanged.
                                EvalResult.ofDouble(kotlin.math.ceil(vb).toDouble())
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        else -> {
                            // A kind matching neither constructor argument is ERROR.
                            EvalResults.ERROR
                        }
                    }
                }
            }
        }
    }

    /**
     * Unary rounding to a whole number, with integer-kind values unchanged and doubles rounded
     * half away from zero.
     */
    class RoundFunction(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // Empty input stays empty, as in the other unary functions.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    return when {
                        vk == null || vk == ValueKind.ZERO_VALUE -> {
                            EvalResult.empty()
                        }
                        vk === longKind -> {
                            try {
                                val vb = numeric.longValue()
                                // A Long has no fraction, so it is returned unchanged.
                                EvalResult.ofLong(vb)
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        vk === doubleKind -> {
                            try {
                                // v is mutated in place; its final value is returned for both
                                // finite and non-finite input.
                                var v = numeric.doubleValue()
                                // Round half away from zero
                                if (!v.isInfinite() && !v.isNaN()) {
                                    // v % 1.0 keeps the sign of v, so 2.5 gives a fraction of 0.5
                                    // and -2.5 gives -0.5, and subtracting that fraction truncates
                                    // toward zero.
                                    val scrap =  (v % 1.0)
                                    val negative = v < 0.0
                                    v = (v - scrap)
                                    // A fraction of at least one half moves the value one step
                                    // away from zero: 2.5 becomes 3.0, -2.5 becomes -3.0 and -2.4
                                    // becomes -2.0.
                                    if (kotlin.math.abs(scrap) >= 0.5) {
                                        if (negative) {
                                            v -= 1
                                        } else {
                                            v += 1
                                        }
                                    }
                                }
                                // Infinite and NaN values skip the adjustment above and come back
                                // unchanged.
                                EvalResult.ofDouble(v)
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        else -> {
                            // Other kinds return ERROR.
                            EvalResults.ERROR
                        }
                    }
                }
            }
        }
    }

    /**
     * Rounds the first argument to the number of decimal places given by the second. Zero or
     * positive places leave an integer alone, negative places round to tens, hundreds and so on,
     * and halves go away from zero.
     */
    class RoundToFunction() : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The value is evaluated before the place count, and an error in the value
                    // skips the place count.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        // The value is boxed like the binary arithmetic functions, so its Long or
                        // Double kind picks the branch below.
                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // The place count is reduced to a whole Long, and a double-kind count is
                        // truncated toward zero, so 2.9 places act as 2 and -1.5 as -1.
                        val rightNumber: Number? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> rightNumeric!!.longValue()
                                ValueKind.DOUBLE_VALUE -> rightNumeric!!.doubleValue().toLong()
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // If either the value or the place count is empty or ZERO_VALUE, the
                        // result is empty.
                        if (leftBoxed == null || rightNumber == null) {
                            return EvalResult.empty()
                        }

                        if (leftBoxed is MoneyFormatter) {
                            val a1 = leftBoxed.value()
                            val rightLong: Long = rightNumber.toLong()
                            // Integers have no fractional digits, so zero or more places returns
                            // the value unchanged; for example, 1234 at 2 places gives 1234.
                            if (rightLong >= 0) return EvalResult.ofLong(a1)

                            // Negative places round to tens, hundreds, ...; nothing is left when all digits are removed
                            val cutoffLoggedValue = kotlin.math.abs(a1).toDouble()
                            // log10 of the magnitude locates the leading digit and is used only to
                            // decide when every digit is cleared.
                            val loggedCutoff = kotlin.math.log10(cutoffLoggedValue)
                            // cut is the position of the leading digit. 1234 gives a log10 of 3.09
                            // and a cut of 3, so removing 5 or more digits yields zero. An a1 of 0
                            // gives a log10 of -Infinity, which converts to Long.MIN_VALUE, so
                            // zero is returned for it as well.
                            val cut = kotlin.math.floor(loggedCutoff).toLong()
                            // removeNum counts the trailing digits to clear, so 1234 at -2 places
                            // gives 2.
                            val removeNum = -rightLong
                            // At exactly cut + 1 digits the value can still round up, e.g. 5678 at
                            // -4 places gives cut 3, sub 10000 and remain 5678, hence 10000; one
                            // more digit always leaves a magnitude below half the unit, so the
                            // result is 0.
                            if (removeNum >= cut + 2) return EvalResult.zeroLong()
                            // 10^19 has no Long, so removing 19 digits gives zero below half of it and ERROR otherwise.
                            if (removeNum >= 19) return if (a1 / 1000000000000000000L in -4L..4L) EvalResult.zeroLong() else EvalResults.ERROR


                            // Past the checks above, removeNum is at most 18. So 10^removeNum
                            // fits in a Long.
                            val d = 10.0.pow(-rightLong.toDouble())
                            // sub is the rounding unit 10^removeNum, e.g. 100 for two cleared
                            // digits.
                            val sub = d.toLong()
                            // Kotlin's % keeps the sign of a1, so -1250 % 100 is -50 and truncated
                            // is -1200.
                            val remain = a1 % sub
                            val truncated = a1 - remain
                            // A remainder below half the unit rounds toward zero: 1234 at -2
                            // places gives a remain of 34, below 50, so 1200. sub is at least 10
                            // here, so sub / 2 has no rounding.
                            if (kotlin.math.abs(remain) < kotlin.math.abs(sub / 2)) return EvalResult.ofLong(truncated)
                            // A remainder of exactly half or more moves one unit away from zero:
                            // 1250 at -2 places gives 1300, and -1250 gives -1300.
                            if (a1 < 0) {
                                // For negative a1, truncated is never below a1, so requiring a1 >=
                                // Long.MIN_VALUE + 1 + sub keeps truncated - sub within Long
                                // range; otherwise the result is ERROR.
                                if (a1 < (Long.MIN_VALUE  + 1 + sub)) return EvalResults.ERROR
                                return EvalResult.ofLong(truncated - sub)
                            } else {
                                // For positive a1, truncated is at most a1, so a1 <=
                                // Long.MAX_VALUE - sub keeps truncated + sub from overflowing;
                                // otherwise the result is ERROR.
                                if (a1 > (Long.MAX_VALUE - sub)) return EvalResults.ERROR
                                return EvalResult.ofLong(truncated + sub)
                            }
                        }

                        if (leftBoxed is CheckBoxItem) {
                            val a1 = leftBoxed.value()
                            val rightLong: Long = rightNumber.toLong()
                            // At 16 or more places the value is returned as is, and so are
                            // infinities and NaN, which BigDecimal.valueOf would reject with
                            // NumberFormatException.
                            if (rightLong >= 16 || a1.isInfinite() || a1.isNaN()) return EvalResult.ofDouble(a1)

                            // The magnitude feeds the same leading-digit test as the Long branch,
                            // so negative values are measured like positive ones.
                            val cutoffLoggedValue = kotlin.math.abs(a1)
                            val loggedCutoff = kotlin.math.log10(cutoffLoggedValue)
                            // This is the same leading-digit test as in the Long branch. 1234.5 at
                            // -5 places gives a cut of 3 and returns 0.0. A value of 0.0 makes cut
                            // Long.MIN_VALUE, so it always returns 0.0 here.
                            val cut = kotlin.math.floor(loggedCutoff).toLong()
                            val removeNum = -rightLong
                            if (removeNum >= cut + 2) return EvalResult.zeroDouble()

                            // BigDecimal.valueOf goes through Double.toString, so rounding works
                            // on the shortest decimal form: 2.675 at 2 places is read as 2.675 and
                            // gives 2.68.
                            val bigDecimal = BigDecimal.valueOf(a1)
                            // Here places is below 16 and no lower than -cut - 1, with cut at most
                            // 308, so toInt cannot wrap. HALF_UP rounds halves away from zero:
                            // 1.25 at 1 place gives 1.3, -1.25 gives -1.3, and 1250.0 at -2 places
                            // gives 1300.0.
                            val scaleBigDecimal = bigDecimal.setScale(rightLong.toInt(), RoundingMode.HALF_UP)
                            // Converting back yields the nearest Double to the rounded decimal, so
                            // a result such as 2.68 is not exact in binary.
                            val doubVal = scaleBigDecimal.toDouble()
                            // An infinite or NaN result becomes ERROR rather than being returned.
                            if (!doubVal.isInfinite() && !doubVal.isNaN()) {
                                return EvalResult.ofDouble(doubVal)
                            }
                            return EvalResults.ERROR
                        }

                        // A value box of neither type throws and becomes ERROR through the catch.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Reached when setScale, the conversions or the type check threw.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Square root, always returned as a Double: 9 gives 3.0 and 2 gives about 1.414.
     */
    class SqrtFunction(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            // A single argument is required, checked at compile time.
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // Empty input and ZERO_VALUE input both give empty.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    return when {
                        vk == null || vk == ValueKind.ZERO_VALUE -> {
                            EvalResult.empty()
                        }
                        vk === longKind -> {
                            try {
                                // The Long is converted to Double before the root, and values
                                // above 2^53 may round in this step.
                                val vb = numeric.longValue().toDouble()
                                // Negative input is ERROR rather than NaN, for example -4.
                                if (vb < 0.0) return EvalResults.ERROR
                                EvalResult.ofDouble(kotlin.math.sqrt(vb))
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        vk === doubleKind -> {
                            try {
                                val vb = numeric.doubleValue()
                                // NaN is not below 0.0, so it passes this test and comes back as
                                // NaN, while -0.0 also passes and gives -0.0.
                                if (vb < 0.0) return EvalResults.ERROR
                                EvalResult.ofDouble(kotlin.math.sqrt(vb))
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        else -> {
                            // Other kinds return ERROR.
                            EvalResults.ERROR
                        }
                    }
                }
            }
        }
    }

    /**
     * e raised to the argument as a Double: 0 gives 1.0 and 1 gives about 2.718.
     */
    class ExpFunction(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // Empty or ZERO_VALUE input gives empty before any exponent is computed.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    return when {
                        vk == null || vk == ValueKind.ZERO_VALUE -> {
                            EvalResult.empty()
                        }
                        vk === longKind -> {
                            try {
                                // The Long exponent is widened to Double, so the result is always
                                // a Double.
                                val vb = numeric.longValue().toDouble()
                                val u = kotlin.math.exp(vb)
                                // An infinite result counts as overflow only when the input was
                                // not +Infinity, so exp(710) throws and becomes ERROR.
                                if( u == Double.POSITIVE_INFINITY) {
                                    if (vb != Double.POSITIVE_INFINITY) {
                                        throw Exception("exp(...) exponent overflow")
                                    }
                                }
                                // Very negative exponents underflow to 0.0 and are returned
                                // normally rather than as ERROR.
                                EvalResult.ofDouble(kotlin.math.exp(vb))
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        vk === doubleKind -> {
                            try {
                                val vb = numeric.doubleValue()
                                // The same overflow rule applies to double input, but
                                // exp(+Infinity) stays Infinity and NaN input returns NaN.
                                val u = kotlin.math.exp(vb)
                                if( u == Double.POSITIVE_INFINITY) {
                                    if (vb != Double.POSITIVE_INFINITY) {
                                        throw Exception("exp(...) exponent overflow")
                                    }
                                }
                                EvalResult.ofDouble(kotlin.math.exp(vb))
                            } catch (e: Exception) {
                                EvalResults.ERROR
                            }
                        }
                        else -> {
                            // Other kinds return ERROR.
                            EvalResults.ERROR
                        }
                    }
                }
            }
        }
    }

    /**
     * Natural logarithm as a Double: 1 gives 0.0 and 10 gives about 2.303.
     */
    class LogFunction(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // Empty and ZERO_VALUE input give empty, as in the other unary functions.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    if (vk == null || vk == ValueKind.ZERO_VALUE) {
                        return EvalResult.empty()
                    }

                    // This branch matches the Long kind from the constructor; a throw inside the
                    // try falls through to the ERROR return below it.
                    if (vk == longKind) {
                        try {
                            val v = numeric.longValue().toDouble()
                            // Zero and negative values give ERROR instead of -Infinity or NaN.
                            if (v <= 0) return EvalResults.ERROR
                            return EvalResult.ofDouble(ln(v))
                        } catch (e: Exception) { }
                        // Reached only when the conversion or ln threw.
                        return EvalResults.ERROR
                    }

                    if (vk == doubleKind) {
                        try {
                            val v = numeric.doubleValue()
                            // NaN is not <= 0, so it reaches ln and returns NaN, and Infinity
                            // returns Infinity.
                            if (v <= 0) return EvalResults.ERROR
                            return EvalResult.ofDouble(ln(v))
                        } catch (e: Exception) { }
                        return EvalResults.ERROR
                    }

                    // A kind matching neither constructor argument returns ERROR.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Base-10 logarithm as a Double: 1000 gives 3.0 and 0.01 gives -2.0.
     */
    class Log10Function(
        private val longKind: ValueKind,
        private val doubleKind: ValueKind
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 1) {
                throw FormatErrors.exception("Function should have exactly 1 params, but %d were given.", params.size)
            }

            val gen = params[0]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    val evalResult = gen(input)
                    if (evalResult.isError()) {
                        return EvalResults.ERROR
                    }

                    // Empty and ZERO_VALUE input give empty.
                    val numeric = evalResult.numericValue() ?: return EvalResult.empty()
                    val vk: ValueKind? = numeric.kind()
                    if (vk == null || vk == ValueKind.ZERO_VALUE) {
                        return EvalResult.empty()
                    }

                    if (vk == longKind) {
                        try {
                            val v = numeric.longValue().toDouble()
                            // Non-positive input is ERROR; e.g. log10 of 0 does not return
                            // -Infinity.
                            if (v <= 0) return EvalResults.ERROR
                            return EvalResult.ofDouble(kotlin.math.log10(v))
                        } catch (e: Exception) { }
                        // Only an exception in the Long branch reaches here.
                        return EvalResults.ERROR
                    }

                    if (vk == doubleKind) {
                        try {
                            val v = numeric.doubleValue()
                            // NaN passes the <= 0 test and returns NaN, and Infinity returns
                            // Infinity.
                            if (v <= 0) return EvalResults.ERROR
                            return EvalResult.ofDouble(kotlin.math.log10(v))
                        } catch (e: Exception) { }
                        return EvalResults.ERROR
                    }

                    // Other kinds return ERROR.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Logarithm of the first argument in the base given by the second, computed by PowerMath.log
     * on two Doubles.
     */
    class LogBaseFunction(
    ) : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The value is evaluated before the base, and an error in it skips the base.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        // Both operands are boxed by kind as in the arithmetic functions, but
                        // every branch below converts to Double.
                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        val rightBoxed: Any? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(rightNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(rightNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // Either operand empty or ZERO_VALUE gives empty.
                        if (leftBoxed == null || rightBoxed == null) {
                            return EvalResult.empty()
                        }

                        // First argument is the value, second the base; an invalid value or base gives an error
                        if (leftBoxed is MoneyFormatter) {
                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value().toDouble()
                                if (a1 == Double.NEGATIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                if (a2 == Double.POSITIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                // Value and base must be positive and the base must not be 1, so
                                // (8, 2) reaches PowerMath.log while (8, 1), (0, 2) and (8, -2)
                                // give ERROR.
                                if (!(a2 <= 0.0) && !(a1 <= 0.0) && a2 != 1.0) return EvalResult.ofDouble(PowerMath.log(a1, a2))
                                return EvalResults.ERROR
                            }

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value()
                                if (a1 == Double.NEGATIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                if (a2 == Double.POSITIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                // The Long value is widened before the same domain test, so (100,
                                // 10.0) reaches PowerMath.log.
                                if (!(a2 <= 0.0) && !(a1 <= 0.0) && a2 != 1.0) return EvalResult.ofDouble(PowerMath.log(a1, a2))
                                return EvalResults.ERROR
                            }

                            // Unmatched right boxes throw and become ERROR through the catch.
                            throw IllegalTypeException()
                        }

                        if (leftBoxed is CheckBoxItem) {

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // A value of -Infinity or a base of +Infinity returns NaN before
                                // the domain test runs.
                                if (a1 == Double.NEGATIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                if (a2 == Double.POSITIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                // The tests are negated comparisons, so a NaN value or base does
                                // not fail them and is passed on to PowerMath.log.
                                if (!(a2 <= 0.0) && !(a1 <= 0.0) && a2 != 1.0) return EvalResult.ofDouble(PowerMath.log(a1, a2))
                                return EvalResults.ERROR
                            }

                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value().toDouble()
                                if (a1 == Double.NEGATIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                if (a2 == Double.POSITIVE_INFINITY) return EvalResult.ofDouble(Double.NaN)
                                // The Long base is widened to Double, so (8.0, 2) is handled the
                                // same as (8.0, 2.0).
                                if (!(a2 <= 0.0) && !(a1 <= 0.0) && a2 != 1.0) return EvalResult.ofDouble(PowerMath.log(a1, a2))
                                return EvalResults.ERROR
                            }

                            return EvalResults.ERROR
                        }

                        // Unmatched left boxes become ERROR through the catch.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Reached only after a caught exception.
                    return EvalResults.ERROR
                }
            }
        }
    }

    /**
     * Raises the first argument to the power of the second. The result is always a Double, and
     * special cases are checked before Double.pow.
     */
    class PowerFunction : (List<(EvalInput) -> EvalResult>) -> ((EvalInput) -> EvalResult) {
        override fun invoke(
            params: List<(EvalInput) -> EvalResult>
        ): (EvalInput) -> EvalResult {
            if (params.size != 2) {
                throw FormatErrors.exception("Function should have exactly 2 params, but %d were given.", params.size)
            }

            val left = params[0]
            val right = params[1]

            return object : (EvalInput) -> EvalResult {
                override fun invoke(input: EvalInput): EvalResult {
                    // The base is evaluated before the exponent, and an error in the base skips
                    // the exponent.
                    val leftResult = left(input)

                    if (leftResult.isError()) {
                        return EvalResults.ERROR
                    }

                    val rightResult = right(input)

                    if (rightResult.isError()) {
                        return EvalResults.ERROR
                    }

                    try {

                        val leftNumeric = leftResult.numericValue()
                        val rightNumeric = rightResult.numericValue()

                        val leftBoxed: Any? =
                            when (leftNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(leftNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(leftNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        val rightBoxed: Any? =
                            when (rightNumeric?.kind()) {
                                null,
                                ValueKind.ZERO_VALUE -> null
                                ValueKind.INTEGER_VALUE -> MoneyFormatter(rightNumeric!!.longValue())
                                ValueKind.DOUBLE_VALUE -> CheckBoxItem(rightNumeric!!.doubleValue())
                                else -> {
                                    return EvalResults.ERROR
                                }
                            }

                        // An empty or ZERO_VALUE base or exponent gives empty.
                        if (leftBoxed == null || rightBoxed == null) {
                            return EvalResult.empty()
                        }

                        // A negative base needs an accepted exponent, and zero may not be raised to a negative power
                        if (leftBoxed is MoneyFormatter) {
                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value().toDouble()
                                // Both Longs become Doubles, so 2 and 10 give 1024.0; an exponent
                                // of 0 or a base of 1 returns 1.0 straight away.
                                if (a2 == 0.0 || a1 == 1.0) return EvalResult.ofDouble(1.0)
                                // -1 to an infinite exponent is fixed at 1.0.
                                if (a1 == -1.0 && a2.isInfinite()) return EvalResult.ofDouble(1.0)
                                if (!a2.isNaN() && !a1.isNaN()) {
                                    // A negative finite base needs an exponent that
                                    // FiniteCheck.isWholeNumber accepts, otherwise the result is
                                    // ERROR.
                                    if (a1 < 0.0 && a1.isFinite() && !FiniteCheck.isWholeNumber(a2)) return EvalResults.ERROR
                                    // A zero base with a negative exponent is ERROR instead of
                                    // Infinity; for example, (0, -1).
                                    if ((a1 == 0.0 || a1 == -0.0) && a2 < 0.0) return EvalResults.ERROR
                                    return EvalResult.ofDouble(a1.pow(a2))
                                }
                                // A NaN operand that got past the 1.0 cases gives NaN.
                                return EvalResult.ofDouble(Double.NaN)
                            }

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value().toDouble()
                                val a2 = rightBoxed.value()
                                if (a2 == 0.0 || a1 == 1.0) return EvalResult.ofDouble(1.0)
                                if (a1 == -1.0 && a2.isInfinite()) return EvalResult.ofDouble(1.0)
                                if (!a2.isNaN() && !a1.isNaN()) {
                                    // With a Double exponent the whole-number test matters: (-2,
                                    // 3.0) gives -8.0, while (-8, 0.5) gives ERROR.
                                    if (a1 < 0.0 && a1.isFinite() && !FiniteCheck.isWholeNumber(a2)) return EvalResults.ERROR
                                    if ((a1 == 0.0 || a1 == -0.0) && a2 < 0.0) return EvalResults.ERROR
                                    return EvalResult.ofDouble(a1.pow(a2))
                                }
                                return EvalResult.ofDouble(Double.NaN)
                            }

                            throw IllegalTypeException()
                        }

                        if (leftBoxed is CheckBoxItem) {

                            if (rightBoxed is CheckBoxItem) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value()
                                // Because these checks come before the NaN test, (1.0, NaN) and
                                // (NaN, 0.0) both give 1.0.
                                if (a2 == 0.0 || a1 == 1.0) return EvalResult.ofDouble(1.0)
                                if (a1 == -1.0 && a2.isInfinite()) return EvalResult.ofDouble(1.0)
                                if (!a2.isNaN() && !a1.isNaN()) {
                                    // A negative infinite base skips the whole-number test because
                                    // of isFinite, so (-Infinity, 0.5) goes to pow.
                                    if (a1 < 0.0 && a1.isFinite() && !FiniteCheck.isWholeNumber(a2)) return EvalResults.ERROR
                                    if ((a1 == 0.0 || a1 == -0.0) && a2 < 0.0) return EvalResults.ERROR
                                    return EvalResult.ofDouble(a1.pow(a2))
                                }
                                // NaN in either operand, past the two 1.0 cases, returns NaN
                                // rather than ERROR.
                                return EvalResult.ofDouble(Double.NaN)
                            }

                            if (rightBoxed is MoneyFormatter) {
                                val a1 = leftBoxed.value()
                                val a2 = rightBoxed.value().toDouble()
                                if (a2 == 0.0 || a1 == 1.0) return EvalResult.ofDouble(1.0)
                                if (a1 == -1.0 && a2.isInfinite()) return EvalResult.ofDouble(1.0)
                                if (!a2.isNaN() && !a1.isNaN()) {
                                    if (a1 < 0.0 && a1.isFinite() && !FiniteCheck.isWholeNumber(a2)) return EvalResults.ERROR
                                    if ((a1 == 0.0 || a1 == -0.0) && a2 < 0.0) return EvalResults.ERROR
                                    // Large results overflow to Infinity and are returned as they
                                    // are, e.g. 10.0 to the 400 gives Infinity.
                                    return EvalResult.ofDouble(a1.pow(a2))
                                }
                                return EvalResult.ofDouble(Double.NaN)
                            }

                            // A right box of neither type returns ERROR directly.
                            return EvalResults.ERROR
                        }

                        // A left box of neither type throws and becomes ERROR through the catch.
                        throw IllegalTypeException()

                    } catch (e: Exception) {

                    }
                    // Only the exception path reaches this return.
                    return EvalResults.ERROR
                }
            }
        }
    }

}
