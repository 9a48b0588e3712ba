/*
 * Subclass of h_2 that only forwards its owner to the superclass constructor.
 */
package app.constraint;

public final class MeasureState extends h_2 {
    public MeasureState(q owner) {
        super(owner);
    }
}
