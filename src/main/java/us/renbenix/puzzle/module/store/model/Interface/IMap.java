/*
 * Contract for converting a single value of one type into another.
 */
package us.renbenix.puzzle.module.store.model.Interface;

public interface IMap<FROM, TO> {

    TO map(final FROM from);
}
