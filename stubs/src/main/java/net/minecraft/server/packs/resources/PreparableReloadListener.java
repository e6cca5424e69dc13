// Stand-in for Minecraft's PreparableReloadListener: data that is rebuilt when data packs (re)load;
// preparation may run elsewhere, and all listeners meet at the barrier before applying.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(SharedState sharedState, Executor preparationExecutor, PreparationBarrier barrier, Executor reloadExecutor);

    record SharedState(ResourceManager resourceManager) {
    }

    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
