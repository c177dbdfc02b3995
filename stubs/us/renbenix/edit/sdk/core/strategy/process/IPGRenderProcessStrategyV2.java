// Stand-in for the maker's edit SDK: a step of its render pipeline that processes one effect
// through the native renderer. Nothing in the app runs that pipeline.
package us.renbenix.edit.sdk.core.strategy.process;

import us.renbenix.androidsdk.PGRendererMethod;

public interface IPGRenderProcessStrategyV2<T> {
    boolean processImage(PGRendererMethod rendererMethodProxy, T effect);
}
