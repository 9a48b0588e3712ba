/*
 * Declares an empty interface with no methods, used as the type of the tracker's stored host.
 */
package app.ui.support;

public interface ScrollHost {
}
