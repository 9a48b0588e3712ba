/*
 * Takes the exponent-th root of its input, clamping negative inputs to zero first.
 */
package app.chat.adapters;

public final class InverseCurve implements DoubleTransform {
    public final double exponent;

    public InverseCurve(double exp) {
        this.exponent = exp;
    }

    @Override
    public final double transform(double d) {
        if (d < 0.0d) {
            d = 0.0d;
        }
        // With exponent 2, input 9 gives 3.
        return Math.pow(d, 1.0d / this.exponent);
    }
}
