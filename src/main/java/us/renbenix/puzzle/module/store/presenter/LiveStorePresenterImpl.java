/*
 * Narrows the poster store to a count supplied by the caller: on first need it loads the full
 * store, keeps its metro library as is, and swaps in a poster library filtered by that count.
 */
package us.renbenix.puzzle.module.store.presenter;

import android.content.Context;

import us.renbenix.puzzle.module.store.model.CardLib;
import us.renbenix.puzzle.module.store.model.StoreLib;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.tools.StoreTools;

public class LiveStorePresenterImpl extends PosterStorePresenterImpl {

	private IObtainCount mObtainCount;

	public LiveStorePresenterImpl(Context context, IObtainCount obtainCount) {
		super(context);
		mObtainCount = obtainCount;
	}

	@Override
	protected void ensureStoreLib() {
		if (mStoreLib == null) {
			StoreLib wholeLib = StoreManager.getInstance().load();
			StoreLib lib = new StoreLib();
			lib.setMetroLib(wholeLib.getMetroLib());
			CardLib cardLib = wholeLib.getPosterLib();
			// The count is asked for only when the cache is first built, because mStoreLib is
			// reused after that and later changes to the count are not seen.
			CardLib posterLib = StoreTools.filterByCount(mObtainCount.obtainCount(), cardLib);
			lib.setPosterLib(posterLib);
			mStoreLib = lib;
		}
	}

	public interface IObtainCount {
		public int obtainCount();
	}
}
