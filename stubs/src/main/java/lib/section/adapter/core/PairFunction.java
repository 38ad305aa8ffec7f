// Stand-in for the outside section-list adapter library (its group-key function), imported as
// lib.section.adapter.core.
package lib.section.adapter.core;

/**
 * Gives the section key for a row from the row before it and the row itself; null when the row
 * starts no new section.
 */
public interface PairFunction {
	Object next(Object previous, Object current);
}
