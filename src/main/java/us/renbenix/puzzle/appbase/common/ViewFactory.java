/*
 * Creates a view of type V from a context and one data item.
 */
package us.renbenix.puzzle.appbase.common;

import android.content.Context;
import android.view.View;

public interface ViewFactory<V extends View, Data> {

    V create(Context context, Data data);
}
