/*
 * Contract for converting one collection type into another in one call.
 */
package us.renbenix.puzzle.module.store.model.Interface;

import java.util.Collection;

public interface ICollectMap<FROM extends Collection, TO extends Collection> {

    TO map(final FROM from);
}
